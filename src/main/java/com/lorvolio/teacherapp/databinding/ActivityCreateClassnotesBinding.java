/*
 * Holds typed, final references to twenty-one views of one layout, so callers reach widgets
 * directly. The protected constructor fills them once. ActivityCreateClassnotesBindingImpl calls
 * it with views found by id under the root and cast in parameter order. The field names do not
 * follow the layout ids, so the Impl's id table is where each field's source is found. An id
 * missing from the layout leaves its slot, and so its field, null.
 */
package com.lorvolio.teacherapp.databinding;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityCreateClassnotesBinding extends ViewDataBinding {

    /**
     * Filled from id attachrcylist, slot 20.
     */
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView attachmentList;

    /**
     * Filled from id etDesc, slot 9.
     */
    @NonNull
    public final android.widget.EditText descriptionEdit;

    /**
     * Filled from id etLink, slot 10.
     */
    @NonNull
    public final android.widget.EditText linkEdit;

    /**
     * Filled from id etTitle, slot 2.
     */
    @NonNull
    public final android.widget.EditText titleEdit;

    @NonNull
    public final android.view.View headerView;

    /**
     * Filled from id ivdrop2, slot 5.
     */
    @NonNull
    public final android.widget.ImageView classDropIcon;

    /**
     * Filled from id ivdrop4, slot 8.
     */
    @NonNull
    public final android.widget.ImageView subjectDropIcon;

    /**
     * Filled from id ivdrop5, slot 15.
     */
    @NonNull
    public final android.widget.ImageView sendDateDropIcon;

    /**
     * Filled from id ivdrop6, slot 18.
     */
    @NonNull
    public final android.widget.ImageView sendTimeDropIcon;

    /**
     * Filled from id linSendDateTime, slot 12.
     */
    @NonNull
    public final android.widget.LinearLayout sendDateTimeLayout;

    /**
     * Filled from id relAttachment, slot 19; the layout must declare an ImageView under that id,
     * or the subclass cast fails.
     */
    @NonNull
    public final android.widget.ImageView attachmentIcon;

    @NonNull
    public final android.widget.RelativeLayout classLayout;

    @NonNull
    public final android.widget.RelativeLayout sendDateLayout;

    @NonNull
    public final android.widget.RelativeLayout sendTimeLayout;

    @NonNull
    public final android.widget.RelativeLayout subjectLayout;

    /**
     * Filled from id sp_sendType, slot 11.
     */
    @NonNull
    public final android.widget.Spinner sendTypeSpinner;

    /**
     * Filled from id tvClass, slot 4.
     */
    @NonNull
    public final com.lorvolio.teacherapp.TextViewLatoReg classLabel;

    /**
     * Filled from id tvSendDate, slot 14.
     */
    @NonNull
    public final com.lorvolio.teacherapp.TextViewLatoReg sendDateLabel;

    /**
     * Filled from id tvSendTime, slot 17.
     */
    @NonNull
    public final com.lorvolio.teacherapp.TextViewLatoReg sendTimeLabel;

    /**
     * Filled from id tvSubject, slot 7.
     */
    @NonNull
    public final com.lorvolio.teacherapp.TextViewLatoReg subjectLabel;

    /**
     * Filled from id tv_submit, slot 21, the highest slot used.
     */
    @NonNull
    public final android.widget.TextView submitLabel;

    /**
     * Takes the views already cast by the subclass, in this exact order. localFieldCount is the
     * number of observable fields tracked by the base class, and the subclass passes 0. A new view
     * needs a parameter here and a matching slot and cast in the Impl.
     */
    protected ActivityCreateClassnotesBinding(Object bindingComponent, @NonNull android.view.View root,
            int localFieldCount, @NonNull androidx.recyclerview.widget.RecyclerView attachmentList,
            @NonNull android.widget.EditText descriptionEdit, @NonNull android.widget.EditText linkEdit,
            @NonNull android.widget.EditText titleEdit, @NonNull android.view.View headerView,
            @NonNull android.widget.ImageView classDropIcon, @NonNull android.widget.ImageView subjectDropIcon,
            @NonNull android.widget.ImageView sendDateDropIcon, @NonNull android.widget.ImageView sendTimeDropIcon,
            @NonNull android.widget.LinearLayout sendDateTimeLayout,
            @NonNull android.widget.ImageView attachmentIcon, @NonNull android.widget.RelativeLayout classLayout,
            @NonNull android.widget.RelativeLayout sendDateLayout,
            @NonNull android.widget.RelativeLayout sendTimeLayout,
            @NonNull android.widget.RelativeLayout subjectLayout, @NonNull android.widget.Spinner sendTypeSpinner,
            @NonNull com.lorvolio.teacherapp.TextViewLatoReg classLabel,
            @NonNull com.lorvolio.teacherapp.TextViewLatoReg sendDateLabel,
            @NonNull com.lorvolio.teacherapp.TextViewLatoReg sendTimeLabel,
            @NonNull com.lorvolio.teacherapp.TextViewLatoReg subjectLabel,
            @NonNull android.widget.TextView submitLabel) {
        // The base class stores the root view and field count before any view reference is
        // assigned.
        super(bindingComponent, root, localFieldCount);
        this.attachmentList = attachmentList;
        this.descriptionEdit = descriptionEdit;
        this.linkEdit = linkEdit;
        this.titleEdit = titleEdit;
        this.headerView = headerView;
        this.classDropIcon = classDropIcon;
        this.subjectDropIcon = subjectDropIcon;
        this.sendDateDropIcon = sendDateDropIcon;
        this.sendTimeDropIcon = sendTimeDropIcon;
        this.sendDateTimeLayout = sendDateTimeLayout;
        this.attachmentIcon = attachmentIcon;
        this.classLayout = classLayout;
        this.sendDateLayout = sendDateLayout;
        this.sendTimeLayout = sendTimeLayout;
        this.subjectLayout = subjectLayout;
        this.sendTypeSpinner = sendTypeSpinner;
        this.classLabel = classLabel;
        this.sendDateLabel = sendDateLabel;
        this.sendTimeLabel = sendTimeLabel;
        this.subjectLabel = subjectLabel;
        this.submitLabel = submitLabel;
    }

}
