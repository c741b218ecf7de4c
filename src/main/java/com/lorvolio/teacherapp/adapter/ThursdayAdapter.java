/*
 * Binds Thursday timetable entries to row_timetable_grid rows. Each row shows the subject with its
 * class and section, a 12-hour "start - end" range parsed from "HH:mm:ss" strings, the unformatted
 * end time, and a separator whose color cycles through the application palette by position. Both
 * formats are built once in the constructor and shared by every getView call. A ViewHolder kept in
 * the row's tag lets recycled rows skip the four findViewById lookups.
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
import com.lorvolio.teacherapp.pojo.timetable.Thursday;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Adapter for list on Thursday Timetable
 *
 */
public class ThursdayAdapter extends BaseAdapter {
    private Context context;
    private List<Thursday> timetable;
    private SimpleDateFormat parseFormat;
    private SimpleDateFormat displayFormat;

    public ThursdayAdapter(Context context, List<Thursday> thursday) {
        this.context = context;
        this.timetable = thursday;
        parseFormat = new SimpleDateFormat("HH:mm:ss");
        // A parsed "08:15:00" comes out as "8:15 AM" and "15:40:00" as "3:40 PM" in an English
        // locale.
        displayFormat = new SimpleDateFormat("h:mm a");
    }

    @Override
    public Thursday getItem(int i) {
        return timetable.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.row_timetable_grid, viewGroup, false);
            holder.subjectText = view.findViewById(R.id.tvSubject);
            holder.startTimeText = view.findViewById(R.id.tvStartTime);
            holder.endTimeText = view.findViewById(R.id.tvEndTime);
            holder.separatorView = view.findViewById(R.id.view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Shows "Subject (Class - Section)", with getItem looking the entry up again on each call.
        holder.subjectText.setText(getItem(i).getSubjectTitle() + " ("
                + getItem(i).getClassTitle() + " - " + getItem(i).getSectionTitle() + ")");
        String startTime = "";
        String endTime = "";
        // Both parses come before any formatting, so one bad value leaves both times empty and the
        // text reads " - ". The error is only logged.
        try {
            Date parsedStartTime = parseFormat.parse(getItem(i).getTimetableStartTime());
            Date parsedEndTime = parseFormat.parse(getItem(i).getTimetableEndTime());
            startTime = displayFormat.format(parsedStartTime);
            endTime = displayFormat.format(parsedEndTime);
        } catch (Exception e) {
            Log.e("date Parse Exeption :", e.getMessage());
        }
        holder.startTimeText.setText(startTime + " - " + endTime);
        // The end-time view shows the source string unchanged, for example "15:40:00".
        holder.endTimeText.setText(getItem(i).getTimetableEndTime());
        // Position modulo palette length picks the color: with five colors, row 7 gets index 2. A
        // zero-length palette throws ArithmeticException here.
        holder.separatorView.setBackgroundResource(MyApp.getInstance().colorPalette[i
                % MyApp.getInstance().colorPalette.length]);
        return view;
    }

    @Override
    public int getCount() {
        return timetable.size();
    }

    /* view holder class */
    class ViewHolder {
        TextView subjectText;
        TextView startTimeText;
        TextView endTimeText;
        View separatorView;
    }
}
