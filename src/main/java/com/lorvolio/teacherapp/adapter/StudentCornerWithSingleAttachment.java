/*
 * Feeds an expandable list in which each ExamScheduleDetail.Detail is a parent row and its
 * ExamScheduleDetail.Subject entries are child rows shown beneath it, built on the
 * ExpandableRecyclerAdapter library. Parent rows are inflated from studentcorner_subject_row and
 * filled by CornerParentVIewholder.bindDetail. Child rows come from studentcorner_child_row and
 * are filled by CornerChildViewholder.bindSubject.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.CornerChildViewholder;
import com.lorvolio.teacherapp.CornerParentVIewholder;
import com.lorvolio.teacherapp.pojo.ExamScheduleDetail;

import java.util.List;

public class StudentCornerWithSingleAttachment extends ExpandableRecyclerAdapter<ExamScheduleDetail.Detail, ExamScheduleDetail.Subject, CornerParentVIewholder, CornerChildViewholder> {

    Context context;

    /**
     * The details list goes to the library, which turns parents and their children into flat
     * positions; the context is kept for inflating rows and for binding parents.
     */
    public StudentCornerWithSingleAttachment(Context context, @NonNull List<ExamScheduleDetail.Detail> details) {
        super(details);
        this.context = context;
    }

    @Override
    public void onBindChildViewHolder(@NonNull CornerChildViewholder viewholder, int flatPosition, int childPosition, @NonNull ExamScheduleDetail.Subject subject) {
        viewholder.bindSubject(subject);
    }

    @Override
    public void onBindParentViewHolder(@NonNull CornerParentVIewholder parentViewholder, int flatPosition, @NonNull ExamScheduleDetail.Detail detail) {
        // The parent holder also receives the context, since bindDetail takes it as its first
        // argument.
        parentViewholder.bindDetail(context, detail);
    }


    @Override
    public CornerChildViewholder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.studentcorner_child_row, parent, false);
        return new CornerChildViewholder(view);
    }

    @NonNull
    @Override
    public CornerParentVIewholder onCreateParentViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.studentcorner_subject_row, parent, false);
        return new CornerParentVIewholder(view);
    }
}
