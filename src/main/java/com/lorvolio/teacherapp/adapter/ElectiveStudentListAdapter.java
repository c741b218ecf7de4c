/*
 * Shows students with their electives, one row per ElectiveStudents with full name and subjects
 * text. Taps on a row's view icon go to OnItemClickListner with the position and student. The list
 * passed in is kept by reference and only read, so the host must notify the adapter after changing
 * it.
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
import com.lorvolio.teacherapp.pojo.AssignElecticves.ElectiveStudents;

import java.util.Collections;
import java.util.List;

public class ElectiveStudentListAdapter extends RecyclerView.Adapter<ElectiveStudentListAdapter.MyViewHolder> {


    OnItemClickListner listener;
    /**
     * Starts empty and is replaced by the constructor's list.
     */
    List<ElectiveStudents> students = Collections.emptyList();
    Context context;
    String subjectFilter;
    private LayoutInflater inflater;

    public interface OnItemClickListner {
        void onItemClick(int position, ElectiveStudents electiveStudents);
    }

    public ElectiveStudentListAdapter(Context context, String subjectFilter, List<ElectiveStudents> students, OnItemClickListner listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.subjectFilter = subjectFilter;
        this.students = students;
        this.listener = listener;

        setHasStableIds(true);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    /**
     * The id is the position, so with stable ids on, RecyclerView treats whatever sits at an index
     * as the same item across updates.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final ElectiveStudents electiveStudents = students.get(position);
        holder.studentNameView.setText(electiveStudents.getFullName());
        holder.subjectsView.setText(electiveStudents.getSubjects());

        // Position and student are captured at bind time; because holders here are never recycled,
        // each row keeps the listener it was bound with.
        holder.viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position, electiveStudents);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View view = inflater.inflate(R.layout.row_elecctive_student, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView studentNameView;
        TextView subjectsView;
        ImageView viewButton;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Opting out of recycling gives every row its own holder and inflated view instead of
            // reusing another student's.
            this.setIsRecyclable(false);
            studentNameView = itemView.findViewById(R.id.tv_student);
            subjectsView = itemView.findViewById(R.id.tv_subjects);
            viewButton = itemView.findViewById(R.id.img_view);
        }
    }
}
