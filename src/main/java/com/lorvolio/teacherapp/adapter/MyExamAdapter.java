/*
 * Adapts a list of Exam items for an AdapterView, each row labeled with the exam's title and code.
 * Rows follow the convert-view pattern: an offered view is rebound through its
 * CompleteListViewHolder2 tag, and category_list_layout is inflated with a new tagged holder only
 * when none is offered.
 */
package com.lorvolio.teacherapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.Exam.Exam;

import java.util.List;

public class MyExamAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater = null;
    private List<Exam> exams;

    public MyExamAdapter(Activity activity, List<Exam>exams) {
        this.activity = activity;
        this.exams=exams;
        inflater = (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        return exams.size();
    }

    @Override
    public Object getItem(int position) {
        return exams.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they follow list slots rather than exams.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CompleteListViewHolder2 holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.category_list_layout,
                    null);

            holder = new CompleteListViewHolder2(
                    convertView);
            convertView.setTag(holder);
        } else {

            holder = (CompleteListViewHolder2) convertView
                    .getTag();

        }


        // Title 'Midterm' with code 'MT1' is shown as 'Midterm (MT1)'.
        holder.nameText.setText(exams.get(position).getExam_title()+" ("+exams.get(position).getExam_code()+")");

        return convertView;
    }
}
