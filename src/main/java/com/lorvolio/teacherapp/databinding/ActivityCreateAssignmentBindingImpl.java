/*
 * Builds the binding for a layout that declares no variables, keeping only a dirty flag as state.
 * The public constructor asks mapBindings for a 33-slot array using the id table. The private
 * constructor casts each slot into the parent's fields, prepares the root's tag and marks the
 * binding dirty. Since no expressions exist, executeBindings only resets the flag, and
 * hasPendingBindings reports whether it is still set.
 */
package com.lorvolio.teacherapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.lorvolio.teacher.R;

public class ActivityCreateAssignmentBindingImpl extends ActivityCreateAssignmentBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot. Slots run from 1 to 32 because slot 0 is the root, and
        // every slot must stay below the count of 33 given to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.headerView, 1);
        sViewsWithIds.put(R.id.txtEditNote, 2);
        sViewsWithIds.put(R.id.etTitle, 3);
        sViewsWithIds.put(R.id.relDeadline, 4);
        sViewsWithIds.put(R.id.tvDeadline, 5);
        sViewsWithIds.put(R.id.ivdrop, 6);
        sViewsWithIds.put(R.id.relClass, 7);
        sViewsWithIds.put(R.id.tvClass, 8);
        sViewsWithIds.put(R.id.ivdrop2, 9);
        sViewsWithIds.put(R.id.relSection, 10);
        sViewsWithIds.put(R.id.tvSection, 11);
        sViewsWithIds.put(R.id.relSubject, 12);
        sViewsWithIds.put(R.id.tvSubject, 13);
        sViewsWithIds.put(R.id.ivdrop4, 14);
        sViewsWithIds.put(R.id.relStudents, 15);
        sViewsWithIds.put(R.id.tvStudent, 16);
        sViewsWithIds.put(R.id.relLesson, 17);
        sViewsWithIds.put(R.id.tvLesson, 18);
        sViewsWithIds.put(R.id.img_add_chapter, 19);
        sViewsWithIds.put(R.id.etMarks, 20);
        sViewsWithIds.put(R.id.etDesc, 21);
        sViewsWithIds.put(R.id.etLink, 22);
        sViewsWithIds.put(R.id.sp_sendType, 23);
        sViewsWithIds.put(R.id.linSendDateTime, 24);
        sViewsWithIds.put(R.id.relSendDate, 25);
        sViewsWithIds.put(R.id.tvSendDate, 26);
        sViewsWithIds.put(R.id.ivdrop5, 27);
        sViewsWithIds.put(R.id.relSendTime, 28);
        sViewsWithIds.put(R.id.tvSendTime, 29);
        sViewsWithIds.put(R.id.ivdrop6, 30);
        sViewsWithIds.put(R.id.list_attachment, 31);
        sViewsWithIds.put(R.id.tv_submit, 32);
    }
    /**
     * Every bit is set at first, so the binding counts as pending until the constructor's
     * invalidateAll narrows the flag to 0x1.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final LinearLayout rootLayout;

    public ActivityCreateAssignmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree under root and places each found view in its slot. For
        // example, etMarks goes to slot 20, which the next constructor casts to EditText and
        // passes as etMarks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }
    private ActivityCreateAssignmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observable fields. The cast order must follow the parent's parameter list, and
        // each cast must match the view's type in the layout, or a ClassCastException is thrown.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[21]
            , (android.widget.EditText) bindings[22]
            , (android.widget.EditText) bindings[20]
            , (android.widget.EditText) bindings[3]
            , (android.view.View) bindings[1]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.LinearLayout) bindings[24]
            , (androidx.recyclerview.widget.RecyclerView) bindings[31]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[25]
            , (android.widget.RelativeLayout) bindings[28]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.Spinner) bindings[23]
            , (com.lorvolio.teacherapp.TextViewLatoReg) bindings[8]
            , (com.lorvolio.teacherapp.TextViewLatoReg) bindings[5]
            , (com.lorvolio.teacherapp.TextViewLatoReg) bindings[18]
            , (com.androidbuts.multispinnerfilter.MultiSpinnerSearch) bindings[11]
            , (com.lorvolio.teacherapp.TextViewLatoReg) bindings[26]
            , (com.lorvolio.teacherapp.TextViewLatoReg) bindings[29]
            , (com.androidbuts.multispinnerfilter.MultiSpinnerSearch) bindings[16]
            , (com.lorvolio.teacherapp.TextViewLatoReg) bindings[13]
            , (android.widget.TextView) bindings[32]
            , (com.lorvolio.teacherapp.TextViewLatoReg) bindings[2]
            );
        // Slot 0 holds the root view given to mapBindings.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared first because setRootTag stores this binding as the root's
        // tag; swapping the two calls would lose the binding tag.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Called after every field is assigned, leaving the flag at 0x1 and scheduling a rebind.
        invalidateAll();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables, so no id is taken.
        return false;
    }
    @Override
    protected void executeBindings() {
        // Uses the same monitor as invalidateAll and hasPendingBindings, so threads see one
        // consistent flag.
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flag is read under the lock, but the answer is returned after the lock is
            // released.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Only bit 0x1 is used; any nonzero value counts as pending.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // No observable fields are registered (count 0), so no field change is ever handled.
        return false;
    }
}
