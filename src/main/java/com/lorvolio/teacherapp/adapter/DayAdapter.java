/*
 * Fills a RecyclerView with one grid cell per entry of days. Each cell joins subject, class and
 * section into one line and converts the HH:mm:ss start and end times to h:mm a for display. A
 * cell's colour comes from the shared MyApp palette by position, and a tap on a filled cell opens
 * a SweetAlertDialog built from the same Days entry.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.timetable.Days;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * One timetable row of a day in the old timetable: a cell per lecture slot, with subject, class,
 * section and time. A null entry is a free slot and shows an empty cell; tapping a filled cell
 * shows its details.
 */
public class DayAdapter extends RecyclerView.Adapter<DayAdapter.MyViewHolder> {

    /**
     * Inflates the cells and serves as the context of the detail dialogs.
     */
    private Context context;
    private ArrayList<Days> days;
    /**
     * Times are parsed as 24-hour HH:mm:ss and shown as h:mm a, so "14:05:00" becomes "2:05 PM";
     * the AM/PM text follows the default locale.
     */
    private SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm:ss");
    private SimpleDateFormat displayFormat = new SimpleDateFormat("h:mm a");

    public DayAdapter(Context context, ArrayList<Days> days) {
        this.context = context;
        this.days = days;
    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_timetable_grid, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * The colour index wraps around the palette: with five colours, position 7 takes colour 2.
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Cells keep their slot colour whether filled or free, so the columns line up by colour.
        holder.colorView.setBackgroundResource(MyApp.getInstance().colorPalette[position % MyApp.getInstance().colorPalette.length]);
        final Days day = days.get(position);
        // A recycled holder may still show an earlier filled cell, so a free slot clears all three
        // texts and the click listener instead of skipping the bind.
        if (day == null) {
            holder.subjectText.setText("");
            holder.timeText.setText("");
            holder.endTimeText.setText("");
            holder.itemView.setOnClickListener(null);
            return;
        }
        holder.subjectText.setText(day.getSubjectTitle() + " (" + day.getClassTitle() + " - " + day.getSectionTitle() + ")");
        // Both stay empty if parsing fails, and the time line then reads " - ".
        String startTime = "";
        String endTime = "";
        // Any exception from parsing, including one from a null or badly formed time string, is
        // logged, and the cell still binds.
        try {
            Date start = parseFormat.parse(day.getTimetableStartTime());
            Date end = parseFormat.parse(day.getTimetableEndTime());
            startTime = displayFormat.format(start);
            endTime = displayFormat.format(end);
        } catch (Exception e) {
            Log.e("date Parse Exeption :", String.valueOf(e.getMessage()));
        }
        holder.timeText.setText(startTime + " - " + endTime);
        // The end-time view gets the raw string from the entry, not the reformatted one.
        holder.endTimeText.setText(day.getTimetableEndTime());
        // The dialog text uses the unformatted start and end strings. day is captured per bind, so
        // a recycled cell's listener is replaced on each bind.
        holder.itemView.setOnClickListener(v -> new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(context.getString(R.string.app_name))
                .setContentText("Time - " + day.getTimetableStartTime() + " : " + day.getTimetableEndTime() + "\nSubject-" + day.getSubjectTitle() + "\n(" + day.getClassTitle() + " - " + day.getSectionTitle() + ")")
                .setConfirmText(context.getString(R.string.button_ok))
                .setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismissWithAnimation())
                .show());
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView subjectText;
        TextView timeText;
        TextView endTimeText;
        View colorView;

        public MyViewHolder(View view) {
            super(view);
            subjectText = view.findViewById(R.id.tvSubject);
            timeText = view.findViewById(R.id.tvStartTime);
            endTimeText = view.findViewById(R.id.tvEndTime);
            colorView = view.findViewById(R.id.view);
        }
    }
}
