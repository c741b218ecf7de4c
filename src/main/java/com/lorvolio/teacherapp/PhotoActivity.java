package com.lorvolio.teacherapp;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.adapter.ImageZoomAdapter;
import com.lorvolio.teacherapp.chatmodule.activity.BaseActivity;
import com.lorvolio.teacherapp.pojo.MyGallery.GalleryItem;

import java.util.ArrayList;

/**
 * Full screen gallery viewer: pages through the images of "img_list" with zoom, starting at the
 * index in "selected"; "img_url" is handed to the pager adapter.
 */
public class PhotoActivity extends BaseActivity {

    ViewPager viewPager;
    ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);

        viewPager = findViewById(R.id.itemViewPager);
        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(v -> finish());

        // Every value comes from the starting intent's extras; with no extras args is null and the
        // next line throws.
        Bundle args = getIntent().getExtras();
        ArrayList<GalleryItem> items = args.getParcelableArrayList("img_list");
        viewPager.setAdapter(new ImageZoomAdapter(this, items, args.getString("img_url")));
        // Set after the adapter so the index refers to its pages; a missing "selected" opens the
        // first image.
        viewPager.setCurrentItem(args.getInt("selected", 0));
    }
}
