/*
 * Feeds SubjectClasses entries to an AdapterView, one category_list_layout row per entry showing
 * its class title. getView reuses a recycled row and the view holder stored in its tag when one is
 * passed in, and inflates a new row only otherwise.
 */
package com.lorvolio.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.SubjectClasses;

import java.util.List;

public class ClassAdapter extends BaseAdapter {

    private Activity activity;
    private List<SubjectClasses> classes;
    private LayoutInflater inflater = null;

    public ClassAdapter(Activity activity, List<SubjectClasses> classes) {
        this.activity = activity;
        this.classes = classes;
        // The inflater is fetched once here and used for every new row.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return classes.size();
    }

    @Override
    public Object getItem(int position) {
        return classes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        CompleteListViewHolder viewHolder;

        // A null view means there is no row to recycle; the holder goes into the tag so later
        // reuse skips findViewById.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.category_list_layout, null);
            viewHolder = new CompleteListViewHolder(rowView);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (CompleteListViewHolder) rowView.getTag();
        }

        // The title is set on every call because a recycled row still shows the previous title.
        viewHolder.nameView.setText(classes.get(position).getClassTitle());

        return rowView;
    }

    /**
     * Caches the class-title TextView of one row.
     */
    class CompleteListViewHolder {
        public TextView nameView;

        public CompleteListViewHolder(View view) {
            nameView = view.findViewById(R.id.tvClassName);
        }
    }
}
