/*
 * Lists the subjects of one class section and lets the teacher reassign each subject's primary and
 * secondary teacher. onCreate copies the class and section from the intent, builds the list
 * adapter and loads the data. loadSubjectTeachers fills the subjects and teachers lists together
 * and calls refreshList. Editing a subject opens two chooseTeacher dialogs in turn, both working
 * on the shared teachers list, and OK in the second one calls saveSubjectTeachers. A successful
 * save reloads the list. Both requests build on createRequestParams and report failures through
 * handleFailedStatus and showMessage.
 */
package com.lorvolio.teacherapp;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.adapter.SubjectTeacherAdapter;
import com.lorvolio.teacherapp.adapter.SubjectTeacherSelectionAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.chatmodule.activity.BaseActivity;
import com.lorvolio.teacherapp.pojo.CommonResponce;
import com.lorvolio.teacherapp.pojo.GetSubjectTeacher.Subject;
import com.lorvolio.teacherapp.pojo.GetSubjectTeacher.SubjectTeacher;
import com.lorvolio.teacherapp.pojo.GetSubjectTeacher.Teacher;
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
 * Subjects of one class section with their primary and secondary teachers. Editing a subject
 * picks the primary teacher, then the secondary one, and saves both.
 */
public class SectionSubjectTeacherActivity extends BaseActivity {

    RecyclerView subjectList;
    TextView emptyView;
    SubjectTeacherAdapter adapter;
    /**
     * subjects and teachers are cleared and refilled together by loadSubjectTeachers; subjects
     * feeds the list adapter and teachers feeds each teacher picker.
     */
    List<Subject> subjects = new ArrayList<>();
    List<Teacher> teachers = new ArrayList<>();
    /**
     * Overwritten in onCreate from the intent extras; classId and sectionId go into every request.
     */
    String sectionId = "", sectionTitle = "", classId = "", classTitle = "";

    /**
     * Receives the chosen teacher id; onEdit chains two of these so the secondary pick starts only
     * after the primary one is confirmed.
     */
    interface OnTeacherChosen {
        void onChosen(String teacherId);
    }

    /**
     * Base body shared by both requests; it reads classId and sectionId, so it only holds the
     * right section after onCreate has copied the extras.
     */
    private JsonObject createRequestParams() {
        JsonObject params = new JsonObject();
        params.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
        params.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        params.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
        params.addProperty("class_id", classId);
        params.addProperty("section_id", sectionId);
        return params;
    }

    private void showMessage(String message) {
        // Skipped while finishing, so a late reply does not open a dialog on a closing screen.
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
                    }
                }).show();
    }

    /**
     * A false status with status key "101" ends the session; any other shows the server message.
     */
    private void handleFailedStatus(int code, String statuskey, String message) {
        // HTTP code 101 counts as an expired session too, not only the status key; callers pass
        // here only when a body exists.
        if (code == 101 || (statuskey != null && statuskey.equalsIgnoreCase("101"))) {
            Constants.handleSessionExpired(this);
        } else {
            showMessage(message);
        }
    }

    public void loadSubjectTeachers() {
        // Offline, it returns at once and leaves both lists untouched.
        if (!isInternetConnected())
            return;
        SweetAlertDialog progressDialog = Constants.createProgressDialog(this);
        progressDialog.show();
        ApiInterface apiService = ApiClientNew.getRetrofit().create(ApiInterface.class);
        ApiHelper.enqueue(apiService.getSubjectTeacher(createRequestParams()), new Callback<SubjectTeacher>() {
            @Override
            public void onFailure(Call<SubjectTeacher> call, Throwable t) {
                // A failed call keeps both lists and does not call refreshList, so the screen
                // stays as it was.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Log.e("TAG", t.toString());
                showMessage(getString(R.string.NETWORK_ISSUE_MSG));
            }

            @Override
            public void onResponse(Call<SubjectTeacher> call, Response<SubjectTeacher> response) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // Both lists are emptied before the body is checked, so a refused or missing reply
                // leaves no subjects and refreshList shows the empty view; a missing body shows no
                // message at all.
                subjects.clear();
                teachers.clear();
                if (response.body() != null && Boolean.TRUE.equals(response.body().getStatus())) {
                    if (response.body().getSubjects() != null)
                        subjects.addAll(response.body().getSubjects());
                    if (response.body().getTeachers() != null)
                        teachers.addAll(response.body().getTeachers());
                } else if (response.body() != null) {
                    handleFailedStatus(response.code(), response.body().getStatuskey(), response.body().getMessage());
                }
                refreshList();
            }
        });
    }

    public void saveSubjectTeachers(Subject subject, String primaryTeacherId, String secondaryTeacherId) {
        if (!isInternetConnected())
            return;
        SweetAlertDialog progressDialog = Constants.createProgressDialog(this);
        progressDialog.show();
        JsonObject params = createRequestParams();
        params.addProperty("subject_id", subject.getSubjectId());
        // Either id can be an empty string when nothing was picked in its dialog, and it is sent
        // that way.
        params.addProperty("primary_teacher_id", primaryTeacherId);
        params.addProperty("secondary_teacher_id", secondaryTeacherId);
        ApiInterface apiService = ApiClientNew.getRetrofit().create(ApiInterface.class);
        ApiHelper.enqueue(apiService.submitSubjectTeacher(params), new Callback<CommonResponce>() {
            @Override
            public void onFailure(Call<CommonResponce> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Log.e("TAG", t.toString());
                showMessage(getString(R.string.NETWORK_ISSUE_MSG));
            }

            @Override
            public void onResponse(Call<CommonResponce> call, Response<CommonResponce> response) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // On success the server's message is shown; a refused save leaves the list as it
                // was.
                if (response.body() != null && Boolean.TRUE.equals(response.body().getStatus())) {
                    showMessage(response.body().getMessage());
                    // The list is read again so it shows the teachers the server now holds.
                    loadSubjectTeachers();
                } else if (response.body() != null) {
                    handleFailedStatus(response.code(), response.body().getStatuskey(), response.body().getMessage());
                }
            }
        });
    }

    /**
     * Shows the teachers with a search box; OK hands the chosen teacher id (empty when none) to
     * the listener, Cancel drops the edit.
     */
    private void chooseTeacher(String title, Teacher current, final OnTeacherChosen listener) {
        // Each call inflates a fresh view and selection adapter, so search text and selection do
        // not carry over from the primary pick to the secondary one.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_subject_teacher_selection, null, false);
        EditText searchText = dialogView.findViewById(R.id.edtSearch);
        RecyclerView teacherList = dialogView.findViewById(R.id.recyclerTeacher);
        // Seeded with the subject's current teacher id so that teacher starts out selected; a null
        // teacher or an empty id starts with nothing selected.
        final List<String> selectedIds = new ArrayList<>();
        if (current != null && !TextUtils.isEmpty(current.getTeacherId()))
            selectedIds.add(current.getTeacherId());
        // The adapter gets the activity's teachers list and this selectedIds list.
        final SubjectTeacherSelectionAdapter selectionAdapter = new SubjectTeacherSelectionAdapter(teachers, selectedIds);
        teacherList.setLayoutManager(new LinearLayoutManager(this));
        teacherList.setAdapter(selectionAdapter);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter runs on every change of the search text, narrowing the rows the
                // adapter shows.
                selectionAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Not cancelable, so only OK or Cancel closes the dialog; Back and touches outside it do
        // nothing.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(dialogView)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.button_ok), (dialog, which) -> {
                    dialog.dismiss();
                    List<String> chosen = selectionAdapter.getSelectedIds();
                    // Only the first selected id is passed on, and none gives an empty string:
                    // selected ids 12 and 30 give "12", and no selection gives "".
                    listener.onChosen(chosen.isEmpty() ? "" : chosen.get(0));
                })
                .setNegativeButton(getString(R.string.button_cancel), (dialog, which) -> dialog.dismiss())
                .show();
    }

    public void refreshList() {
        adapter.notifyDataSetChanged();
        // The empty view and the list swap visibility, so exactly one of them shows.
        if (subjects.size() < 1) {
            emptyView.setVisibility(View.VISIBLE);
            subjectList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            subjectList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes a View so it can serve as the click listener through a method reference.
     */
    private void goBack(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section_subject_teacher);
        // getStringExtra returns null for a missing extra, which replaces the empty defaults.
        sectionId = getIntent().getStringExtra("section_id");
        sectionTitle = getIntent().getStringExtra("section_title");
        classId = getIntent().getStringExtra("class_id");
        classTitle = getIntent().getStringExtra("class_title");

        TextView titleHeader = findViewById(R.id.titleHeader);
        ImageView drawerButton = findViewById(R.id.drawerButton);
        // Joins the class and section titles, so "Grade 5" and "A" give "Grade 5 - A".
        titleHeader.setText(classTitle + " - " + sectionTitle);
        drawerButton.setImageResource(R.drawable.ic_back);
        drawerButton.setOnClickListener(this::goBack);

        emptyView = findViewById(R.id.tv_error_msg);
        subjectList = findViewById(R.id.recyclerView);
        subjectList.setLayoutManager(new LinearLayoutManager(this));
        subjectList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter shares the subjects list, so a refill in loadSubjectTeachers shows once
        // refreshList notifies it.
        adapter = new SubjectTeacherAdapter(this, subjects, new SubjectTeacherAdapter.OnSubjectEdit() {
            @Override
            public void onEdit(int position, Subject subject) {
                // OK in the primary dialog opens the secondary one with the subject's current
                // secondary teacher, and OK there saves both ids; choosing teacher 7 and then
                // nobody saves "7" and "". Cancel at either step saves nothing.
                chooseTeacher("Primary teacher", subject.getPrimaryTeacher(),
                        primaryId -> chooseTeacher("Secondary teacher", subject.getSecondaryTeacher(),
                                secondaryId -> saveSubjectTeachers(subject, primaryId, secondaryId)));
            }
        });
        subjectList.setAdapter(adapter);
        // Runs before the load, so the empty view shows until the first reply arrives.
        refreshList();

        loadSubjectTeachers();
    }
}
