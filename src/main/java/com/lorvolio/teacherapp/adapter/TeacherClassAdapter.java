package com.lorvolio.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvolio.teacher.R;

import java.util.List;

/**
 * Adapter for list of classes
 *
 */
public class TeacherClassAdapter extends BaseAdapter {

    private Activity activity;
    private List<com.lorvolio.teacherapp.pojo.schooldetails.Class> classes;

    public TeacherClassAdapter(Activity activity, List<com.lorvolio.teacherapp.pojo.schooldetails.Class> classes) {
        this.activity = activity;
        this.classes = classes;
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
        return position;
    }

    /**
     * Classic convertView reuse; the holder caches the single title TextView.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CompleteListViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null parent means the layout params of the XML root are not applied.
            view = inflater.inflate(R.layout.category_list_layout, null);
            holder = new CompleteListViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (CompleteListViewHolder) view.getTag();
        }

        holder.nameText.setText(classes.get(position).getClassTitle());

        return view;
    }

    /**
     * Caches the lookup of tvClassName so findViewById runs only once per inflated row.
     */
    class CompleteListViewHolder {
        public TextView nameText;

        public CompleteListViewHolder(View v) {
            nameText = v.findViewById(R.id.tvClassName);
        }
    }
}
