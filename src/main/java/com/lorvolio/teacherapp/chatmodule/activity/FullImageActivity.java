/*
 * Shows one image full screen. createIntent stores an image path under the "path" extra, and
 * onCreate reads it back. Glide loads that path into a zoomable TouchImageView and shows the chat
 * placeholder both while loading and on failure. The back button closes the activity.
 */
package com.lorvolio.teacherapp.chatmodule.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.chatmodule.views.TouchImageView;

public class FullImageActivity extends AppCompatActivity {

    /**
     * The "path" key must match the one onCreate reads; whatever string is passed is handed to
     * Glide unchanged.
     */
    public static Intent createIntent(Context context, String imgPath) {
        return new Intent(context, FullImageActivity.class).putExtra("path", imgPath);
    }

    TouchImageView imageView;
    String imagePath;
    StorageReference storageReference;

    /**
     * Takes a View so it can act as a click handler; finishing returns to whatever screen started
     * this one.
     */
    public void onBackButtonClicked(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        imageView = findViewById(R.id.imageView);
        imagePath = getIntent().getStringExtra("path");
        storageReference = FirebaseStorage.getInstance().getReference();
        // Both listener callbacks return false, so Glide still places the loaded image or the
        // error drawable into the view itself. Returning true would leave the view untouched.
        // AUTOMATIC lets Glide choose what to cache on disk from the source of the data.
        Glide.with(this).load(imagePath).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).apply((new RequestOptions().placeholder(R.drawable.chat_placeholder)
                .error(R.drawable.chat_placeholder)).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(imageView);
    }
}
