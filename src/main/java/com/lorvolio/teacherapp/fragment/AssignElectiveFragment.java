/*
 * Lists the students of the teacher's classes for elective assignment and opens the elective
 * subject screen for a tapped student. onCreateView sets up the list and calls
 * loadElectiveStudents, which posts the teacher, school and branch ids with a comma-joined list of
 * class section ids. Each response replaces electiveStudents, and refreshStudentAdapter builds a
 * new adapter over it. When the subject screen returns RESULT_OK for request code 11, the list is
 * fetched again.
 */
package com.lorvolio.teacherapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.lorvolio.teacherapp.ElectiveSujectActivity;
import com.lorvolio.teacherapp.adapter.ElectiveStudentListAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.AssignElecticves.AssignElectivesMain;
import com.lorvolio.teacherapp.pojo.AssignElecticves.ElectiveStudents;
import com.lorvolio.teacherapp.pojo.ClassTeacher;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AssignElectiveFragment extends FragmentBase {

    RecyclerView studentList;
    /**
     * Replaced wholesale by each response rather than filled in place, which is why
     * refreshStudentAdapter creates a new adapter every time.
     */
    List<ElectiveStudents> electiveStudents;
    ElectiveStudentListAdapter electiveAdapter;

    /**
     * Does nothing without network. The progress dialog is local to each call, so every load gets
     * its own dialog, which its callback dismisses.
     */
    public void loadElectiveStudents() {
        if (FragmentBase.isNetworkAvailable()) {
            electiveStudents.clear();
            SweetAlertDialog pDialog = Constants.createProgressDialog(getActivity());
            pDialog.show();
            ApiInterface apiService =
                    ApiClientNew.getRetrofit().create(ApiInterface.class);

            // Section ids of every class this teacher heads, sent joined by commas, so ids 4 and 9
            // go out as "4,9".
            List<String> classSectionIds = new ArrayList<>();

            for (final ClassTeacher classInfo :
                    MyApp.getInstance().getTeacherDetails().getClassTeacher()) {
                classSectionIds.add(classInfo.getSectionClassId());
            }

            JsonObject requestParams = new JsonObject();
            requestParams.addProperty("teacher_id",
                    MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());

            requestParams = new JsonObject();
            requestParams.addProperty("teacher_id",
                    MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            requestParams.addProperty("school_id",
                    MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            requestParams.addProperty("branch_id",
                    MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            requestParams.addProperty("class_ids", TextUtils.join(",", classSectionIds));

            ApiHelper.enqueue(apiService.getElectiveStudentList(requestParams),

                    new Callback<AssignElectivesMain>() {
                        @Override
                        public void onFailure(Call<AssignElectivesMain> call,
                                      Throwable t) {
                            pDialog.dismiss();
                            refreshStudentAdapter();
                            Log.e("TAG", t.toString());
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                SweetAlertDialog pDialog = new SweetAlertDialog(getActivity());
                                pDialog.setTitleText(getString(R.string.app_name))
                                        .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                        .setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(
                                        new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(
                                                    SweetAlertDialog sweetAlertDialog) {

                                                sweetAlertDialog.dismiss();
                                            }
                                        })
                                        .show();
                            }
                        }

                        @Override
                        public void onResponse(Call<AssignElectivesMain> call,
                                      Response<AssignElectivesMain> response) {
                            pDialog.dismiss();
                            // Stops before touching the UI once the fragment has lost its
                            // activity; the progress dialog was already dismissed above.
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }

                            if (response.body() == null) {
                                // A missing body takes the failure path, which refreshes the
                                // adapter and shows the network-issue alert.
                                onFailure(call, new Exception("HTTP " + response.code()));
                                return;
                            }

                            if (response.body().getStatus()) {
                                electiveStudents = response.body().getResults();
                                refreshStudentAdapter();
                            } else {
                                // A false status empties the list, so the refresh below shows no
                                // students.
                                electiveStudents = new ArrayList<>();

                                // HTTP 101, or a body status key of "101", is sent to the
                                // session-expiry handler instead of the error alert.
                                if(response.code()==101 || (response.body().getStatuskey()!=null && response.body().getStatuskey().equalsIgnoreCase("101")) ){
                                    Constants.handleSessionExpired(getActivity());
                                }
                                else{
                                    // dialog type 1: error style
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("" + getResources().getString(R.string.app_name))
                                            .setContentText(response.body().getMessage())
                                            .setConfirmText(getString(R.string.button_ok))
                                            .setConfirmClickListener(
                                                    new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                SweetAlertDialog sDialog) {
                                                            sDialog.dismissWithAnimation();
                                                        }
                                                    })
                                            .show();
                                }
                            }
                            refreshStudentAdapter();
                        }

                    });
        }
    }

    /**
     * Builds a fresh adapter over the current electiveStudents and attaches it to the list, and is
     * skipped when the list is null.
     */
    public void refreshStudentAdapter() {
        if (electiveStudents != null) {
            electiveAdapter = new ElectiveStudentListAdapter(getActivity(),
                    "", electiveStudents,
                    new ElectiveStudentListAdapter.OnItemClickListner() {
                        @Override
                        public void onItemClick(int position, ElectiveStudents item) {
                            Intent electiveSectionIntent = new Intent(
                                    getActivity(),
                                    ElectiveSujectActivity.class);
                            // The tapped student goes to the subject screen as JSON under
                            // "Student_Ele", and request code 11 is the value onActivityResult
                            // checks for.
                            electiveSectionIntent.putExtra("Student_Ele", new Gson().toJson(item));
                            startActivityForResult(electiveSectionIntent, 11);
                        }
                    });

            studentList.setAdapter(electiveAdapter);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // reload after the elective subject screen reports success
        if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                loadElectiveStudents();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Created here before loadElectiveStudents runs, because that method clears the list
        // first.
        electiveStudents = new ArrayList<>();

        View view = inflater.inflate(R.layout.fragment_elective_student, container,
                false);

        studentList = view.findViewById(R.id.list_students);
        studentList.setLayoutManager(new LinearLayoutManager(getActivity()));
        studentList.addItemDecoration(new DividerItemDecoration(
                getActivity(),
                DividerItemDecoration.VERTICAL));

        loadElectiveStudents();

        return view;
    }
}
