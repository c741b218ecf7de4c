/*
 * Shows a student's subjects as a selectable list and returns the chosen ones to the screen that
 * started it. onCreate reads the student and position, sets up the header, adapter and submit
 * button, then calls loadSubjects. loadSubjects posts the teacher's session ids with the student's
 * ids, fills the shared subjects list and passes any subjects the server already marks to the
 * adapter. submitSubjects reads the adapter's selection and either asks for one or sets the result
 * and finishes.
 */
package com.lorvolio.teacherapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.adapter.RetestSubjectAdaprter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.chatmodule.activity.BaseActivity;
import com.lorvolio.teacherapp.pojo.RetestSubjects.RetestSubjects;
import com.lorvolio.teacherapp.pojo.RetestSubjects.StudentSubject;
import com.lorvolio.teacherapp.pojo.StudentExamStatus.Result;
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
 * Lets the teacher pick the subjects a student retakes. Started for a result with the student in
 * "student" and its list position in "student_position"; on submit it returns result code 111 with
 * the chosen subject ids, comma separated, in "subjectIds" and the position passed back.
 */
public class RetestSubjectActivity extends BaseActivity {

    private RecyclerView subjectList;
    private RetestSubjectAdaprter adapter;
    /**
     * The adapter draws its rows from this same list, and loadSubjects refills it in place.
     */
    private List<StudentSubject> subjects = new ArrayList<>();
    /**
     * Required extra: onCreate uses its name at once, and loadSubjects sends its student, class
     * and section ids.
     */
    private Result student;
    /**
     * Defaults to 0 when the extra is missing; it is only carried through and returned with the
     * result so the caller can find the row.
     */
    private int studentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retest_subject);
        TextView titleHeader = findViewById(R.id.titleHeader);
        TextView subtitleHeader = findViewById(R.id.subTitleHeader);
        ImageView backButton = findViewById(R.id.drawerButton);
        student = (Result) getIntent().getSerializableExtra("student");
        studentPosition = getIntent().getIntExtra("student_position", 0);
        titleHeader.setText("Retest Subjects");
        subtitleHeader.setText(student.getFullName());
        backButton.setImageResource(R.drawable.ic_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        subjectList = findViewById(R.id.recyclerView);
        subjectList.setLayoutManager(new LinearLayoutManager(this));
        // Built before loadSubjects runs, because the response handler calls setSelectedIds or
        // notifyDataSetChanged on it.
        adapter = new RetestSubjectAdaprter(this, subjects);
        subjectList.setAdapter(adapter);
        // The button works from the start, so it can be pressed before the subjects have loaded;
        // submitSubjects then uses whatever the adapter reports as selected.
        TextView submitButton = findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitSubjects();
            }
        });
        loadSubjects();
    }

    /**
     * Hands the chosen subjects back to the exam status list, which sends the Retest status.
     */
    private void submitSubjects() {
        // With nothing selected, the screen stays open with a prompt and no result is set.
        if (adapter.getSelectedIds().isEmpty()) {
            new SweetAlertDialog(this)
                    .setTitleText(getString(R.string.app_name))
                    .setContentText("Please select subject")
                    .setConfirmText(getString(R.string.button_ok))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                        }
                    })
                    .show();
        } else {
            Intent data = new Intent();
            // TextUtils.join puts commas between the ids in the adapter's order, so selected ids
            // 4, 9 and 12 give "4,9,12" with no trailing comma.
            data.putExtra("subjectIds", TextUtils.join(",", adapter.getSelectedIds()));
            data.putExtra("student_position", studentPosition);
            // The caller must compare against 111; leaving with Back never reaches this line, so
            // the caller gets the default cancelled result and no subject ids.
            setResult(111, data);
            finish();
        }
    }

    /**
     * Loads the student's subjects; the ones already marked for retest come back checked.
     */
    private void loadSubjects() {
        // With no connection nothing is sent and the list stays as it was, which is empty on first
        // load.
        if (isInternetConnected()) {
            final SweetAlertDialog progressDialog = Constants.createProgressDialog(this);
            progressDialog.show();
            ApiInterface service = ApiClientNew.getRetrofit().create(ApiInterface.class);
            JsonObject parameters = new JsonObject();
            parameters.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            parameters.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            parameters.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            // Same request fields and fixed selected_year literal as ExamStatusHistoryActivity.
            parameters.addProperty("selected_year", "2018_19");
            parameters.addProperty("student_id", student.getStudentId());
            parameters.addProperty("class_id", student.getStudentClassId());
            parameters.addProperty("section_id", student.getStudentSectionId());
            ApiHelper.enqueue(service.getRetestSubjects(parameters), new Callback<RetestSubjects>() {
                @Override
                public void onFailure(Call<RetestSubjects> call, Throwable t) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Log.e("TAG : Api Call Failed", t.toString());
                    // A failed call only reports the network problem; the list and the selection
                    // are left untouched.
                    if (!isFinishing())
                        new SweetAlertDialog(RetestSubjectActivity.this)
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
                }

                @Override
                public void onResponse(Call<RetestSubjects> call, Response<RetestSubjects> response) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Only a success clears and refills the list, so a refused request keeps
                    // whatever was shown; a true status is expected to come with results, which
                    // are read directly.
                    if (response.body() != null && response.body().getStatus()) {
                        subjects.clear();
                        if (response.body().getResults().getStudentSubjects() != null)
                            subjects.addAll(response.body().getResults().getStudentSubjects());
                        // The subjects are added before the selected ids are passed on, so the
                        // adapter applies the selection to the new list; with no selected ids the
                        // list is refreshed directly.
                        if (response.body().getResults().getSelectedSubjects() != null)
                            adapter.setSelectedIds(response.body().getResults().getSelectedSubjects());
                        else
                            adapter.notifyDataSetChanged();
                    } else if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                        // HTTP code 101, or a status key of "101" in any letter case, means the
                        // session has ended, and Constants.handleSessionExpired handles it.
                        Constants.handleSessionExpired(RetestSubjectActivity.this);
                    } else {
                        // Other refusals show the server message, or the network message when the
                        // body is missing.
                        new SweetAlertDialog(RetestSubjectActivity.this)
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
                }
            });
        }
    }
}
