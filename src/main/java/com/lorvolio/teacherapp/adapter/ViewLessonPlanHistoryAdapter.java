/*
 * Shows a lesson plan's history entries (PlanHistory) in a RecyclerView. Each row gets its status
 * rendered from HTML, its add timestamp reformatted for display, and its comment. The comment
 * block is hidden when the comment is the empty string. Two SimpleDateFormat fields, shared by
 * every bind, convert "yyyy-MM-dd HH:mm:ss" server timestamps into "dd-MMM-yyyy hh:mm a" text in
 * the default locale.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.LessonPlanHistory.PlanHistory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ViewLessonPlanHistoryAdapter extends RecyclerView.Adapter<ViewLessonPlanHistoryAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    List<PlanHistory> items = Collections.emptyList();
    Context context;
    String url;

    /**
     * Created once and reused for every row instead of per bind; RecyclerView binds on the main
     * thread, so they are not used concurrently here.
     */
    SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.getDefault());

    public ViewLessonPlanHistoryAdapter(Context context, List<PlanHistory> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.url = url;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        PlanHistory item = items.get(position);

        // Html.fromHtml renders markup in the status string, so tags in it become styled text
        // rather than showing literally.
        holder.statusText.setText(Html.fromHtml(item.getPlan_status()));

        // Starts empty, so a timestamp that fails to parse shows as blank; a time of 13:05:00
        // displays as 01:05 PM because hh is the 12-hour field.
        String DisplayDate = "";
        try {
            Date localDate = serverDateFormat.parse(item.getAdd_date());
            DisplayDate = displayDateFormat.format(localDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.dateText.setText(DisplayDate);

        holder.commentText.setText(item.getPlan_comment());
        // Only an exactly empty comment hides the block, so a comment of spaces stays visible;
        // both branches set visibility so that recycled rows are reset.
        if (item.getPlan_comment().equalsIgnoreCase("")){
            holder.commentLayout.setVisibility(View.GONE);
        }else {
            holder.commentLayout.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_lp_history, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView statusText, dateText, commentText;
        LinearLayout commentLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            statusText = itemView.findViewById(R.id.tv_status);
            dateText = itemView.findViewById(R.id.tv_date);
            commentText = itemView.findViewById(R.id.tv_comment);
            commentLayout = itemView.findViewById(R.id.lin_comment);
        }

    }
}
