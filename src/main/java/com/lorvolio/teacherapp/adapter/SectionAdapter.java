/*
 * Backs a list widget with LectureSections entries and shows only each entry's section title in an
 * inflated category_list_layout row. getView inflates a row and tags it with a holder only when no
 * old row is offered.
 */
package com.lorvolio.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.LectureSections;

import java.util.ArrayList;

/**
 * List adapter that shows each section title of a class, reusing rows through a tag-held holder.
 */
public class SectionAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<LectureSections> sections;
    private LayoutInflater inflater;

    public SectionAdapter(Activity activity, ArrayList<LectureSections> sections) {
        this.activity = activity;
        this.sections = sections;
        // The inflater is taken from the activity once and serves every new row.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public Object getItem(int position) {
        return sections.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ids are the positions, so they change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        CompleteListViewHolder2 viewHolder;

        if (rowView == null) {
            rowView = inflater.inflate(R.layout.category_list_layout, null);
            viewHolder = new CompleteListViewHolder2(rowView);
            rowView.setTag(viewHolder);
        } else {
            // A reused row carries its holder in the tag, so view lookups are not repeated. The
            // title is set on both paths because a reused row still shows its old title.
            viewHolder = (CompleteListViewHolder2) rowView.getTag();
        }

        viewHolder.nameText.setText(sections.get(position).getSectionTitle());
        return rowView;
    }
}
