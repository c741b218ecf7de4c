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
import com.lorvolio.teacherapp.pojo.LessonPlanAttachment;

import java.io.File;
import java.util.List;

/**
 * Attachment tiles of an upload form. Item 0 is the placeholder shown as the "add" tile; the
 * others show the file name with a remove button. Taps reach the listener as "ADD", "view" or
 * "remove" with the position and the attachment.
 */
public class AddDocumentAdapter extends RecyclerView.Adapter<AddDocumentAdapter.TileViewHolder> {
    private Context context;
    private List<LessonPlanAttachment> attachments;
    private OnAlbumClickListner listener;

    public interface OnAlbumClickListner {
        void onAlbumClick(int position, String clickType, LessonPlanAttachment attachment);
    }

    public AddDocumentAdapter(Context context, List<LessonPlanAttachment> attachments, OnAlbumClickListner listener) {
        this.context = context;
        // The caller's list is held as is; refresh() must follow any change made to it from
        // outside.
        this.attachments = attachments;
        this.listener = listener;
    }

    /**
     * Redraws every tile after the list was changed from outside.
     */
    public void refresh() {
        // A full redraw is needed because each tile's listeners capture the position they were
        // bound at. After an insert or removal, only a rebind makes them report current positions.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_add_attachment, parent, false);
        return new TileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TileViewHolder holder, int position) {
        // Item 0 must be a placeholder entry; it is passed along with "ADD" but its contents are
        // not shown.
        LessonPlanAttachment attachment = attachments.get(position);
        if (position == 0) {
            holder.thumbImage.setImageResource(android.R.drawable.ic_input_add);
            holder.nameText.setText("");
            // Hidden here because holders are recycled: a holder that last showed a file still has
            // a visible remove icon.
            holder.removeImage.setVisibility(View.GONE);
            holder.mainLayout.setOnClickListener(v -> listener.onAlbumClick(position, "ADD", attachment));
        } else {
            holder.thumbImage.setImageResource(R.drawable.attachement);
            // Local files and server files alike keep a path; only its last part is shown.
            holder.nameText.setText(new File(attachment.getAttachment()).getName());
            holder.removeImage.setVisibility(View.VISIBLE);
            holder.removeImage.setOnClickListener(v -> listener.onAlbumClick(position, "remove", attachment));
            holder.mainLayout.setOnClickListener(v -> listener.onAlbumClick(position, "view", attachment));
        }
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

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
