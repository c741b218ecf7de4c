/*
 * Binds assignment history entries into rows showing who made the update, their comment, a status
 * label and the update time. Each row also parses the entry's attachment field as a JSON array of
 * strings. When any are found, it shows them in a nested four-column grid, and taps there are
 * forwarded through this adapter to the listener given at construction. The adapter keeps the
 * caller's list by reference and reads it on every bind, so the caller must notify the adapter
 * after changing that list.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.assignments.AssignmentHistory;
import com.lorvolio.teacherapp.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AssignmentHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Assigned straight from the constructor argument; a null list yields zero rows rather than an
     * error.
     */
    List<AssignmentHistory> histories;
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
    SimpleDateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    AssignmentHistoryClickListener clickListener;

    public interface AssignmentHistoryClickListener {
        void onAttachmentClick(String attachment);
    }

    public AssignmentHistoryAdapter(Context context, List<AssignmentHistory> histories, AssignmentHistoryClickListener clickListener) {
        this.context = context;
        this.histories = histories;
        this.clickListener = clickListener;
    }

    /**
     * Passed to every nested attachment adapter so taps in any row reach the one outer listener.
     */
    private void onAttachmentClicked(String attachment) {
        clickListener.onAttachmentClick(attachment);
    }

    @Override
    public int getItemCount() {
        return histories == null ? 0 : histories.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AssignmentHolder assignmentholder = ((AssignmentHolder) holder);
        AssignmentHistory history = histories.get(position);
        assignmentholder.nameView.setText(history.getUpdatedByName());
        assignmentholder.descriptionView.setText(history.getComment());
        // Maps the status code: "0" is Submitted, "1" Approved, "2" Rejected, anything else
        // Pending. getStatus() must not be null here, since the first equalsIgnoreCase call would
        // throw.
        String status = history.getStatus().equalsIgnoreCase("0") ? "Submitted" : (history.getStatus().equalsIgnoreCase("1") ? "Approved" : (history.getStatus().equalsIgnoreCase("2") ? "Rejected" : "Pending"));
        assignmentholder.statusView.setText(status);
        // Reformats the server timestamp to a 12-hour clock after the day, month name and year;
        // for example, a time part of 14:05:00 is shown as 02:05 PM.
        assignmentholder.dateView.setText(Constants.convertDateFormat(history.getUpdateDate(), "yyyy-MM-dd HH:mm:ss", "dd-MMM-yyyy hh:mm a"));

        List<String> attachmentList = new ArrayList<>();
        // An attachment field that does not parse as a JSON array is ignored, leaving the list
        // empty so the attachment section is hidden.
        try {
            JSONArray jsonArray = new JSONArray(history.getAttachment());
            for (int i = 0; i < jsonArray.length(); i++) {
                attachmentList.add(jsonArray.getString(i));
            }
        } catch (JSONException ignored) { }

        // Both visibility branches are set on every bind because holders are recycled and may
        // still show a previous row's attachments.
        if (attachmentList.isEmpty()) {
            assignmentholder.attachmentList.setVisibility(View.GONE);
            assignmentholder.attachmentHint.setVisibility(View.GONE);
        } else {
            assignmentholder.attachmentHint.setVisibility(View.VISIBLE);
            assignmentholder.attachmentList.setVisibility(View.VISIBLE);
            // A fresh four-column layout manager and adapter are created per bind, replacing
            // whatever the recycled holder carried.
            assignmentholder.attachmentList.setLayoutManager(new GridLayoutManager(context, 4));
            HistoryAttachmentAdapter adapter = new HistoryAttachmentAdapter(context, attachmentList, this::onAttachmentClicked);
            assignmentholder.attachmentList.setAdapter(adapter);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.assignment_history_row, parent, false);
        return new AssignmentHolder(view);
    }


    class AssignmentHolder extends RecyclerView.ViewHolder {
        TextView nameView, descriptionView, statusView, dateView, attachmentHint;
        RecyclerView attachmentList;
        View rootView;

        public AssignmentHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txtName);
            descriptionView = itemView.findViewById(R.id.txtDescription);
            statusView = itemView.findViewById(R.id.txtStatus);
            dateView = itemView.findViewById(R.id.txtDate);
            attachmentHint = itemView.findViewById(R.id.hintAttachment);
            attachmentList = itemView.findViewById(R.id.recyclerAttachment);
            rootView = itemView;
        }
    }
}
