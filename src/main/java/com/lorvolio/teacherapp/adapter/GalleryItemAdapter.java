/*
 * Renders one date's gallery pictures as RecyclerView cells, each with a caption, a remove icon
 * and an image loaded asynchronously through Universal Image Loader. Image URLs are formed from
 * ApiClientNew.baseUrl, the fixed "dl/tg/" path and the item's image name. Taps are reported
 * through OnAlbumClickListner as the item's position plus an action string: "show" for the cell
 * and "remove" for the icon. The parent GalleryDateWiseAdapter maps these to its own callbacks.
 * The remove icon appears only on items whose role id equals the logged-in teacher's id from
 * MyApp.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.MyGallery.GalleryItem;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.utils.Constants;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class GalleryItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<GalleryItem> items;
    private Context context;
    private OnAlbumClickListner listener;
    /**
     * Public, and overwritten on every bind, so the constructor value does not end up in the image
     * URL.
     */
    public String imageBaseUrl;

    public GalleryItemAdapter(Context context, List<GalleryItem> items, String imageBaseUrl, OnAlbumClickListner listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.imageBaseUrl = imageBaseUrl;

        setHasStableIds(true);

    }

    /**
     * action is either "show" or "remove"; position indexes the items list given to the
     * constructor.
     */
    public interface OnAlbumClickListner {
        void onItemAction(int position, String action);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public int getItemCount() {
        return items.size();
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
        final GalleryItem item = items.get(position);


        Log.d("CategoryAdapter", "CategoryViewHolder: " + position);

        final CategoryViewHolder viewHolder = (CategoryViewHolder) holder;

        viewHolder.caption.setText(item.getCaption());


        // Rebuilt here on each bind, replacing whatever value the constructor stored.
        imageBaseUrl = ApiClientNew.baseUrl+"dl/tg/";

        Log.e("Image Name :", item.getImage());

        // The progress bar stays visible until the load completes or fails; both outcomes hide it.
        Constants.imageLoader.getInstance().displayImage(imageBaseUrl + item.getImage(),viewHolder.image, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                // Fades the image in from fully transparent to opaque over 450 ms, slowing toward
                // the end.
                Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation.setDuration(450);
                alphaAnimation.setInterpolator(new DecelerateInterpolator());
                viewHolder.image.startAnimation(alphaAnimation);

                viewHolder.progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                viewHolder.progressBar.setVisibility(View.GONE);

            }
        });
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured as final; because ids are positions and holders are
                // non-recyclable, it matches the item bound here.
                listener.onItemAction(position,"show");
            }
        });

viewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        listener.onItemAction(position,"remove");
    }
});
// Compares the item's role id with the teacher id by string equality, so only entries carrying the
// current teacher's id show the remove icon.
if (item.getRole_id().equals(MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId())){
    viewHolder.removeButton.setVisibility(View.VISIBLE);
}else {
    viewHolder.removeButton.setVisibility(View.GONE);
}
            }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {


            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_gallery_item, parent, false);
                holder = new CategoryViewHolder(view);
                break;

        }
        return holder;
    }


    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView caption;
        ImageView image,removeButton;
        RelativeLayout container;
        ProgressBar progressBar;
        public CategoryViewHolder(View itemView) {
            super(itemView);
            // A non-recyclable holder is not reused for another position, so the asynchronous load
            // callbacks above write into the views of the item that started them.
            setIsRecyclable(false);
            progressBar = itemView.findViewById(R.id.mProgrss);
            caption = itemView.findViewById(R.id.tv_caption);
            image = itemView.findViewById(R.id.img_image);
            removeButton = itemView.findViewById(R.id.img_remove);
            container = itemView.findViewById(R.id.rel_main);

        }
    }


    public static class HeaderViewHolder extends RecyclerView.ViewHolder {


        protected HeaderViewHolder() {
            super(null);

        }

    }

}
