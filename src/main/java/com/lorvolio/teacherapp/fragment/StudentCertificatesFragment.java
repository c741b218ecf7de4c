/*
 * Lists one student's certificates from the server, lets the teacher attach a file to each row,
 * and uploads all attached files in a single multipart request. onCreateView reads the student,
 * its id and the edit flag from the hosting StudentEditActivity, starts loadCertificates and wires
 * the submit button to a confirm dialog. In that dialog "Yes" uploads and "No" reverts. Tapping a
 * row stores pickedPosition and opens the system content picker. onActivityResult writes the
 * chosen file path onto that row's certificate, and uploadCertificates later collects those paths.
 * The certificates list is shared by loading, picking, reverting and uploading.
 */
package com.lorvolio.teacherapp.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.StudentEditActivity;
import com.lorvolio.teacherapp.adapter.StudentCertificateAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.chatmodule.utility.ChatUtils;
import com.lorvolio.teacherapp.chatmodule.utility.FileUtility;
import com.lorvolio.teacherapp.pojo.CommonResponce;
import com.lorvolio.teacherapp.pojo.StudentCerti.StudentCertiMain;
import com.lorvolio.teacherapp.pojo.StudentCerti.StudentCertificate;
import com.lorvolio.teacherapp.pojo.StudentDetail.StudentData;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.Constants;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentCertificatesFragment extends FragmentBase {

    /**
     * Built once in onCreateView and shown again on every load. loadCertificates must therefore
     * not run before onCreateView.
     */
    SweetAlertDialog loadingDialog10;
    /**
     * The last response with a true status. It stays null until the first one, and
     * reloadCertificates uses it to restore the list.
     */
    StudentCertiMain certificateResponse;
    /**
     * Each entry's certiPath holds a locally picked file path. A non-empty path is what marks the
     * entry for upload.
     */
    List<StudentCertificate> certificates = new ArrayList<>();
    RecyclerView certificateList;
    StudentCertificateAdapter certificateAdapter;
    /**
     * The upload takes the student id from this object, while the load uses studentId. Both come
     * from the host activity.
     */
    StudentData student;
    String studentId = "";
    TextView submitView;
    /**
     * The host's studentEdit: when false all controls are disabled and the submit button is hidden.
     */
    boolean editable = false;
    /** Row whose file is being picked. */
    int pickedPosition;

    /**
     * Recurses into nested groups and changes only leaf views, and only when disabling. Passing
     * true leaves every view as it is. The list's rows are bound later by the adapter, so they are
     * not reached here; they get the flag through refreshAdapter instead.
     */
    private void setViewsEnabled(boolean enabled, ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) instanceof ViewGroup && viewGroup.getChildCount() > 0)
                setViewsEnabled(enabled, (ViewGroup) viewGroup.getChildAt(i));
            else {
                if (!enabled) {
                    viewGroup.getChildAt(i).setClickable(false);
                    viewGroup.getChildAt(i).setFocusable(false);
                    viewGroup.getChildAt(i).setEnabled(false);
                }
            }
        }
        // Runs on every recursive call while disabling. It relies on submitView being assigned
        // before this method is first called.
        if (!enabled) {
            submitView.setVisibility(View.GONE);
        }
    }

    @NonNull
    public RequestBody toTextBody(String strValue) {
        // Wraps a plain string so it can be sent as a text part of the multipart request.
        return RequestBody.create(MediaType.parse("multipart/form-data"), strValue);
    }

    /**
     * Does nothing when offline. Otherwise it shows the loading dialog and replaces the list with
     * the server's list.
     */
    public void loadCertificates() {
        if (isNetworkAvailable()) {

            ApiInterface ai = ApiClientNew.getRetrofit().create(ApiInterface.class);
            loadingDialog10.show();
            // Cleared first so that a failed or false response rebinds an empty list.
            certificates = new ArrayList<>();

            // The Gson object is handed straight to the API call as the request body.
            JsonObject object = new JsonObject();
            object.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            object.addProperty("teacher_name", MyApp.getInstance().getTeacherDetails().getDetails().getFull_name());
            object.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            object.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            object.addProperty("student_id", studentId);

            Call<StudentCertiMain> call = ai.getStudentCertificates(object);
            ApiHelper.enqueue(call, new Callback<StudentCertiMain>() {
                @Override
                public void onFailure(Call<StudentCertiMain> call, Throwable t) {
                    if (loadingDialog10.isShowing())
                        loadingDialog10.dismiss();
                    Log.e("TAG : Api Call Failed", t.toString());
                    if (getActivity() != null && !getActivity().isFinishing())
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getActivity().getString(R.string.app_name))
                                .setContentText(getActivity().getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }
                                })
                                .show();
                }

                @SuppressLint("LogNotTimber")
                @Override
                public void onResponse(Call<StudentCertiMain> call, Response<StudentCertiMain> response) {
                    System.out.println(response);
                    if (loadingDialog10.isShowing())
                        loadingDialog10.dismiss();
                    if (getActivity() == null || getActivity().isFinishing())
                        return;
                    if (response.body() == null) {
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    // Only a true status stores the response. Otherwise certificateResponse keeps
                    // the previous successful answer.
                    if (response.body().getStatus()) {
                        certificateResponse = response.body();
                        certificates = certificateResponse.getResults();
                    } else {
                        Log.d("TAG : Dashboard Call False : ", response.body().getMessage());
                        // Apart from session expiry, a false status shows no dialog. Only the
                        // message is logged and the list is rebound empty.
                        if (response.code() == 101 || (response.body().getStatuskey() != null &&
                                response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            Constants.handleSessionExpired(getActivity());
                        }

                    }
                    // Rebinds for both a true and a false status, but not after a failure, which
                    // leaves the adapter as it was.
                    refreshAdapter();

                }
            });

        }
    }


    public void refreshAdapter() {
        // A new adapter is built on each refresh. It gets the edit flag so that rows can follow
        // it, and it routes row taps to the file picker.
        certificateAdapter = new StudentCertificateAdapter(getActivity(), editable, certificates, new StudentCertificateAdapter.OnItemClickListner() {
            @Override
            public void onItemClick(int position, StudentCertificate student) {
                onCertificateClick(position);
            }
        });
        certificateList.setAdapter(certificateAdapter);
    }

    /**
     * Undoes local edits on cancel: the picked files are dropped and the list is rebound to the
     * last server response. With no earlier successful load it does nothing.
     */
    public void reloadCertificates() {
        if (certificateResponse != null) {
            certificates = certificateResponse.getResults();
            // Each certiPath is cleared here instead of relying on the stored response, so no
            // picked file survives a revert.
            for (StudentCertificate certificate : certificates) certificate.setCertiPath("");
            refreshAdapter();
        }
    }

    public void onCertificateClick(int position) {
        // The position is remembered because the picker's answer arrives later in
        // onActivityResult. Request code 0 is the one that method checks.
        pickedPosition = position;
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), 0);
    }

    /**
     * Sends the JSON with the teacher and student ids, plus one file part per certificate that has
     * a picked path. Nothing is sent when offline.
     */
    public void uploadCertificates() {
        if (isNetworkAvailable()) {

            ApiInterface ai = ApiClientNew.getRetrofit().create(ApiInterface.class);
            SweetAlertDialog progressDialog = Constants.createProgressDialog(getActivity());
            // Unlike the loading dialog, this progress dialog is new for each upload and is shown
            // without a null check.
            progressDialog.show();

            JsonObject object = new JsonObject();
            object.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            object.addProperty("teacher_name", MyApp.getInstance().getTeacherDetails().getDetails().getFull_name());
            object.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            object.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            object.addProperty("student_id", student.getStudentId());


            Map<String, RequestBody> body = new HashMap<String, RequestBody>();
            // The JSON travels as a text part under the key "jscon", next to the file parts.
            body.put("jscon", toTextBody(object.toString()));


            List<MultipartBody.Part> filesList = new ArrayList<>();

            // Certificates whose path is null or empty are skipped. With no files picked, the
            // request carries only the JSON part.
            for (StudentCertificate certificate : certificates) {
                if (certificate.getCertiPath() != null && !certificate.getCertiPath().equalsIgnoreCase("")) {
                    File file = new File(certificate.getCertiPath());
                    // The content type is guessed from the file extension. For an unknown
                    // extension the guess is null and the file goes as a generic binary type.
                    String contentType = URLConnection.guessContentTypeFromName(file.getName());
                    RequestBody filePart = RequestBody.create(MediaType.parse(contentType != null ? contentType : "application/octet-stream"), file);
                    // The part name links the file to its certificate. For example, a certificate
                    // with id 7 is sent as "userfile_7", with a sanitised version of the local
                    // file name.
                    filesList.add(MultipartBody.Part.createFormData("userfile_" + certificate.getId(), ChatUtils.sanitizeFileName(file.getName()), filePart));
                }
            }

            Call<CommonResponce> call = ai.updateCertificates(body, filesList);
            ApiHelper.enqueue(call, new Callback<CommonResponce>() {
                @Override
                public void onFailure(Call<CommonResponce> call, Throwable t) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    Log.e("TAG : Api Call Failed", t.toString());
                    if (getActivity() != null && !getActivity().isFinishing())
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getActivity().getString(R.string.app_name))
                                .setContentText(getActivity().getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }
                                })
                                .show();
                }

                @SuppressLint("LogNotTimber")
                @Override
                public void onResponse(Call<CommonResponce> call, Response<CommonResponce> response) {
                    System.out.println(response);
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    if (getActivity() == null || getActivity().isFinishing())
                        return;
                    if (response.body() == null) {
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    // On success the server's message is shown, but the list is not reloaded, so
                    // the picked paths stay on the rows.
                    if (response.body().getStatus()) {
                        new SweetAlertDialog(getActivity())
                                .setTitleText(requireContext().getString(R.string.app_name) + "")
                                .setContentText(response.body().getMessage())
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                }).show();
                    } else {
                        Log.d("TAG : Dashboard Call False : ", response.body().getMessage());
                        // Session expiry is recognised either from HTTP code 101 or from a status
                        // key of "101", compared ignoring case. Any other false status shows the
                        // server message.
                        if (response.code() == 101 || (response.body().getStatuskey() != null &&
                                response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            Constants.handleSessionExpired(getActivity());
                        } else {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText(requireContext().getString(R.string.app_name) + "")
                                    .setContentText(response.body().getMessage())
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    }).show();
                        }

                    }

                }
            });

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("File Request Code : ", String.valueOf(requestCode));
        // Only the picker request started in onCertificateClick is handled here. All other codes
        // go straight to the superclass.
        if (requestCode == 0) {
            Log.e("File resultCode : ", String.valueOf(resultCode));
            // A cancelled pick or missing data leaves the row as it was. The Uri is turned into a
            // file path by FileUtility, and the list is not redrawn here.
            if (resultCode == Activity.RESULT_OK && data != null)
                certificates.get(pickedPosition).setCertiPath(FileUtility.getPath(getActivity(), data.getData()));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_student_certificate, container, false);
        // The casts require the fragment to be hosted by StudentEditActivity; any other host makes
        // them throw.
        student = ((StudentEditActivity) getActivity()).studentData;
        studentId = ((StudentEditActivity) getActivity()).student.getStudentId();
        editable = ((StudentEditActivity) getActivity()).studentEdit;
        // Must be created before loadCertificates, which shows it right away.
        loadingDialog10 = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE).setContentText(getString(R.string.title_loading)).setTitleText(getString(R.string.app_name));

        certificateList = rootView.findViewById(R.id.list_certificate);
        submitView = rootView.findViewById(R.id.tv_submit);
        certificateList.setLayoutManager(new LinearLayoutManager(getActivity()));
        certificateList.setHasFixedSize(true);


        // Starts the request before the views are disabled. Its answer is handled later, when the
        // certificate rows are built.
        loadCertificates();
        // Confirming uploads the picked files. Cancelling reverts the list to the last server
        // response.
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SweetAlertDialog(getActivity())
                        .setTitleText(requireContext().getString(R.string.app_name) + "")
                        .setContentText("Are you sure want to update?")
                        .setConfirmText("Yes").setCancelText("No")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                uploadCertificates();
                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                reloadCertificates();
                            }
                        }).show();
            }
        });
        // Runs after submitView is assigned, which the hiding step inside needs. When editing is
        // off it hides the submit button.
        setViewsEnabled(editable, (ViewGroup) rootView);
        return rootView;
    }
}
