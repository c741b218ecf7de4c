/*
 * Fetches the logged-in teacher's notifications, lists them, and on a tap opens the screen picked
 * by the notification's controller string, then reports the notification as viewed. onCreateView
 * builds the progress dialog and list and then calls loadNotifications, which posts the teacher id
 * and, on a successful reply, builds an adapter whose click listener does the routing. The click
 * listener calls MainActivity to show the chosen fragment and may call markNotificationRead. The
 * progress dialog is shared state: it has to exist before loadNotifications runs, because that
 * method shows it and both of its callbacks dismiss it.
 */
package com.lorvolio.teacherapp.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.MainActivity;
import com.lorvolio.teacherapp.adapter.NotificationAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.CommonResponce;
import com.lorvolio.teacherapp.pojo.Notifications.Notif;
import com.lorvolio.teacherapp.pojo.Notifications.Notifications;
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
 * isNetworkAvailable is not defined here, so it comes from FragmentBase or one of its ancestors.
 * Both network methods silently do nothing when it returns false.
 */
public class NotificationFragment extends FragmentBase {

    RecyclerView recyclerView;
    NotificationAdapter adapter;
    /**
     * Starts empty and is replaced as a whole by the server list on each successful load. It is
     * not merged with earlier results.
     */
    List<Notif> notifications = new ArrayList<>();
    /**
     * Created in onCreateView and used only by loadNotifications. markNotificationRead runs with
     * no progress indicator.
     */
    SweetAlertDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.notification_fragment, container, false);

        // This has to be built before loadNotifications is called below, since that method calls
        // show() on it straight away.
        progressDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE)
                .setContentText(getString(R.string.title_loading))
                .setTitleText(getString(R.string.app_name));

        recyclerView = view.findViewById(R.id.list_notification);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // The default LinearLayoutManager gives a vertical, top-to-bottom list.
        recyclerView.setLayoutManager(linearLayoutManager);

        // The fetch runs every time the view is created, so coming back to this fragment loads the
        // list again.
        loadNotifications();

        return view;
    }

    /**
     * Sends a body holding only the teacher id and replaces the list on success. With no network
     * it returns without any message or dialog.
     */
    @SuppressLint({})
    public void loadNotifications() {
        if (isNetworkAvailable()) {
            // A new service proxy is created from the shared Retrofit instance on each call.
            ApiInterface apiService = ApiClientNew.getRetrofit().create(ApiInterface.class);
            progressDialog.show();
            Log.d("Teacher ID In Dashboard Api :", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            Log.d("School ID In Dashboard Api :", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            JsonObject jsonObject = new JsonObject();
            // For a teacher id of "12" the request body is {"teacher_id":"12"}.
            jsonObject.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            Call<Notifications> call = apiService.getNotifications(jsonObject);
            ApiHelper.enqueue(call, new Callback<Notifications>() {
                @Override
                public void onFailure(Call<Notifications> call, Throwable t) {

                    // The isShowing check keeps dismiss from running on a dialog that has already
                    // closed.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Log.e("TAG : Api Call Failed", t.toString());
                    // The reply can arrive after the fragment has left its activity. This guard
                    // avoids building a dialog on a null or finishing activity.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getActivity().getString(R.string.app_name))
                                .setContentText(getActivity().getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }
                                }).show();
                    }
                }

                @Override
                public void onResponse(Call<Notifications> call, Response<Notifications> response) {
                    System.out.println(response);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Success needs a non-null body and a true status. An HTTP error with no body,
                    // or a body with status false, goes to the else branch, and the current list
                    // stays as it was.
                    if(response.body() != null && response.body().getStatus()){
                        notifications = response.body().getNotifications();
                        // Each successful load creates a new adapter. The click listener below is
                        // bound to this list.
                        adapter = new NotificationAdapter(getActivity(), notifications, new NotificationAdapter.OnItemClickListner() {
                            @Override
                            public void onItemClick(int position, Notif notif) {
                                Fragment fragment = null;
                                String title = "";
                                Log.e("Notification Controler : ", notif.getController());

                                // Matching is exact and case-sensitive. Several spellings map to
                                // the same screen, so "class-note", "class_note" and "class-notes"
                                // all open ClassNoteListFragment. Any value not listed reaches
                                // default, which leaves fragment null.
                                switch (notif.getController()) {
                                    case "substittution":
                                    case "assign-class":
                                        fragment = new SubstitutionFragment();
                                        title = getActivity().getResources().getString(R.string.nav_item_substitution);
                                        break;
                                    case "assign-subject":
                                    case "timetable":
                                        fragment = new TimeTableFragment();
                                        title = getActivity().getResources().getString(R.string.nav_item_timetable);
                                        break;
                                    case "circular":
                                    case "circulars":
                                        fragment = new CircularFragment();
                                        title = getActivity().getResources().getString(R.string.nav_item_circulars);
                                        break;
                                    case "student-circulars":
                                        fragment = new CircularFragment();
                                        // Same screen as the plain circular cases. The
                                        // is_student_circular flag is set as an argument before
                                        // the fragment is shown.
                                        Bundle args = new Bundle();
                                        args.putBoolean("is_student_circular", true);
                                        fragment.setArguments(args);
                                        title = getActivity().getResources().getString(R.string.nav_item_circulars);
                                        break;
                                    case "documents":
                                        fragment = new DocumentListFragment();
                                        title = getActivity().getResources().getString(R.string.nav_item_share_document);
                                        break;
                                    case "lesson-plan":
                                    case "lesson_plan":
                                        fragment = new LessonPlanListFragent();
                                        Bundle args1 = new Bundle();
                                        // "lesson-plan" and "lesson_plan" open the list with
                                        // is_not_approved set. "lesson-plan-Approved" opens the
                                        // same fragment with no arguments.
                                        args1.putBoolean("is_not_approved", true);
                                        fragment.setArguments(args1);
                                        title = getActivity().getResources().getString(R.string.nav_item_lesson_plan);
                                        break;
                                    case "lesson-plan-Approved":
                                        fragment = new LessonPlanListFragent();
                                        title = getActivity().getResources().getString(R.string.nav_item_lesson_plan);
                                        break;
                                    case "teacher_lesson_plan":
                                    case "teacher-lesson-plan":
                                        fragment = new TeacherLessonPlanListFragent();
                                        title = getActivity().getResources().getString(R.string.nav_item_teacher_lesson_plan);
                                        break;
                                    case "class-notes":
                                    case "class-note":
                                    case "class_note":
                                        fragment = new ClassNoteListFragment();
                                        title = getActivity().getResources().getString(R.string.nav_item_classnotes);
                                        break;
                                    case "photo-gallery":
                                    case "photo_gallery":
                                        fragment = new GalleryAlbumFregment();
                                        title = getActivity().getResources().getString(R.string.nav_item_gallery);
                                        break;
                                    case "library":
                                        fragment = new LibraryMainFragment();
                                        title = getActivity().getResources().getString(R.string.nav_item_library);
                                        break;
                                    case "attendance":
                                        fragment = new MyAttendanceFragment();
                                        title = getActivity().getResources().getString(R.string.nav_item_myAttendance);
                                        break;
                                    case "assignments":
                                        fragment = new AssignmentListFragment();
                                        title = getActivity().getResources().getString(R.string.nav_item_create_assignment);
                                        break;
                                    case "leave":
                                    case "leave-management":
                                        fragment = new LeaveListFragment();
                                        // This case and the next call the fragment's own
                                        // getString, while the cases above go through the
                                        // activity's resources.
                                        title = getString(R.string.nav_item_apply_for_leave);
                                        break;
                                    case "communications":
                                        fragment = new CommunicationFragment();
                                        title = getString(R.string.nav_item_teacher_communication);
                                        break;
                                    // These named controllers have no screen of their own. Like
                                    // any unlisted value, they only show the notification text in
                                    // a dialog with an OK button.
                                    case "fees":
                                    case "Buses":
                                    case "teachers-transfer":
                                    case "teachers":
                                    case "notifications":
                                    default:
                                        new SweetAlertDialog(getActivity())
                                                .setTitleText(getString(R.string.dialog_title_notification))
                                                .setContentText(notif.getNotification())
                                                .setConfirmText(getString(R.string.button_ok))
                                                .show();
                                }
                                // Navigation happens only when a case picked a fragment. The cast
                                // requires the hosting activity to be MainActivity.
                                if (fragment != null) {
                                    ((MainActivity) getActivity()).showFragmentWithTitle(fragment, title);
                                }
                                // Marks the notification as read only when this teacher's id is
                                // not already one of the ids of the comma-separated viewer list.
                                // An empty or null viewer always triggers the call.
                                if (TextUtils.isEmpty(notif.getViewer()) || !Arrays.asList(notif.getViewer().split(",")).contains(MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId())) {
                                    // The read check runs after navigation for every branch,
                                    // including the dialog-only ones. For example, viewer "7,12"
                                    // with teacher id "12" splits into ["7","12"], so no call is
                                    // made. The match is on exact strings, so "7, 12" would not
                                    // match "12" and the call would be sent.
                                    markNotificationRead(notif.getId());
                                }

                            }
                        });

                        // Logs the item count of the adapter about to be attached.
                        Log.d("TAG : Notification Adapter Size : ", String.valueOf(adapter.getItemCount()));
                        // The adapter is attached only here. After a failed load the list keeps
                        // the previous adapter, or shows nothing if none was ever set.
                        recyclerView.setAdapter(adapter);
                    }else{
                        // Logs the server message when a body exists, and otherwise the HTTP
                        // status code.
                        Log.d("TAG : Dashboard Call False : ", response.body() != null ? response.body().getMessage() : String.valueOf(response.code()));
                        // Session expiry is detected either from the HTTP code 101 or from a
                        // status key of "101" in the body, compared case-insensitively. The null
                        // checks protect the body reads in this branch.
                        if (response.code() == 101 || (response.body()!=null && response.body().getStatuskey()!=null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            Constants.handleSessionExpired(getActivity());
                        }
                    }
                }
            });
        }
    }

    /**
     * Reports one notification as viewed for the current teacher. The reply body is not used
     * except for the session-expiry check, and the list on screen is not reloaded afterwards.
     */
    @SuppressLint({})
    public void markNotificationRead(final String notificationId) {
        if (isNetworkAvailable()) {
            ApiInterface apiService = ApiClientNew.getRetrofit().create(ApiInterface.class);
            Log.d("Teacher ID In Dashboard Api :", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            Log.d("School ID In Dashboard Api :", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            // With teacher id "12" and notificationId "55" the body is
            // {"teacher_id":"12","id":"55"}.
            jsonObject.addProperty("id", notificationId);
            Call<CommonResponce> call = apiService.viewNotification(jsonObject);
            ApiHelper.enqueue(call, new Callback<CommonResponce>() {
                @Override
                public void onFailure(Call<CommonResponce> call, Throwable t) {

                    // A failed call shows the same network-issue dialog as a failed load, but
                    // there is no progress dialog to dismiss here.
                    Log.e("TAG : Api Call Failed", t.toString());
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getActivity().getString(R.string.app_name))
                                .setContentText(getActivity().getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }
                                }).show();
                    }
                }

                @Override
                public void onResponse(Call<CommonResponce> call, Response<CommonResponce> response) {
                    System.out.println(response);

                    // This uses the same expiry test as loadNotifications. Here it runs whatever
                    // the body's status is, because this reply has no success branch.
                    if (response.code() == 101 || (response.body()!=null && response.body().getStatuskey()!=null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                        Constants.handleSessionExpired(getActivity());
                    }
                }
            });
        }
    }

    /**
     * Only delegates to the superclass. The dialog, list view and adapter fields keep their
     * references after the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
