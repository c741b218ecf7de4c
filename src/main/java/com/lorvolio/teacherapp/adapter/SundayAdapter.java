/*
 * Renders one day's timetable entries as grid rows. Each row shows the subject with class and
 * section, the period's start and end converted from 24-hour "HH:mm:ss" text to 12-hour time, the
 * raw end time, and a separator colored from the application's palette. The two SimpleDateFormat
 * objects are created once per adapter and reused for every row. Rows are recycled through a
 * tag-held ViewHolder, so getView inflates row_timetable_grid only when the list offers no view.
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
import com.lorvolio.teacherapp.pojo.timetable.Sunday;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Adapter for list Sunday Timetable
 *
 */
public class SundayAdapter extends BaseAdapter {

    private Context context;
    private List<Sunday> timetable;
    private SimpleDateFormat parseFormat;
    private SimpleDateFormat displayFormat;


    public SundayAdapter(Context context, List<Sunday> sunday) {
        this.context = context;
        this.timetable = sunday;
        parseFormat = new SimpleDateFormat("HH:mm:ss");
        // In an English locale, "14:05:00" parses and prints as "2:05 PM", and "09:30:00" prints
        // as "9:30 AM", since "h" has no leading zero.
        displayFormat = new SimpleDateFormat("h:mm a");
    }

    @Override
    public Sunday getItem(int i) {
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

        // Builds "Subject (Class - Section)". Each getItem call is a fresh lookup in the list.
        holder.subjectText.setText(getItem(position).getSubjectTitle() + " ("
                + getItem(position).getClassTitle() + " - " + getItem(position).getSectionTitle() + ")");
        String startTime = "";
        String endTime = "";
        // Both times are parsed before either is formatted. If either parse fails, both strings
        // stay empty and the row shows " - ".
        try {
            Date parsedStartTime = parseFormat.parse(getItem(position).getTimetableStartTime());
            Date parsedEndTime = parseFormat.parse(getItem(position).getTimetableEndTime());
            startTime = displayFormat.format(parsedStartTime);
            endTime = displayFormat.format(parsedEndTime);
        } catch (Exception e) {
            Log.e("date Parse Exeption :", e.getMessage());
        }
        holder.startTimeText.setText(startTime + " - " + endTime);
        // This view gets the end time string as received, not the formatted one.
        holder.endTimeText.setText(getItem(position).getTimetableEndTime());
        // The modulo cycles through the palette: with four colors, position 6 takes index 2. An
        // empty palette would make the modulo divide by zero and throw.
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
