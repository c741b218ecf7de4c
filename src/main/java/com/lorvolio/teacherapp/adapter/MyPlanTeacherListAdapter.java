/*
 * Lists lesson plans as rows showing a person's full name, a class-section, a "start To end" date
 * range and a status, and opens an action dialog when a row is tapped. The dialog's buttons are
 * routed through EditTeacherPlanListner, passing the plan's id and record. The verify and request
 * sections appear only while the status is "Waiting For Approval". Dates are read as yyyy-MM-dd
 * and shown as MMM-dd,yyyy.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.MyTeacherLessonPlan.MyTeacherPlan;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MyPlanTeacherListAdapter extends RecyclerView.Adapter<MyPlanTeacherListAdapter.MyViewHolder> {

    /**
     * This empty list is replaced by the constructor's list, which the adapter only reads.
     */
    List<MyTeacherPlan> teacherPlans = Collections.emptyList();
    /**
     * Both formats use the default locale because none is given. The first parses the stored
     * dates, and the second formats them for display.
     */
    SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("MMM-dd,yyyy");
    Context context;
    EditTeacherPlanListner listener;
    private LayoutInflater inflater;

    public MyPlanTeacherListAdapter(Context context, List<MyTeacherPlan> list, EditTeacherPlanListner listners) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.teacherPlans = list;
        this.listener = listners;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final MyTeacherPlan plan = teacherPlans.get(position);
        holder.nameView.setText(plan.getFullName());
        // The title view shows the plan's class-section text rather than a plan title.
        holder.titleView.setText(plan.getClasssection());
        String sDate = "";
        String eDate = "";
        // Each date is parsed in its own try block, so a failure leaves only that date's string
        // empty.
        try {
            Date startDate = inputDateFormat.parse(plan.getFromDate());
            sDate = displayDateFormat.format(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            Date endDate = inputDateFormat.parse(plan.getToDate());
            eDate = displayDateFormat.format(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The range is written only when both dates formatted. If either one failed, this bind
        // leaves the date view's text unchanged.
        if (!sDate.equalsIgnoreCase("") && !eDate.equalsIgnoreCase("")) {
            holder.dateView.setText(sDate + " To " + eDate);
        }
        holder.statusView.setText(plan.getStatus());

        holder.mainRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The holder is named dlgHolder so that it stays separate from the row holder
                // parameter. A new dialog is built on every tap, using the plan captured at bind
                // time.
                ViewHolder dlgHolder = new ViewHolder(R.layout.teacher_lesson_plan_dialogue);

                final DialogPlus dialog = DialogPlus.newDialog(context).
                        setContentBackgroundResource(R.drawable.rounded_diolague)
                        .setContentHolder(dlgHolder)
                        .setGravity(Gravity.CENTER)
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialog, View view) {
                                // Clicks are routed by view id. Each action dismisses the dialog
                                // before calling its listener method, and ids with no matching
                                // case do nothing.
                                switch (view.getId()) {

                                    case R.id.tv_request:

                                        dialog.dismiss();
                                        listener.onRequest(plan.getId(), plan);

                                        break;

                                    case R.id.tv_verify:
                                        dialog.dismiss();
                                        listener.onVerify(plan.getId(), plan);

                                        break;

                                    case R.id.tv_view:
                                        dialog.dismiss();
                                        listener.onView(plan.getId(), plan);

                                        break;

                                    case R.id.tv_hisroty:
                                        dialog.dismiss();
                                        listener.onHistory(plan.getId(), plan);

                                        break;

                                    // Cancel only closes the dialog and calls no listener method.
                                    case R.id.tv_cancel:

                                        dialog.dismiss();
                                        break;

                                }
                            }
                        })
                        .setCancelable(true)
                        .create();

                dialog.show();
                // The content views exist only after show(), so they are looked up and filled
                // after it.
                TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
                tvTitle.setText("Choose your action");
                final LinearLayout linVerify = (LinearLayout) dialog.findViewById(R.id.lin_verify);
                final LinearLayout linRequest = (LinearLayout) dialog.findViewById(R.id.lin_request);
                // Verify and request are always shown or hidden together. Any status other than
                // "Waiting For Approval", compared without regard to case, hides both.
                if (plan.getStatus().equalsIgnoreCase("Waiting For Approval")) {
                    linVerify.setVisibility(View.VISIBLE);
                    linRequest.setVisibility(View.VISIBLE);
                } else {
                    linVerify.setVisibility(View.GONE);
                    linRequest.setVisibility(View.GONE);
                }
            }
        });


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.row_myteacherplan, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return teacherPlans.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they carry no link to the plan itself.
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, so RecyclerView reuses a holder only for a row
        // at that same position.
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mainRow;
        TextView nameView;
        TextView titleView;
        TextView dateView;
        TextView statusView;

        /**
         * This field has the same name as RecyclerView.ViewHolder's itemView and hides it, while
         * holding the same row view.
         */
        View itemView;

        public MyViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            titleView = itemView.findViewById(R.id.tvTitle);
            dateView = itemView.findViewById(R.id.tv_date);
            statusView = itemView.findViewById(R.id.tv_status);
            mainRow = itemView.findViewById(R.id.lin_main_row);
            this.itemView = itemView;

        }
    }


    /**
     * Callbacks for the dialog's four actions. Each one receives the plan's id and the record the
     * row was bound with.
     */
    public interface EditTeacherPlanListner {
        void onView(String planId, MyTeacherPlan plan);

        void onVerify(String planId, MyTeacherPlan plan);

        void onRequest(String planId, MyTeacherPlan plan);

        void onHistory(String planId, MyTeacherPlan plan);

    }

}
