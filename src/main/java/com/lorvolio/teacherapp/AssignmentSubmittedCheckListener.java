/*
 * Holds a reference to an AssignmentStudentsActivity, fixed at construction, as an
 * AssignmentSubmittedListAdapter.OnClickChecked callback.
 */
package com.lorvolio.teacherapp;

import com.lorvolio.teacherapp.adapter.AssignmentSubmittedListAdapter;

public  final class AssignmentSubmittedCheckListener implements AssignmentSubmittedListAdapter.OnClickChecked {
    public final AssignmentStudentsActivity activity;

    public AssignmentSubmittedCheckListener(AssignmentStudentsActivity activity) {
        this.activity = activity;
    }

}
