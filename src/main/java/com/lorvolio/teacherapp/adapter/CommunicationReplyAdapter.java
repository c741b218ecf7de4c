/*
 * Shows the messages of one communication thread, each with its sender, text, formatted date and
 * reply and delete actions. The type string given at construction decides whether delete is
 * offered. Reply and delete taps go to the listener with the row's current position. removeItem
 * both edits the shared list and notifies the RecyclerView, so the caller should not remove the
 * same entry from the list as well.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.TeacherCommuniCationDetial.Communication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The messages of one communication thread: sender, text and date, with reply and delete actions.
 * Threads opened from the archive tab offer no delete, since delete archives the message.
 */
public class CommunicationReplyAdapter extends RecyclerView.Adapter<CommunicationReplyAdapter.ViewHolder> {

    private Context context;
    private List<Communication> replies;
    /**
     * Compared ignoring case against "archive" on each bind.
     */
    private String type;
    private OnItemClickListner listener;
    /**
     * The server format is 24-hour and the display format 12-hour, e.g. 14:30:00 shows as 02:30
     * PM. Month names follow the device's default locale.
     */
    SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");

    public CommunicationReplyAdapter(Context context, List<Communication> replies, String type, OnItemClickListner listener) {
        this.context = context;
        this.replies = replies;
        this.type = type;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_communication_reply, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Communication reply = replies.get(position);

        holder.senderView.setText(reply.getSendername());
        holder.messageView.setText(reply.getMessage());

        // If the date does not parse, the stack trace is printed and the row shows an empty date.
        String date = "";
        try {
            Date parsed = serverDateFormat.parse(reply.getAdd_date());
            date = displayDateFormat.format(parsed);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.timeView.setText(date);

        // Decided on every bind because holders are recycled, so a row reused from another thread
        // view gets the right visibility.
        holder.deleteView.setVisibility(type.equalsIgnoreCase("archive") ? View.GONE : View.VISIBLE);

        // The position is read at click time, so it stays right after an earlier row was removed.
        holder.replyView.setOnClickListener(view -> listener.onItemClick(holder.getAdapterPosition(), reply));
        holder.deleteView.setOnClickListener(view -> listener.onDeleteClick(holder.getAdapterPosition(), reply));
    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    /**
     * Drops the row at position, for example after the server archived it.
     */
    public void removeItem(int position) {
        // The list must shrink before notifyItemRemoved so the adapter's count already matches
        // when RecyclerView asks for it.
        replies.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows from position onward. The count passed is the new list size, which
        // covers at least every row after position.
        notifyItemRangeChanged(position, replies.size());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView senderView;
        TextView messageView;
        TextView timeView;
        TextView replyView;
        TextView deleteView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            senderView = itemView.findViewById(R.id.tv_sender);
            messageView = itemView.findViewById(R.id.tv_data);
            timeView = itemView.findViewById(R.id.tv_time);
            replyView = itemView.findViewById(R.id.tv_reply);
            deleteView = itemView.findViewById(R.id.tv_delete);
        }
    }

    /**
     * Both callbacks get the row's position as read at tap time and the message bound to it.
     */
    public interface OnItemClickListner {
        void onItemClick(int position, Communication communication);

        void onDeleteClick(int position, Communication communication);
    }
}
