/*
 * Shows a list of attachment strings as RecyclerView rows, each row displaying the same fixed
 * attachment icon rather than anything taken from its string. A tap on a row's main layout hands
 * that row's string to the OnAlbumClickListner given to the constructor, and that is the only way
 * data leaves the adapter. The list is kept by reference, so the row count and contents follow
 * whatever the caller's list holds when the RecyclerView asks, and the caller must notify the
 * adapter after changing it.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;

import java.util.List;

public class HistoryAttachmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> attachments;
    private OnAlbumClickListner listener;

    private Context context;


    public HistoryAttachmentAdapter(Context context, List<String> attachments,
                                    OnAlbumClickListner listener) {
        this.context = context;
        this.attachments = attachments;
        this.listener = listener;


    }

    /**
     * Only the bound string reaches the listener; the tapped view is not passed on.
     */
    private void onItemClick(String user, View view) {
        listener.onAlbumClick(user);
    }


    @Override
    public int getItemCount() {
        return attachments.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever returns CategoryViewHolder, so this check passes for every
        // row.
        if (holder instanceof CategoryViewHolder) {

            String item = attachments.get(position);
            HistoryAttachmentAdapter.CategoryViewHolder viewHolder = (HistoryAttachmentAdapter.CategoryViewHolder) holder;
            viewHolder.profileImage.setImageResource(R.drawable.attachement);

            viewHolder.mainLayout.setOnClickListener(view -> onItemClick(item, view));
        }
    }



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_history_attachment, parent, false);
        CategoryViewHolder viewHolder = new CategoryViewHolder(view);
        return viewHolder;
    }




    public static class CategoryViewHolder extends RecyclerView.ViewHolder {


        ImageView profileImage;
        RelativeLayout mainLayout;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            // With recycling off, each holder is dropped once it leaves use, so a click listener
            // set during binding never ends up on a row showing another item.
            setIsRecyclable(false);

            profileImage = itemView.findViewById(R.id.img_profile);
            mainLayout = itemView.findViewById(R.id.rel_main);

        }
    }

    public interface OnAlbumClickListner {
        void onAlbumClick(String path);
    }
}
