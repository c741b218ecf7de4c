/*
 * Shows a list of leave records as rows with a title, a formatted date or date range, a status key
 * and an optional comment. Tapping a row opens a centred DialogPlus detail dialog filled from the
 * row's displayed text. The adapter holds the caller's list and a listener. The dialog's
 * cancel-leave button passes the tapped position and leave back through that listener, and its
 * section is shown only for leaves whose status is "0". Dates are read as yyyy-MM-dd and shown as
 * dd-MMM-yyyy in the device's default locale.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.MyLeaves.Leave;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyLeaveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Leave> leaves;
    private OnClickListner clickListener;
    /**
     * Both formats belong to this adapter and are used only while binding. isoDateFormat reads the
     * stored year-month-day form, and displayDateFormat writes day, short month name and year.
     */
    SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());

    public MyLeaveAdapter(Context context, List<Leave> leaves, OnClickListner listner) {
        this.leaves = leaves;
        this.context = context;
        this.clickListener = listner;
        // Stable ids are switched on, but getItemId returns the position, so an item's id follows
        // its place in the list rather than the leave itself.
        setHasStableIds(true);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public int getItemCount() {
        return leaves.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // One try block covers both dates. If the start date fails to parse, both strings stay
        // empty and the date view is set to empty text. If only the end date fails, the start date
        // is shown alone.
        final Leave leave = leaves.get(position);
        final MyLeaveViewHolder viewHolder = ((MyLeaveViewHolder) holder);
        String startDate = "";
        String endDate = "";
        try {
            Date sDate = isoDateFormat.parse(leave.getStart_date());
            startDate = displayDateFormat.format(sDate);
            // "0000-00-00" means the leave has no end date
            if (!leave.getEnd_date().equalsIgnoreCase("0000-00-00")) {
                Date eDate = isoDateFormat.parse(leave.getEnd_date());
                endDate = displayDateFormat.format(eDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        viewHolder.titleView.setText(leave.getTitle());
        // A single date is shown when there is no end date or when both ends format to the same
        // day. Otherwise the afl_start_to_end_date string receives the start and then the end as
        // its two arguments.
        if (endDate.equalsIgnoreCase("") || endDate.equalsIgnoreCase(startDate))
            viewHolder.dateView.setText(startDate);
        else
            viewHolder.dateView.setText(String.format(context.getString(R.string.afl_start_to_end_date), startDate, endDate));
        viewHolder.statusView.setText(leave.getStatuskey());
        // A comment made only of whitespace counts as empty and hides the comment view, so the row
        // collapses instead of showing a blank line.
        if (leave.getComment().trim().length() > 0) {
            viewHolder.commentView.setText(leave.getComment());
            viewHolder.commentView.setVisibility(View.VISIBLE);
        } else
            viewHolder.commentView.setVisibility(View.GONE);

        viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built again on every tap, using the position and leave captured
                // when the row was bound.
                ViewHolder holder = new ViewHolder(R.layout.dialog_leave_detail);
                DialogPlus dialog = DialogPlus.newDialog(context).
                        setContentBackgroundResource(R.drawable.rounded_diolague)
                        .setContentHolder(holder)
                        .setGravity(Gravity.CENTER)
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialog, View view) {
                                switch (view.getId()) {

                                    // The listener is called before the dialog closes, and it
                                    // receives the position captured at bind time.
                                    case R.id.tv_cancel_leave:

                                        clickListener.onLeaveClick(position, leave);

                                        dialog.dismiss();

                                        break;

                                    case R.id.tv_cancel:

                                        dialog.dismiss();
                                        break;
                                }
                            }
                        })
                        .setCancelable(true)
                        .create();

                dialog.show();

                // The detail views exist only after show() has inflated the content holder, so the
                // lookups come after it.
                TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
                TextView tvDate = (TextView) dialog.findViewById(R.id.tv_date);
                TextView tvStatus = (TextView) dialog.findViewById(R.id.tv_status);
                TextView tvComment = (TextView) dialog.findViewById(R.id.tv_comment);

                // The texts are copied from the row's views, so the dialog repeats the row's date
                // formatting, with a label string placed before the date and the status.
                tvTitle.setText(viewHolder.titleView.getText());
                tvDate.setText(String.format("%s %s", context.getString(R.string.afl_text_leave_date), viewHolder.dateView.getText()));
                tvStatus.setText(String.format("%s %s", context.getString(R.string.afl_text_leave_status), viewHolder.statusView.getText()));
                tvComment.setText(viewHolder.commentView.getText());

                LinearLayout linEdit = (LinearLayout) dialog.findViewById(R.id.lin_edit);
                // Only a status of "0", compared without regard to case, reveals the edit section
                // that holds the cancel-leave action.
                if (leave.getStatus().equalsIgnoreCase("0"))
                    linEdit.setVisibility(View.VISIBLE);
                else
                    linEdit.setVisibility(View.GONE);


            }
        });

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_my_leave, parent, false);
        return new MyLeaveViewHolder(view);


    }

    public static class MyLeaveViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView dateView;
        TextView statusView;
        TextView commentView;
        RelativeLayout mainLayout;

        public MyLeaveViewHolder(View itemView) {
            super(itemView);
            // Each holder is kept out of RecyclerView's reuse pool, so a bound row keeps its own
            // views.
            setIsRecyclable(false);
            titleView = itemView.findViewById(R.id.tv_title);
            dateView = itemView.findViewById(R.id.tv_date);
            statusView = itemView.findViewById(R.id.tv_status);
            commentView = itemView.findViewById(R.id.tv_comment);
            mainLayout = itemView.findViewById(R.id.rel_main);
        }
    }


    /**
     * Callback for the cancel-leave action. It receives the adapter position and the leave record
     * that the row was bound with.
     */
    public interface OnClickListner {
        void onLeaveClick(int pos, Leave leaveDetail);
    }
}
