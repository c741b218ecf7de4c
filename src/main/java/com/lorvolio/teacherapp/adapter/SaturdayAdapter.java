/*
 * Supplies one day's timetable periods to a list or grid, one row per Saturday item. getView
 * reuses rows through a holder kept in the row's tag. It writes the subject with its class and
 * section, a start-to-end time range converted from 24-hour to 12-hour form, and a colour stripe
 * chosen by position from MyApp's shared palette.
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
import com.lorvolio.teacherapp.pojo.timetable.Saturday;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SaturdayAdapter extends BaseAdapter {

    private Context context;
    private List<Saturday> periods;
    private SimpleDateFormat outputTimeFormat = new SimpleDateFormat("hh:mm a");
    /**
     * Input uses HH (0-23), while output uses hh (1-12) with an AM/PM marker, so "13:00"
     * is shown as 01:00 PM.
     */
    private SimpleDateFormat inputTimeFormat = new SimpleDateFormat("HH:mm");

    public SaturdayAdapter(Context context, List<Saturday> periods) {
        this.context = context;
        this.periods = periods;
    }

    @Override
    public Saturday getItem(int i) {
        return periods.get(i);
    }

    @Override
    public int getCount() {
        return periods.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        ViewHolder holder;
        if(row==null){
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(R.layout.row_timetable_grid,parent,false);
            holder.subjectView = row.findViewById(R.id.tvSubject);
            holder.startTimeView = row.findViewById(R.id.tvStartTime);
            holder.endTimeView = row.findViewById(R.id.tvEndTime);
            holder.colorView = row.findViewById(R.id.view);
            row.setTag(holder);
        }else {
            holder = (ViewHolder)row.getTag();
        }
        // Shows as Subject (Class - Section), for example Maths (8 - B).
        holder.subjectView.setText(getItem(position).getSubjectTitle()+" ("+getItem(position).getClassTitle()+" - "+getItem(position).getSectionTitle()+")");
        holder.subjectView.setText(getItem(position).getSubjectTitle()+" ("+getItem(position).getClassTitle()+" - "+getItem(position).getSectionTitle()+")");

        String startTime="",endTime="";
        // The formatted values are assigned only after both parses succeed. If either parse fails,
        // both strings stay empty and the range shows as just " - ".
        try {
            Date start = inputTimeFormat.parse(getItem(position).getTimetableStartTime());
            Date end = inputTimeFormat.parse(getItem(position).getTimetableEndTime());
            startTime = outputTimeFormat.format(start);
            endTime = outputTimeFormat.format(end);
        }catch (Exception ex){
            Log.e("date Parse Exeption :",ex.getMessage());
        }

        holder.startTimeView.setText(startTime + " - "+endTime);
        // This view gets the raw end-time string from the item, not the converted one.
        holder.endTimeView.setText(getItem(position).getTimetableEndTime());

        // The palette is indexed cyclically: with 5 colours, position 7 takes index 2, so colours
        // repeat every palette length.
        holder.colorView.setBackgroundResource(MyApp.getInstance().colorPalette[position% MyApp.getInstance().colorPalette.length]);

        return row;
    }

    class ViewHolder{
        TextView subjectView;
        TextView startTimeView;
        TextView endTimeView;
        View colorView;
    }
}
