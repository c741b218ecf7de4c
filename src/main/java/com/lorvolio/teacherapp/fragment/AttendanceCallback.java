/*
 * Handles the reply to a Retrofit request whose body is a TeacherFillAttendance, turning it into a
 * user-facing alert. Before the call completes, code in this package must assign both fields: the
 * progress dialog to close and the OverviewFragment whose activity hosts the alerts. Either
 * callback dereferences them at once. A transport failure or a missing body shows the
 * network-issue alert. Otherwise the body's status picks a success alert, the session-expired
 * handler, or an error alert carrying the server's message.
 */
package com.lorvolio.teacherapp.fragment;

import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.TeacherFillAttendance;
import com.lorvolio.teacherapp.utils.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class AttendanceCallback implements Callback<TeacherFillAttendance> {
    /**
     * Progress dialog that either callback closes before anything else.
     */
    SweetAlertDialog dialog;
    /**
     * Supplies the activity, strings and resources for every alert. Its activity is checked before
     * each alert is shown.
     */
    OverviewFragment fragment;

    @Override
    public void onFailure(Call<TeacherFillAttendance> call, Throwable e) {
        dialog.dismiss();
        Log.e("TAG", e.toString());
        // Skips the alert when the fragment is detached or its activity is closing, since a dialog
        // needs a live window.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            new SweetAlertDialog(fragment.getActivity()).setTitleText(fragment.getActivity().getString(R.string.app_name)).setContentText(fragment.getActivity().getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(fragment.getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismiss();
                }
            }).show();
        }
    }

    @Override
    public void onResponse(Call<TeacherFillAttendance> call, Response<TeacherFillAttendance> response) {
        // The dialog is dismissed first on every response. The body is then checked for null, so
        // an HTTP error with no body shows an error dialog.
        dialog.dismiss();
        // Returns only after the progress dialog is closed, so a detached fragment never leaves it
        // on screen.
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        TeacherFillAttendance teacherFillAttendance = response.body();
        if (teacherFillAttendance == null) {
            new SweetAlertDialog(fragment.getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("" + fragment.getResources().getString(R.string.app_name))
                    .setContentText(fragment.getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(fragment.getString(R.string.button_ok))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    }).show();
            return;
        }
        // A true status shows the server's own message as a success alert.
        if (response.body().getStatus()) {
            new SweetAlertDialog(fragment.getActivity(), SweetAlertDialog.SUCCESS_TYPE).setTitleText("" + fragment.getResources().getString(R.string.app_name))
                    .setContentText(response.body().getMessage()).setConfirmText(fragment.getString(R.string.button_ok))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    }).show();
        } else {
            // Session expiry is recognised either by HTTP code 101 or by a statuskey of "101" in
            // any letter case. Any other false status shows the server's message as an error
            // alert.
            if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                Constants.handleSessionExpired(fragment.getActivity());
            } else {
                new SweetAlertDialog(fragment.getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("" + fragment.getResources().getString(R.string.app_name))
                        .setContentText(response.body().getMessage()).setConfirmText(fragment.getString(R.string.button_ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        }).show();
            }
        }
    }
}
