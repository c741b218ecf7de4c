/*
 * Builds the binding for a layout with no variables and no observable fields, so its only state is
 * a dirty flag. The public constructor runs mapBindings over the inflated tree with the id-to-slot
 * table. The private constructor casts each slot to its field type for the parent, then clears the
 * root tag, stores this binding on the root, and calls invalidateAll. Because nothing is bound,
 * executeBindings only clears the flag. hasPendingBindings reports whether the flag is still
 * nonzero.
 */
package com.lorvolio.teacherapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.lorvolio.teacher.R;

public class ActivityCommunicationComposeBindingImpl extends ActivityCommunicationComposeBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is kept for the root view,
        // so ids start at 1, and every slot must stay below the count of 16 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.headerView, 1);
        sViewsWithIds.put(R.id.lin_contant, 2);
        sViewsWithIds.put(R.id.et_subject, 3);
        sViewsWithIds.put(R.id.relSection, 4);
        sViewsWithIds.put(R.id.tvSections, 5);
        sViewsWithIds.put(R.id.relReceiverNamne, 6);
        sViewsWithIds.put(R.id.et_receiver, 7);
        sViewsWithIds.put(R.id.relName, 8);
        sViewsWithIds.put(R.id.tvName, 9);
        sViewsWithIds.put(R.id.et_desc, 10);
        sViewsWithIds.put(R.id.relAttachment, 11);
        sViewsWithIds.put(R.id.tv_attachment, 12);
        sViewsWithIds.put(R.id.ivPin, 13);
        sViewsWithIds.put(R.id.attachrcylist, 14);
        sViewsWithIds.put(R.id.btnSubmit, 15);
    }
    /**
     * Starts with every bit set, so the binding counts as pending until the constructor's
     * invalidateAll narrows the flag to 0x1.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final RelativeLayout rootLayout;

    public ActivityCommunicationComposeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns a 16-slot array of the views it found under root. For example,
        // et_subject lands in slot 3 and becomes subjectEdit.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ActivityCommunicationComposeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observable fields. Each cast must match the view type declared in the layout,
        // or a ClassCastException is thrown here.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (android.widget.Button) bindings[15]
            , (android.widget.EditText) bindings[10]
            , (android.widget.EditText) bindings[7]
            , (android.widget.EditText) bindings[3]
            , (android.view.View) bindings[1]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ScrollView) bindings[2]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[12]
            , (com.androidbuts.multispinnerfilter.MultiSpinnerSearch) bindings[9]
            , (com.androidbuts.multispinnerfilter.MultiSpinnerSearch) bindings[5]
            );
        // Slot 0 holds the root view given to mapBindings.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // The root's tag is cleared before setRootTag stores this binding on it; in the reverse
        // order the binding tag would be erased.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs last, so the flag reads 0x1 once every field is set.
        invalidateAll();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables, so no id is taken.
        return false;
    }
    @Override
    protected void executeBindings() {
        // Uses the same monitor as invalidateAll and hasPendingBindings, so flag reads and writes
        // from different threads do not interleave.
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any nonzero value means pending; 0x1 is the only bit this layout uses.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // With zero observable fields registered, there is never a change to react to.
        return false;
    }
}
