/*
 * Fetches one lesson plan by id and shows its subject, lesson, date range, homework, portions,
 * per-day entries and attachments. onCreateView reads the plan id, a JSON copy of the plan and the
 * teacher-plan flag from the arguments, builds both lists and the loading dialog, then calls
 * loadLessonPlan. loadLessonPlan posts the teacher id, the lesson id and, for teacher plans, an
 * is_hod flag. On success it fills the text views, refills metaDetails behind the day adapter and
 * creates the attachments adapter. The displayed dates come from the plan passed in the arguments,
 * not from the response.
 */
package com.lorvolio.teacherapp.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.MainActivity;
import com.lorvolio.teacherapp.adapter.ViewLessonPlanAttachmentsAdapter;
import com.lorvolio.teacherapp.adapter.ViewLessonPlanDayAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.LessonPlanDetail.MainPlan;
import com.lorvolio.teacherapp.pojo.LessonPlanDetail.MetaDetail;
import com.lorvolio.teacherapp.pojo.LessonPlanDetail.PlanDetail;
import com.lorvolio.teacherapp.pojo.MyLessonPlan.MyPlan;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewLessonPlanFragment extends FragmentBase {

    TextView subjectsView;
    TextView lessonsView;
    TextView lessonDateView;
    TextView homeWorkView;
    TextView portionsView;
    RecyclerView daysList;
    RecyclerView attachmentsList;

    ViewLessonPlanDayAdapter dayAdapter;

    /**
     * Replaced by the plan deserialized from the lp_obj argument; only its from and to dates are
     * read, for the date line.
     */
    MyPlan plan = new MyPlan();
    /**
     * Sent as lesson_id, and stays "0" when there is no plan_id argument.
     */
    String lessonId = "0";

    /**
     * Cleared and refilled in place by loadLessonPlan rather than replaced, and each change is
     * followed by a notify on dayAdapter.
     */
    List<MetaDetail> metaDetails = new ArrayList<>();
    /**
     * Set only in the success branch, from the response results.
     */
    PlanDetail planDetail;
    /**
     * Created in onCreateView before loadLessonPlan shows it; both callbacks dismiss it only when
     * it is showing.
     */
    SweetAlertDialog loadingDialog13;
    /**
     * When true, the request also carries is_hod.
     */
    boolean isFromTeacherPlan = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View viewLessonPlanView = inflater.inflate(R.layout.dialogue_view_lp, container, false);

        loadingDialog13 = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE)
                .setContentText(getString(R.string.title_loading))
                .setTitleText(getString(R.string.app_name));

        // The arguments are read before loadLessonPlan runs because the request payload uses
        // lessonId and isFromTeacherPlan.
        if (getArguments() != null && getArguments().containsKey("plan_id"))
            lessonId = getArguments().getString("plan_id");

        // Gson turns the JSON string into a MyPlan, and a missing lp_obj keeps the empty default.
        if (getArguments() != null && getArguments().containsKey("lp_obj"))
            plan = new Gson().fromJson(getArguments().getString("lp_obj"), MyPlan.class);

        if (getArguments() != null && getArguments().containsKey("is_from_teacher_lesson_plan"))
            isFromTeacherPlan = getArguments().getBoolean("is_from_teacher_lesson_plan");

        subjectsView = viewLessonPlanView.findViewById(R.id.tv_subjects);
        lessonsView = viewLessonPlanView.findViewById(R.id.tv_lessons);
        lessonDateView = viewLessonPlanView.findViewById(R.id.tv_lesson_date);
        homeWorkView = viewLessonPlanView.findViewById(R.id.tv_home_work);
        portionsView = viewLessonPlanView.findViewById(R.id.tv_portions);

        daysList = viewLessonPlanView.findViewById(R.id.list_days);
        daysList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The day adapter is bound at once to the empty metaDetails list, so later refills need
        // only a notify.
        dayAdapter = new ViewLessonPlanDayAdapter(getActivity(), metaDetails);
        daysList.setAdapter(dayAdapter);
        daysList.setHasFixedSize(true);
        daysList.setNestedScrollingEnabled(false);

        // No adapter is set here; the attachments adapter is created only after a successful
        // response.
        attachmentsList = viewLessonPlanView.findViewById(R.id.list_attachments);
        attachmentsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        attachmentsList.setHasFixedSize(true);
        attachmentsList.setNestedScrollingEnabled(false);

        loadLessonPlan();
        return viewLessonPlanView;
    }

    @SuppressLint("all")
    public void loadLessonPlan() {
        if (FragmentBase.isNetworkAvailable()) {
            // Clearing first means a rejected or failed response leaves the day list empty after
            // the notify in each path.
            metaDetails.clear();
            ApiInterface apiService = ApiClientNew.getRetrofit().create(ApiInterface.class);
            loadingDialog13.show();

            Log.d("Teacher ID In Dashboard Api :", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            Log.d("School ID In Dashboard Api :", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            JsonObject jsonPayload = new JsonObject();
            jsonPayload.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonPayload.addProperty("lesson_id", lessonId);
            // is_hod is 1 when the teacher's is_hod value equals "1" ignoring case, and 0
            // otherwise; the key is left out when the flag is false.
            if (isFromTeacherPlan) {
                jsonPayload.addProperty("is_hod", MyApp.getInstance().getTeacherDetails().getDetails().getIs_hod().equalsIgnoreCase("1") ? 1 : 0);
            }

            Call<MainPlan> call = apiService.getSingleLessonPlan(jsonPayload);
            ApiHelper.enqueue(call, new Callback<MainPlan>() {
                @Override
                @SuppressLint("SimpleDateFormat")
                public void onResponse(Call<MainPlan> call, Response<MainPlan> response) {
                    System.out.println(response);
                    // Checked before dismissing because onFailure, which also dismisses, can be
                    // reached from this callback when the body is missing.
                    if (loadingDialog13.isShowing())
                        loadingDialog13.dismiss();

                    if (getActivity() == null || getActivity().isFinishing())
                        return;
                    if (response.body() == null) {
                        // A missing body is treated as a network failure, with the HTTP status
                        // code in the message.
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    if (response.body().getStatus()) {
                        planDetail = response.body().getResults();

                        subjectsView.setText(planDetail.getSubjectName());
                        lessonsView.setText(planDetail.getLessonName());
                        String fromDate = "", toDate = "";

                        // Dates go from yyyy-MM-dd to dd-MMM-yyyy, which turns the month number
                        // into its short name. If the from date fails to parse, both strings stay
                        // empty and the view reads " To "; if only the to date fails, the from
                        // date is shown followed by " To ".
                        try {
                            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(plan.getFrom_date());
                            fromDate = new SimpleDateFormat("dd-MMM-yyyy").format(date);
                            date = new SimpleDateFormat("yyyy-MM-dd").parse(plan.getTo_date());
                            toDate = new SimpleDateFormat("dd-MMM-yyyy").format(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        lessonDateView.setText(fromDate + " To " + toDate);
                        homeWorkView.setText(planDetail.getAssignments());
                        portionsView.setText(planDetail.getIncomplete());

                        ((MainActivity) getActivity()).setTitle("");
                        Log.e("Meta Size :", "" + planDetail.getMeta().size());
                        // The per-day entries are appended to the list the day adapter already
                        // holds, and the notify below shows them.
                        metaDetails.addAll(planDetail.getMeta());

                        // Each successful load sets a new attachments adapter, built from the
                        // response's attachment URL and the plan's attachment list.
                        attachmentsList.setAdapter(new ViewLessonPlanAttachmentsAdapter(getActivity(), response.body().getAttachmentUrl(), planDetail.getAttachments()));

                        dayAdapter.notifyDataSetChanged();
                        Log.e("viewLessonPlanDayAdapter Size :", "" + dayAdapter.getItemCount());
                    } else {
                        // Session expiry is HTTP code 101 or a statuskey of "101" in any letter
                        // case.
                        if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            Constants.handleSessionExpired(getActivity());
                        } else {
                            new SweetAlertDialog(getActivity())
                                    .setTitleText("" + getActivity().getResources().getString(R.string.app_name))
                                    .setContentText(response.body().getMessage())
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    }).show();
                        }

                        // The list was cleared at the start of the load, so this redraws the day
                        // list as empty.
                        dayAdapter.notifyDataSetChanged();
                        Log.e("viewLessonPlanDayAdapter Size :", "" + dayAdapter.getItemCount());
                    }
                }

                @Override
                public void onFailure(Call<MainPlan> call, Throwable t) {
                    if (loadingDialog13.isShowing())
                        loadingDialog13.dismiss();
                    Log.e("TAG : Api Call Failed", t.toString());
                    // Redraws the cleared day list before the activity check, so it runs even when
                    // the fragment has no activity.
                    dayAdapter.notifyDataSetChanged();
                    Log.e("viewLessonPlanDayAdapter Size :", "" + dayAdapter.getItemCount());

                    if (getActivity() != null && !getActivity().isFinishing()) { // Check If Activity Is Not Destroy
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getActivity().getString(R.string.app_name))
                                .setContentText(getActivity().getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                }).show();
                    }
                }
            });
        }
    }

    /**
     * Only delegates to the base class; the plan is fetched from onCreateView, not on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
