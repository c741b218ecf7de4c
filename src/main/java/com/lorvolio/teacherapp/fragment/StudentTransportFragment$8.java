package com.lorvolio.teacherapp.fragment;

import android.annotation.SuppressLint;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.CommonResponce;
import com.lorvolio.teacherapp.utils.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for a request returning CommonResponce; it closes the given progress dialog and reports
 * the result through the fragment's activity.
 */
class StudentTransportFragment$8 implements Callback<CommonResponce> {
    SweetAlertDialog dialog;
    StudentTransportFragment fragment;

    StudentTransportFragment$8(StudentTransportFragment studentTransportFragment, SweetAlertDialog sweetAlertDialog) {
        this.fragment = studentTransportFragment;
        this.dialog = sweetAlertDialog;
    }

    @Override
    public void onFailure(Call<CommonResponce> call, Throwable t) {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        Log.e("TAG : Api Call Failed", t.toString());
        // The fragment can already be detached from its activity when the failure arrives, so no
        // dialog is shown then.
        if (this.fragment.getActivity() == null) {
            return;
        }
        if (!this.fragment.getActivity().isFinishing()) {
            new SweetAlertDialog(this.fragment.getActivity()).setTitleText(this.fragment.getActivity().getString(R.string.app_name)).setContentText(this.fragment.getActivity().getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(this.fragment.getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                }
            }).show();
        }
    }

    @Override
    @SuppressLint({"StringFormatInvalid"})
    public void onResponse(Call<CommonResponce> call, Response<CommonResponce> response) {
        System.out.println(response);
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        if (this.fragment.getActivity() == null) {
            return;
        }
        if (response.body() == null) {
            onFailure(call, new Exception("HTTP " + response.code()));
            return;
        }
        // A true status shows the server message and returns early, so the session check below
        // only runs for a false status.
        if (response.body().getStatus()) {
            new SweetAlertDialog(this.fragment.getActivity()).setTitleText("" + this.fragment.getResources().getString(R.string.app_name)).setContentText(response.body().getMessage()).setConfirmText(this.fragment.getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            }).show();
            return;
        }
        Log.d("TAG : Dashboard Call False : ", response.body().getMessage());
        // Session expiry is recognised from HTTP code 101 or a status key of "101" in any letter
        // case; any other false status shows the server's message.
        if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
            Constants.handleSessionExpired(this.fragment.getActivity());
        } else {
            new SweetAlertDialog(this.fragment.getActivity()).setTitleText("" + this.fragment.getResources().getString(R.string.app_name)).setContentText(response.body().getMessage()).setConfirmText(this.fragment.getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            }).show();
        }
    }
}
