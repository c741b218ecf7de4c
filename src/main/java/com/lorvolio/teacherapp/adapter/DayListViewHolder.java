/*
 * Holds the class-name text view of one list row so an adapter can refill it without another
 * lookup.
 */
package com.lorvolio.teacherapp.adapter;

import android.view.View;
import android.widget.TextView;

import com.lorvolio.teacher.R;

class DayListViewHolder {
    public TextView classNameView;

    public DayListViewHolder(View rowView) {
        classNameView = rowView.findViewById(R.id.tvClassName);

    }
}
