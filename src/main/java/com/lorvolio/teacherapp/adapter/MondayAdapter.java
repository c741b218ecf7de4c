/*
 * Fills a timetable grid from a day's Monday entries, one cell per period. Each cell shows the
 * subject with class and section, a start-to-end range converted from 24-hour HH:mm:ss to 12-hour
 * h:mm a, the raw end time in a separate field, and a color strip chosen by position from MyApp's
 * palette. getView inflates and tags a ViewHolder only when no reusable view is offered, and
 * otherwise rebinds the tagged one.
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
import com.lorvolio.teacherapp.pojo.timetable.Monday;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MondayAdapter extends BaseAdapter {
    private List<Monday> mondayList;
    private Context context;

    private SimpleDateFormat parseFormat;
    private SimpleDateFormat displayFormat;

    public MondayAdapter(Context context, List<Monday> mondayList) {
        this.context = context;
        this.mondayList = mondayList;
        parseFormat = new SimpleDateFormat("HH:mm:ss");
        // Both formats use the device's default locale, so the AM/PM marker follows it.
        displayFormat = new SimpleDateFormat("h:mm a");
    }

    @Override
    public int getCount() {
        return mondayList.size();
    }

    @Override
    public Monday getItem(int position) {
        return mondayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.row_timetable_grid, parent, false);
            holder.subjectText = convertView.findViewById(R.id.tvSubject);
            holder.timeText = convertView.findViewById(R.id.tvStartTime);
            holder.endTimeText = convertView.findViewById(R.id.tvEndTime);
            holder.colorView = convertView.findViewById(R.id.view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.subjectText.setText(getItem(position).getSubjectTitle() + " (" + getItem(position).getClassTitle() + " - " + getItem(position).getSectionTitle() + ")");
        String startTime = "";
        String endTime = "";
        Date date=null,date1=null;
        try {
            // For example start '14:05:00' and end '15:00:00' become '2:05 PM - 3:00 PM'.
            date=parseFormat.parse(getItem(position).getTimetableStartTime());
            date1=parseFormat.parse(getItem(position).getTimetableEndTime());

            // Both times are parsed before either is formatted, so if either parse fails both
            // strings stay empty and the range reads ' - '.
            startTime=displayFormat.format(date);
            endTime=displayFormat.format(date1);

        } catch (Exception e) {
            Log.e("date Parse Exeption :",e.getMessage());
        }
        holder.timeText.setText(startTime + " - " + endTime);
        // Shown as received, unformatted, for example '15:00:00'.
        holder.endTimeText.setText(getItem(position).getTimetableEndTime());

        // Colors cycle by position; with a 5-color palette, position 7 uses entry 2.
        holder.colorView.setBackgroundResource(MyApp.getInstance().colorPalette[position % MyApp.getInstance().colorPalette.length]);
        return convertView;
    }

    class ViewHolder {
        TextView subjectText;
        TextView timeText;
        TextView endTimeText;
        View colorView;

    }
}
