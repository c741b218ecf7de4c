/*
 * Loads the students of one exam and subject for a class section and shows them in a mark-entry
 * list. onCreateView reads the class, section, exam, subject and mid-exam values from the fragment
 * arguments into fields, then calls fetchStudents, which posts them together with the signed-in
 * teacher's ids and fixed year and semester values. A successful reply goes to showStudents, which
 * picks the maximum marks and builds the list adapter. A 101 code goes to the session-expired
 * handler, and any other failure shows a dialog. onResume sets the host activity's title and
 * onPause clears it.
 */
package com.lorvolio.teacherapp.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.MainActivity;
import com.lorvolio.teacherapp.adapter.MarkEntryStudentListAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.ExamStudentList.ExamInfo;
import com.lorvolio.teacherapp.pojo.ExamStudentList.ExamStudentList;
import com.lorvolio.teacherapp.pojo.ExamStudentList.Student;
import com.lorvolio.teacherapp.pojo.ExamStudentList.SubjectInfo;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.Constants;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentMarkEntryFragment extends FragmentBase {

    TextView examTitleView;
    RecyclerView studentListView;
    MarkEntryStudentListAdapter adapter;
    /**
     * These fields are filled from the arguments in onCreateView before fetchStudents reads them,
     * so when no arguments bundle exists the request sends these empty-string defaults.
     */
    String title = "", subjectId = "", examId = "", evaluationNo = "", classId = "", sectionId = "",midExam="";

    /**
     * Returns without doing anything when isNetworkAvailable reports no network, so no dialog or
     * message appears in that case. The progress dialog is shown before the call is enqueued and
     * is dismissed on both the failure and the response path.
     */
    public void fetchStudents() {
        if (isNetworkAvailable()) {
            final SweetAlertDialog progressDialog = Constants.createProgressDialog(getActivity());
            ApiInterface apiService =
                    ApiClientNew.getRetrofit().create(ApiInterface.class);
            progressDialog.show();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObject.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            jsonObject.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            // The year and semester are fixed literals, unlike the other values, which come from
            // the fragment arguments or the teacher record.
            jsonObject.addProperty("selected_year", "2018_19");
            jsonObject.addProperty("class_id", classId);
            jsonObject.addProperty("section_id", sectionId);
            jsonObject.addProperty("mid_exam", midExam);
            jsonObject.addProperty("semester", "1");
            jsonObject.addProperty("exam_id", examId);
            jsonObject.addProperty("subject_id", subjectId);
            ApiHelper.enqueue(apiService.getExamStudents(jsonObject), new Callback<ExamStudentList>() {
                @Override
                public void onFailure(Call<ExamStudentList> call, Throwable t) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Log.e("TAG : Api Call Failed", t.toString());
                    // The failure dialog is skipped once the fragment is detached or its activity
                    // is finishing, because building the dialog needs a live activity.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                }).show();
                    }
                }

                @Override
                public void onResponse(Call<ExamStudentList> call, Response<ExamStudentList> response) {
                    System.out.println(response);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // An error response can arrive with no body, so the body is checked before use.
                    if (response.body() != null && response.body().getStatus()) {
                        // The success branch reads the body's result for the students, exam info,
                        // subject info and forced maximum marks, and passes all four to
                        // showStudents in one call.
                        showStudents(response.body().getResult().getStudents(), response.body().getResult().getExamInfo(), response.body().getResult().getSubjectInfo(), response.body().getResult().getMaxMark());
                    } else if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                        Constants.handleSessionExpired(getActivity());
                    } else if (getActivity() != null && !getActivity().isFinishing()) {
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(response.body() != null ? response.body().getMessage() : response.message())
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
     * maximumMarks stays 0 when neither the forced value nor the exam's value is a positive
     * number. For example, a forced "0" and an exam value of "50" give 50, while a forced "40" and
     * an exam value of "50" give 40.
     */
    public void showStudents(List<Student> studentList, ExamInfo examInfo, SubjectInfo subjectInfo,String forcedMaximumMarks) {

        int maximumMarks = 0;

        // A positive forced value wins over the exam's own maximum marks
        if (!TextUtils.isEmpty(forcedMaximumMarks) && Integer.parseInt(forcedMaximumMarks) > 0){
            maximumMarks = Integer.parseInt(forcedMaximumMarks);
        } else if (examInfo != null && !TextUtils.isEmpty(examInfo.getMaximumMarks()) && Integer.parseInt(examInfo.getMaximumMarks())>0) {
            maximumMarks = Integer.parseInt(examInfo.getMaximumMarks());
        }


        // Each call builds a fresh adapter and replaces any previous one, so a repeated fetch
        // redraws the whole list.
        adapter = new MarkEntryStudentListAdapter(getActivity(), studentList, subjectInfo, maximumMarks);
        studentListView.setAdapter(adapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_student_mark_entry, container, false);
        examTitleView = view.findViewById(R.id.tv_exam_title);
        studentListView = view.findViewById(R.id.list_student_list);
        studentListView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Bundle.getString returns null for a missing key, so a field can become null here even
        // though it started as an empty string.
        if (getArguments() != null) {
            title = getArguments().getString("title");
            subjectId = getArguments().getString("subject_id");
            classId = getArguments().getString("class_id");
            sectionId = getArguments().getString("section_id");
            examId = getArguments().getString("exam_id");
            evaluationNo = getArguments().getString("evaluation_no");
            midExam = getArguments().getString("mid_exam");
        }
        // The request starts as soon as the view exists, so the arguments above must be read
        // before this call.
        fetchStudents();

        return view;
    }

    @Override
    public void onPause() {
        ((MainActivity) getActivity()).setTitle("");
        super.onPause();
    }

    @Override
    public void onResume() {
        // The title field is set only in onCreateView, so each resume shows the value taken from
        // the arguments.
        examTitleView.setText(title);
        ((MainActivity) getActivity()).setTitle(getString(R.string.nav_item_mark_entry));
        super.onResume();
    }
}
