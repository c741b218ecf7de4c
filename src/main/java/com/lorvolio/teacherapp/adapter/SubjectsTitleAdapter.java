/*
 * Uses the same row pattern as the lecture-subject list, but is backed by Subject objects from the
 * school details. Each position shows that Subject's title in a category_list_layout row, and
 * recycled rows are rebound through the holder kept in the view tag. The list passed in is used
 * directly, so its order and size are exactly what the widget sees.
 */
package com.lorvolio.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.schooldetails.Subject;

import java.util.List;

/**
 * Adapter for list of subject titles
 *
 */
public class SubjectsTitleAdapter extends BaseAdapter {

    private Activity activity;
    private List<Subject> subjects;

    public SubjectsTitleAdapter(Activity activity, List<Subject> subjects)
    {
        this.activity = activity;
        this.subjects = subjects;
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
        // Ids equal positions, so they are not tied to any particular Subject.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CompleteListViewHolder2 holder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated only when no recycled view is passed in. The new holder goes into the tag
            // so the else branch can fetch it back.
            convertView = inflater.inflate(R.layout.category_list_layout, null);
            holder = new CompleteListViewHolder2(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CompleteListViewHolder2) convertView.getTag();
        }

        holder.nameText.setText(subjects.get(position).getSubjectTitle());
        return convertView;
    }
}
