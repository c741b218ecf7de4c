/*
 * Shows a one-button alert dialog on the stored WebviewActivity, with the app name as its title
 * and the stored message as its text; pressing OK only dismisses it.
 */
package com.lorvolio.teacherapp;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorvolio.teacher.R;

class MessageDialogRunnable implements Runnable {
    /**
     * Both fields must be set before run, which uses activity for the dialog and its strings.
     */
    WebviewActivity activity;
    String message;

    @Override
    public void run() {
        new SweetAlertDialog(activity)
                .setTitleText(activity.getString(R.string.app_name))
                .setContentText(message)
                .setConfirmText(activity.getString(R.string.button_ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                })
                .show();
    }
}
