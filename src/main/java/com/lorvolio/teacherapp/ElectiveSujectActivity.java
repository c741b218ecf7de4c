/*
 * Shows which optional subjects a student takes and lets the teacher change them. loadSubjects
 * fetches the class subjects, the excluded ids and the selected ids. showSubjects drops the
 * excluded ones, ticks the selected ones and switches between the list and an empty message.
 * saveElectives sends the ticked ids as one comma-separated string and, once the success dialog is
 * confirmed, returns RESULT_OK. The subjects list links the two steps: row i of the list view
 * always stands for subjects.get(i).
 */
package com.lorvolio.teacherapp;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.chatmodule.activity.BaseActivity;
import com.lorvolio.teacherapp.pojo.AssignElecticves.ElectiveStudents;
import com.lorvolio.teacherapp.pojo.CommonResponce;
import com.lorvolio.teacherapp.pojo.ElectiveSubjects.ClassSubjects;
import com.lorvolio.teacherapp.pojo.ElectiveSubjects.ElectiveSubjectsMain;
import com.lorvolio.teacherapp.pojo.ElectiveSubjects.Results;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Elective subjects of one student (passed as JSON under "Student_Ele"). The optional subjects of
 * the student's class are listed with the current choice ticked; saving returns RESULT_OK.
 */
public class ElectiveSujectActivity extends BaseActivity {

    /**
     * Parsed in onCreate from the JSON extra; its id goes into every request, so it must be set
     * before any call.
     */
    ElectiveStudents student;
    ListView subjectList;
    TextView emptyView, submitView;
    /**
     * Kept in the same order as the list rows, so saveElectives can map checked positions back
     * through it.
     */
    List<ClassSubjects> subjects = new ArrayList<>();

    /**
     * The same four ids start both the load and the save request; saving adds subject_ids.
     */
    private JsonObject createRequestParams() {
        JsonObject params = new JsonObject();
        params.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
        params.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        params.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
        params.addProperty("student_id", student.getStudentId());
        return params;
    }

    private void showMessage(String message, final Runnable onOk) {
        // No dialog is shown while the activity is closing.
        if (isFinishing())
            return;
        new SweetAlertDialog(this)
                .setTitleText(getString(R.string.app_name))
                .setContentText(message)
                .setConfirmText(getString(R.string.button_ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        // A null onOk just closes the dialog.
                        if (onOk != null)
                            onOk.run();
                    }
                }).show();
    }

    private void handleFailedStatus(int code, String statuskey, String message) {
        // A 101 HTTP code or a "101" status key in any case goes to the session-expired handler;
        // anything else is shown as a message.
        if (code == 101 || (statuskey != null && statuskey.equalsIgnoreCase("101"))) {
            Constants.handleSessionExpired(this);
        } else {
            showMessage(message, null);
        }
    }

    /**
     * Splits on commas, trims each part and drops blanks, for example "3, 5,,7" gives
     * ["3","5","7"]; null or "" gives an empty list.
     */
    private static List<String> splitIds(String ids) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(ids))
            return list;
        for (String id : Arrays.asList(ids.split(","))) {
            if (!id.trim().isEmpty())
                list.add(id.trim());
        }
        return list;
    }

    /**
     * Lists the class subjects that are not excluded and ticks the ones already chosen.
     */
    public void showSubjects(Results results) {
        // Cleared first so a reload or a failure never leaves old rows behind.
        subjects.clear();
        // A null results, as passed after a failure, leaves both id lists and subjects empty, so
        // the empty message shows.
        List<String> excluded = splitIds(results == null ? null : results.getExclude_subjects());
        List<String> selected = splitIds(results == null ? null : results.getSelected_subjects_ids());
        if (results != null && results.getClass_subjects() != null) {
            for (ClassSubjects subject : results.getClass_subjects()) {
                // A subject is kept only if its id is not in the excluded list; matching is exact
                // string equality.
                if (!excluded.contains(subject.getSubject_id()))
                    subjects.add(subject);
            }
        }
        List<String> names = new ArrayList<>();
        for (ClassSubjects subject : subjects) {
            names.add(subject.getSubject_full_name());
        }
        // The multiple-choice row layout draws the tick that setItemChecked sets.
        subjectList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // Ticks are set after setAdapter, because setting a new adapter on a ListView clears its
        // checked items.
        for (int i = 0; i < subjects.size(); i++) {
            subjectList.setItemChecked(i, selected.contains(subjects.get(i).getSubject_id()));
        }
        // An empty list also hides the submit button, so nothing can be saved.
        if (subjects.size() < 1) {
            emptyView.setVisibility(View.VISIBLE);
            subjectList.setVisibility(View.GONE);
            submitView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            subjectList.setVisibility(View.VISIBLE);
            submitView.setVisibility(View.VISIBLE);
        }
    }

    public void loadSubjects() {
        if (!isInternetConnected())
            return;
        // Dismissed in both callbacks, each checking isShowing first.
        SweetAlertDialog progressDialog = Constants.createProgressDialog(this);
        progressDialog.show();
        ApiInterface apiService = ApiClientNew.getRetrofit().create(ApiInterface.class);
        ApiHelper.enqueue(apiService.getOptionalSubjects(createRequestParams()), new Callback<ElectiveSubjectsMain>() {
            @Override
            public void onFailure(Call<ElectiveSubjectsMain> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Log.e("TAG", t.toString());
                // A failed load shows the empty state.
                showSubjects(null);
                showMessage(getString(R.string.NETWORK_ISSUE_MSG), null);
            }

            @Override
            public void onResponse(Call<ElectiveSubjectsMain> call, Response<ElectiveSubjectsMain> response) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (response.body() != null && Boolean.TRUE.equals(response.body().getStatus())) {
                    showSubjects(response.body().getResults());
                } else {
                    showSubjects(null);
                    // With no body, only the empty state shows; a body supplies the status key and
                    // message.
                    if (response.body() != null)
                        handleFailedStatus(response.code(), response.body().getStatuskey(), response.body().getMessage());
                }
            }
        });
    }

    public void saveElectives() {
        if (!isInternetConnected())
            return;
        List<String> subjectIds = new ArrayList<>();
        // Positions follow subjects as filled by showSubjects.
        for (int i = 0; i < subjects.size(); i++) {
            if (subjectList.isItemChecked(i))
                subjectIds.add(subjects.get(i).getSubject_id());
        }
        SweetAlertDialog progressDialog = Constants.createProgressDialog(this);
        progressDialog.show();
        JsonObject params = createRequestParams();
        // Example: ticked ids "3" and "7" send "3,7"; nothing ticked sends an empty string.
        params.addProperty("subject_ids", TextUtils.join(",", subjectIds));
        ApiInterface apiService = ApiClientNew.getRetrofit().create(ApiInterface.class);
        ApiHelper.enqueue(apiService.addElective(params), new Callback<CommonResponce>() {
            @Override
            public void onFailure(Call<CommonResponce> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Log.e("TAG", t.toString());
                showMessage(getString(R.string.NETWORK_ISSUE_MSG), null);
            }

            @Override
            public void onResponse(Call<CommonResponce> call, Response<CommonResponce> response) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (response.body() != null && Boolean.TRUE.equals(response.body().getStatus())) {
                    // The list screen reloads on RESULT_OK.
                    showMessage(response.body().getMessage(), () -> {
                        // Set before finish so that the caller receives RESULT_OK.
                        setResult(Activity.RESULT_OK);
                        finish();
                    });
                } else if (response.body() != null) {
                    handleFailedStatus(response.code(), response.body().getStatuskey(), response.body().getMessage());
                }
            }
        });
    }

    private void goBack(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elective_subject);
        // The extra holds the student as JSON, read back with Gson into ElectiveStudents.
        student = new Gson().fromJson(getIntent().getStringExtra("Student_Ele"), ElectiveStudents.class);

        TextView titleHeader = findViewById(R.id.titleHeader);
        ImageView drawerButton = findViewById(R.id.drawerButton);
        titleHeader.setText(getString(R.string.nav_item_electivesubject));
        drawerButton.setImageResource(R.drawable.ic_back);
        drawerButton.setOnClickListener(this::goBack);

        TextView studentName = findViewById(R.id.tv_student);
        studentName.setText(student.getFullName());
        emptyView = findViewById(R.id.tv_error_msg);
        submitView = findViewById(R.id.tv_submit);
        subjectList = findViewById(R.id.list_subjects);
        // Multiple choice lets several rows stay ticked at once, which isItemChecked relies on
        // when saving.
        subjectList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        submitView.setOnClickListener(view -> saveElectives());
        // Shows the empty state until the first response arrives.
        showSubjects(null);

        loadSubjects();
    }
}
