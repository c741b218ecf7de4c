/*
 * Shows one row per entry in a list of lecture strings, titling each row with its period number
 * and coloring its header strip from the app's shared color palette. Only the list's size is used;
 * the strings themselves are never displayed. Ids and view types both equal the position, so every
 * position is its own view type and a holder made for one position is never rebound to another.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.application.MyApp;

import java.util.ArrayList;

public class LectureListAdapter extends RecyclerView.Adapter<LectureListAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<String> lectures = new ArrayList<String>();
    int position = 0;

    public LectureListAdapter(Context context, ArrayList<String> lectures) {
        this.lectures = lectures;
        this.context = context;
        setHasStableIds(true);
    }

    private void bindHeader(String headerTitle, View view, int color) {
        ((TextView) view.findViewById(R.id.tvHeader)).setText(headerTitle);
        // The color index wraps around the palette length; with a palette of 8 colors and a color
        // value of 10, palette entry 2 is used.
        view.findViewById(R.id.view).setBackgroundResource(MyApp.getInstance().colorPalette[color % MyApp.getInstance().colorPalette.length]);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }



    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {



        // The title gets the 1-based period number, so position 0 reads as period 1, while the
        // color value is the position plus 10.
        bindHeader(String.format(context.getString(R.string.timetable_title_period_number), String.valueOf(position+1)), holder.headerView,position+10);


    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_lecture_list, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return lectures.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct view type per position keeps RecyclerView from reusing one position's holder
        // for another.
        return position;
    }



    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        public View headerView;
        public View rowView;

        public MyViewHolder(View view) {
            super(view);
            headerView = view.findViewById(R.id.tt_header9);

            rowView = view;

        }
    }
}
