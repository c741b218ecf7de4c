/*
 * Shows gallery items grouped by date. Each outer RecyclerView row holds a formatted date header
 * and an inner three-column grid driven by a GalleryItemAdapter. On each bind, an inner adapter is
 * created for that date's items, and its "show" and "remove" action strings are translated into
 * this adapter's OnAlbumClickListner calls. A show action reports both the outer date position and
 * the inner item position, while a remove action reports the gallery id and item id read from the
 * tapped item. Ids equal positions and holders are non-recyclable.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.MyGallery.DateWise;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GalleryDateWiseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DateWise> dates;
    private Context context;
    private OnAlbumClickListner listener;
    /**
     * Handed to every inner GalleryItemAdapter as its imageBaseUrl constructor argument.
     */
    public String sectionId;
    public GalleryDateWiseAdapter(Context context, List<DateWise> dates, String sectionId, OnAlbumClickListner listener) {
        this.dates = dates;
        this.context = context;
        this.listener = listener;
        this.sectionId = sectionId;
        setHasStableIds(true);

    }

    /**
     * onShowItem takes the date row index and the item index within that row's list; onRemoveItem
     * takes ids read from the item itself.
     */
    public interface OnAlbumClickListner {
        void onRemoveItem(String galleryId, String itemId);
        void onShowItem(int parentPosition, int childPosition);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(final int position) {

        int type = 0;

        return type;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final DateWise dateWise = dates.get(position);


        Log.d("CategoryAdapter", "CategoryViewHolder: " + position);

            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;

            String date = "";
            // Server dates arrive as "yyyy-MM-dd" and are shown as day, short month name and year;
            // if parsing fails, the header text stays empty.
            try {
                Date mDate = new SimpleDateFormat("yyyy-MM-dd").parse(dateWise.getDate());
                date = new SimpleDateFormat("dd-MMM-yyyy").format(mDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }


            categoryViewHolder.dateText.setText(date);


        // A fresh grid layout manager and inner adapter are built on every bind, with three items
        // per grid row.
        categoryViewHolder.albumList.setLayoutManager(new GridLayoutManager(context,3));
        categoryViewHolder.albumList.setHasFixedSize(true);


        categoryViewHolder.albumList.setAdapter(new GalleryItemAdapter(context, dateWise.getData(), sectionId, new GalleryItemAdapter.OnAlbumClickListner() {
            @Override
            public void onItemAction(int position1,  String action) {

                // These strings must match exactly what GalleryItemAdapter passes to onItemAction;
                // any other value falls through and does nothing.
                switch (action){
                    case "show" :
                        // position is the outer date row captured as final; position1 is the
                        // tapped item within this date's list.
                        listener.onShowItem(position,position1);
                        break;
                    case "remove":
                        // Looks the item up again in this date's data list by the inner position
                        // to read both ids.
                        listener.onRemoveItem(dateWise.getData().get(position1).getGallery_id(), dateWise.getData().get(position1).getId());
                        break;

                }



            }
        }));


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {


            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_gallery_datewise, parent, false);
                holder = new CategoryViewHolder(view);
                break;

        }
        return holder;
    }


    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView dateText;
        RecyclerView albumList;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            setIsRecyclable(false);
            albumList = itemView.findViewById(R.id.list_album);
            dateText = itemView.findViewById(R.id.tv_date);
        }
    }


    public static class HeaderViewHolder extends RecyclerView.ViewHolder {


        protected HeaderViewHolder() {
            super(null);

        }

    }

}
