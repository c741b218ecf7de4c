/*
 * Shows the students of one class section in a list, sorted by roll number and then by name, and
 * opens the student edit screen for a tapped row. onCreate reads the class and section ids, their
 * titles and the edit flag from the arguments Bundle. onCreateView builds the list around an empty
 * student list. loadStudents posts the teacher, class, section and school ids to the server and
 * rebinds the list when the answer arrives. The fragment never calls loadStudents itself, so a
 * caller must start it after the view exists, because its callbacks touch emptyView and the list.
 */
package com.lorvolio.teacherapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.StudentEditActivity;
import com.lorvolio.teacherapp.adapter.SectionStudentListAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.student.MainStudent;
import com.lorvolio.teacherapp.pojo.student.Result;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.Constants;

import org.apache.commons.lang3.math.NumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SectionStudentListFragment extends FragmentBase implements SectionStudentListAdapter.onClickListner {
    RecyclerView recyclerView;
    TextView emptyView;

    /**
     * Replaced rather than edited in place: reset to a new empty list before each request, then
     * swapped for the server's list on success. updateAdapter and the row clicks read whatever
     * list is current.
     */
    List<Result> students;
    SectionStudentListAdapter adapter;

    /**
     * Filled from the arguments in onCreate. They are sent with the load request and passed on to
     * the edit screen.
     */
    String classId = "";
    String sectionId = "";
    String classTitle = "";
    String sectionTitle = "";
    private boolean refreshing = false;
    /**
     * Passed unchanged to StudentEditActivity in onItemClick.
     */
    private boolean studentEdit = false;

    public SectionStudentListFragment() {
    }


    /**
     * Does nothing when the fragment is detached or offline: no dialog is shown and the list keeps
     * its old content.
     */
    public void loadStudents() {
        if (getActivity() == null)
            return;

        if (isNetworkAvailable()) {
            // The factory can return null, so the dialog is checked for null before each show and
            // dismiss.
            SweetAlertDialog progressDialog = Constants.createProgressDialog(getActivity());
            if (progressDialog != null) {
                progressDialog.show();
            }

            // Cleared before the call so that a failed request rebinds an empty list rather than
            // stale rows.
            students = new ArrayList<>();
            ApiInterface ai = ApiClientNew.getRetrofit().create(ApiInterface.class);
            JSONObject object = new JSONObject();
            // A failed put is only logged, and the request still goes out with the fields added so
            // far.
            try {
                object.put("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
                object.put("class_id", classId);
                object.put("section_id", sectionId);
                // The semester is always sent as "1".
                object.put("semester", "1");
                object.put("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.d("TAG", "getStudents: " + object.toString());

            // The JSON is sent as a raw UTF-8 JSON request body, not as form fields.
            Call<MainStudent> classesCall = ai.getClassStudents(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString()));
            ApiHelper.enqueue(classesCall, new Callback<MainStudent>() {
                @Override
                public void onFailure(Call<MainStudent> call, Throwable t) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    Log.e("TAG", t.toString());
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // Rebinds the list emptied at the start of the load, so the empty view
                        // shows behind the error dialog.
                        updateAdapter();
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getActivity().getString(R.string.app_name))
                                .setContentText(getActivity().getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismiss();
                                })
                                .show();
                    }
                }

                @Override
                public void onResponse(Call<MainStudent> call, Response<MainStudent> response) {
                    // The dialog is dismissed before the detach check so that it cannot stay on
                    // screen after an early return.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    if (getActivity() == null || getActivity().isFinishing())
                        return;
                    if (response.body() == null) {
                        // A missing body, for example from an error status, is routed to onFailure
                        // with the HTTP code, so it gets the network error dialog.
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }

                    if (response.body().getStatus()) {
                        students = (ArrayList<Result>) response.body().getResult();
                        // Only the message text is set here. Whether the empty view is visible is
                        // decided by updateAdapter at the end.
                        if (students.size() < 1) {
                            emptyView.setText(getString(R.string.assign_no_student_found));
                        } else {
                            Collections.sort(students, (o1, o2) -> {
                                return compareStudents(o1, o2);
                            });
                        }

                    } else {
                        // Session expiry is detected either from the HTTP code 101 or from a
                        // status key of "101", compared ignoring case.
                        if (response.code() == 101 || (response.body().getStatuskey() != null &&
                                response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            Constants.handleSessionExpired(getActivity());
                        } else {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(getActivity().getResources().getString(R.string.app_name) + "")
                                    .setContentText(response.body().getMessage())
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    }).show();
                        }
                        // On a false status the list is still the empty one from the start of the
                        // load, so the list is hidden and the empty view shows no text.
                        emptyView.setText("");
                    }

                    updateAdapter();
                }
            });

        }
    }

    // Orders by roll number, then by full name
    private static int compareStudents(Result left, Result right) {
        // An empty or non-numeric roll number sorts after the numbered ones.
        int rollNoLeft = NumberUtils.toInt(left.getStudentRollNo(), Integer.MAX_VALUE);
        int rollNoRight = NumberUtils.toInt(right.getStudentRollNo(), Integer.MAX_VALUE);
        // Compares roll numbers as numbers, not as text. For example, "12" against "3" gives 12 -
        // 3 = 9, so roll 3 sorts first.
        int result = rollNoLeft - rollNoRight;
        if (result == 0) {
            // Equal roll numbers, including two students without a numeric roll, fall back to a
            // case-sensitive comparison of full names.
            return left.getStudentFullname().compareTo(right.getStudentFullname());
        }
        return result;
    }

    /**
     * Although this is an instance method, it builds a new fragment. The keys must match the ones
     * onCreate reads back.
     */
    public SectionStudentListFragment newInstance(String class_id, String section_id, String class_title, String section_title, boolean student_edit) {
        SectionStudentListFragment f = new SectionStudentListFragment();
        Bundle args = new Bundle();
        args.putString("class_id", class_id);
        args.putString("section_id", section_id);
        args.putString("class_title", class_title);
        args.putString("section_title", section_title);
        args.putBoolean("student_edit", student_edit);
        f.setArguments(args);
        return f;
    }

    /**
     * Builds a new adapter on every call. It needs recyclerView and emptyView from onCreateView
     * and a non-null students list.
     */
    public void updateAdapter() {
        adapter = new SectionStudentListAdapter(getActivity(), "", students, this);
        recyclerView.setAdapter(adapter);
        if (students.size() < 1) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was created with arguments, as newInstance does. Without them
        // getArguments() is null and this line throws.
        classId = getArguments().getString("class_id");
        sectionId = getArguments().getString("section_id");
        classTitle = getArguments().getString("class_title");
        sectionTitle = getArguments().getString("section_title");
        studentEdit = getArguments().getBoolean("student_edit");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sec_student_list, container, false);
        // Initialised before the first updateAdapter call so that the screen starts with the empty
        // view and not a crash.
        students = new ArrayList<>();


        emptyView = rootView.findViewById(R.id.tv_error_msg);
        recyclerView = rootView.findViewById(R.id.list_student);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        // Binds the empty list so the empty view shows until a load finishes.
        updateAdapter();


        return rootView;

    }


    /**
     * Forwards the tapped student, as a Serializable, together with this section's ids, titles and
     * edit flag to StudentEditActivity.
     */
    @Override
    public void onItemClick(int position, Result student) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("student_info", student);
        bundle.putString("class_id", classId);
        bundle.putString("section_id", sectionId);
        bundle.putString("class_title", classTitle);
        bundle.putString("section_title", sectionTitle);
        bundle.putBoolean("student_edit", studentEdit);

        Intent intent = new Intent(getActivity(), StudentEditActivity.class);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
