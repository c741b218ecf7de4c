/*
 * Takes attendance for one section on one date: onCreate reads the intent extras and builds the
 * header and list. It then calls loadStudents, which picks the new-record or edit endpoint by
 * whether attendanceId is empty. The seven id lists start from the server's answer, either the
 * on-leave flags or the saved record. The same list objects are handed to
 * AttendanceStudentListAdapter. submitAttendance reads those lists back, copies them into
 * per-student flags and comma-joined strings, and posts them. baseRequest builds the common body
 * used by both the load and the save. Failures from every call go through handleError or
 * onCallFailed.
 */
package com.lorvolio.teacherapp;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.adapter.AttendanceStudentListAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.chatmodule.activity.BaseActivity;
import com.lorvolio.teacherapp.pojo.AttendanceStudent.AttendanceData;
import com.lorvolio.teacherapp.pojo.AttendanceStudent.EditMainStudent;
import com.lorvolio.teacherapp.pojo.AttendanceStudent.MainStudent;
import com.lorvolio.teacherapp.pojo.AttendanceStudent.Result;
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
 * Takes or edits the attendance of one class-section on one date. The extras CLASS_ID, SECTION_ID,
 * CLASS_TITLE, SECTION_TITLE and ATTE_DATE (dd-MMM-yyyy) are required; ATTENDANCE_ID is given only
 * when an existing record is edited. A new record starts with every student present except those
 * the server marks on leave. A successful save finishes with RESULT_OK.
 */
public class StudentAttendanceActivity extends BaseActivity {

    /**
     * An empty attendanceId means a new record; a non-empty one selects the edit endpoints and
     * adds "id" to every request body.
     */
    String classId, sectionId, classTitle, sectionTitle, attendanceDate, attendanceId;
    /**
     * The lists below hold student ids as strings, and one id may sit in several lists at once;
     * for example, a student on leave in a new record is in both leaveIds and absentIds.
     */
    ArrayList<Result> students = new ArrayList<>();
    ArrayList<String> presentIds = new ArrayList<>();
    ArrayList<String> absentIds = new ArrayList<>();
    ArrayList<String> leaveIds = new ArrayList<>();
    ArrayList<String> sportIds = new ArrayList<>();
    ArrayList<String> lateIds = new ArrayList<>();
    ArrayList<String> earlyLeaveIds = new ArrayList<>();
    ArrayList<String> excuseIds = new ArrayList<>();
    RecyclerView studentList;
    TextView errorText, submitButton;
    /**
     * One dialog is shared by the load and the save; dismissProgress checks isShowing before
     * closing it.
     */
    SweetAlertDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_attendance);
        // Only ATTENDANCE_ID has a default, the empty string; the other extras are read with no
        // fallback.
        Bundle extras = getIntent().getExtras();
        classId = extras.getString("CLASS_ID");
        sectionId = extras.getString("SECTION_ID");
        classTitle = extras.getString("CLASS_TITLE");
        sectionTitle = extras.getString("SECTION_TITLE");
        attendanceDate = extras.getString("ATTE_DATE");
        attendanceId = extras.getString("ATTENDANCE_ID", "");

        View headerView = findViewById(R.id.headerView);
        TextView titleHeader = headerView.findViewById(R.id.titleHeader);
        TextView subtitleHeader = headerView.findViewById(R.id.subTitleHeader);
        ImageView drawerButton = headerView.findViewById(R.id.drawerButton);
        // The title joins class and section with " - ", so class "5" and section "A" show as "5 -
        // A".
        titleHeader.setText(classTitle + " - " + sectionTitle);
        subtitleHeader.setText(attendanceDate);
        drawerButton.setImageResource(R.drawable.ic_back);
        drawerButton.setOnClickListener(v -> onBackPressed());

        errorText = findViewById(R.id.tv_error);
        submitButton = findViewById(R.id.tv_submit);
        studentList = findViewById(R.id.list_student);
        studentList.setLayoutManager(new LinearLayoutManager(this));
        submitButton.setOnClickListener(v -> submitAttendance());
        // The progress dialog must exist before loadStudents runs, because loadStudents shows it.
        progressDialog = Constants.createProgressDialog(this);

        loadStudents();
    }

    /**
     * Builds the fields that both loading and saving send: teacher, school and branch from MyApp,
     * then class, section and date. The date is reformatted from dd-MMM-yyyy to yyyy-MM-dd by
     * Constants.convertDateFormat.
     */
    private JsonObject baseRequest() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
        jsonObject.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        jsonObject.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
        jsonObject.addProperty("class_id", classId);
        jsonObject.addProperty("section_id", sectionId);
        jsonObject.addProperty("att_date", Constants.convertDateFormat(attendanceDate, "dd-MMM-yyyy", "yyyy-MM-dd"));
        // "id" is added only when editing, so the same body shape serves both the create and the
        // update endpoints.
        if (!TextUtils.isEmpty(attendanceId)) {
            jsonObject.addProperty("id", attendanceId);
        }
        return jsonObject;
    }

    /**
     * Loads the students of the section: with the saved record when editing, else for a new
     * record.
     */
    public void loadStudents() {
        // When isInternetConnected reports no connection, nothing else in this method runs and no
        // dialog is shown.
        if (isInternetConnected()) {
            progressDialog.show();
            ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);
            if (TextUtils.isEmpty(attendanceId)) {
                ApiHelper.enqueue(apiInterface.getAttendanceStudents(baseRequest()), new Callback<MainStudent>() {
                    @Override
                    public void onResponse(Call<MainStudent> call, Response<MainStudent> response) {
                        dismissProgress();
                        MainStudent body = response.body();
                        // Boolean.TRUE.equals treats a null status the same as false, so only an
                        // explicit true with a non-null result list counts as success.
                        if (body != null && Boolean.TRUE.equals(body.getStatus()) && body.getResult() != null) {
                            // Clearing first makes a repeat load replace the student list rather
                            // than append to it.
                            students.clear();
                            students.addAll(body.getResult());
                            for (Result student : students) {
                                // Students on approved leave start as leave (and so absent), the
                                // rest as present.
                                if (student.isOn_leave()) {
                                    leaveIds.add(student.getStudentId());
                                    absentIds.add(student.getStudentId());
                                } else {
                                    presentIds.add(student.getStudentId());
                                }
                            }
                            showStudents(body.getFull_url());
                        } else {
                            // When there is no body, both the status key and the message are
                            // passed as null. handleError then shows the generic network message
                            // unless the HTTP code is 101.
                            handleError(response.code(), body == null ? null : body.getStatuskey(), body == null ? null : body.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<MainStudent> call, Throwable t) {
                        onCallFailed(t);
                    }
                });
            } else {
                ApiHelper.enqueue(apiInterface.getAttendanceStudentList(baseRequest()), new Callback<EditMainStudent>() {
                    @Override
                    public void onResponse(Call<EditMainStudent> call, Response<EditMainStudent> response) {
                        dismissProgress();
                        EditMainStudent body = response.body();
                        if (body != null && Boolean.TRUE.equals(body.getStatus()) && body.getResult() != null) {
                            students.clear();
                            students.addAll(body.getResult());
                            // If the record has no attendance block, every id list stays empty,
                            // and the loop below marks every student present.
                            AttendanceData attendance = body.getAttendance();
                            if (attendance != null) {
                                presentIds.addAll(splitIds(attendance.getPresents()));
                                absentIds.addAll(splitIds(attendance.getAbsents()));
                                leaveIds.addAll(splitIds(attendance.getOnLeaveStudent()));
                                sportIds.addAll(splitIds(attendance.getSportsStudents()));
                                lateIds.addAll(splitIds(attendance.getLateStudents()));
                                earlyLeaveIds.addAll(splitIds(attendance.getEarlyLeaveStudents()));
                                excuseIds.addAll(splitIds(attendance.getExcuseStudents()));
                            }
                            // A student added to the section after the record was taken counts
                            // as present.
                            for (Result student : students) {
                                // Only the present and absent lists are checked here. An id found
                                // only in the leave, sport, late, early-leave or excuse lists is
                                // still added to present. For example, with presents "1,2",
                                // absents "3" and students 1 to 4, student 4 is added to
                                // presentIds.
                                if (!presentIds.contains(student.getStudentId()) && !absentIds.contains(student.getStudentId())) {
                                    presentIds.add(student.getStudentId());
                                }
                            }
                            showStudents(body.getFull_url());
                        } else {
                            handleError(response.code(), body == null ? null : body.getStatuskey(), body == null ? null : body.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<EditMainStudent> call, Throwable t) {
                        onCallFailed(t);
                    }
                });
            }
        }
    }

    /**
     * Splits a comma-separated id string, trims each part and drops blank parts. For example, "
     * 12, ,7," gives ["12","7"], and a null or empty string gives an empty list.
     */
    private static List<String> splitIds(String ids) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(ids)) {
            for (String id : ids.split(",")) {
                if (!TextUtils.isEmpty(id.trim())) {
                    list.add(id.trim());
                }
            }
        }
        return list;
    }

    /**
     * For an empty section the no-student text replaces the list, and the submit button is hidden,
     * so nothing can be submitted.
     */
    private void showStudents(String imageBaseUrl) {
        if (students.isEmpty()) {
            errorText.setText(getString(R.string.classnote_no_student_found));
            errorText.setVisibility(View.VISIBLE);
            studentList.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            return;
        }
        errorText.setVisibility(View.GONE);
        studentList.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);
        // The activity's own list objects are passed in, and submitAttendance later reads these
        // same fields. Whatever the lists hold when submit is tapped is what gets sent.
        studentList.setAdapter(new AttendanceStudentListAdapter(this, imageBaseUrl, true, students, presentIds,
                absentIds, leaveIds, sportIds, lateIds, earlyLeaveIds, excuseIds));
    }

    /**
     * Sends the id list of every status, the totals and each student's status flags, comment and
     * excuse type; a record being edited goes to the update endpoint.
     */
    public void submitAttendance() {
        if (!isInternetConnected()) {
            return;
        }
        for (Result student : students) {
            String id = student.getStudentId();
            student.setOnPresent(presentIds.contains(id));
            student.setOnAbsent(absentIds.contains(id));
            student.setOnLeave(leaveIds.contains(id));
            student.setOnSport(sportIds.contains(id));
            student.setOnLate(lateIds.contains(id));
            student.setOnEarlyLeave(earlyLeaveIds.contains(id));
            student.setOnExcuse(excuseIds.contains(id));
        }
        JsonObject jsonObject = baseRequest();
        // TextUtils.join gives, for example, "4,9" for ["4","9"] and "" for an empty list.
        jsonObject.addProperty("presents", TextUtils.join(",", presentIds));
        jsonObject.addProperty("absents", TextUtils.join(",", absentIds));
        jsonObject.addProperty("on_leave_student", TextUtils.join(",", leaveIds));
        jsonObject.addProperty("sports_students", TextUtils.join(",", sportIds));
        jsonObject.addProperty("late_students", TextUtils.join(",", lateIds));
        jsonObject.addProperty("early_leave_students", TextUtils.join(",", earlyLeaveIds));
        jsonObject.addProperty("excuse", TextUtils.join(",", excuseIds));
        // The totals are just list sizes. In a new record of 30 students with 2 on leave, the body
        // sends total_present 28 and total_absent 2, because the leave students sit in absentIds.
        jsonObject.addProperty("total_present", presentIds.size());
        jsonObject.addProperty("total_absent", absentIds.size());
        jsonObject.add("students", new Gson().toJsonTree(students));

        progressDialog.show();
        ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);
        // Both endpoints answer with a MainStudent, so one callback handles the create and the
        // update.
        Call<MainStudent> call = TextUtils.isEmpty(attendanceId)
                ? apiInterface.submitAttendance(jsonObject)
                : apiInterface.updateAttendance(jsonObject);
        ApiHelper.enqueue(call, new Callback<MainStudent>() {
            @Override
            public void onResponse(Call<MainStudent> call, Response<MainStudent> response) {
                dismissProgress();
                MainStudent body = response.body();
                // RESULT_OK is set and the activity finishes only when the user confirms the
                // success dialog, not as soon as the response arrives.
                if (body != null && Boolean.TRUE.equals(body.getStatus())) {
                    new SweetAlertDialog(StudentAttendanceActivity.this)
                            .setTitleText(getString(R.string.app_name))
                            .setContentText(body.getMessage())
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(sDialog -> {
                                sDialog.dismiss();
                                setResult(Activity.RESULT_OK);
                                finish();
                            })
                            .show();
                } else {
                    handleError(response.code(), body == null ? null : body.getStatuskey(), body == null ? null : body.getMessage());
                }
            }

            @Override
            public void onFailure(Call<MainStudent> call, Throwable t) {
                onCallFailed(t);
            }
        });
    }

    /**
     * Checking isShowing lets every callback call this whether or not the dialog is still up.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Status key "101" (or HTTP 101) ends the session; any other refusal shows the server's
     * message.
     */
    private void handleError(int httpCode, String statusKey, String message) {
        // The status key must equal "101" exactly; either this or an HTTP code of 101 hands
        // control to Constants.handleSessionExpired.
        if (httpCode == 101 || "101".equals(statusKey)) {
            Constants.handleSessionExpired(this);
        } else if (!isFinishing()) {
            new SweetAlertDialog(this)
                    .setTitleText(getString(R.string.app_name))
                    .setContentText(TextUtils.isEmpty(message) ? getString(R.string.NETWORK_ISSUE_MSG) : message)
                    .setConfirmText(getString(R.string.button_ok))
                    .setConfirmClickListener(sDialog -> sDialog.dismiss())
                    .show();
        }
    }

    /**
     * Used for transport failures from all three calls: it closes the progress dialog, logs the
     * throwable and shows the generic network message.
     */
    private void onCallFailed(Throwable t) {
        dismissProgress();
        Log.e("TAG : Api Call Failed", t.toString());
        if (!isFinishing()) {
            new SweetAlertDialog(this)
                    .setTitleText(getString(R.string.app_name))
                    .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                    .setConfirmText(getString(R.string.button_ok))
                    .setConfirmClickListener(sDialog -> sDialog.dismiss())
                    .show();
        }
    }
}
