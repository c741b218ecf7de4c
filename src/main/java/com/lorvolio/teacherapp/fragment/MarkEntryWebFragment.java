/*
 * Shows a web-based mark entry page inside a WebView after signing the teacher in through an API
 * call. onCreateView sets up the WebView and its client, then calls loadMarkEntryPage. That method
 * posts the teacher's identifiers and, if the response carries a true status, loads a login URL
 * that ends with the returned login key. While pages load, the client shows and hides a progress
 * dialog, and it sends the admin home URL on to the mark entry page. When the view is destroyed,
 * every cookie is cleared.
 */
package com.lorvolio.teacherapp.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.WebAutoLogin.WebAutoLogin;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.retrofit.NDKFiles;
import com.lorvolio.teacherapp.utils.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MarkEntryWebFragment extends FragmentBase {

    /**
     * Tag for the WebView log lines written by clearCookies and the page callbacks.
     */
    String logTag = "WebView ";
    WebView webView;
    /**
     * Created in onCreateView, shown by onPageStarted and dismissed by onPageFinished; separate
     * from the SweetAlert dialog shown during the login request.
     */
    ProgressDialog progressDialog;
    /**
     * Empties the app-wide CookieManager store, so cookies from any site loaded in any WebView of
     * the app are removed, not only those of the mark entry pages.
     */
    public void clearCookies(Context context) {
        // Older API levels clear cookies through CookieSyncManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Log.d(logTag, "Using clearCookies code for API >=" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
            // With a null callback the removal result is not reported; flush then writes the
            // emptied store to persistent storage.
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            Log.d(logTag, "Using clearCookies code for API <" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
            // The sync manager is created with the given context before startSync; the closing
            // stopSync and sync push the removals to storage.
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * Does nothing when no network is available: no dialog and no message. Reads four identifiers
     * from MyApp's teacher details, so those details must already be loaded.
     */
    public void loadMarkEntryPage() {

        if (FragmentBase.isNetworkAvailable()) {

            final SweetAlertDialog loadingDialog = Constants.createProgressDialog(getActivity());
            loadingDialog.show();

            ApiInterface mApiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);
            final JsonObject requestObject = new JsonObject();
            requestObject.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            requestObject.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            requestObject.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            requestObject.addProperty("employee_id", MyApp.getInstance().getTeacherDetails().getDetails().getEmployeeId());
            Call<WebAutoLogin> call = mApiInterface.autoLogin(requestObject);

            // The loading dialog is dismissed first on both the failure path and the response
            // path.
            ApiHelper.enqueue(call, new Callback<WebAutoLogin>() {
                @Override
                public void onFailure(Call<WebAutoLogin> call, Throwable t) {
                    loadingDialog.dismiss();
                    Log.e("TAG", t.toString());
                    // The alert is built only while the activity is attached and not finishing.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                })
                                .show();
                    }
                }

                @Override
                public void onResponse(Call<WebAutoLogin> call, Response<WebAutoLogin> response) {

                    loadingDialog.dismiss();
                    // Success needs both a non-null body and a true status. The URL is the base
                    // URL, then the fixed path, then the login key, so a key "abc" gives base +
                    // "teacher-admin/auth/mark_entry_login/abc"; the log line leaves the key out.
                    if (response.body() != null && response.body().getStatus()) {
                        Log.i(logTag, "loading URL: " + NDKFiles.getBaseUrl() + "teacher-admin/auth/mark_entry_login/");
                        webView.loadUrl(NDKFiles.getBaseUrl() + "teacher-admin/auth/mark_entry_login/" + response.body().getLoginKey());
                    } else {
                        // An expired session is recognised either by HTTP code 101 or by a status
                        // key of "101" (any case) in the body, and it is checked before the
                        // generic error message.
                        if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            Constants.handleSessionExpired(getActivity());
                        } else if (getActivity() != null && !getActivity().isFinishing()) {
                            // When the body is null, for example on a non-2xx response where
                            // Retrofit gives no body, the network-issue text is shown in place of
                            // a server message.
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText("" + getResources().getString(R.string.app_name))
                                    .setContentText("" + (response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG)))
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                        }
                                    })
                                    .show();
                        }
                    }
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mark_entry_webview, container, false);
        // Not cancelable, so the user cannot dismiss it while a page is still loading.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.title_loading));
        webView = v.findViewById(R.id.url_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // The client is set before loadMarkEntryPage runs, so the first URL loaded already goes
        // through these callbacks.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(logTag, "Finished loading URL: " + url);
                // Dismisses only if the dialog is still showing, because onPageFinished can fire
                // more than once.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.i(logTag, "Start loading URL: " + url);
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                // Send the admin home page on to the mark entry page
                if (url.equalsIgnoreCase(NDKFiles.getBaseUrl() + "teacher-admin/")) {
                    view.stopLoading();
                    webView.loadUrl(NDKFiles.getBaseUrl() + "teacher-admin/mark-entry-web/");
                }
            }
        });
        // Must run after webView is assigned, because the response callback calls loadUrl on it.
        loadMarkEntryPage();
        return v;
    }

    @Override
    public void onDestroyView() {
        Log.e("WEb Fragment In visible"," Clear Cookies");
        // Cookies are cleared before super.onDestroyView.
        clearCookies(getActivity());
        super.onDestroyView();
    }
}
