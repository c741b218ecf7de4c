/*
 * Backs a ListView with exam subjects, showing each as "subject (class-section)" in a
 * category_list_layout row. Rows are reused through a CompleteListViewHolder2 kept in the view
 * tag, and item ids are list positions.
 */
package com.lorvolio.teacherapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.ExamSubjects.Subject;

import java.util.List;

public class ExamSubjectAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater = null;
    private List<Subject> subjects;

    public ExamSubjectAdapter(Activity act, List<Subject> schedulesList) {

        activity = act;
        subjects = schedulesList;
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        return subjects.size();
    }

    @Override
    public Object getItem(int position) {

        return subjects.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View itemView = convertView;
        CompleteListViewHolder2 holder=null;

        // Inflation happens only when no recycled view is offered; the new holder is stored as the
        // tag so later calls can reuse it.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            itemView = inflater.inflate(R.layout.category_list_layout, null);
            holder=new CompleteListViewHolder2(itemView);
            itemView.setTag(holder);
        }else
            holder=(CompleteListViewHolder2)itemView.getTag();


        // Joins subject, class and section; Maths, 5 and A give "Maths (5-A)", with no spaces
        // around the hyphen, unlike the timetable labels.
        holder.nameText.setText(subjects.get(position).getSubjectTitle()+" ("+subjects.get(position).getClassTitle()+"-"+subjects.get(position).getSectionTitle()+")");
        return itemView;
    }
}
