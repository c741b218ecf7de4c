/*
 * Adapts a list of lesson-plan Subject items for an AdapterView, labeling each row with its
 * subject, class and section. getView reuses a previously returned row when one is offered,
 * reading its CompleteListViewHolder2 from the tag, and inflates category_list_layout with a new
 * tagged holder only when none is.
 */
package com.lorvolio.teacherapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.LessonPlanSubject.Subject;

import java.util.List;

public class LessonPlanSubjectAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater = null;
    private List<Subject> subjects;

    public LessonPlanSubjectAdapter(Activity activity, List<Subject> result) {
        this.activity = activity;
        this.subjects = result;
        inflater = (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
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
        // The position doubles as the id, so ids follow list slots, not subjects.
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


        // Subject 'Maths', class '5' and section 'A' give the label 'Maths (5-A)'.
        holder.nameText.setText(subjects.get(position).getSubject_title()+" ("+subjects.get(position).getClass_title()+"-"+subjects.get(position).getSection_title()+")");

        return convertView;
    }
}
