/*
 * Shows a student's contact and address details from the hosting StudentEditActivity in five edit
 * fields, and lets the teacher send edits to the server. onCreateView reads the student record and
 * an edit flag from the activity, fills the fields through populateFields, wires the submit button
 * to a Yes/No dialog, and finally locks the fields when the flag is false. Confirming calls
 * submitUpdate, which builds a JSON payload from the logged-in teacher's details plus the current
 * field text and posts it through ApiHelper. Choosing No refills the fields from the unchanged
 * student record. Each result ends in a message dialog or a hand-off to session-expiry handling.
 */
package com.lorvolio.teacherapp.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.StudentEditActivity;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.CommonResponce;
import com.lorvolio.teacherapp.pojo.StudentDetail.StudentData;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.Constants;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentContactFragment extends FragmentBase {

    /**
     * Student record taken from the host activity; it is the source for populateFields and for the
     * student_id sent on update, and this class never writes field edits back into it.
     */
    StudentData studentData;
    EditText contactAddressField, permanentAddressField, emergencyContactNameField, emergencyContactField, officialAddressField;
    TextView submitButton;

    /**
     * Copied from the activity's studentEdit flag and passed as the enabled argument of
     * setFieldsEnabled, so a value of false is what locks the form and hides submit.
     */
    boolean readOnly = false;

    /**
     * Walks the view tree depth-first: child ViewGroups are recursed into rather than changed
     * themselves, and leaf views are made unclickable, unfocusable and disabled only when enabled
     * is false. Passing true changes nothing, so it cannot re-enable a form locked earlier. When
     * locking, the submit button is hidden at every level of the recursion.
     */
    private void setFieldsEnabled(boolean enabled, ViewGroup parentView) {
        for (int i = 0; i < parentView.getChildCount(); i++) {
            if (parentView.getChildAt(i) instanceof ViewGroup && parentView.getChildCount() > 0)
                setFieldsEnabled(enabled, (ViewGroup) parentView.getChildAt(i));
            else if (!enabled) {
                parentView.getChildAt(i).setClickable(enabled);
                parentView.getChildAt(i).setFocusable(enabled);
                parentView.getChildAt(i).setEnabled(enabled);
            }
        }
        if (!enabled) {
            submitButton.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps the JSON text in a body typed multipart/form-data, so the server receives the
     * serialized JSON object as the raw content rather than as separate form fields.
     */
    @NonNull
    public RequestBody buildRequestBody(String data) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), data);
    }

    public void populateFields() {
        contactAddressField.setText(studentData.getContactAddress());
        permanentAddressField.setText(studentData.getPermanentAddress());
        emergencyContactNameField.setText(studentData.getEmergencyContactName());
        emergencyContactField.setText(studentData.getEmergencyContact());
        officialAddressField.setText(studentData.getAddress());
    }

    /**
     * Does nothing when isNetworkAvailable is false, so no progress dialog or message appears in
     * that case. Otherwise the teacher ids come from MyApp's stored teacher details, which must
     * already be loaded, and each field's current text is sent even if it is unchanged or empty.
     */
    public void submitUpdate() {
        if (isNetworkAvailable()) {
            ApiInterface request = ApiClientNew.getRetrofit().create(ApiInterface.class);
            final SweetAlertDialog progressDialog = Constants.createProgressDialog(getActivity());
            progressDialog.show();
            JsonObject postParam = new JsonObject();
            postParam.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            postParam.addProperty("teacher_name", MyApp.getInstance().getTeacherDetails().getDetails().getFull_name());
            postParam.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            postParam.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            postParam.addProperty("student_id", studentData.getStudentId());
            postParam.addProperty("contact_address", contactAddressField.getText().toString());
            postParam.addProperty("permanent_address", permanentAddressField.getText().toString());
            postParam.addProperty("emergency_contact_name", emergencyContactNameField.getText().toString());
            postParam.addProperty("emergency_contact", emergencyContactField.getText().toString());
            postParam.addProperty("address", officialAddressField.getText().toString());
            // Both callbacks close the progress dialog first, then check that the activity still
            // exists and is not finishing before showing a dialog, since getActivity() returns
            // null once the fragment is detached.
            ApiHelper.enqueue(request.updateStudentContact(buildRequestBody(postParam.toString())), new Callback<CommonResponce>() {
                @Override
                public void onFailure(Call<CommonResponce> call, Throwable t) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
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

                @SuppressLint({"DefaultLocale", "SetTextI18n"})
                @Override
                public void onResponse(Call<CommonResponce> call, Response<CommonResponce> response) {
                    System.out.println(response);
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    if (getActivity() == null || getActivity().isFinishing())
                        return;
                    // A reply with no parsed body, such as an HTTP error response, is routed to
                    // onFailure with a message like "HTTP 500", so the user sees the network-issue
                    // dialog.
                    if (response.body() == null) {
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    // The server's status flag decides the outcome; true shows the server's own
                    // message as a confirmation.
                    if (response.body().getStatus()) {
                        new SweetAlertDialog(getActivity())
                                .setTitleText("" + getResources().getString(R.string.app_name))
                                .setContentText(response.body().getMessage())
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                    } else {
                        Log.d("TAG : Dashboard Call False : ", response.body().getMessage());
                        // Session expiry is recognised either by an HTTP code of 101 or by a
                        // statuskey equal to "101" in any case. For example, statuskey "101" with
                        // HTTP 200 hands off to Constants.handleSessionExpired instead of showing
                        // the message.
                        if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            Constants.handleSessionExpired(getActivity());
                        } else {
                            new SweetAlertDialog(getActivity())
                                    .setTitleText("" + getResources().getString(R.string.app_name))
                                    .setContentText(response.body().getMessage())
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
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
        View view = inflater.inflate(R.layout.fragment_student_contact, container, false);
        // Assumes the host is StudentEditActivity; under any other activity this cast throws a
        // ClassCastException.
        studentData = ((StudentEditActivity) getActivity()).studentData;
        readOnly = ((StudentEditActivity) getActivity()).studentEdit;
        contactAddressField = view.findViewById(R.id.et_home_address);
        permanentAddressField = view.findViewById(R.id.et_premenent_address);
        emergencyContactNameField = view.findViewById(R.id.et_full_name);
        emergencyContactField = view.findViewById(R.id.et_telephone);
        officialAddressField = view.findViewById(R.id.et_official_address);
        submitButton = view.findViewById(R.id.tv_submit);
        // Fields are filled before the listener is set and before the lock step, so a locked form
        // still shows the stored values.
        populateFields();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SweetAlertDialog(getActivity())
                        .setTitleText("" + getResources().getString(R.string.app_name))
                        .setContentText("Are you sure want to update?")
                        .setConfirmText("Yes")
                        .setCancelText("No")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                submitUpdate();
                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                // Choosing No discards the teacher's edits by rewriting every
                                // field from studentData.
                                populateFields();
                            }
                        })
                        .show();
            }
        });
        // Runs last because it relies on submitButton already being found. With readOnly false,
        // every leaf view, the submit TextView included, is disabled and submit is hidden.
        setFieldsEnabled(readOnly, (ViewGroup) view);
        return view;
    }
}
