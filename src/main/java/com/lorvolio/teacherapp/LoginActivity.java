/*
 * Signs a teacher in with a user name and password, or sends a password reset request for a user
 * name. onCreate first checks the stored sign-in flag and, when it is set, goes on to MainActivity
 * without showing the form. login and forgotPassword both validate input, check the connection,
 * show a progress dialog and post a JSON body through ApiHelper. Their callbacks dismiss the
 * dialog and report the outcome through showError or a success dialog. A successful login goes
 * through saveSession, which writes the preferences and the in-memory details, before openMain.
 */
package com.lorvolio.teacherapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.chatmodule.activity.BaseActivity;
import com.lorvolio.teacherapp.pojo.ForgotPassword;
import com.lorvolio.teacherapp.pojo.TeacherDetails;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.Constants;
import com.lorvolio.teacherapp.utils.SecurePreferences;

import cn.pedant.SweetAlert.SweetAlertDialog;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: signs the teacher in and stores the session that MyApp and MainActivity read back
 * (TEA_TOKEN, TEACHER_DETAIL, IS_LOGIN). A teacher who is already signed in goes straight on.
 */
public class LoginActivity extends BaseActivity {

    private EditText userNameEdit, passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView, so a stored true skips the layout entirely; the return
        // keeps the view lookups below from running on a screen that has no layout.
        if (SecurePreferences.getBoolean("IS_LOGIN", false)) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_login);
        userNameEdit = findViewById(R.id.et_user_name);
        passwordEdit = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
        findViewById(R.id.tv_forgot_password).setOnClickListener(v -> askForgotPassword());
    }

    private void login() {
        // Only the user name is trimmed; the password is sent exactly as typed, so leading or
        // trailing spaces count as part of it.
        String userName = userNameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // The checks run in this order and stop at the first failure, so an empty user name is
        // reported even when the password is empty too.
        if (TextUtils.isEmpty(userName)) {
            showError(getString(R.string.login_validation_user_name));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showError(getString(R.string.login_validation_password));
            return;
        }
        // Without a connection the method returns before the progress dialog, and no request is
        // sent.
        if (!isInternetConnected()) {
            return;
        }
        final SweetAlertDialog progressDialog = Constants.createProgressDialog(this);
        progressDialog.show();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("username", userName);
        jsonObject.addProperty("password", password);
        jsonObject.addProperty("device_type", Constants.deviceType);
        // FCM_TOKEN falls back to an empty string when no push token has been stored yet, and the
        // request is still sent.
        jsonObject.addProperty("device_token", SecurePreferences.getString("FCM_TOKEN", ""));
        ApiInterface apiService = ApiClientNew.getRetrofit().create(ApiInterface.class);
        ApiHelper.enqueue(apiService.login(jsonObject), new Callback<TeacherDetails>() {
            @Override
            public void onResponse(Call<TeacherDetails> call, Response<TeacherDetails> response) {
                progressDialog.dismiss();
                // Boolean.TRUE.equals treats a null status like false, so only an explicit true
                // signs in; a refusal shows the server message and a missing body shows the
                // network message.
                if (response.body() != null && Boolean.TRUE.equals(response.body().getStatus())) {
                    saveSession(response.body());
                    openMain();
                } else if (response.body() != null) {
                    showError(response.body().getMessage());
                } else {
                    showError(getString(R.string.NETWORK_ISSUE_MSG));
                }
            }

            @Override
            public void onFailure(Call<TeacherDetails> call, Throwable t) {
                progressDialog.dismiss();
                Log.e("TAG", t.toString());
                showError(getString(R.string.NETWORK_ISSUE_MSG));
            }
        });
    }

    /** Stores what OverviewFragment stores after a profile refresh. */
    private void saveSession(TeacherDetails details) {
        SecurePreferences.putString("TEA_TOKEN", details.getDetails().getTea_token());
        SecurePreferences.putString("BRANCH_NAME", details.getDep_name());
        SecurePreferences.putString("TEACHER_DETAIL", new Gson().toJson(details));
        // Writing IS_LOGIN as true is what makes a later onCreate skip the form.
        SecurePreferences.putBoolean("IS_LOGIN", true);
        SecurePreferences.putValue("MORNING_MIDDLE_TIME", details.getMorning_middle_time());
        SecurePreferences.putValue("EVENING_MIDDLE_TIME", details.getEvening_middle_time());
        // BUS_SEC is written only when the reply carries one; otherwise no value is put for it.
        if (details.getBusSec() != null) {
            SecurePreferences.putValue("BUS_SEC", details.getBusSec());
        }
        // The other activities here read ids through MyApp.getInstance().getTeacherDetails(), so
        // the in-memory copy is set as well as the stored JSON.
        MyApp.getInstance().setTeacherDetails(details);
    }

    private void askForgotPassword() {
        final EditText input = new EditText(this);
        input.setHint(R.string.login_hint_user_name);
        // The field starts with whatever is typed in the main user name box, so the teacher need
        // not type it twice.
        input.setText(userNameEdit.getText());
        // OK trims the entry and passes it to forgotPassword; Cancel has no listener and only
        // closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.login_forgot_password)
                .setView(input)
                .setPositiveButton(R.string.button_ok, (dialog, which) -> forgotPassword(input.getText().toString().trim()))
                .setNegativeButton(R.string.button_cancel, null)
                .show();
    }

    private void forgotPassword(String userName) {
        // Same checks as login: an empty name shows the validation message and nothing is sent.
        if (TextUtils.isEmpty(userName)) {
            showError(getString(R.string.login_validation_user_name));
            return;
        }
        if (!isInternetConnected()) {
            return;
        }
        final SweetAlertDialog progressDialog = Constants.createProgressDialog(this);
        progressDialog.show();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("username", userName);
        ApiInterface apiService = ApiClientNew.getRetrofit().create(ApiInterface.class);
        ApiHelper.enqueue(apiService.forgotPassword(jsonObject), new Callback<ForgotPassword>() {
            @Override
            public void onResponse(Call<ForgotPassword> call, Response<ForgotPassword> response) {
                progressDialog.dismiss();
                // Three outcomes: no body shows the network message, a true status shows the
                // server's message in a success dialog, and anything else shows that message as an
                // error.
                if (response.body() == null) {
                    showError(getString(R.string.NETWORK_ISSUE_MSG));
                } else if (Boolean.TRUE.equals(response.body().getStatus())) {
                    new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(getString(R.string.app_name))
                            .setContentText(response.body().getMessage())
                            .setConfirmText(getString(R.string.button_ok))
                            .show();
                } else {
                    showError(response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<ForgotPassword> call, Throwable t) {
                progressDialog.dismiss();
                showError(getString(R.string.NETWORK_ISSUE_MSG));
            }
        });
    }

    private void showError(String message) {
        // A reply can arrive after the activity is finishing, for example after the user has left
        // the screen; no dialog is shown then.
        if (isFinishing()) {
            return;
        }
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(getString(R.string.app_name))
                .setContentText(message)
                .setConfirmText(getString(R.string.button_ok))
                .show();
    }

    private void openMain() {
        // finish removes the login screen from the back stack, so Back from MainActivity does not
        // return to it.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
