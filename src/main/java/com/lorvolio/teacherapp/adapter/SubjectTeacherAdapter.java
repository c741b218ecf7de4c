/*
 * Lists a class's subjects with their primary and secondary teacher names and an edit icon. A tap
 * on that icon hands the row position and Subject to OnSubjectEdit. Holders are not recycled and
 * item ids equal positions.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.GetSubjectTeacher.Subject;

import java.util.Collections;
import java.util.List;

public class SubjectTeacherAdapter extends RecyclerView.Adapter<SubjectTeacherAdapter.MyViewHolder> {

    Context context;
    List<Subject> subjects = Collections.emptyList();
    private LayoutInflater inflater;
    OnSubjectEdit listener;

    /**
     * Stable ids are not enabled here, so getItemId is only a position echo.
     */
    public SubjectTeacherAdapter(Context context, List<Subject> subjects, OnSubjectEdit listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.subjects = subjects;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Subject subject = subjects.get(position);
        holder.subjectName.setText(subject.getSubjectTitle());


        // A name is written only when the teacher object exists and its name is neither null nor
        // empty; otherwise the TextView keeps the text from row_assign_subject. Because holders
        // are not recycled, a row cannot show a name left over from another subject.
        if (subject.getPrimaryTeacher() != null && !TextUtils.isEmpty(subject.getPrimaryTeacher().getName())) {
            holder.primaryTeacherText.setText(subject.getPrimaryTeacher().getName());
        }

        if (subject.getSecondaryTeacher() != null && !TextUtils.isEmpty(subject.getSecondaryTeacher().getName())) {
            holder.secondaryTeacherText.setText(subject.getSecondaryTeacher().getName());
        }


        // The edit tap reports the position captured at bind time together with this row's
        // Subject.
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEdit(position, subject);
            }
        });


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_assign_subject, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView subjectName, primaryTeacherText, secondaryTeacherText;
        ImageView editButton;

        public MyViewHolder(View itemView) {
            super(itemView);
            setIsRecyclable(false);
            subjectName = itemView.findViewById(R.id.tv_subject_name);
            primaryTeacherText = itemView.findViewById(R.id.tv_primary_teacher);
            secondaryTeacherText = itemView.findViewById(R.id.tv_secondary_teacher);
            editButton = itemView.findViewById(R.id.img_edit_subject);

        }
    }

    /**
     * Implemented by the screen to begin editing the tapped subject's teachers.
     */
    public interface OnSubjectEdit {
        void onEdit(int position, Subject subject);
    }

}
