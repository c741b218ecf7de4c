/*
 * Lists the students of an exam for mark entry, one row each, numbered from 1 and labeled with
 * name and register number. Each row holds a nested RecyclerView, and binding gives it a fresh
 * vertical LinearLayoutManager. The subject info and subject index passed to the constructor are
 * stored on the adapter alongside the student list. Holders are marked non-recyclable, so each
 * bound row has its own nested list and layout manager.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.ExamStudentList.Student;
import com.lorvolio.teacherapp.pojo.ExamStudentList.SubjectInfo;

import java.util.Collections;
import java.util.List;

public class MarkEntryStudentListAdapter extends RecyclerView.Adapter<MarkEntryStudentListAdapter.MyViewHolder> {
    int subjectIndex;
    SubjectInfo subjectInfo;
    /**
     * Starts empty and is replaced by the constructor's list, which is kept by reference.
     */
    List<Student> students = Collections.emptyList();
    Context context;
    private LayoutInflater inflater;

    public MarkEntryStudentListAdapter(Context context, List<Student> students, SubjectInfo subjectInfo1, int subjectIndex) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.students = students;
        this.subjectIndex = subjectIndex;
        this.subjectInfo = subjectInfo1;

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_exam_student_list, parent, false);

        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        Student current = students.get(position);
        // Position 0 gives '1 - ' followed by the full name and then the register number in
        // parentheses.
        holder.nameText.setText((position + 1) + " - " + students.get(position).getFullName() + " (" + students.get(position).getStudentRegisterNo() + ")");
        holder.markEntryList.setLayoutManager(new LinearLayoutManager(context));

    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        RecyclerView markEntryList;


        public MyViewHolder(View itemView) {

            super(itemView);
            // Non-recyclable holders keep one nested list per student row instead of passing it to
            // other positions.
            setIsRecyclable(false);
            nameText = itemView.findViewById(R.id.tvName);
            markEntryList = itemView.findViewById(R.id.list_mark_entry);


        }
    }
}
