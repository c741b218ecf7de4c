/*
 * Binds daily attendance summaries to rows showing the date, class with section, and absent and
 * present totals. Taps on the absent area and the edit icon pass the bind-time position and result
 * to the listener. Item ids are stable and equal to the position, and holders opt out of
 * recycling.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.AttendanceInfo.Result;
import com.lorvolio.teacherapp.utils.Constants;

import java.util.Collections;
import java.util.List;

public class AttendanceListAdapter extends RecyclerView.Adapter<AttendanceListAdapter.MyViewHolder> {
    List<Result> results = Collections.emptyList();
    Context context;
    OnItemClickListner itemClickListener;
    private LayoutInflater inflater;

    public interface OnItemClickListner {
        void onAbsentClick(int index, Result result);

        void onEditClick(int index, Result result);
    }

    public AttendanceListAdapter(Context context, List<Result> results, OnItemClickListner itemClickListener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.results = results;
        this.itemClickListener = itemClickListener;
        // RecyclerView rejects a stable-id change once an observer is registered, which happens
        // when the adapter is attached, so this is set in the constructor.
        this.setHasStableIds(true);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Result current = results.get(position);
        // Shows a yyyy-MM-dd attendance date as day, month name and year.
        holder.dateView.setText(Constants.convertDateFormat(current.getAttDate(), "yyyy-MM-dd", "dd-MMM-yyyy"));
        holder.classSectionView.setText(current.getClassTitle() + " - " + current.getSectionName());
        holder.absentCountView.setText(String.valueOf(current.getTotalAbsents()));
        holder.presentCountView.setText(String.valueOf(current.getTotalPresents()));

        // position and current are captured at bind time; with recycling off, each holder keeps
        // the listeners it was bound with, so the index can be out of date after list changes that
        // do not rebind the row.
        holder.absentLayout.setOnClickListener(v -> itemClickListener.onAbsentClick(position, current));
        holder.editButton.setOnClickListener(v -> itemClickListener.onEditClick(position, current));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_edit_attendance, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * The id is just the index, so an item moved to another position gets a different id, while a
     * different item at the same index keeps the old id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView dateView;
        TextView classSectionView;
        TextView presentCountView;
        TextView absentCountView;
        LinearLayout presentLayout;
        LinearLayout absentLayout;
        ImageView editButton;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Disables reuse of this holder, so rows scrolled off are discarded and new holders
            // are inflated instead of old ones being rebound.
            setIsRecyclable(false);
            dateView = itemView.findViewById(R.id.tv_date);
            classSectionView = itemView.findViewById(R.id.tv_class_section);
            presentCountView = itemView.findViewById(R.id.tv_total_present);
            absentCountView = itemView.findViewById(R.id.tv_total_absent);
            presentLayout = itemView.findViewById(R.id.lin_present);
            absentLayout = itemView.findViewById(R.id.lin_absent);
            editButton = itemView.findViewById(R.id.img_edit);
        }
    }
}
