/*
 * Feeds a list widget with one row per Friday timetable entry through a BaseAdapter. getView
 * inflates row_timetable_grid only when no recycled row is offered, and caches the row's views in
 * a ViewHolder kept as the row's tag. Each bind shows the subject with class and section, turns
 * the 24-hour start and end strings into a 12-hour range, and tints a side bar with an app-wide
 * palette colour chosen by position. The two SimpleDateFormat fields are built once in the
 * constructor and reused for every row.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.timetable.Friday;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FridayAdapter extends BaseAdapter {

    private Context context;
    private SimpleDateFormat outputFormat, inputFormat;
    private List<Friday> fridays;

    public FridayAdapter(Context context, List<Friday> fridays) {
        // Parsed times are reformatted with this pattern, so "13:30" shows as "01:30 PM".
        outputFormat = new SimpleDateFormat("hh:mm a");
        // Incoming times are expected as 24-hour "HH:mm" strings; anything else makes parse throw,
        // which getView catches.
        inputFormat = new SimpleDateFormat("HH:mm");
        this.context = context;
        this.fridays = fridays;

    }


    @Override
    public Friday getItem(int position) {
        return fridays.get(position);
    }

    @Override
    public int getCount() {
        return fridays.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so they change whenever the list order changes.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.row_timetable_grid, viewGroup, false);

            viewHolder.subject = convertView.findViewById(R.id.tvSubject);
            viewHolder.startTime = convertView.findViewById(R.id.tvStartTime);
            viewHolder.endTime = convertView.findViewById(R.id.tvEndTime);
            viewHolder.colorBar = convertView.findViewById(R.id.view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        viewHolder.subject.setText(getItem(i).getSubjectTitle() + " (" + getItem(i).getClassTitle() + " - " + getItem(i).getSectionTitle() + ")");
        viewHolder.subject.setText(getItem(i).getSubjectTitle() + " (" + getItem(i).getClassTitle() + " - " + getItem(i).getSectionTitle() + ")");


        String startTime = "", endTime = "";
        // Both strings are assigned only after both parses succeed, so a bad start or end time
        // leaves both empty and the row shows " - ".
        try {

            Date startTimeD = inputFormat.parse(getItem(i).getTimetableStartTime());
            Date endTimeD = inputFormat.parse(getItem(i).getTimetableEndTime());

            startTime = outputFormat.format(startTimeD);
            endTime = outputFormat.format(endTimeD);


        } catch (Exception r) {
            Log.e("date Parse Exeption :", r.getMessage());
        }


        viewHolder.startTime.setText(startTime + " - " + endTime);
        // This view gets the end time string exactly as the entry holds it, not the 12-hour form
        // used in the range above.
        viewHolder.endTime.setText(getItem(i).getTimetableEndTime());
        // Palette colours repeat by position: with five colours, row 7 uses index 7 % 5 = 2.
        viewHolder.colorBar.setBackgroundResource(MyApp.getInstance().colorPalette[i % MyApp.getInstance().colorPalette.length]);
        return convertView;
    }

    class ViewHolder {
        TextView subject, startTime, endTime;
        View colorBar;

    }
}
