/*
 * Shows a list of Notif items as rows holding the message text, a reformatted time and a
 * background that marks whether the current teacher has already seen the notification. A
 * notification counts as seen when the teacher id from MyApp's stored details appears in its
 * comma-separated viewer string. Taps pass the bound position and item to the OnItemClickListner.
 * Ids and view types both equal the position, so every position gets its own view type, and its
 * holders are recycled only for that same position.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.Notifications.Notif;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {


    private List<Notif> notifications;
    private Context context;
    OnItemClickListner listener;
    /**
     * Parses a 24-hour timestamp. outputDateFormat turns it into day, short month name, year and a
     * 12-hour time with AM/PM. Both formats use the default locale.
     */
    SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat outputDateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");

    public NotificationAdapter(Context context, List<Notif> notifications, OnItemClickListner listner) {
        this.notifications = notifications;
        this.context = context;
        this.listener = listner;
        setHasStableIds(true);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Log.e("string", "" + position);
        final Notif notification = notifications.get(position);
        holder.messageView.setText(notification.getNotification());
        String time = "";
        int count = notifications.size();
        // The viewer string is split on commas with no trimming, so "12, 7" yields " 7", which
        // does not match "7".
        List<String> teacherId = Arrays.asList(notification.getViewer().split(","));
        // Unseen rows are restored to the layout's original background, so a recycled gray holder does not stay gray.
        if (teacherId.contains(MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId())) {
            // already open
            holder.mainLayout.setBackground(new ColorDrawable(context.getResources().getColor(R.color.gray)));
        } else {
            holder.mainLayout.setBackground(holder.defaultBackground);
        }
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position, notification);
            }
        });

        // If the add date does not parse, time stays empty and the row shows no time.
        try {
            Date date = inputDateFormat.parse(notification.getAddDate());
            time = outputDateFormat.format(date);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        holder.timeView.setText(time);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_notification_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * With stable ids on, each position serves as its id, so an item inserted before others shifts
     * the ids of every later row.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView messageView;
        public TextView timeView;
        public LinearLayout separatorView;
        public LinearLayout mainLayout;
        public Drawable defaultBackground;

        public ViewHolder(View view) {
            super(view);
            messageView = view.findViewById(R.id.tv_notification);
            timeView = view.findViewById(R.id.tv_time);
            separatorView = view.findViewById(R.id.lin_saparator);
            mainLayout = view.findViewById(R.id.lin_main);
            // Captured once from the freshly inflated layout, before any bind changes it, so that
            // unseen rows can be reset to it.
            defaultBackground = mainLayout.getBackground();
        }
    }

    public interface OnItemClickListner {
        void onItemClick(int position, Notif notif);
    }
}
