/*
 * Shows the teacher's home dashboard: a header with name, staff id and branch, a set of tiles that
 * each switch MainActivity to a named navigation item, and a list of dashboard notifications.
 * onCreateView fills the header from the teacher details cached in MyApp and from
 * SecurePreferences, wires the tiles, then calls loadDashboard. loadDashboard chains two requests.
 * It first refreshes the teacher profile and writes the token, branch, serialized details, login
 * flag and time values to SecurePreferences while replacing MyApp's details. Only after that does
 * it request the dashboard, using the refreshed teacher and school ids, and put its notifications
 * into the recycler. One progress dialog spans both requests and is closed by whichever callback
 * ends the chain.
 */
package com.lorvolio.teacherapp.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.MainActivity;
import com.lorvolio.teacherapp.adapter.DashNotificationAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.Dashboard.DashNotification;
import com.lorvolio.teacherapp.pojo.Dashboard.Dashboard;
import com.lorvolio.teacherapp.pojo.TeacherDetails;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.Constants;
import com.lorvolio.teacherapp.utils.SecurePreferences;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OverviewFragment extends FragmentBase {

    /**
     * Created once per view in onCreateView and shown by loadDashboard. It is closed by the
     * profile callbacks on their failure paths and by the dashboard callbacks, which check
     * isShowing first.
     */
    private SweetAlertDialog loadingDialog9;
    private TextView teacherName, teacherId, branchName, notificationCounter;
    private RelativeLayout notificationSlice;
    private RecyclerView notificationsRecycler;
    private LinearLayout viewAllLayout;
    private DashNotificationAdapter notificationAdapter;
    /**
     * Replaced on every successful dashboard reply. It becomes a new empty list when the reply has
     * no notifications, so the adapter is never given null.
     */
    private List<DashNotification> notifications;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view itself.
        View rootView = inflater.inflate(R.layout.overview_fragment, container, false);
        teacherName = rootView.findViewById(R.id.teacherName);
        teacherId = rootView.findViewById(R.id.teacherID);
        branchName = rootView.findViewById(R.id.teacherBranchName);
        // Requires MyApp to already hold teacher details with non-null inner details. The header
        // shows those cached values, not the profile that loadDashboard later fetches.
        teacherName.setText(MyApp.getInstance().getTeacherDetails().getDetails().getFull_name());
        teacherId.setText(String.format(getString(R.string.overview_title_staff_id),
                MyApp.getInstance().getTeacherDetails().getDetails().getTeacherUsername()));
        // Falls back to an empty branch name when none has been stored yet, for example before the
        // first profile refresh saves BRANCH_NAME.
        branchName.setText(String.format(getString(R.string.overview_title_branch),
                SecurePreferences.getString("BRANCH_NAME", "")));
        // The dialog is built here, before loadDashboard, because that method shows it straight
        // away.
        loadingDialog9 = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE).setContentText(getString(R.string.title_loading)).setTitleText(getString(R.string.app_name));
        notificationsRecycler = rootView.findViewById(R.id.recycler_notifications);
        notificationSlice = rootView.findViewById(R.id.lin_big_slices_notification);
        viewAllLayout = rootView.findViewById(R.id.lin_view_all_notification);
        notificationCounter = rootView.findViewById(R.id.tv_notification_counter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        notificationsRecycler.setLayoutManager(linearLayoutManager);
        notificationsRecycler.setItemAnimator(new DefaultItemAnimator());
        // Listeners and the first load run only after every view field is bound, since the
        // dashboard callback writes to the recycler, slice and counter.
        setOnClickListeners(rootView);
        loadDashboard();
        return rootView;
    }

    /**
     * Each tile passes a navigation-item label string to MainActivity.navigateTo, which decides
     * what to open.
     */
    private void setOnClickListeners(View rootView) {
        teacherName.setOnClickListener(this::viewProfile);
        rootView.findViewById(R.id.ivPhoto).setOnClickListener(this::openGallery);
        rootView.findViewById(R.id.ivStudents).setOnClickListener(this::openStudentList);
        rootView.findViewById(R.id.ivUpdateAttendance).setOnClickListener(this::openAttendance);
        rootView.findViewById(R.id.ivUpdateTable).setOnClickListener(this::openTimetable);
        rootView.findViewById(R.id.ivCreateAssignment).setOnClickListener(this::openCreateAssignment);
        rootView.findViewById(R.id.ivShareDocs).setOnClickListener(this::openShareDocument);
        rootView.findViewById(R.id.ivSubstitution).setOnClickListener(this::openSubstitution);
        rootView.findViewById(R.id.ivClassNotes).setOnClickListener(this::openClassNotes);
        rootView.findViewById(R.id.ivCircular).setOnClickListener(this::openCirculars);
        viewAllLayout.setOnClickListener(this::openNotificationAlerts);
        // Returning true from the long-click handler consumes the gesture, so the short-click
        // navigation does not also run on release.
        viewAllLayout.setOnLongClickListener(this::viewAllNotifications);
    }

    /**
     * The cast requires the fragment to be hosted by MainActivity. Any other host throws
     * ClassCastException on the first tap.
     */
    private void viewProfile(View view) {
        ((MainActivity) getActivity()).navigateTo(getString(R.string.nav_item_view_profile));
    }

    private void openGallery(final View parent) {
        ((MainActivity) getActivity()).navigateTo(getString(R.string.nav_item_gallery));
    }

    private void openNotificationAlerts(final View parent) {
        ((MainActivity) getActivity()).navigateTo(getString(R.string.nav_item_noti_alerts));
    }

    private boolean viewAllNotifications(final View parent) {
        Toast.makeText(getContext(), "View All Notification", Toast.LENGTH_LONG).show();
        return true;
    }

    private void openStudentList(View view) {
        ((MainActivity) getActivity()).navigateTo(getString(R.string.nav_item_student_list));
    }


    private void openAttendance(View view) {
        ((MainActivity) getActivity()).navigateTo(getString(R.string.nav_item_attendance));
    }

    private void openTimetable(View view) {
        ((MainActivity) getActivity()).navigateTo(getString(R.string.nav_item_timetable));
    }

    /* Create Teacher Assignment */
    private void openCreateAssignment(View view) {
        ((MainActivity) getActivity()).navigateTo(getString(R.string.nav_item_create_assignment));
    }


    private void openShareDocument(final View parent) {
        ((MainActivity) getActivity()).navigateTo(getString(R.string.nav_item_share_document));
    }

    private void openSubstitution(final View parent) {
        ((MainActivity) getActivity()).navigateTo(getString(R.string.nav_item_substitution));
    }

    private void openClassNotes(final View parent) {
        ((MainActivity) getActivity()).navigateTo(getString(R.string.nav_item_classnotes));
    }

    private void openCirculars(final View parent) {
        ((MainActivity) getActivity()).navigateTo(getString(R.string.nav_item_circulars));
    }

    /**
     * Does nothing at all without a network: no progress dialog and no message.
     */
    public void loadDashboard() {
        if (isNetworkAvailable()) {

            loadingDialog9.show();
            ApiInterface mApiService = ApiClientNew.getRetrofit().create(ApiInterface.class);

            JsonObject object = new JsonObject();
            // The profile refresh is keyed only on teacher_id from the cached details.
            object.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());

            // Refresh the teacher profile first, then load the dashboard
            ApiHelper.enqueue(
                    mApiService.getMyProfile(object),
                    new Callback<TeacherDetails>() {
                        @Override
                        public void onFailure(Call<TeacherDetails> call, Throwable e) {
                            // Closes the shared dialog, because the dashboard request that would
                            // otherwise close it is never sent.
                            loadingDialog9.dismiss();
                            Log.e("TAG", e.toString());
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                new SweetAlertDialog(getActivity()).setTitleText(getString(R.string.app_name)).setContentText(getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }
                                }).show();
                            }
                        }

                        @Override
                        public void onResponse(Call<TeacherDetails> call, Response<TeacherDetails> response) {

                            // An HTTP error or an empty body reaches the generic network alert at
                            // the bottom. On that path the progress dialog is dismissed first.
                            if (response.isSuccessful() && response.body() != null) {
                                // A successful HTTP reply with status false goes to the else
                                // branch below. That branch handles session expiry or shows the
                                // server's message.
                                if (response.body().getStatus()) {
                                    // Requires the profile reply to carry inner details, as the
                                    // token is read from them.
                                    SecurePreferences.putString("TEA_TOKEN", response.body().getDetails().getTea_token());
                                    SecurePreferences.putString("BRANCH_NAME", response.body().getDep_name());
                                    // The refreshed details replace the cached ones here, before
                                    // the dashboard ids are read from MyApp.
                                    MyApp.getInstance().setTeacherDetails(response.body());

                                    // The whole reply is saved as JSON under TEACHER_DETAIL,
                                    // alongside IS_LOGIN set to true.
                                    Gson g = new GsonBuilder().create();
                                    String teacherDetailsJSON = g.toJson(response.body());
                                    SecurePreferences.putString("TEACHER_DETAIL", teacherDetailsJSON);
                                    SecurePreferences.putBoolean("IS_LOGIN", true);
                                    SecurePreferences.putValue("MORNING_MIDDLE_TIME", response.body().getMorning_middle_time());
                                    SecurePreferences.putValue("EVENING_MIDDLE_TIME", response.body().getEvening_middle_time());
                                    SecurePreferences.putValue("BUS_SEC", response.body().getBusSec());

                                    // The connection is checked again before the second request.
                                    // When it is down, the chain stops after the profile has been
                                    // saved.
                                    if (isNetworkAvailable()) {

                                        ApiInterface mApiService = ApiClientNew.getRetrofit().create(ApiInterface.class);

                                        Log.d("Teacher ID In Dashboard Api :", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
                                        Log.d("School ID In Dashboard Api :", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
                                        JsonObject object1 = new JsonObject();
                                        // Both ids come from the details stored on the success
                                        // path above, so the dashboard uses the refreshed profile.
                                        object1.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
                                        object1.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());

                                        ApiHelper.enqueue(
                                                mApiService.getDashboard(object1),
                                                new Callback<Dashboard>() {
                                                    @Override
                                                    public void onFailure(Call<Dashboard> call, Throwable e) {
                                                        // Closes the dialog only if it is still showing,
                                                        // which lets either dashboard callback run safely
                                                        // after the dialog has already gone.
                                                        if (loadingDialog9.isShowing()) {
                                                            loadingDialog9.dismiss();
                                                        }
                                                        Log.e("TAG : Api Call Failed", e.toString());
                                                        if (getActivity() != null && !getActivity().isFinishing()) {
                                                            new SweetAlertDialog(getActivity()).setTitleText(getActivity().getString(R.string.app_name)).setContentText(getActivity().getString(R.string.NETWORK_ISSUE_MSG))
                                                                    .setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                                @Override
                                                                public void onClick(SweetAlertDialog sDialog) {
                                                                    sDialog.dismiss();
                                                                }
                                                            }).show();
                                                        }
                                                    }

                                                    @Override
                                                    public void onResponse(Call<Dashboard> call, Response<Dashboard> response) {

                                                        System.out.println(response);

                                                        if (loadingDialog9.isShowing()) {
                                                            loadingDialog9.dismiss();
                                                        }

                                                        // Unlike the profile callback, this does not check
                                                        // isSuccessful(). A response with no body ends here.
                                                        if (response.body() == null) {
                                                            return;
                                                        }
                                                        if (response.body().getStatus()) {

                                                            // Shows the notification slice only for a non-null,
                                                            // non-empty list. The count is padded with three
                                                            // spaces on each side, so 4 notifications display as
                                                            // "   4   ".
                                                            if(response.body().getNotifications() != null && response.body().getNotifications().size() > 0){
                                                                notificationSlice.setVisibility(View.VISIBLE);
                                                                notificationCounter.setText("   "+response.body().getNotifications().size()+"   ");
                                                                notifications = response.body().getNotifications();
                                                            } else {
                                                                // With no notifications the slice is hidden, the
                                                                // counter reads zero, and an empty list backs the
                                                                // adapter.
                                                                notifications = new ArrayList<>();
                                                                notificationSlice.setVisibility(View.GONE);
                                                                notificationCounter.setText("   0   ");
                                                            }

                                                            // Stores the timetable edit permission from this
                                                            // reply under edit_permission.
                                                            SecurePreferences.putString("edit_permission",response.body().getEdit_timetable());
                                                            // A new adapter is built on each successful load and
                                                            // replaces any earlier one on the recycler.
                                                            notificationAdapter = new DashNotificationAdapter(notifications);
                                                            Log.d("TAG : Notification Adapter Size : ", String.valueOf(notificationAdapter.getItemCount()));
                                                            notificationsRecycler.setAdapter(notificationAdapter);
                                                        } else {
                                                            // Uses the same session-expiry rule as the
                                                            // attendance callback, HTTP 101 or statuskey "101".
                                                            // Any other false status is only logged, with no
                                                            // alert to the user.
                                                            if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                                                                Constants.handleSessionExpired(getActivity());
                                                            }
                                                            Log.d("TAG : Dashboard Call False : ", response.body().getMessage());
                                                        }
                                                    }
                                                }
                                        );
                                    }

                                } else {
                                    // Status false from the profile request: the dialog is closed
                                    // first, then session expiry takes priority over the error
                                    // alert showing the server's message.
                                    loadingDialog9.dismiss();
                                    if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                                        Constants.handleSessionExpired(getActivity());
                                    } else if (getActivity() != null && !getActivity().isFinishing()) {
                                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("" + getResources().getString(R.string.app_name))
                                                .setContentText(response.body().getMessage()).setConfirmText(getString(R.string.button_ok))
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        sDialog.dismissWithAnimation();
                                                    }
                                                }).show();
                                    }

                                }
                            } else {

                                // Reached for a non-2xx reply or a null body. The network-issue
                                // alert is shown rather than any server message.
                                loadingDialog9.dismiss();
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    new SweetAlertDialog(getActivity())
                                            .setTitleText(getString(R.string.app_name))
                                            .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                            .setConfirmText(getString(R.string.button_ok))
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismiss();
                                                }
                                            }).show();
                                }
                            }
                        }
                    }
            );
        }
    }

}
