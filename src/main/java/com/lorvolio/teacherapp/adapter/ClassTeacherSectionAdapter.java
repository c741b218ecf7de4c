/*
 * Shows each class-teacher assignment as a "class - section" line with an edit icon, and tells the
 * listener which one to edit. The section list comes from the caller and is read on every bind.
 * The empty-list default is replaced in the constructor.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.ClassTeacher;

import java.util.Collections;
import java.util.List;

/**
 * Lists the sections of a class teacher as "class - section", each with an edit button that
 * reports the row's position and section to the listener.
 */
public class ClassTeacherSectionAdapter extends RecyclerView.Adapter<ClassTeacherSectionAdapter.MyViewHolder> {

    Context context;
    /**
     * Starts as an immutable empty list, but the constructor always overwrites it with the
     * caller's list.
     */
    List<ClassTeacher> sections = Collections.emptyList();
    private LayoutInflater inflater;
    OnClassEdit listener;

    public ClassTeacherSectionAdapter(Context context, List<ClassTeacher> sections, OnClassEdit listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.sections = sections;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final ClassTeacher section = sections.get(position);
        // For example, class "10" and section "A" show as "10 - A".
        holder.sectionText.setText(section.getClassTitle() + " - " + section.getSectionTitle());

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read at tap time, so the listener gets the row's current
                // index rather than its index at bind time. It is RecyclerView.NO_POSITION (-1)
                // while the row is being removed or before layout.
                listener.onEdit(holder.getAdapterPosition(), section);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_class_teacher_section, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // One row per section.
        return sections.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView sectionText;
        ImageView editButton;

        public MyViewHolder(View itemView) {
            super(itemView);
            sectionText = itemView.findViewById(R.id.tv_class_section);
            editButton = itemView.findViewById(R.id.img_edit);
        }
    }

    /**
     * Gets the row position as read at tap time and the section bound to that row.
     */
    public interface OnClassEdit {
        void onEdit(int position, ClassTeacher teacher);
    }
}
