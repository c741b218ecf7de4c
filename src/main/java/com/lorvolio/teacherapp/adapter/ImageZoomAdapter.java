/*
 * Supplies the pages of a swipeable, zoomable image viewer from a list of GalleryItem objects.
 * Each page is inflated on demand, has its caption cleaned and then shown or hidden, and has its
 * image loaded through Constants.loadImage from a URL built as ApiClientNew.baseUrl plus "dl/tg/"
 * plus the item's image value. The page root must be a RelativeLayout, because destroyItem and
 * isViewFromObject cast the page object to that type.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.PhotoView;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.MyGallery.GalleryItem;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.utils.Constants;

import java.util.ArrayList;

public class ImageZoomAdapter extends PagerAdapter {

    Context context;

    String label;

    ArrayList<? extends GalleryItem> items;


    String currentUrl = "";
    LayoutInflater inflater;

    public ImageZoomAdapter(Context context, ArrayList<? extends GalleryItem> items, String url) {

        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.label = label;
        this.items = items;
        currentUrl = url;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);

    }

    @Override
    public int getCount() {

        // A null list yields no pages instead of failing.
        if (items != null)
            return items.size();
        else
            return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View itemView = inflater.inflate(R.layout.pager_img_zoom_item, container,
                false);

        PhotoView mImageView = itemView.findViewById(R.id.mImageView);
        ProgressBar mProgressBar = itemView.findViewById(R.id.mProgress);
        TextView caption = itemView.findViewById(R.id.tv_caption);

        Log.e("Image Caption : ", items.get(position).getCaption());
        items.get(position).getCaption().replace("\"\"", "");
        // Every pair of adjacent double quotes is removed and the result trimmed, then stored back
        // on the item, so the cleaned caption stays in the caller's list; for example ' Trip "" '
        // becomes 'Trip'.
        items.get(position).setCaption(items.get(position).getCaption().replace("\"\"", "").trim());
        // A caption left empty after cleaning hides the caption view with GONE, so it takes no
        // space on the page.
        if (!items.get(position).getCaption().equalsIgnoreCase("")) {
            caption.setText(items.get(position).getCaption());
            caption.setVisibility(View.VISIBLE);
        } else {
            caption.setVisibility(View.GONE);
        }
        // The URL given to the constructor is replaced here each time a page is created, so every
        // page loads from the same base path.
        currentUrl = ApiClientNew.baseUrl + "dl/tg/";

        Constants.loadImage(context, items.get(position).getImage(), currentUrl + items.get(position).getImage(), mImageView, mProgressBar);

        // Add the page view to the container
        container.addView(itemView);

        // The page view itself is the key object that destroyItem and isViewFromObject later
        // receive.
        return itemView;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }
}
