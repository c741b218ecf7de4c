/*
 * Lists a status history as numbered rows of status text and add date, filled straight from the
 * Result list passed in. Binding only reads the list and sets no click handlers.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.ExamStatusHistory.Result;

import java.util.List;

public class ExamStatusHistoryAdaprter extends RecyclerView.Adapter<ExamStatusHistoryAdaprter.MyViewHolder> {

    Context context;
    List<Result> results;
    private LayoutInflater inflater;

    public ExamStatusHistoryAdaprter(Context context, List<Result> results) {
        this.context = context;
        this.results = results;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {


        final Result result = results.get(position);

        // The serial number is the one-based position, so the first row shows 1; it follows list
        // order, not any field of Result.
        holder.srNoView.setText("" + (position + 1));
        holder.statusView.setText(result.getStatus());
        // The add date is shown exactly as stored, without reformatting.
        holder.dateView.setText(result.getAddDate());


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_exam_status_history, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * Looks up the serial, status and date views once per inflated row so binding only sets text.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView srNoView;
        TextView statusView;
        TextView dateView;
        View rootView;

        public MyViewHolder(View rowView) {
            super(rowView);

            srNoView = rowView.findViewById(R.id.tv_sr_no);
            statusView = rowView.findViewById(R.id.tv_status);
            dateView = rowView.findViewById(R.id.tv_date);

            this.rootView = rowView;
        }
    }


}
