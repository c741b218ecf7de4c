package com.lorvolio.teacherapp.utils;

import android.content.Context;

/**
 * Per-screen helper bound to the context it was created with.
 */
public class CommonUtils {

    /**
     * Kept as given; an Activity context held here lives as long as this object.
     */
    private Context context;

    public CommonUtils(Context context) {
        this.context = context;
    }
}
