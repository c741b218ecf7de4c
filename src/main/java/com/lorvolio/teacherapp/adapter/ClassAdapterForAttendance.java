/*
 * Feeds ClassTeacher entries to an AdapterView and labels each category_list_layout row with the
 * class and section titles. Rows are recycled through a view holder kept in the row's tag, and a
 * new row is inflated only when none is passed in.
 */
package com.lorvolio.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.ClassTeacher;

import java.util.List;

public class ClassAdapterForAttendance extends BaseAdapter {

    private Activity activity;
    private List<ClassTeacher> classTeachers;
    private LayoutInflater inflater = null;

    public ClassAdapterForAttendance(Activity activity, List<ClassTeacher> classTeachers) {
        this.activity = activity;
        this.classTeachers = classTeachers;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return classTeachers.size();
    }

    @Override
    public Object getItem(int position) {
        return classTeachers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        CompleteListViewHolder2 viewHolder;

        if (rowView == null) {
            // Looks up an inflater from the activity each time a new row has to be created.
            LayoutInflater inft = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inft.inflate(R.layout.category_list_layout, null);
            viewHolder = new CompleteListViewHolder2(rowView);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (CompleteListViewHolder2) rowView.getTag();
        }

        // Joins the class and section titles with " - ", so class "8" and section "B" give "8 -
        // B". The label is set on every call so recycled rows never keep an old one.
        viewHolder.nameText.setText(classTeachers.get(position).getClassTitle() + " - " + classTeachers.get(position).getSectionTitle());
        return rowView;
    }
}
