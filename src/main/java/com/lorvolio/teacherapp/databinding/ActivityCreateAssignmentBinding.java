/*
 * Holds typed, final references to the thirty-two views of one layout, so callers reach each
 * widget directly. The protected constructor fills them once. ActivityCreateAssignmentBindingImpl
 * calls it with views it has found under the root and cast, in parameter order. The field names
 * often differ from the layout ids, so the Impl's id table shows each field's source. If an id is
 * missing from the layout, its slot stays null and the matching field is null despite the
 * annotation.
 */
package com.lorvolio.teacherapp.databinding;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityCreateAssignmentBinding extends ViewDataBinding {

    /**
     * Filled from id etDesc, slot 21.
     */
    @NonNull
    public final android.widget.EditText etDesc;

    @NonNull
    public final android.widget.EditText etLink;

    /**
     * Filled from id etMarks, slot 20.
     */
    @NonNull
    public final android.widget.EditText etMarks;

    /**
     * Filled from id etTitle, slot 3.
     */
    @NonNull
    public final android.widget.EditText etTitle;

    @NonNull
    public final android.view.View headerView;

    /**
     * Filled from id img_add_chapter, slot 19.
     */
    @NonNull
    public final android.widget.ImageView addChapterIcon;

    /**
     * Filled from id ivdrop, slot 6.
     */
    @NonNull
    public final android.widget.ImageView deadlineDropIcon;

    /**
     * Filled from id ivdrop2, slot 9.
     */
    @NonNull
    public final android.widget.ImageView classDropIcon;

    /**
     * Filled from id ivdrop4, slot 14.
     */
    @NonNull
    public final android.widget.ImageView subjectDropIcon;

    /**
     * Filled from id ivdrop5, slot 27.
     */
    @NonNull
    public final android.widget.ImageView sendDateDropIcon;

    /**
     * Filled from id ivdrop6, slot 30.
     */
    @NonNull
    public final android.widget.ImageView sendTimeDropIcon;

    /**
     * Filled from id linSendDateTime, slot 24; it wraps the send date and send time layouts below.
     */
    @NonNull
    public final android.widget.LinearLayout sendDateTimeLayout;

    /**
     * Filled from id list_attachment, slot 31.
     */
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView attachmentList;

    @NonNull
    public final android.widget.RelativeLayout classLayout;

    /**
     * Filled from id relDeadline, slot 4.
     */
    @NonNull
    public final android.widget.RelativeLayout deadlineLayout;

    /**
     * Filled from id relLesson, slot 17.
     */
    @NonNull
    public final android.widget.RelativeLayout lessonLayout;

    @NonNull
    public final android.widget.RelativeLayout sectionLayout;

    @NonNull
    public final android.widget.RelativeLayout sendDateLayout;

    @NonNull
    public final android.widget.RelativeLayout sendTimeLayout;

    /**
     * Filled from id relStudents, slot 15.
     */
    @NonNull
    public final android.widget.RelativeLayout studentsLayout;

    @NonNull
    public final android.widget.RelativeLayout subjectLayout;

    /**
     * Filled from id sp_sendType, slot 23; the layout must declare a platform Spinner there.
     */
    @NonNull
    public final android.widget.Spinner sendTypeSpinner;

    /**
     * Filled from id tvClass, slot 8.
     */
    @NonNull
    public final com.lorvolio.teacherapp.TextViewLatoReg classLabel;

    /**
     * Filled from id tvDeadline, slot 5.
     */
    @NonNull
    public final com.lorvolio.teacherapp.TextViewLatoReg deadlineLabel;

    /**
     * Filled from id tvLesson, slot 18.
     */
    @NonNull
    public final com.lorvolio.teacherapp.TextViewLatoReg lessonLabel;

    /**
     * Filled from id tvSection, slot 11; that view must be a MultiSpinnerSearch in the layout, or
     * the subclass cast fails.
     */
    @NonNull
    public final com.androidbuts.multispinnerfilter.MultiSpinnerSearch sectionSpinner;

    /**
     * Filled from id tvSendDate, slot 26.
     */
    @NonNull
    public final com.lorvolio.teacherapp.TextViewLatoReg sendDateLabel;

    /**
     * Filled from id tvSendTime, slot 29.
     */
    @NonNull
    public final com.lorvolio.teacherapp.TextViewLatoReg sendTimeLabel;

    /**
     * Filled from id tvStudent, slot 16; it must also be a MultiSpinnerSearch.
     */
    @NonNull
    public final com.androidbuts.multispinnerfilter.MultiSpinnerSearch studentsSpinner;

    /**
     * Filled from id tvSubject, slot 13.
     */
    @NonNull
    public final com.lorvolio.teacherapp.TextViewLatoReg subjectLabel;

    /**
     * Filled from id tv_submit, slot 32, the highest slot in the table.
     */
    @NonNull
    public final android.widget.TextView submitLabel;

    /**
     * Filled from id txtEditNote, slot 2.
     */
    @NonNull
    public final com.lorvolio.teacherapp.TextViewLatoReg editNoteLabel;

    /**
     * Takes the views already cast by the subclass, in exactly this order. localFieldCount is the
     * number of observable fields the base class tracks, and the subclass passes 0. Adding a view
     * means adding a parameter here and a matching cast and slot in the Impl.
     */
    protected ActivityCreateAssignmentBinding(Object bindingComponent, @NonNull android.view.View root,
            int localFieldCount, @NonNull android.widget.EditText etDesc,
            @NonNull android.widget.EditText etLink, @NonNull android.widget.EditText etMarks,
            @NonNull android.widget.EditText etTitle, @NonNull android.view.View headerView,
            @NonNull android.widget.ImageView addChapterIcon, @NonNull android.widget.ImageView deadlineDropIcon,
            @NonNull android.widget.ImageView classDropIcon, @NonNull android.widget.ImageView subjectDropIcon,
            @NonNull android.widget.ImageView sendDateDropIcon, @NonNull android.widget.ImageView sendTimeDropIcon,
            @NonNull android.widget.LinearLayout sendDateTimeLayout,
            @NonNull androidx.recyclerview.widget.RecyclerView attachmentList,
            @NonNull android.widget.RelativeLayout classLayout, @NonNull android.widget.RelativeLayout deadlineLayout,
            @NonNull android.widget.RelativeLayout lessonLayout, @NonNull android.widget.RelativeLayout sectionLayout,
            @NonNull android.widget.RelativeLayout sendDateLayout,
            @NonNull android.widget.RelativeLayout sendTimeLayout,
            @NonNull android.widget.RelativeLayout studentsLayout,
            @NonNull android.widget.RelativeLayout subjectLayout, @NonNull android.widget.Spinner sendTypeSpinner,
            @NonNull com.lorvolio.teacherapp.TextViewLatoReg classLabel,
            @NonNull com.lorvolio.teacherapp.TextViewLatoReg deadlineLabel,
            @NonNull com.lorvolio.teacherapp.TextViewLatoReg lessonLabel,
            @NonNull com.androidbuts.multispinnerfilter.MultiSpinnerSearch sectionSpinner,
            @NonNull com.lorvolio.teacherapp.TextViewLatoReg sendDateLabel,
            @NonNull com.lorvolio.teacherapp.TextViewLatoReg sendTimeLabel,
            @NonNull com.androidbuts.multispinnerfilter.MultiSpinnerSearch studentsSpinner,
            @NonNull com.lorvolio.teacherapp.TextViewLatoReg subjectLabel, @NonNull android.widget.TextView submitLabel,
            @NonNull com.lorvolio.teacherapp.TextViewLatoReg editNoteLabel) {
        // The base class takes the root view and its field count before the view references are
        // stored.
        super(bindingComponent, root, localFieldCount);
        this.etDesc = etDesc;
        this.etLink = etLink;
        this.etMarks = etMarks;
        this.etTitle = etTitle;
        this.headerView = headerView;
        this.addChapterIcon = addChapterIcon;
        this.deadlineDropIcon = deadlineDropIcon;
        this.classDropIcon = classDropIcon;
        this.subjectDropIcon = subjectDropIcon;
        this.sendDateDropIcon = sendDateDropIcon;
        this.sendTimeDropIcon = sendTimeDropIcon;
        this.sendDateTimeLayout = sendDateTimeLayout;
        this.attachmentList = attachmentList;
        this.classLayout = classLayout;
        this.deadlineLayout = deadlineLayout;
        this.lessonLayout = lessonLayout;
        this.sectionLayout = sectionLayout;
        this.sendDateLayout = sendDateLayout;
        this.sendTimeLayout = sendTimeLayout;
        this.studentsLayout = studentsLayout;
        this.subjectLayout = subjectLayout;
        this.sendTypeSpinner = sendTypeSpinner;
        this.classLabel = classLabel;
        this.deadlineLabel = deadlineLabel;
        this.lessonLabel = lessonLabel;
        this.sectionSpinner = sectionSpinner;
        this.sendDateLabel = sendDateLabel;
        this.sendTimeLabel = sendTimeLabel;
        this.studentsSpinner = studentsSpinner;
        this.subjectLabel = subjectLabel;
        this.submitLabel = submitLabel;
        this.editNoteLabel = editNoteLabel;
    }

}
