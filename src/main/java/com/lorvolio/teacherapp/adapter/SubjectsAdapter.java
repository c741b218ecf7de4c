/*
 * Feeds a list widget with one row per LectureSubjects entry, and each row shows only that entry's
 * subject title. Positions index straight into the list given to the constructor, which is kept by
 * reference. Later changes to that list therefore appear after the owner calls
 * notifyDataSetChanged. Rows come from category_list_layout and keep their holder in the view tag
 * so they can be reused.
 */
package com.lorvolio.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.LectureSubjects;

import java.util.List;

/**
 * Adapter for list of lecture subjects
 *
 */
public class SubjectsAdapter extends BaseAdapter {

    private Activity activity;
    private List<LectureSubjects> lectureSubjects;
    private LayoutInflater inflater=null;

    public SubjectsAdapter(Activity activity, List<LectureSubjects> lectureSubjectsList)
    {
        this.activity = activity;
        lectureSubjects = lectureSubjectsList;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return lectureSubjects.size();
    }

    @Override
    public Object getItem(int position) {
        return lectureSubjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list changes order or size.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CompleteListViewHolder2 holder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A row is inflated only when the list has no view to recycle. The holder built from
            // it is stored as the tag, so later reuse skips the view lookups.
            convertView = inflater.inflate(R.layout.category_list_layout, null);
            holder = new CompleteListViewHolder2(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CompleteListViewHolder2) convertView.getTag();
        }

        holder.nameText.setText(lectureSubjects.get(position).getSubjectTitle());
        return convertView;
    }

}
