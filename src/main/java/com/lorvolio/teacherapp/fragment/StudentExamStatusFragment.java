/*
 * Lists students with their exam status and lets the teacher change it per row. Pass or Failed is
 * sent at once, Withheld first asks for a comment in a dialog, and Retest opens another screen
 * that returns chosen subject ids. loadExamStatus fills the shared students list from the server
 * when the view is created. Each update method, on success, writes the new status into that same
 * list by position before refreshing the adapter. Every request sends the teacher, branch and
 * school ids from MyApp plus a fixed selected_year, and shows a progress dialog. Every request
 * also treats failure, an empty body, a session-expiry code and server error messages the same
 * way.
 */
package com.lorvolio.teacherapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.ExamStatusHistoryActivity;
import com.lorvolio.teacherapp.RetestSubjectActivity;
import com.lorvolio.teacherapp.adapter.ExamStatusStudentAdaprter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.CommonResponce;
import com.lorvolio.teacherapp.pojo.StudentExamStatus.Result;
import com.lorvolio.teacherapp.pojo.StudentExamStatus.StudentExamStatus;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.Constants;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentExamStatusFragment extends FragmentBase {


    RecyclerView studentList;
    ExamStatusStudentAdaprter adapter;
    /**
     * The Withheld dialog currently or last shown; it is kept so onPause can close it.
     */
    DialogPlus dialog;
    /**
     * The adapter is given this list object, so after onCreateView it is filled in place with
     * clear and addAll rather than reassigned.
     */
    List<Result> students = new ArrayList<>();
    /**
     * The comment box inside the Withheld dialog. It is null until that dialog is first shown and
     * is re-pointed each time a new dialog is built.
     */
    EditText commentInput = null;

    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_student_exam_status, container, false);
        // A new list is made before the adapter is created, so the adapter and the callbacks below
        // share this one object.
        students = new ArrayList<>();
        studentList = rootView.findViewById(R.id.student_list);
        studentList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // pos carries the id of the chosen radio button and id carries the row's position in
        // students, as the switch and the update calls use them.
        adapter = new ExamStatusStudentAdaprter(getActivity(), students, new ExamStatusStudentAdaprter.OnItemClickListener() {
            @Override
            public void onStatusChanged(Result student, int pos, int id) {
                switch (pos) {
                    case R.id.rbtn_pass:
                        updateStatus(student, id, "Pass");
                        break;
                    case R.id.rbtn_failed:
                        updateStatus(student, id, "Failed");
                        break;
                    // Withheld needs a comment, so nothing is sent until the dialog's add button
                    // is pressed with text in the box.
                    case R.id.rbtn_withheld:
                        ViewHolder holder = new ViewHolder(R.layout.dialog_exam_withheld);
                        dialog = DialogPlus.newDialog(getActivity())
                                .setContentBackgroundResource(R.drawable.rounded_diolague)
                                .setContentHolder(holder)
                                .setGravity(Gravity.CENTER)
                                .setCancelable(false)
                                .setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(DialogPlus dialog, View view) {
                                        switch (view.getId()) {
                                            case R.id.add_special_case:
                                                // An empty or all-space comment closes the dialog
                                                // and shows a prompt whose OK reopens this same
                                                // dialog. Otherwise the untrimmed text is sent as
                                                // the Withheld comment.
                                                if (TextUtils.isEmpty(commentInput.getText().toString().trim())) {
                                                    dialog.dismiss();
                                                    showCommentDialog(StudentExamStatusFragment.this, dialog);
                                                } else {
                                                    dialog.dismiss();
                                                    updateStatusWithDetail(student, id, "Withheld",
                                                            commentInput.getText().toString());
                                                }
                                                break;
                                        }
                                    }
                                })
                                .setOnDismissListener(new OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogPlus dialog) {
                                        // This runs on every close: before the empty-comment
                                        // prompt, after sending, and from onPause. The list is
                                        // refreshed whether or not a status was saved.
                                        adapter.notifyDataSetChanged();
                                    }
                                })
                                .create();
                        dialog.show();
                        // The box is looked up once the dialog is shown and is read only when the
                        // button is clicked, so the click handler sees this dialog's box. It is
                        // prefilled with the student's saved comment.
                        commentInput = (EditText) dialog.findViewById(R.id.et_comment);
                        commentInput.setText(student.getComment());
                        break;
                    case R.id.rbtn_retest:
                        // Request code 1 goes out with the row position. onActivityResult expects
                        // student_position back with result code 111 to know which row to update.
                        startActivityForResult(new Intent(getActivity(), RetestSubjectActivity.class)
                                .putExtra("student", student).putExtra("student_position", id), 1);
                        break;
                }
            }

            @Override
            public void onDetailsClick(Result student, int pos) {
                startActivity(new Intent(getActivity(), ExamStatusHistoryActivity.class)
                        .putExtra("student", student).putExtra("student_position", pos));
            }
        });
        studentList.setAdapter(adapter);
        loadExamStatus();
        return rootView;
    }

    /**
     * Lets the anonymous dialog listener reach showCommentPrompt through an explicit fragment
     * reference.
     */
    static void showCommentDialog(StudentExamStatusFragment fragment, DialogPlus dialog) {
        fragment.showCommentPrompt(dialog);
    }

    /**
     * Asks for the comment in an alert. Its OK closes the alert and shows dialogPlus again, so the
     * teacher returns to the same Withheld dialog.
     */
    private void showCommentPrompt(DialogPlus dialogPlus) {
        new SweetAlertDialog(getActivity())
                .setTitleText(getString(R.string.app_name))
                .setContentText("Please enter Withheld Comment")
                .setConfirmText(getString(R.string.button_ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        dialogPlus.show();
                    }
                })
                .show();
    }

    /**
     * Replaces students with the server's list. Clearing happens before the request, so the rows
     * are gone while it runs and stay empty if it fails. Without a network, nothing is cleared or
     * requested and the adapter is only refreshed.
     */
    public void loadExamStatus() {
        if (isNetworkAvailable()) {
            this.students.clear();
            final SweetAlertDialog mProgressDialog = Constants.createProgressDialog(getActivity());
            ApiInterface service = ApiClientNew.getRetrofit().create(ApiInterface.class);
            mProgressDialog.show();
            JsonObject parameters = new JsonObject();
            parameters.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            parameters.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            parameters.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            // selected_year is a fixed literal here, the same one both update requests send.
            parameters.addProperty("selected_year", "2018_19");
            Call<StudentExamStatus> call = service.getExamStudentStatus(parameters);
            // Both callbacks close the progress dialog first and end with notifyDataSetChanged on
            // every path, so the list always matches what students holds.
            ApiHelper.enqueue(call, new Callback<StudentExamStatus>() {
                @Override
                public void onFailure(Call<StudentExamStatus> call, Throwable t) {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Log.e("TAG : Api Call Failed", t.toString());
                    // The alert is skipped when the fragment is detached or its activity is
                    // finishing, since the dialog needs a live activity.
                    if (getActivity() != null && !getActivity().isFinishing())
                        new SweetAlertDialog(getActivity())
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
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onResponse(Call<StudentExamStatus> call, Response<StudentExamStatus> response) {
                    System.out.println(response);
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    // Retrofit gives a null body for non-success HTTP responses. In that case the
                    // list is only refreshed and no message is shown.
                    if (response.body() == null) {
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    if (response.body().getStatus()) {
                        students.addAll(response.body().getResults());
                    } else {
                        // Session expiry is read from HTTP code 101 or from a statuskey of "101"
                        // in any letter case. It goes to Constants.handleSessionExpired instead of
                        // showing the server message.
                        if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            Constants.handleSessionExpired(getActivity());
                        } else if (getActivity() != null && !getActivity().isFinishing()) {
                            new SweetAlertDialog(getActivity())
                                    .setTitleText(getString(R.string.app_name))
                                    .setContentText(response.body().getMessage())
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
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Counts updateStatus calls on this fragment instance; it is used only for the log line.
     */
    int callCount = 0;

    /**
     * Sends a Pass or Failed status for one student. position indexes students when the response
     * arrives. On success that row takes the new status and its comment is emptied, so a row that
     * was Withheld with a comment becomes Pass with no comment.
     */
    public void updateStatus(Result student, int position, String status) {
        callCount++;
        Log.e("Call Count : ", callCount + "");
        if (isNetworkAvailable()) {
            final SweetAlertDialog mProgressDialog = Constants.createProgressDialog(getActivity());
            ApiInterface service = ApiClientNew.getRetrofit().create(ApiInterface.class);
            mProgressDialog.show();
            JsonObject parameters = new JsonObject();
            parameters.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            parameters.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            parameters.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            parameters.addProperty("selected_year", "2018_19");
            parameters.addProperty("student_id", student.getStudentId());
            parameters.addProperty("class_id", student.getStudentClassId());
            parameters.addProperty("section_id", student.getStudentSectionId());
            parameters.addProperty("status", status);
            Call<CommonResponce> call = service.updateExamStatus(parameters);
            // Outcomes are handled as in loadExamStatus, except that a successful reply changes
            // only the row at position instead of reloading the list.
            ApiHelper.enqueue(call, new Callback<CommonResponce>() {
                @Override
                public void onFailure(Call<CommonResponce> call, Throwable t) {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Log.e("TAG : Api Call Failed", t.toString());
                    if (getActivity() != null && !getActivity().isFinishing())
                        new SweetAlertDialog(getActivity())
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
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onResponse(Call<CommonResponce> call, Response<CommonResponce> response) {
                    System.out.println(response);
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    if (response.body() == null) {
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    if (response.body().getStatus()) {
                        students.get(position).setStatus(status);
                        students.get(position).setComment("");
                    } else {
                        // The same session-expiry test as in loadExamStatus: HTTP 101 or statuskey
                        // "101".
                        if (response.code() == 101
                                || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            Constants.handleSessionExpired(getActivity());
                        } else if (getActivity() != null && !getActivity().isFinishing()) {
                            new SweetAlertDialog(getActivity())
                                    .setTitleText(getString(R.string.app_name))
                                    .setContentText(response.body().getMessage())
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
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends Withheld or Retest through the retest endpoint. detail goes out as comment for
     * Withheld and as subjects for any other status, for example Retest with the subject id string
     * returned to onActivityResult.
     */
    public void updateStatusWithDetail(Result student, int position, String status, String detail) {
        if (isNetworkAvailable()) {
            final SweetAlertDialog mProgressDialog = Constants.createProgressDialog(getActivity());
            ApiInterface service = ApiClientNew.getRetrofit().create(ApiInterface.class);
            mProgressDialog.show();
            JsonObject parameters = new JsonObject();
            parameters.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            parameters.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            parameters.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            parameters.addProperty("selected_year", "2018_19");
            parameters.addProperty("student_id", student.getStudentId());
            parameters.addProperty("class_id", student.getStudentClassId());
            parameters.addProperty("section_id", student.getStudentSectionId());
            parameters.addProperty("status", status);
            if (status.equals("Withheld")) {
                parameters.addProperty("comment", detail);
            } else {
                parameters.addProperty("subjects", detail);
            }
            Call<CommonResponce> call = service.updateRetestStatus(parameters);
            // Callback handling matches updateStatus, apart from how the row is changed on
            // success.
            ApiHelper.enqueue(call, new Callback<CommonResponce>() {
                @Override
                public void onFailure(Call<CommonResponce> call, Throwable t) {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Log.e("TAG : Api Call Failed", t.toString());
                    if (getActivity() != null && !getActivity().isFinishing())
                        new SweetAlertDialog(getActivity())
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
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onResponse(Call<CommonResponce> call, Response<CommonResponce> response) {
                    System.out.println(response);
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    if (response.body() == null) {
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    // On success the row's status changes, but its comment is overwritten only for
                    // Withheld, so a Retest keeps whatever comment the row had.
                    if (response.body().getStatus()) {
                        students.get(position).setStatus(status);
                        if (status.equals("Withheld")) {
                            students.get(position).setComment(detail);
                        }
                    } else {
                        if (response.code() == 101
                                || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            Constants.handleSessionExpired(getActivity());
                        } else if (getActivity() != null && !getActivity().isFinishing()) {
                            new SweetAlertDialog(getActivity())
                                    .setTitleText(getString(R.string.app_name))
                                    .setContentText(response.body().getMessage())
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
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Result code 111 means subjects were chosen. Any other result, such as backing
                // out, only refreshes the list and leaves students unchanged.
                if (resultCode == 111) {
                    // Missing extras fall back to an empty subject string and position 0, so
                    // without student_position the first row is the one updated.
                    String subjectIds = "";
                    if (data != null && data.hasExtra("subjectIds"))
                        subjectIds = data.getStringExtra("subjectIds");
                    int position = 0;
                    if (data != null && data.hasExtra("student_position"))
                        position = data.getIntExtra("student_position", 0);
                    updateStatusWithDetail(students.get(position), position, "Retest", subjectIds);
                } else {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onPause() {
        // Closes the Withheld dialog when the fragment pauses, and the dismiss listener then
        // refreshes the list. The dialog is not restored after the pause.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        super.onPause();
    }
}
