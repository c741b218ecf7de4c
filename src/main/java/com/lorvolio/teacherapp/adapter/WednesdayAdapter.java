/*
 * Feeds a grid of Wednesday timetable entries through a BaseAdapter. getView inflates
 * row_timetable_grid only when no view is offered for reuse, caching its child views in a
 * ViewHolder via setTag. It then fills the subject as "Subject (Class - Section)", a formatted
 * "start - end" range, the raw end time, and a background color picked from MyApp's palette by
 * position. MyApp.getInstance() must already be set by MyApp.onCreate before getView runs.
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
import com.lorvolio.teacherapp.pojo.timetable.Wednesday;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WednesdayAdapter extends BaseAdapter {
    private Context context;

    private List<Wednesday> items;
    private SimpleDateFormat parseFormat;
    private SimpleDateFormat timeFormat;

    public WednesdayAdapter(Context context, List<Wednesday> items) {
        this.context = context;
        this.items = items;
        // parseFormat reads 24-hour server times and timeFormat writes 12-hour text, so "13:30:00"
        // becomes "1:30 PM".
        parseFormat = new SimpleDateFormat("HH:mm:ss");
        timeFormat = new SimpleDateFormat("h:mm a");
    }

    public Wednesday getItem(int i) {
        return items.get(i);
    }

    /**
     * The row id is just the position.
     */
    public long getItemId(int i) {
        return i;
    }

    public int getCount() {
        return items.size();
    }


    public View getView(int position, View convertView, ViewGroup parent) {


        ViewHolder holder = null;
        // A null convertView means a fresh row, so views are looked up once and stored as the tag;
        // reused rows read the holder back from the tag.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.row_timetable_grid, parent, false);
            holder.subjectText = convertView.findViewById(R.id.tvSubject);
            holder.startTimeText = convertView.findViewById(R.id.tvStartTime);
            holder.endTimeText = convertView.findViewById(R.id.tvEndTime);
            holder.colorView = convertView.findViewById(R.id.view);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.subjectText.setText(getItem(position).getSubjectTitle() + " (" + getItem(position).getClassTitle() + " - " + getItem(position).getSectionTitle() + ")");
        String formattedStartTime = "";
        String formattedEndTime = "";
        // Both times are parsed before either is formatted, so if either parse fails, both strings
        // stay empty and the row shows " - ".
        try {
            Date parsedStartTime = parseFormat.parse(getItem(position).getTimetableStartTime());
            Date parsedEndTime = parseFormat.parse(getItem(position).getTimetableEndTime());
            formattedStartTime = timeFormat.format(parsedStartTime);
            formattedEndTime = timeFormat.format(parsedEndTime);
        } catch (Exception e) {
            Log.e("date Parse Exeption :", e.getMessage());
        }

        holder.startTimeText.setText(formattedStartTime + " - " + formattedEndTime);
        // This view gets the unformatted server end time, not the 12-hour text.
        holder.endTimeText.setText(getItem(position).getTimetableEndTime());

        // The palette has five colors, so position 7 gives 7 % 5 = 2, the third color, and the
        // colors repeat every five rows.
        holder.colorView.setBackgroundResource(MyApp.getInstance().colorPalette[position % MyApp.getInstance().colorPalette.length]);
        return convertView;
    }

    class ViewHolder {
        TextView subjectText,startTimeText,endTimeText;
        View colorView;
    }

}
