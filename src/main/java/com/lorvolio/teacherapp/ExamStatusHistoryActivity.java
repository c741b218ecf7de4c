/*
 * Shows a read-only list of one student's exam status changes. onCreate reads the student from the
 * intent, sets up the header and back button, and binds an adapter to the shared historyItems list
 * before calling loadHistory. loadHistory posts the teacher's session ids with the student's class
 * and section to the exam history endpoint. Its callbacks refill historyItems, handle session
 * expiry or errors with dialogs, and end in showHistory. showHistory refreshes the adapter and
 * shows the empty message when there are no entries.
 */
package com.lorvolio.teacherapp;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.adapter.ExamStatusHistoryAdaprter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.chatmodule.activity.BaseActivity;
import com.lorvolio.teacherapp.pojo.ExamStatusHistory.ExamStatusHistory;
import com.lorvolio.teacherapp.pojo.ExamStatusHistory.Result;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Past exam status changes of one student, opened from the student exam status list with the
 * student in the "student" extra.
 */
public class ExamStatusHistoryActivity extends BaseActivity {

    private RecyclerView historyList;
    private TextView emptyText;
    private ExamStatusHistoryAdaprter adapter;
    /**
     * The adapter is given this same list object, so the callbacks clear and fill it in place and
     * then notify, instead of building a new adapter.
     */
    private List<Result> historyItems = new ArrayList<>();
    /**
     * Required: onCreate reads it from the "student" extra and uses it at once, and loadHistory
     * takes the student, class and section ids from it.
     */
    private com.lorvolio.teacherapp.pojo.StudentExamStatus.Result student;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_status_history);
        TextView titleHeader = findViewById(R.id.titleHeader);
        TextView subtitleHeader = findViewById(R.id.subTitleHeader);
        ImageView backButton = findViewById(R.id.drawerButton);
        student = (com.lorvolio.teacherapp.pojo.StudentExamStatus.Result) getIntent().getSerializableExtra("student");
        titleHeader.setText("Exam Status History");
        subtitleHeader.setText(student.getFullName());
        backButton.setImageResource(R.drawable.ic_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        emptyText = findViewById(R.id.tvEmptyMsg);
        historyList = findViewById(R.id.list_history);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter and emptyText must exist before loadHistory runs, because every path through
        // it ends in showHistory, which uses both; that includes the offline path.
        adapter = new ExamStatusHistoryAdaprter(this, historyItems);
        historyList.setAdapter(adapter);
        loadHistory();
    }

    /**
     * Replaces the list with the server's history of the student; the empty message shows while
     * there is nothing to list.
     */
    private void loadHistory() {
        // Offline, no request is sent and showHistory runs on the still empty list, so the empty
        // message appears.
        if (isInternetConnected()) {
            final SweetAlertDialog progressDialog = Constants.createProgressDialog(this);
            progressDialog.show();
            ApiInterface service = ApiClientNew.getRetrofit().create(ApiInterface.class);
            JsonObject parameters = new JsonObject();
            // Teacher, branch and school ids come from the session details MyApp holds since sign
            // in; selected_year is the same fixed literal that RetestSubjectActivity sends.
            parameters.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            parameters.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            parameters.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            parameters.addProperty("selected_year", "2018_19");
            parameters.addProperty("student_id", student.getStudentId());
            parameters.addProperty("class_id", student.getStudentClassId());
            parameters.addProperty("section_id", student.getStudentSectionId());
            ApiHelper.enqueue(service.getExamHistory(parameters), new Callback<ExamStatusHistory>() {
                @Override
                public void onFailure(Call<ExamStatusHistory> call, Throwable t) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Log.e("TAG : Api Call Failed", t.toString());
                    // A failed call leaves historyItems as it was, so an earlier list stays on
                    // screen; the alert is skipped once the activity is finishing.
                    if (!isFinishing())
                        new SweetAlertDialog(ExamStatusHistoryActivity.this)
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }
                                })
                                .show();
                    showHistory();
                }

                @Override
                public void onResponse(Call<ExamStatusHistory> call, Response<ExamStatusHistory> response) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // The list is emptied before the body is checked, so every reply that is not a
                    // success ends with the empty message: session expiry, a refusal or a missing
                    // body.
                    historyItems.clear();
                    // A success with null results also leaves the list empty.
                    if (response.body() != null && response.body().getStatus()) {
                        if (response.body().getResults() != null)
                            historyItems.addAll(response.body().getResults());
                    } else if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                        Constants.handleSessionExpired(ExamStatusHistoryActivity.this);
                    } else {
                        // Any other refusal shows the server's message, or the network message
                        // when there is no body.
                        new SweetAlertDialog(ExamStatusHistoryActivity.this)
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }
                                })
                                .show();
                    }
                    showHistory();
                }
            });
        } else {
            showHistory();
        }
    }

    private void showHistory() {
        adapter.notifyDataSetChanged();
        // Visible exactly when historyItems is empty: zero entries after a refused request show
        // the message, and three entries hide it.
        emptyText.setVisibility(historyItems.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
