/*
 * Binds the Tuesday timetable list to row_timetable_grid cells. Each cell shows the subject with
 * class and section, a start-to-end range converted from 24-hour "HH:mm:ss" strings to 12-hour
 * "h:mm a" text, the raw end time, and a separator color picked from the application palette by
 * position. The parse and display formats are made once per adapter instance and reused on every
 * bind. Recycled cells bring their ViewHolder back through the tag, so inflation happens only when
 * getView receives no view.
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
import com.lorvolio.teacherapp.pojo.timetable.Tuesday;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Adapter for list on Tuesday Timetable
 *
 */
public class TuesdayAdapter extends BaseAdapter {

    private Context context;
    private List<Tuesday> timetable;
    private SimpleDateFormat parseFormat;
    private SimpleDateFormat displayFormat;

    public TuesdayAdapter(Context context, List<Tuesday> tuesday) {
        this.context = context;
        this.timetable = tuesday;
        parseFormat = new SimpleDateFormat("HH:mm:ss");
        // In an English locale, "11:00:00" displays as "11:00 AM" and "12:45:00" as "12:45 PM".
        displayFormat = new SimpleDateFormat("h:mm a");
    }

    @Override
    public Tuesday getItem(int i) {
        return timetable.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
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

        // Text takes the form "Subject (Class - Section)", and every getItem call reads the list
        // again.
        holder.subjectText.setText(getItem(position).getSubjectTitle() + " ("
                + getItem(position).getClassTitle() + " - " + getItem(position).getSectionTitle() + ")");
        String startTime = "";
        String endTime = "";
        // Formatting waits until both parses succeed, so a failure in either keeps both strings
        // empty and the cell reads " - ". The exception is logged and otherwise swallowed.
        try {
            Date parsedStartTime = parseFormat.parse(getItem(position).getTimetableStartTime());
            Date parsedEndTime = parseFormat.parse(getItem(position).getTimetableEndTime());
            startTime = displayFormat.format(parsedStartTime);
            endTime = displayFormat.format(parsedEndTime);
        } catch (Exception e) {
            Log.e("date Parse Exeption :", e.getMessage());
        }
        holder.startTimeText.setText(startTime + " - " + endTime);
        // Unlike the range above, this view receives the end time exactly as stored.
        holder.endTimeText.setText(getItem(position).getTimetableEndTime());
        // Colors repeat every palette-length rows: with three colors, positions 0, 3 and 6 share
        // index 0. If the palette is empty, the modulo throws ArithmeticException.
        holder.separatorView.setBackgroundResource(MyApp.getInstance().colorPalette[position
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
