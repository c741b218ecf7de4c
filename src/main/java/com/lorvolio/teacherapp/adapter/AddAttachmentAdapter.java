/*
 * Shows a caller-owned list of local file paths as tiles in a RecyclerView and returns every tap
 * to the caller, which decides what the tap does. The adapter keeps the list by reference, so
 * whatever the caller adds or removes is what the next bind and getItemCount see. The first entry
 * is always drawn as the add tile, whatever path it holds.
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

import java.io.File;
import java.util.List;

/**
 * Attachment tiles for local file paths. Path 0 is the placeholder shown as the "add" tile; the
 * others show the file name with a remove button. Taps reach the listener as "ADD", "view" or
 * "remove" with the position and the path.
 */
public class AddAttachmentAdapter extends RecyclerView.Adapter<AddAttachmentAdapter.TileViewHolder> {
    /**
     * Used only to get a LayoutInflater when a tile is created.
     */
    private Context context;
    private List<String> paths;
    private OnAttachmentClickListner listener;

    /**
     * Receives the tile position, an action string ("ADD", "view" or "remove") and the path stored
     * at that position; the add tile passes whatever sits at index 0.
     */
    public interface OnAttachmentClickListner {
        void onAttachmentClick(int position, String action, String path);
    }

    public AddAttachmentAdapter(Context context, List<String> paths, OnAttachmentClickListner listener) {
        this.context = context;
        this.paths = paths;
        this.listener = listener;
    }

    @NonNull
    @Override
    public TileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_add_attachment, parent, false);
        return new TileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TileViewHolder holder, int position) {
        String path = paths.get(position);
        // Holders are recycled, so each branch sets the icon, the text and the remove visibility
        // again; otherwise a former file tile could keep its name or remove icon as the add tile.
        if (position == 0) {
            holder.thumbImage.setImageResource(android.R.drawable.ic_input_add);
            holder.nameText.setText("");
            holder.removeImage.setVisibility(View.GONE);
            // The lambda captures position at bind time, so the listener gets the index this tile
            // had when it was last bound.
            holder.mainLayout.setOnClickListener(v -> listener.onAttachmentClick(position, "ADD", path));
        } else {
            holder.thumbImage.setImageResource(R.drawable.attachement);
            // Only the last path segment is shown, e.g. "/storage/docs/plan.pdf" shows as
            // "plan.pdf".
            holder.nameText.setText(new File(path).getName());
            holder.removeImage.setVisibility(View.VISIBLE);
            holder.removeImage.setOnClickListener(v -> listener.onAttachmentClick(position, "remove", path));
            holder.mainLayout.setOnClickListener(v -> listener.onAttachmentClick(position, "view", path));
        }
    }

    @Override
    public int getItemCount() {
        // One tile per path with the add tile included, so an empty list shows no add tile at all.
        return paths.size();
    }

    /**
     * Looks up the four tile views once per holder so that binding does not search the layout
     * again.
     */
    static class TileViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mainLayout;
        ImageView thumbImage, removeImage;
        TextView nameText;

        TileViewHolder(@NonNull View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.rel_main);
            thumbImage = itemView.findViewById(R.id.img_thumb);
            removeImage = itemView.findViewById(R.id.img_remove);
            nameText = itemView.findViewById(R.id.txt_doc_name);
        }
    }
}
