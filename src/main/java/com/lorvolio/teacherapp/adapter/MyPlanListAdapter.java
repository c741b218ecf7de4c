/*
 * Lists lesson plans as rows showing a title, a "start To end" date range and a status, and opens
 * an action dialog when a row is tapped. Each dialog button is routed to one EditPlanListner
 * method. Which sections appear depends on the plan's status text, and the edit section also
 * depends on whether the plan starts in the current week or later. Dates are read as yyyy-MM-dd
 * and shown as MMM-dd,yyyy, and every status comparison ignores case.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.MyLessonPlan.MyPlan;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MyPlanListAdapter extends RecyclerView.Adapter<MyPlanListAdapter.MyViewHolder> {

    /**
     * This empty list is replaced by the constructor's list. The adapter only reads that list and
     * never changes it.
     */
    List<MyPlan> plans = Collections.emptyList();
    /**
     * Both formats are created without a locale, so they use the default one. The same
     * inputDateFormat also builds the start-of-week cutoff in the click handler.
     */
    SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("MMM-dd,yyyy");
    Context context;
    EditPlanListner listener;
    private LayoutInflater inflater;


    public MyPlanListAdapter(Context context, List<MyPlan> plans,EditPlanListner listners) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.plans = plans;
        this.listener=listners;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final MyPlan plan = plans.get(position);
        holder.titleView.setText(plan.getTitle());

        // Each date has its own try block, so a bad end date does not discard a good start date. A
        // date variable stays null when its parse fails.
        String startDate="";
        String endDate="";
        Date sDate = null;
        Date eDate=null;
        try {
             sDate = inputDateFormat.parse(plan.getFrom_date());
            startDate = displayDateFormat.format(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
              eDate = inputDateFormat.parse(plan.getTo_date());
            endDate = displayDateFormat.format(eDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The range is written only when both dates formatted. If either one failed, this bind
        // leaves the date view's text unchanged.
        if (!startDate.equalsIgnoreCase("") && !endDate.equalsIgnoreCase("")) {
            holder.dateView.setText(startDate + " To " + endDate);
        }
        holder.statusView.setText(plan.getStatus());

        // Stays null if the start date did not parse; the click handler then hides the edit entry.
        final Date finalSDate = sDate;
        // The click handler captures this plan and position. Every tap builds a new dialog and
        // decides which actions it shows.
        holder.mainRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ViewHolder holder = new ViewHolder(R.layout.lesson_plan_dialogue);

                // DialogPlus passes clicks on the content's views to this listener, and the
                // listener picks the action by view id. Ids with no matching case do nothing.
                final DialogPlus dialog = DialogPlus.newDialog(context).
                        setContentBackgroundResource(R.drawable.rounded_diolague)
                        .setContentHolder(holder)
                        .setGravity(Gravity.CENTER)
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialog, View view) {
                                switch (view.getId()) {

                                    case R.id.tv_delete:

                                        // Each action dismisses the dialog first and then calls
                                        // the listener.
                                        dialog.dismiss();
                                        // Delete is the only callback that gets the bind-time
                                        // position, along with the id and the plan. Edit gets only
                                        // the id.
                                        listener.onDelete(plan.getId(),plan,position);

                                        break;

                                    case R.id.tv_edit:
                                        dialog.dismiss();
                                        listener.onEdit(plan.getId());

                                            break;

                                    case R.id.tv_view:
                                        dialog.dismiss();
                                        listener.onView(plan.getId(),plan);

                                        break;

                                        case R.id.tv_hisroty:
                                        dialog.dismiss();
                                        listener.onViewHistory(plan.getId(),plan);

                                        break;

                                    case R.id.tv_cancel:

                                        dialog.dismiss();
                                        break;

                                    case R.id.tv_send:

                                        dialog.dismiss();
                                        listener.onSend(plan.getId(),plan);
                                        break;

                                    case R.id.tv_withdraw:

                                        dialog.dismiss();
                                        listener.onWithdraw(plan.getId(),plan);
                                        break;
                                }
                            }
                        })
                        .setCancelable(true)
                        .create();

                dialog.show();
                TextView tvTitle=(TextView)dialog.findViewById(R.id.tv_title);
                // The title and sections are set after show(), because the content views are
                // looked up from the shown dialog.
                tvTitle.setText("Choose your action");
                final LinearLayout linEdit=(LinearLayout)dialog.findViewById(R.id.lin_edit);
                // Sunday of the current week, without the time of day
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                // With Sunday as the first day of the week, setting DAY_OF_WEEK to Sunday moves
                // the calendar back to this week's Sunday. On a Wednesday it goes back three days,
                // and on a Sunday it stays put.
                calendar.setFirstDayOfWeek(Calendar.SUNDAY);
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                Date firstDayOfTheWeek = null;
                try {
                    // Formatting and parsing again with yyyy-MM-dd drops the time of day, so the
                    // cutoff is midnight. A plan that starts on that Sunday is not before the
                    // cutoff and still counts as current.
                    firstDayOfTheWeek = inputDateFormat.parse(inputDateFormat.format(calendar.getTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Log.e("Week Of Day :",inputDateFormat.format(firstDayOfTheWeek));
                // Plans starting before the current week can no longer be edited
                if(firstDayOfTheWeek==null || finalSDate==null || finalSDate.before(firstDayOfTheWeek))
                    linEdit.setVisibility(View.GONE);
                else if(plan.getStatus().equalsIgnoreCase("Pending")||plan.getStatus().equalsIgnoreCase("Resubmission Requested") || plan.getStatus().equalsIgnoreCase("Resubmission Requested by HOD") || plan.getStatus().equalsIgnoreCase("Resubmission Requested by vice principal") || plan.getStatus().equalsIgnoreCase("Resubmission Requested by principal") || plan.getStatus().equalsIgnoreCase("Withdrawn"))
                    linEdit.setVisibility(View.VISIBLE);
                else
                    linEdit.setVisibility(View.GONE);

                final LinearLayout linSend = (LinearLayout) dialog.findViewById(R.id.lin_send);
                // Send is offered for Pending, Withdrawn and the three role-specific resubmission
                // statuses. Unlike Edit, it has no date cutoff, and it leaves out the plain
                // "Resubmission Requested" status. A plan with that status can therefore show Edit
                // but not Send.
                if(plan.getStatus().equalsIgnoreCase("Pending") || plan.getStatus().equalsIgnoreCase("Resubmission Requested by HOD") || plan.getStatus().equalsIgnoreCase("Resubmission Requested by vice principal") || plan.getStatus().equalsIgnoreCase("Resubmission Requested by principal") || plan.getStatus().equalsIgnoreCase("Withdrawn"))
                    linSend.setVisibility(View.VISIBLE);
                else
                    linSend.setVisibility(View.GONE);


                LinearLayout linWithdraw = (LinearLayout) dialog.findViewById(R.id.lin_withdraw);
                // Withdraw appears only while the status is "Waiting For Approval", and that
                // status shows neither Edit nor Send.
                if(plan.getStatus().equalsIgnoreCase("Waiting For Approval"))
                    linWithdraw.setVisibility(View.VISIBLE);
                else
                    linWithdraw.setVisibility(View.GONE);

            }
        });

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.row_myplan, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }


    @Override
    public long getItemId(int position) {
        // Ids are positions, so they carry no link to the plan they belong to.
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, so RecyclerView reuses a holder only for a row
        // at that same position.
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        LinearLayout mainRow;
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
            titleView = itemView.findViewById(R.id.tvTitle);
            dateView = itemView.findViewById(R.id.tv_date);
            statusView = itemView.findViewById(R.id.tv_status);
            mainRow = itemView.findViewById(R.id.lin_main_row);
            this.itemView=itemView;

        }
    }


    /**
     * Callbacks for the dialog's actions. Each one receives the plan's id, and every one except
     * onEdit also receives the plan.
     */
    public interface EditPlanListner{
        void onEdit(String planId);
        void onDelete(String planId,MyPlan plan, int pos);
        void onView(String planId, MyPlan plan);
        void onViewHistory(String planId, MyPlan plan);
        void onSend(String planId, MyPlan plan);
        void onWithdraw(String planId, MyPlan plan);
    }

}
