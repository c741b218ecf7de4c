/*
 * Shared base for chat-module activities that adds a connectivity check and a set of standard
 * dialogs. The connectivity check reads the active network from the system ConnectivityManager and
 * can show an offline notice. The dialog helpers build AlertDialogs and store the most recent one
 * in a shared field. The progress dialog is created on first use and reused after that. onDestroy
 * closes the progress dialog and the latest alert dialog before the superclass teardown runs.
 */
package com.lorvolio.teacherapp.chatmodule.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.chatmodule.interfaces.DialogButtonClickListener;

public class BaseActivity extends AppCompatActivity {

    /**
     * Stays null until the first toggle, then the same instance is reused for every later show or
     * dismiss.
     */
    private ProgressDialog progressDialog;
    /**
     * Each show method overwrites this field, so it only ever holds the most recently shown
     * dialog, which is the only one onDestroy can dismiss.
     */
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public boolean isInternetConnected() {
        // Same as checkInternetConnection(true): it prompts the user when offline.
        return checkInternetConnection(true);
    }


    /**
     * With bShowDialog false the check runs silently, so callers can test connectivity without
     * showing anything to the user.
     */
    public boolean checkInternetConnection(boolean bShowDialog) {
        boolean internetAvailable = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and the result then stays
        // false.
        if (activeNetwork != null) {
            internetAvailable = activeNetwork.isConnected();
        }
        if(!internetAvailable && bShowDialog){
            showNoInternetDialog();
        }

        return internetAvailable;
    }

    public void showNoInternetDialog() {
        alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage("Please connect to internet.")
                .setCancelable(true)
                .setPositiveButton(getString(R.string.button_ok), (dialog, which) -> dialog.dismiss())
                .show();
    }

    // Creates the progress dialog on first use, then applies the requested state.
    public void toggleProgressDialog(boolean show) {
        if (this.progressDialog != null) {
            if (show && !progressDialog.isShowing()) {
                this.progressDialog.show();
            } else {
                this.progressDialog.dismiss();
            }
        } else {
            // The dialog ignores the back button and outside touches, so it stays up until it is
            // toggled off.
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setTitle("");
            this.progressDialog.setMessage(getString(R.string.title_loading));
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
            // This recurses once; because the dialog now exists, the non-null branch applies the
            // requested state.
            toggleProgressDialog(show);
        }
    }

    /**
     * The listener runs only on YES. NO, back and outside touches close the dialog without calling
     * it.
     */
    public void showConfirmDialog(String message, final DialogButtonClickListener dialogButtonClickListener) {
        alertDialog =   new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton("YES", (dialog, which) -> {dialog.dismiss();
                    dialogButtonClickListener.onButtonClick();})
                .setNegativeButton("NO", null)
                .show();

    }

    public void showMessageDialog(String message) {
        alertDialog =   new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.button_ok), (dialog, which) -> dialog.dismiss())
                .show();
    }

    // Like showMessageDialog(String), and runs onOk after OK closes the dialog.
    public void showMessageDialog(String message, final Runnable onOk) {
        alertDialog =   new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.button_ok), (dialog, which) -> {dialog.dismiss();
                    onOk.run();})
                .show();
    }

    public void showSendDialog(String message, final DialogButtonClickListener buttonClickListener) {
        alertDialog =   new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("SEND", (dialog, which) -> {dialog.dismiss();
                    buttonClickListener.onButtonClick();})
                .setNegativeButton("CANCEL", (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    protected void onDestroy() {
        // Dialogs are closed before teardown because a dialog still showing on a destroyed
        // activity leaks its window.
        toggleProgressDialog(false);
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
        super.onDestroy();
    }
}
