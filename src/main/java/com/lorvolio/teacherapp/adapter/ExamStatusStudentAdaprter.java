/*
 * Shows each student's exam status as four radio buttons (Pass, Failed, Retest, Withheld) beside
 * register number, name, class, section and roll number. Binding first restores the checked button
 * from Result.getStatus() with the change listener detached. It then attaches a listener that
 * reports the newly checked button's id and the position to onStatusChanged. The adapter does not
 * write the new status back into Result, so the host has to keep it. A details icon calls
 * onDetailsClick.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.StudentExamStatus.Result;

import java.util.List;

public class ExamStatusStudentAdaprter extends RecyclerView.Adapter<ExamStatusStudentAdaprter.MyViewHolder> {

    Context context;
    private LayoutInflater inflater;
    private List<Result> results;
    private OnItemClickListener listener;


    public interface OnItemClickListener {
        /**
         * item_id receives the view id of the newly checked radio button, not a status string, so
         * the host must map it to a status.
         */
        void onStatusChanged(Result result, int item_id, int position);

        void onDetailsClick(Result result, int position);
    }

    public ExamStatusStudentAdaprter(Context context, List<Result> results, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.results = results;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final Result result = results.get(position);

        // The listener is removed before setChecked so that restoring the stored status does not
        // fire onStatusChanged as if the user had picked it.
        holder.statusGroup.setOnCheckedChangeListener(null);

        // Matching is exact and case-sensitive; a null or unlisted status leaves the group as it
        // is, which on a fresh holder means nothing is checked.
        if (result.getStatus() != null) {
            switch (result.getStatus()) {
                case "Pass":
                    holder.passButton.setChecked(true);
                    break;

                case "Failed":
                    holder.failedButton.setChecked(true);
                    break;
                case "Retest":
                    holder.retestButton.setChecked(true);
                    break;
                case "Withheld":
                    holder.withheldButton.setChecked(true);
                    break;
            }
        }
        // Reads as "register - name, class - section"; null fields print as "null" in the
        // concatenation.
        holder.detailView.setText("" + result.getStudentRegisterNo() + " - " + result.getFullName() + ", " + result.getClassTitle() + " - " + result.getSectionTitle() + "");
        holder.rollNoView.setText(result.getStudentRollNo());

        holder.statusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int positionId) {
                listener.onStatusChanged(result, positionId, position);
            }
        });
        holder.viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDetailsClick(result, position);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_student_exam_status, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * Using the position as the view type gives every row its own type, so a holder is only reused
     * for the same position and radio state cannot spill between students; it also means one
     * inflated holder per row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        RadioButton passButton;
        RadioButton failedButton;
        RadioButton retestButton;
        RadioButton withheldButton;
        RadioGroup statusGroup;
        ImageView viewButton;
        TextView detailView;
        TextView rollNoView;
        View rootView;

        public MyViewHolder(View rowView) {
            super(rowView);

            statusGroup = rowView.findViewById(R.id.rg_exam_status);
            viewButton = rowView.findViewById(R.id.btn_view);

            detailView = rowView.findViewById(R.id.tv_student_detail);
            rollNoView = rowView.findViewById(R.id.tv_student_roll_no);

            passButton = rowView.findViewById(R.id.rbtn_pass);
            failedButton = rowView.findViewById(R.id.rbtn_failed);
            retestButton = rowView.findViewById(R.id.rbtn_retest);
            withheldButton = rowView.findViewById(R.id.rbtn_withheld);

            this.rootView = rowView;
        }
    }


}
