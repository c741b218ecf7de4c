package com.lorvolio.teacherapp.adapter;

import android.view.View;
import android.widget.TextView;

import com.lorvolio.teacher.R;

/**
 * Holds the one text view (tvClassName) of a category_list_layout row so it is looked up only once.
 */
class CompleteListViewHolder2 {
    public TextView nameText;

    public CompleteListViewHolder2(View view) {
        // The row must contain tvClassName, otherwise nameText is null.
        nameText = view.findViewById(R.id.tvClassName);
    }
}
