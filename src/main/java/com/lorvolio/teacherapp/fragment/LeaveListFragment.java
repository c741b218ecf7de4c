/*
 * Lists the signed-in teacher's leave requests and lets the teacher apply for a new one or cancel
 * an existing one. onCreateView sets up the list and calls loadLeaves, which posts the school and
 * teacher ids and, on a true status, stores the returned list in leaves and has showLeaves build a
 * fresh adapter. Tapping a row opens the inner CancelLeave dialog, which collects a comment, posts
 * the cancellation and calls the fragment's loadLeaves again on success. Returning from
 * ApplyForLeaveActivity also triggers a reload through onActivityResult, so the list is refetched
 * after every visit to the apply screen.
 */
package com.lorvolio.teacherapp.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.ApplyForLeaveActivity;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.adapter.MyLeaveAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.MyLeaves.Leave;
import com.lorvolio.teacherapp.pojo.MyLeaves.MyLeaves;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaveListFragment extends FragmentBase {
    ImageView addLeaveIcon;
    RecyclerView leaveRecycler;
    SweetAlertDialog progressDialog;
    MyLeaveAdapter leaveAdapter;
    /**
     * Starts empty and is replaced as a whole by each successful load, never appended to.
     */
    List<Leave> leaves = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_leave_list, container, false);
        // One progress dialog per view, shared by every loadLeaves call; CancelLeave keeps a
        // separate one of its own.
        progressDialog = Constants.createProgressDialog(getActivity());
        addLeaveIcon = v.findViewById(R.id.iv_add_leave);
        leaveRecycler = v.findViewById(R.id.list_leave);
        // Vertical list with a divider drawn between rows.
        leaveRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        leaveRecycler.addItemDecoration(itemDecoration);

        addLeaveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onActivityResult reloads for any request code and result, so the list is
                // refetched even when the apply screen is left without applying.
                startActivityForResult(new Intent(getActivity(), ApplyForLeaveActivity.class), 123);
            }
        });

        loadLeaves();
        return v;
    }

    /**
     * When the network check fails, no request is made and no message is shown.
     */
    public void loadLeaves(){
        if (isNetworkAvailable()) {
            progressDialog.show();
            JsonObject jsonObject = new JsonObject();
            // Both ids come from the app-wide teacher details, which must already be loaded for
            // this chain to return values.
            jsonObject.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            jsonObject.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            Call<MyLeaves> profilePhotoCall = ApiClientNew.getRetrofit().create(ApiInterface.class).getTeacherLeaves(jsonObject);
            ApiHelper.enqueue(profilePhotoCall, new Callback<MyLeaves>() {
                @Override
                public void onFailure(Call<MyLeaves> call, Throwable t) {
                    // The spinner is dismissed before the host check so it does not stay up when
                    // the fragment has lost its activity.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // getString needs an attached fragment, so no alert is built once the activity
                    // is gone or finishing.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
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
                }

                @Override
                public void onResponse(Call<MyLeaves> call, Response<MyLeaves> response) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // A response without a parsed body (for example a non-2xx reply) is handled as
                    // a failed call.
                    if (response.body() == null) {
                        onFailure(call, new Throwable("HTTP " + response.code()));
                        return;
                    }
                    // A true status replaces the list; a false status is either session expiry or
                    // an error with the server's message.
                    if (response.body().getStatus())
                    {
                        leaves = response.body().getResult();
                        showLeaves();
                    }  else if (response.code() == 101 || (response.body().getStatuskey() != null
                            && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                        Constants.handleSessionExpired(getActivity());
                    }else
                    {
                        // As in onFailure, nothing is shown once the host is gone.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // Shows the message text sent by the server rather than a fixed string.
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
            });
        }
    }

    public void showLeaves() {
        // A new adapter is built on every load, so it always holds the latest list object instead
        // of the replaced one.
        leaveAdapter = new MyLeaveAdapter(getActivity(), leaves, new MyLeaveAdapter.OnClickListner() {
            @Override
            public void onLeaveClick(int position, Leave leave) {
                CancelLeave cancelLeave = new CancelLeave(getActivity(), leave);
                // Not cancelable, so the back key and taps outside do not close it; only the
                // submit path does.
                cancelLeave.setCancelable(false);
                cancelLeave.show();
            }
        });
        leaveRecycler.setAdapter(leaveAdapter);
    }

    /**
     * An inner (non-static) dialog, so its callbacks can call the fragment's loadLeaves and
     * isNetworkAvailable; its own progressDialog field hides the fragment's field of the same name
     * inside this class.
     */
    public class CancelLeave extends Dialog {
        Activity activity;
        Leave leave;
        EditText commentInput;
        Button submitButton;
        SweetAlertDialog progressDialog;

        public CancelLeave(@NonNull Activity activity, Leave lev) {
            super(activity);
            this.activity = activity;
            this.leave = lev;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to run before setContentView, or Android throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_cancel_leave);
            // Full screen width, height sized to the content.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            commentInput = findViewById(R.id.commentText);
            submitButton = findViewById(R.id.submitBtn);
            progressDialog = Constants.createProgressDialog(activity);

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A blank or whitespace-only comment shows an error on the field and sends
                    // nothing; the dialog stays open.
                    if (commentInput.getText().toString().trim().length() <= 0) {
                        commentInput.setError(outerFragment().getString(R.string.afl_validation_enter_comment));
                    } else {
                        // The dialog is hidden at once; the request keeps running, and its
                        // callbacks use this dialog's activity and progressDialog fields.
                        hide();
                        if (isNetworkAvailable()) {
                            progressDialog.show();
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
                            jsonObject.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
                            // The cancellation carries the tapped leave's type, start and end
                            // dates and id, together with the teacher's branch and full name.
                            jsonObject.addProperty("type_id", leave.getType_id());
                            jsonObject.addProperty("start_date", leave.getStart_date());
                            jsonObject.addProperty("end_date", leave.getEnd_date());
                            // The comment is sent as typed, untrimmed, although the check above
                            // uses the trimmed text.
                            jsonObject.addProperty("comment", commentInput.getText().toString());
                            jsonObject.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
                            jsonObject.addProperty("teacher_name", MyApp.getInstance().getTeacherDetails().getDetails().getFull_name());
                            jsonObject.addProperty("leave_id", leave.getLeave_id());
                            Call<com.lorvolio.teacherapp.pojo.CancelLeave.CancelLeave> profilePhotoCall =
                                    ApiClientNew.getRetrofit().create(ApiInterface.class).cancelLeave(jsonObject);
                            ApiHelper.enqueue(profilePhotoCall, new Callback<com.lorvolio.teacherapp.pojo.CancelLeave.CancelLeave>() {
                                @Override
                                public void onFailure(Call<com.lorvolio.teacherapp.pojo.CancelLeave.CancelLeave> call, Throwable t) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    // The dialog keeps its own Activity reference and checks it
                                    // before building the network-error alert.
                                    if (activity == null || activity.isFinishing()) {
                                        return;
                                    }
                                    new SweetAlertDialog(activity)
                                            .setTitleText(activity.getString(R.string.app_name))
                                            .setContentText(activity.getString(R.string.NETWORK_ISSUE_MSG))
                                            .setConfirmText(activity.getString(R.string.button_ok))
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismiss();
                                                }
                                            })
                                            .show();
                                }

                                @Override
                                public void onResponse(Call<com.lorvolio.teacherapp.pojo.CancelLeave.CancelLeave> call,
                                        Response<com.lorvolio.teacherapp.pojo.CancelLeave.CancelLeave> response) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    if (response.body() == null) {
                                        onFailure(call, new Throwable("HTTP " + response.code()));
                                        return;
                                    }
                                    if (response.body().getStatus()) {
                                        // On success the dialog is closed and the whole list is
                                        // refetched through the fragment, which shows the
                                        // fragment's own spinner.
                                        dismiss();
                                        loadLeaves();
                                    } else if (response.code() == 101 || (response.body().getStatuskey() != null
                                            && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                                        // Uses the same two-way session-expiry check as
                                        // loadLeaves.
                                        Constants.handleSessionExpired(activity);
                                    }  else {
                                        new SweetAlertDialog(activity)
                                                .setTitleText(activity.getString(R.string.app_name))
                                                .setContentText(response.body().getMessage())
                                                .setConfirmText(activity.getString(R.string.button_ok))
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        sDialog.dismiss();
                                                    }
                                                })
                                                .show();
                                    }
                                }
                            });
                        }
                        // Runs straight after the request is queued, and also when the network
                        // check failed, so the dialog closes after any submit with a non-empty
                        // comment.
                        dismiss();
                    }
                }
            });
        }

        /**
         * Gives the inner listener an explicit way to reach the fragment's getString, since the dialog
         * defines members of its own.
         */
        final LeaveListFragment outerFragment() {
            return LeaveListFragment.this;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the fragment as visible to the user from creation on.
        setUserVisibleHint(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Calls super first, then reloads regardless of requestCode or resultCode.
        loadLeaves();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
