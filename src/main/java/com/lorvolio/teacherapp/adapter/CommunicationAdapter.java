package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.TeacherCommunication.Communication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * One row per communication of a tab (inbox, sent or archive): the other party, the subject and
 * the date; unread rows are shown in bold. A tap reports the row together with the tab name.
 */
public class CommunicationAdapter extends RecyclerView.Adapter<CommunicationAdapter.ViewHolder> {

    private Context context;
    private List<Communication> communications;
    private String tab;
    private OnItemClickListner listener;
    /**
     * Turns the server's "2024-03-05 14:30:00" into "05-Mar-2024 02:30 PM".
     */
    SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Both formats use the default locale and time zone, so "MMM" and "a" follow the device
     * language and no time-zone shift happens. SimpleDateFormat is not thread-safe; here both are
     * used in onBindViewHolder, on the main thread.
     */
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");

    public CommunicationAdapter(Context context, List<Communication> communications, String tab, OnItemClickListner listener) {
        this.context = context;
        this.communications = communications;
        // tab must not be null, since every bind calls equalsIgnoreCase on it; "Sent" matches as
        // well as "sent".
        this.tab = tab;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_communication, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Communication communication = communications.get(position);

        // Sent messages name their receivers; inbox and archive name the sender.
        if (tab.equalsIgnoreCase("sent")) {
            holder.nameView.setText(communication.getReceivername());
        } else {
            holder.nameView.setText(communication.getSendername());
        }
        holder.subjectView.setText(communication.getSubject());

        String date = "";
        try {
            // A value that does not match the server pattern throws ParseException and leaves the
            // date blank instead of failing the row.
            Date parsed = serverDateFormat.parse(communication.getAdd_date());
            date = displayDateFormat.format(parsed);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.dateView.setText(date);

        // unread holds a count as text; anything other than empty or "0" marks the row unread.
        boolean unread = !TextUtils.isEmpty(communication.getUnread()) && !communication.getUnread().equals("0");
        // Set on every bind, bold or normal, because a recycled row may still carry the previous
        // row's bold face.
        holder.subjectView.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
        holder.nameView.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);

        // The position is read at click time. The tab name is what the listener receives as
        // isSent.
        holder.mainLayout.setOnClickListener(view -> listener.onItemClick(holder.getAdapterPosition(), tab, communication));
    }

    @Override
    public int getItemCount() {
        // The inbox list can be null when the server sends no "alldetails" key.
        return communications == null ? 0 : communications.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView subjectView;
        TextView dateView;
        LinearLayout mainLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_sender);
            subjectView = itemView.findViewById(R.id.tv_subject);
            dateView = itemView.findViewById(R.id.tv_date);
            mainLayout = itemView.findViewById(R.id.lin_main);
        }
    }

    public interface OnItemClickListner {
        void onItemClick(int position, String isSent, Communication communication);
    }
}
