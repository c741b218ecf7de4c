/*
 * Caches a row's tvClassName TextView so TimeslotAdapter can set its text on recycled rows without
 * searching again.
 */
package com.lorvolio.teacherapp.adapter;

import android.view.View;
import android.widget.TextView;

import com.lorvolio.teacher.R;

/**
 * Holder class for timeslot list
 *
 */
class TimeslotListViewHolder {
    public TextView nameText;

    public TimeslotListViewHolder(View v) {
        nameText = v.findViewById(R.id.tvClassName);
    }
}
