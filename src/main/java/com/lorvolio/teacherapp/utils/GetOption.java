package com.lorvolio.teacherapp.utils;

import android.content.Context;

import com.lorvolio.teacher.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The image loader's set-up: images cached in memory and on disk, a placeholder while loading
 * and on failure.
 */
public class GetOption {

    public static ImageLoaderConfiguration getOptions(Context context) {
        // The same placeholder is used while loading, on failure and for an empty or null URI, so
        // a missing image looks like one still loading.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image)
                .showImageForEmptyUri(R.drawable.no_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Only display options are set; everything else keeps the loader's defaults.
        return new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .build();
    }
}
