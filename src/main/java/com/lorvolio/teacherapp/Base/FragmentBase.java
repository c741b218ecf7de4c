/*
 * Gives fragments shared helpers: a static connectivity check, an API interface built once per
 * fragment, a lazily created loading dialog, and message dialogs with an optional OK action. The
 * subscription set and the loading dialog are both cleaned up in onDestroy.
 */
package com.lorvolio.teacherapp.Base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.fragment.app.Fragment;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.Constants;

import cn.pedant.SweetAlert.SweetAlertDialog;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's screens: network check, the API, a loading dialog and message dialogs.
 * Subscriptions added to {@link #subscriptions} end with the fragment.
 */
public class FragmentBase extends Fragment {

    /**
     * Built when the fragment object is created, one per instance.
     */
    protected ApiInterface apiInterfaceNew = ApiClientNew.getRetrofit().create(ApiInterface.class);
    protected CompositeSubscription subscriptions = new CompositeSubscription();
    private SweetAlertDialog loadingDialog;

    /**
     * Static and based on the application context, so it can be called even when no fragment is
     * attached.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) MyApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public boolean isNetworkConnected(boolean showDialog) {
        boolean connected = isNetworkAvailable();
        if (!connected && showDialog) {
            showNetworkIssueDialog();
        }
        return connected;
    }

    public void showLoading(boolean show) {
        if (show) {
            // Created on first use and reused, so repeated calls show the same dialog instead of
            // stacking new ones.
            if (loadingDialog == null) {
                loadingDialog = Constants.createProgressDialog(getActivity());
            }
            loadingDialog.show();
        } else if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void showMessage(String message) {
        new SweetAlertDialog(getActivity())
                .setTitleText(getString(R.string.app_name))
                .setContentText(message)
                .setConfirmText(getString(R.string.button_ok))
                .show();
    }

    public void showNetworkIssueDialog() {
        showMessage(getString(R.string.NETWORK_ISSUE_MSG));
    }

    /**
     * onOk runs after the dialog starts dismissing, and it must not be null because it is called
     * directly.
     */
    public void showAlertDialog(String message, final Runnable onOk) {
        new SweetAlertDialog(getActivity())
                .setTitleText(getString(R.string.app_name))
                .setContentText(message)
                .setConfirmText(getString(R.string.button_ok))
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismissWithAnimation();
                    onOk.run();
                })
                .show();
    }

    @Override
    public void onDestroy() {
        // clear unsubscribes everything added so far, and the loading dialog is dismissed so it
        // does not outlive the fragment.
        subscriptions.clear();
        showLoading(false);
        super.onDestroy();
    }
}
