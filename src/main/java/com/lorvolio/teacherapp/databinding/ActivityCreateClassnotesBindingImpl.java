/*
 * Builds the binding for a layout that has no variables, so a dirty flag is its only state. The
 * public constructor has mapBindings fill a 22-slot array using the id table. The private
 * constructor casts each slot into the parent's fields, clears the root's tag, stores this binding
 * there and marks it dirty. executeBindings has nothing to bind and only resets the flag.
 * hasPendingBindings reports whether the flag is nonzero.
 */
package com.lorvolio.teacherapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.lorvolio.teacher.R;

public class ActivityCreateClassnotesBindingImpl extends ActivityCreateClassnotesBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot. Slot 0 is the root, so the ids use slots 1 to 21, and
        // each must stay below the count of 22 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.headerView, 1);
        sViewsWithIds.put(R.id.etTitle, 2);
        sViewsWithIds.put(R.id.relClass, 3);
        sViewsWithIds.put(R.id.tvClass, 4);
        sViewsWithIds.put(R.id.ivdrop2, 5);
        sViewsWithIds.put(R.id.relSubject, 6);
        sViewsWithIds.put(R.id.tvSubject, 7);
        sViewsWithIds.put(R.id.ivdrop4, 8);
        sViewsWithIds.put(R.id.etDesc, 9);
        sViewsWithIds.put(R.id.etLink, 10);
        sViewsWithIds.put(R.id.sp_sendType, 11);
        sViewsWithIds.put(R.id.linSendDateTime, 12);
        sViewsWithIds.put(R.id.relSendDate, 13);
        sViewsWithIds.put(R.id.tvSendDate, 14);
        sViewsWithIds.put(R.id.ivdrop5, 15);
        sViewsWithIds.put(R.id.relSendTime, 16);
        sViewsWithIds.put(R.id.tvSendTime, 17);
        sViewsWithIds.put(R.id.ivdrop6, 18);
        sViewsWithIds.put(R.id.relAttachment, 19);
        sViewsWithIds.put(R.id.attachrcylist, 20);
        sViewsWithIds.put(R.id.tv_submit, 21);
    }
    /**
     * Starts with every bit set, so the binding is pending until the constructor's invalidateAll
     * narrows the flag to 0x1.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final LinearLayout rootLayout;

    public ActivityCreateClassnotesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns the views found under root by slot. For example, etLink fills slot
        // 10, which becomes linkEdit after the cast in the next constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private ActivityCreateClassnotesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observable fields. The casts follow the parent's parameter order, and a view
        // whose type differs from its cast throws a ClassCastException here.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[20]
            , (android.widget.EditText) bindings[9]
            , (android.widget.EditText) bindings[10]
            , (android.widget.EditText) bindings[2]
            , (android.view.View) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.Spinner) bindings[11]
            , (com.lorvolio.teacherapp.TextViewLatoReg) bindings[4]
            , (com.lorvolio.teacherapp.TextViewLatoReg) bindings[14]
            , (com.lorvolio.teacherapp.TextViewLatoReg) bindings[17]
            , (com.lorvolio.teacherapp.TextViewLatoReg) bindings[7]
            , (android.widget.TextView) bindings[21]
            );
        // Slot 0 holds the root view passed to mapBindings.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared before setRootTag stores this binding on it; swapping the two
        // calls would erase the binding tag.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs after all fields are set, leaving the flag at 0x1 and requesting a rebind.
        invalidateAll();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables, so no id is taken.
        return false;
    }
    @Override
    protected void executeBindings() {
        // Uses the same monitor as invalidateAll and hasPendingBindings, so flag updates from
        // different threads do not interleave.
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the lock; the result is returned after the lock is released.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 is the only bit used; any nonzero value means pending.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // No observable fields are registered (count 0), so no change is ever handled.
        return false;
    }
}
