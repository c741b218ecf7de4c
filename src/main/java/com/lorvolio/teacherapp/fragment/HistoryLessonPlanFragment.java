/*
 * Fetches the change history of one lesson plan and lists it. onCreateView builds the progress
 * dialog, reads the plan id and an optional JSON-encoded plan from the arguments, and sets up the
 * RecyclerView. onResume then calls loadHistory every time the fragment comes back. loadHistory
 * posts the teacher, school, branch and plan ids, and on a successful status sets a new
 * ViewLessonPlanHistoryAdapter. Failures show a network dialog, a server message or the
 * session-expiry handling.
 */
package com.lorvolio.teacherapp.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.adapter.ViewLessonPlanHistoryAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.LessonPlanHistory.LessonPlanHistory;
import com.lorvolio.teacherapp.pojo.MyLessonPlan.MyPlan;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoryLessonPlanFragment extends FragmentBase {


    /**
     * Created once in onCreateView and reused by every loadHistory call, so it must exist before
     * onResume runs.
     */
    SweetAlertDialog loadingDialog5;
    RecyclerView historyList;

    /**
     * Stay "0" when the arguments lack the matching keys; planId is sent as lesson_plan_id.
     */
    String planId = "0", planName = "0", planClassId = "0";

    MyPlan lessonPlan = new MyPlan();

    public void loadHistory() {
        // Without network nothing is requested and no dialog is shown.
        if (isNetworkAvailable()) {
            final ApiInterface apiInterface;

            apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);
            loadingDialog5.show();
            JsonObject loadHistoryPramModel = new JsonObject();
            loadHistoryPramModel.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            loadHistoryPramModel.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            loadHistoryPramModel.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            loadHistoryPramModel.addProperty("lesson_plan_id", planId);

            ApiHelper.enqueue(apiInterface.getLessonPlanHistory(loadHistoryPramModel), new Callback<LessonPlanHistory>() {
                @Override
                public void onFailure(Call<LessonPlanHistory> call, Throwable t) {
                    // Dismissed only if showing, so a dialog that is already closed is left alone.
                    if (loadingDialog5.isShowing())
                        loadingDialog5.dismiss();

                    Log.e("TAG : Api Call Failed", t.toString());
                    if (getActivity() == null || getActivity().isFinishing())
                        return;
                    new SweetAlertDialog(getActivity()).setTitleText(getString(R.string.app_name)).setContentText(getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                        }
                    }).show();
                }


                @Override
                public void onResponse(Call<LessonPlanHistory> call, Response<LessonPlanHistory> response) {
                    System.out.println(response);
                    if (loadingDialog5.isShowing())
                        loadingDialog5.dismiss();


                    // Checked after the progress dialog is closed, because the alerts below need a
                    // live activity.
                    if (getActivity() == null || getActivity().isFinishing())
                        return;

                    // A non-2xx or empty response gives a null body, shown as a network error.
                    if (response.body() == null) {
                        new SweetAlertDialog(getActivity()).setTitleText(getString(R.string.app_name)).setContentText(getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).show();
                        return;
                    }
                    if (response.body().getStatus()) {
                        // A new adapter is set on each successful load, replacing the previous
                        // rows.
                        historyList.setAdapter(new ViewLessonPlanHistoryAdapter(getActivity(), response.body().getResults()));

                        historyList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
                    } else {
                        // Session expiry is handled when the HTTP code is 101, or otherwise when
                        // statuskey equals "101" ignoring case; anything else shows the server's
                        // message. For example, HTTP 200 with statuskey "101" expires the session.
                        switch (response.code()) {
                            default:
                                if (response.body().getStatuskey() == null || !response.body().getStatuskey().equalsIgnoreCase("101")) {
                                    new SweetAlertDialog(getActivity()).setTitleText("" + getActivity().getResources().getString(R.string.app_name)).setContentText(response.body().getMessage()).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                        }
                                    }).show();
                                } else {
                                    Constants.handleSessionExpired(getActivity());
                                }
                                break;

                            case 101:
                                Constants.handleSessionExpired(getActivity());
                                break;

                        }
                    }


                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_history_lp, container, false);

        loadingDialog5 = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE).setContentText(getString(R.string.title_loading)).setTitleText(getString(R.string.app_name));


        // containsKey keeps the "0" default when the key is absent, since getString would return
        // null.
        if (getArguments() != null && getArguments().containsKey("plan_id"))
            planId = getArguments().getString("plan_id");

        if (getArguments() != null && getArguments().containsKey("lp_obj")) {
            Gson gson = new Gson();
            // lp_obj holds a MyPlan serialized as a JSON string, and Gson turns it back into an
            // object.
            lessonPlan = gson.fromJson(getArguments().getString("lp_obj"), MyPlan.class);

            planName = lessonPlan.getBranch_id();
            planClassId = lessonPlan.getSchool_id();
        }

        historyList = view.findViewById(R.id.list_history);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        historyList.setLayoutManager(mLayoutManager);

        return view;
    }

    @Override
    public void onResume() {

        super.onResume();
        // Placed after super.onResume so the history is fetched again each time the fragment
        // returns to the foreground.
        loadHistory();
    }
}
