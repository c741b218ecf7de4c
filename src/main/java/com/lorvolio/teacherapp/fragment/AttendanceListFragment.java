/*
 * Shows the teacher's attendance records in a list and lets the user open each one. onCreateView
 * binds the views and calls loadAttendance, which posts the teacher, branch and school ids to the
 * server. On success it stores the returned records in attendanceResults and calls populateList to
 * build the adapter. Tapping edit on a row opens StudentAttendanceActivity with request code 11,
 * and onActivityResult reloads the list when that screen returns RESULT_OK. Tapping the absent
 * count of a row with at least one absentee calls loadAbsentees, which fetches those students and
 * shows them in a ViewAbsenteesDialog.
 */
package com.lorvolio.teacherapp.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.StudentAttendanceActivity;
import com.lorvolio.teacherapp.adapter.AttendanceListAdapter;
import com.lorvolio.teacherapp.adapter.ViewAbsentListAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.AbsentStudents.AbsentStudents;
import com.lorvolio.teacherapp.pojo.AttendanceInfo.AttendanceInfo;
import com.lorvolio.teacherapp.pojo.AttendanceInfo.Result;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.retrofit.NDKFiles;
import com.lorvolio.teacherapp.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendanceListFragment extends FragmentBase {

    ImageView addImage;
    RecyclerView attendanceList;
    TextView errorText;
    /**
     * Holds the records from the latest successful loadAttendance; each reload replaces the
     * reference rather than appending to it.
     */
    List<Result> attendanceResults;
    /**
     * Rebuilt on every populateList call rather than updated in place.
     */
    AttendanceListAdapter adapter;

    /**
     * Lists absent students in a RecyclerView through ViewAbsentListAdapter; the list comes in
     * through the constructor and views are bound in onCreate, so title and listener only take
     * effect if set before the dialog is first shown.
     */
    public static class ViewAbsenteesDialog extends Dialog {

        interface onItemClickLinstner{
            void onConfirm();
        }

        /**
         * Defaults to empty, which leaves the layout's own title text in place.
         */
        String title = "";
        onItemClickLinstner listener;
        /**
         * Built in onCreate from the base URL plus a fixed path and handed to the adapter together
         * with the absentees.
         */
        String downloadUrl;
        Activity activity;
        List<com.lorvolio.teacherapp.pojo.AbsentStudents.Result> absentees;
        TextView cancelButton,confirmButton,titleView;
        RecyclerView absenteesList;

        public ViewAbsenteesDialog(@NonNull Activity context,List<com.lorvolio.teacherapp.pojo.AbsentStudents.Result> absentees) {
            super(context);
            this.activity = context;
            this.absentees = absentees;
        }


        @Override
        public void dismiss() {
            super.dismiss();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_view_absentees);
            // Computed when the dialog is created rather than in the constructor, before the
            // adapter below needs it.
            downloadUrl = NDKFiles.getBaseUrl() + "api/dl/s/";

            cancelButton = findViewById(R.id.tv_cancel);
            confirmButton = findViewById(R.id.tv_confirm);
            titleView = findViewById(R.id.tv_title);

            absenteesList = findViewById(R.id.list_absentees);
            absenteesList.setLayoutManager(new LinearLayoutManager(activity));
            //callback listner added or not to handle confirm button.
            if(listener == null) confirmButton.setVisibility(View.GONE);
            // The dialog closes before onConfirm runs, so the callback sees it already dismissed.
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    listener.onConfirm();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            if(!TextUtils.isEmpty(title))
                titleView.setText(title);

            absenteesList.setAdapter(new ViewAbsentListAdapter(activity,downloadUrl,absentees));

        }
    }

    /**
     * Fetches the absent students for one attendance record id and shows them in a dialog. Without
     * network no request is sent. Otherwise a progress dialog stays up until either callback runs.
     * The request body carries the logged-in teacher's teacher, branch and school ids from MyApp
     * plus the given id.
     */
    public void loadAbsentees(String id) {
        if (isNetworkAvailable ()) {

            final SweetAlertDialog loadingDialog = Constants.createProgressDialog (getActivity ());
            ApiInterface apiService = ApiClientNew.getRetrofit ().create (ApiInterface.class);
            loadingDialog.show ();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty ("teacher_id", MyApp.getInstance ().getTeacherDetails ().getDetails ().getTeacherId ());
            jsonObject.addProperty ("branch_id",MyApp.getInstance ().getTeacherDetails ().getDetails ().getBranch_id ());
            jsonObject.addProperty ("school_id",MyApp.getInstance ().getTeacherDetails ().getDetails ().getTeacherSchoolId ());
            jsonObject.addProperty ("id",id);

            Call<AbsentStudents> responseCall = apiService.getAbsentStudents (jsonObject);
            ApiHelper.enqueue (responseCall, new Callback<AbsentStudents> () {
                @Override
                public void onResponse(Call<AbsentStudents> call, Response<AbsentStudents> response) {

                    System.out.println (response);
                    if (loadingDialog.isShowing ()) loadingDialog.dismiss ();

                    // Returns early when the fragment is detached or its activity is closing,
                    // since every dialog below needs a live activity window.
                    if (getActivity () == null || getActivity ().isFinishing ()) return;

                    // A response without a parseable body is handled as a failed one.
                    if (response.body () != null && response.body ().isSuccess ()) {
                        // No title or listener is set, so the dialog keeps the layout title and
                        // hides its confirm button.
                        ViewAbsenteesDialog dailog = new ViewAbsenteesDialog(getActivity(),response.body ().getResult ());
                        dailog.show();
                        return;
                    }
                    else {
                        // Session expiry is detected from HTTP status 101 or from a body code of
                        // "101" compared ignoring case; the null checks let a missing body or code
                        // fall through to the message dialog.
                        if (response.code () == 101 || (response.body () != null && response.body ().getCode () != null && response.body ().getCode ().equalsIgnoreCase ("101"))) {
                            Constants.handleSessionExpired(getActivity());

                        } else {
                            // Other failures show the server's message, or the generic network
                            // message when there is no body.
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog (getActivity ());
                            sweetAlertDialog.setTitleText(getString (R.string.app_name))
                                    .setContentText(response.body() != null ? response.body().getMessage() : getString (R.string.NETWORK_ISSUE_MSG))
                                    .setConfirmText(getString (R.string.button_ok))
                                    .setConfirmClickListener (new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                        }
                                    }).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<AbsentStudents> call, Throwable t) {
                    // A call that got no response at all always ends in the generic network
                    // message, behind the same live-activity check as onResponse.
                    if (loadingDialog.isShowing ()) loadingDialog.dismiss ();
                    Log.e ("TAG : Api Call Failed", t.toString ());
                    if(getActivity() != null && !getActivity ().isFinishing ()) {
                        SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity());
                        alertDialog.setTitleText(getString(R.string.app_name))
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
            });
        }
    }


    /**
     * Loads the teacher's attendance records into the list; runs from onCreateView and again after
     * an edit returns RESULT_OK. When isNetworkAvailable is false this method sends no request and
     * changes no view.
     */
    public void loadAttendance() {
        if (isNetworkAvailable ()) {

            final SweetAlertDialog loadingDialog = Constants.createProgressDialog (getActivity ());
            ApiInterface apiService = ApiClientNew.getRetrofit ().create (ApiInterface.class);
            loadingDialog.show ();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty ("teacher_id", MyApp.getInstance ().getTeacherDetails ().getDetails ().getTeacherId ());
            jsonObject.addProperty ("branch_id",MyApp.getInstance ().getTeacherDetails ().getDetails ().getBranch_id ());
            jsonObject.addProperty ("school_id",MyApp.getInstance ().getTeacherDetails ().getDetails ().getTeacherSchoolId ());

            Call<AttendanceInfo> responseCall = apiService.getAttendanceList (jsonObject);
            ApiHelper.enqueue (responseCall, new Callback<AttendanceInfo> () {
                @Override
                public void onResponse(Call<AttendanceInfo> call, Response<AttendanceInfo> response) {

                    System.out.println (response);
                    if (loadingDialog.isShowing ()) loadingDialog.dismiss ();

                    // Success depends on the body's status flag; a body with status false goes to
                    // the error branches below.
                    if (response.body () != null && response.body ().getStatus ()) {
                        // Swaps in the server's list, then rebuilds the adapter over it before the
                        // error text is cleared and the list shown.
                        attendanceResults = response.body ().getResult();
                        populateList();
                        errorText.setText("");
                        errorText.setVisibility(View.GONE);
                        attendanceList.setVisibility(View.VISIBLE);
                        return;
                    }
                    else {
                        // Same session-expiry rule as in loadAbsentees, but this response type
                        // carries its code in the statuskey field.
                        if (response.code () == 101 || (response.body () != null && response.body ().getStatuskey () != null && response.body ().getStatuskey ().equalsIgnoreCase ("101"))) {
                            Constants.handleSessionExpired(getActivity());

                        } else {
                            // With no body, the HTTP status message is shown in place of a server
                            // message.
                            errorText.setText(response.body() != null ? response.body().getMessage() : response.message());
                            errorText.setVisibility(View.VISIBLE);
                            attendanceList.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AttendanceInfo> call, Throwable t) {
                    // The progress dialog is closed on both paths, so it never outlives the
                    // request.
                    if (loadingDialog.isShowing ()) loadingDialog.dismiss ();
                    Log.e ("TAG : Api Call Failed", t.toString ());
                    if(getActivity() != null && !getActivity ().isFinishing ()) {
                        errorText.setText(getString(R.string.app_name));
                        errorText.setVisibility(View.VISIBLE);
                        attendanceList.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Creates a fresh adapter over attendanceResults and attaches it, so attendanceList must
     * already be bound in onCreateView. Row callbacks send edits to StudentAttendanceActivity and
     * absent taps to loadAbsentees.
     */
    public void populateList(){
        adapter = new AttendanceListAdapter(getActivity(), attendanceResults, new AttendanceListAdapter.OnItemClickListner() {
            @Override
            public void onEditClick(int position, Result result) {
                Bundle args = new Bundle();
                // The bundle keys here are the ones StudentAttendanceActivity receives as intent
                // extras.
                args.putString("CLASS_ID",result.getClassId());
                args.putString("SECTION_ID",result.getSectionId());
                args.putString("ATTENDANCE_ID",result.getId());
                // The date arrives as year-month-day digits and is passed on as day, abbreviated
                // month name and year, the month name following the device locale.
                args.putString("ATTE_DATE",Constants.convertDateFormat(result.getAttDate(),"yyyy-MM-dd","dd-MMM-yyyy"));
                args.putString("CLASS_TITLE",result.getClassTitle());
                args.putString("SECTION_TITLE",result.getSectionName());
                // Request code 11 pairs this launch with the check in onActivityResult.
                startActivityForResult(new Intent(getActivity(), StudentAttendanceActivity.class).putExtras (args),11);
            }

            @Override
            public void onAbsentClick(int position, Result result) {
                // Rows with zero absentees send no request, so no empty dialog is fetched.
                if(result.getTotalAbsents() > 0)
                    loadAbsentees(result.getId());
            }
        });
        attendanceList.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 11 returning RESULT_OK reloads; a cancelled edit leaves the list
        // unchanged.
        if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) loadAttendance();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance_list, container, false);
        // Gives attendanceResults a non-null value before the first response arrives.
        attendanceResults = new ArrayList<>();
        attendanceList = view.findViewById(R.id.list_attendance);
        errorText = view.findViewById(R.id.tv_error);
        addImage = view.findViewById(R.id.img_add_attedance);
        // The layout manager is set before loadAttendance so the adapter attached on a later
        // response can lay out rows.
        attendanceList.setLayoutManager(new LinearLayoutManager(getActivity()));
        loadAttendance();
        return view;
    }
}
