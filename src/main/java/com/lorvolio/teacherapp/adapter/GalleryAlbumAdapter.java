/*
 * Lists class sections as gallery albums in a RecyclerView, one row per Section labelled "class -
 * section", and reports a tapped row's Section through OnAlbumClickListner. There is a single view
 * type, 0: getItemViewType always returns it, and onCreateViewHolder inflates row_gallery_album
 * for it. Item ids are stable and equal to the position, and each holder is marked non-recyclable,
 * so each row keeps the views it was created with.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.SubjectSections.Section;

import java.util.List;

public class GalleryAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Section> sections;
    private Context context;
    private OnAlbumClickListner listener;

    public GalleryAlbumAdapter(Context context, List<Section> sections, OnAlbumClickListner listener) {
        this.sections = sections;
        this.context = context;
        this.listener = listener;
        setHasStableIds(true);
    }

    /**
     * Callback for the hosting screen; it receives the Section object itself, not its position.
     */
    public interface OnAlbumClickListner {
        void onAlbumSelected(Section section);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(final int position) {

        // Every row uses type 0, the only case for which onCreateViewHolder builds a holder.
        int type = 0;


        return type;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        Log.d("CategoryAdapter", "CategoryViewHolder: " + position);

            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
            final Section section = sections.get(position);
            categoryViewHolder.albumName.setText(section.getClassTitle() + " - " + section.getSectionTitle());

        // The listener is set again on each bind so that it captures the Section for the position
        // being bound.
        categoryViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAlbumSelected(section);
            }
        });


    }






    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {



            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_gallery_album, parent, false);
                holder = new CategoryViewHolder(view);
                break;

        }
        // Stays null for any view type other than 0.
        return holder;
    }



    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView albumName;
        RelativeLayout container;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            // A non-recyclable holder is not returned to the pool for reuse at other positions.
            setIsRecyclable(false);

            albumName = itemView.findViewById(R.id.tv_album_name);
            container = itemView.findViewById(R.id.rel_main);

        }
    }

}
