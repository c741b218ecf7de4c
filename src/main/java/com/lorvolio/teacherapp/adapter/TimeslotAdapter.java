/*
 * Lists timeslots as single-line rows reading "lecture number (start - end)", with both ends
 * converted from "HH:mm:ss" to a 12-hour clock by formatTime. Rows come from category_list_layout
 * and cache a TimeslotListViewHolder in the tag, so recycled views skip the lookup. Unlike the day
 * adapters, formatTime builds its two formats on every call.
 */
package com.lorvolio.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.timetablenew.TimeslotResult;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Adapter for list of timeslots
 *
 */
public class TimeslotAdapter extends BaseAdapter {

    private Activity activity;
    private List<TimeslotResult> timeslots;
    private LayoutInflater inflater=null;

    public TimeslotAdapter(Activity activity, List<TimeslotResult> timeslots)
    {
        this.activity = activity;
        this.timeslots = timeslots;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return timeslots.size();
    }

    @Override
    public Object getItem(int position) {
        return timeslots.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimeslotListViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.category_list_layout, null);
            holder = new TimeslotListViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TimeslotListViewHolder) convertView.getTag();
        }

        TimeslotResult ts = timeslots.get(position);

        // Each row calls formatTime twice, once for each end of the slot.
        holder.nameText.setText(ts.getLecture_number() + " ("+formatTime(ts.getStart_time())+" - "+formatTime(ts.getEnd_time())+")");
        return convertView;
    }

    /**
     * Converts one time string. If it does not parse, the ParseException is printed and the input
     * is returned unchanged, so bad data still shows as received.
     */
    public String formatTime(String time) {
        try {
            DateFormat sdfS = new SimpleDateFormat("HH:mm:ss");
            // "hh" gives hours 01-12, so noon shows as "12:00 PM", like the "h" used in the day
            // adapters.
            SimpleDateFormat sdfR = new SimpleDateFormat("hh:mm a");

            // With the "hh" pattern in an English locale, "13:30:00" becomes "01:30 PM".
            Date dt = sdfS.parse(time);
            time = sdfR.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
}
