/*
 * Drives the attachment grid of a message being composed. Index 0 of the caller's list is drawn as
 * an add tile and the rest as file tiles. Each tap becomes an action string and is sent, with the
 * tapped attachment, to one listener. That listener owns the list and does any adding or removing.
 * Positions are read at tap time through getAdapterPosition.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.TeacherCommunication.CommunicationAttachment;

import java.io.File;
import java.util.List;

/**
 * Attachment grid of the compose screen. Slot 0 is the "ADD" tile; every other tile shows a file
 * name and reports "view" when tapped and "remove" from its remove icon.
 */
public class CommunicationAttechmantAdapter extends RecyclerView.Adapter<CommunicationAttechmantAdapter.ViewHolder> {

    private Context context;
    private List<CommunicationAttachment> attachments;
    /**
     * The single receiver of every "ADD", "view" and "remove" tap.
     */
    private OnItemClickListner listener;

    public CommunicationAttechmantAdapter(Context context, List<CommunicationAttachment> attachments, OnItemClickListner listener) {
        this.context = context;
        this.attachments = attachments;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_communication_attachment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The list must hold the placeholder at index 0; with an empty list no add tile appears,
        // because getItemCount returns 0.
        final CommunicationAttachment attachment = attachments.get(position);

        // The add tile clears the name and hides remove, and the other branch makes remove visible
        // again, because a recycled holder may have shown the add tile before.
        if (position == 0) {
            holder.iconView.setImageResource(android.R.drawable.ic_input_add);
            holder.nameView.setText("");
            holder.removeView.setVisibility(View.GONE);
            // The placeholder entry itself is passed with "ADD", so the listener tells the action
            // by the string alone.
            holder.mainLayout.setOnClickListener(view -> listener.onItemClick(holder.getAdapterPosition(), "ADD", attachment));
        } else {
            holder.iconView.setImageResource(R.drawable.attachement);
            // Local files hold an absolute path and server files a bare name; both show the name.
            holder.nameView.setText(new File(attachment.getAttachment()).getName());
            holder.removeView.setVisibility(View.VISIBLE);
            holder.mainLayout.setOnClickListener(view -> listener.onItemClick(holder.getAdapterPosition(), "view", attachment));
            // This listener is set only in the file-tile branch; on the add tile the remove icon
            // is hidden, so a leftover listener cannot be tapped.
            holder.removeView.setOnClickListener(view -> listener.onItemClick(holder.getAdapterPosition(), "remove", attachment));
        }
    }

    @Override
    public int getItemCount() {
        // The placeholder counts too: one placeholder plus two files gives 3.
        return attachments.size();
    }

    /**
     * Caches the icon, remove button, name and tap area of one tile.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        ImageView removeView;
        TextView nameView;
        RelativeLayout mainLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.imgAttachment);
            removeView = itemView.findViewById(R.id.img_remove);
            nameView = itemView.findViewById(R.id.txt_doc_name);
            mainLayout = itemView.findViewById(R.id.rel_main);
        }
    }

    public interface OnItemClickListner {
        void onItemClick(int position, String action, CommunicationAttachment attachment);
    }
}
