/*
 * Holds typed, final references to fifteen views of one layout, so callers reach each widget
 * directly instead of looking it up. The abstract class only stores them.
 * ActivityCommunicationComposeBindingImpl finds the views in the inflated tree, casts them, and
 * hands them up through the protected constructor. After that the references never change. The
 * field names differ from the layout ids, so the Impl's id table shows where each field comes
 * from.
 */
package com.lorvolio.teacherapp.databinding;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityCommunicationComposeBinding extends ViewDataBinding {

    /**
     * Filled from the view with id attachrcylist, binding slot 14.
     */
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView attachmentList;

    @NonNull
    public final android.widget.Button submitButton;

    @NonNull
    public final android.widget.EditText descriptionEdit;

    /**
     * Filled from id et_receiver, slot 7.
     */
    @NonNull
    public final android.widget.EditText receiverEdit;

    @NonNull
    public final android.widget.EditText subjectEdit;

    @NonNull
    public final android.view.View headerView;

    @NonNull
    public final android.widget.ImageView pinIcon;

    /**
     * Filled from id lin_contant, slot 2; the layout must declare a ScrollView under that id, or
     * the subclass cast fails.
     */
    @NonNull
    public final android.widget.ScrollView contentScroll;

    @NonNull
    public final android.widget.RelativeLayout attachmentLayout;

    @NonNull
    public final android.widget.RelativeLayout nameLayout;

    @NonNull
    public final android.widget.RelativeLayout receiverLayout;

    @NonNull
    public final android.widget.RelativeLayout sectionLayout;

    @NonNull
    public final android.widget.TextView attachmentLabel;

    /**
     * Filled from id tvName, slot 9; that view must be a MultiSpinnerSearch in the layout.
     */
    @NonNull
    public final com.androidbuts.multispinnerfilter.MultiSpinnerSearch nameSpinner;

    /**
     * Filled from id tvSections, slot 5.
     */
    @NonNull
    public final com.androidbuts.multispinnerfilter.MultiSpinnerSearch sectionSpinner;

    /**
     * The views arrive already cast and in this exact parameter order. localFieldCount tells the
     * base class how many observable fields to track, and the subclass passes 0. If the layout
     * lacks one of the ids, its slot stays null and so does the field, despite the annotation.
     */
    protected ActivityCommunicationComposeBinding(Object bindingComponent, @NonNull android.view.View root,
            int localFieldCount, @NonNull androidx.recyclerview.widget.RecyclerView attachmentList,
            @NonNull android.widget.Button submitButton,
            @NonNull android.widget.EditText descriptionEdit, @NonNull android.widget.EditText receiverEdit,
            @NonNull android.widget.EditText subjectEdit,
            @NonNull android.view.View headerView, @NonNull android.widget.ImageView pinIcon,
            @NonNull android.widget.ScrollView contentScroll,
            @NonNull android.widget.RelativeLayout attachmentLayout, @NonNull android.widget.RelativeLayout nameLayout,
            @NonNull android.widget.RelativeLayout receiverLayout, @NonNull android.widget.RelativeLayout sectionLayout,
            @NonNull android.widget.TextView attachmentLabel,
            @NonNull com.androidbuts.multispinnerfilter.MultiSpinnerSearch nameSpinner,
            @NonNull com.androidbuts.multispinnerfilter.MultiSpinnerSearch sectionSpinner) {
        // The base class keeps the root view and sizes its field tracking before any view
        // reference is stored.
        super(bindingComponent, root, localFieldCount);
        this.attachmentList = attachmentList;
        this.submitButton = submitButton;
        this.descriptionEdit = descriptionEdit;
        this.receiverEdit = receiverEdit;
        this.subjectEdit = subjectEdit;
        this.headerView = headerView;
        this.pinIcon = pinIcon;
        this.contentScroll = contentScroll;
        this.attachmentLayout = attachmentLayout;
        this.nameLayout = nameLayout;
        this.receiverLayout = receiverLayout;
        this.sectionLayout = sectionLayout;
        this.attachmentLabel = attachmentLabel;
        this.nameSpinner = nameSpinner;
        this.sectionSpinner = sectionSpinner;
    }

}
