/*
 * Child row of an expandable exam schedule list; it finds tv_meta_title once in the constructor
 * and bindSubject writes the subject's title into it.
 */
package com.lorvolio.teacherapp;

import android.view.View;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.ExamScheduleDetail;

public class CornerChildViewholder extends ChildViewHolder {
    private TextView subjectTitleView;

    public CornerChildViewholder(View itemView) {
        super(itemView);
        subjectTitleView = itemView.findViewById(R.id.tv_meta_title);
    }

    public void bindSubject(ExamScheduleDetail.Subject item) {
        subjectTitleView.setText(item.getSubjectTitle());
    }
}
