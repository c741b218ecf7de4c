/*
 * Shows each DashNotification's text in Android's built-in one-line list row. The adapter holds
 * the list it was given rather than a copy, so a caller changes that list and then notifies the
 * adapter.
 */
package com.lorvolio.teacherapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacherapp.pojo.Dashboard.DashNotification;

import java.util.List;

/**
 * The overview's list of dashboard notifications, one line of text each.
 */
public class DashNotificationAdapter extends RecyclerView.Adapter<DashNotificationAdapter.ViewHolder> {

    private final List<DashNotification> notifications;

    public DashNotificationAdapter(List<DashNotification> notifications) {
        this.notifications = notifications;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.text.setText(notifications.get(position).getNotification());
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            // text1 is the TextView inside the platform's simple_list_item_1 layout.
            text = itemView.findViewById(android.R.id.text1);
        }
    }
}
