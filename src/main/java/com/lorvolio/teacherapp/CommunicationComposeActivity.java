/*
 * Lets a teacher write a new communication or answer an existing one, choose recipients and
 * optional class sections, attach files, and post everything to the server as a multipart request.
 * onCreate reads the type, reply flag and detail extras, then loads sections for the Students type
 * or loads roles at once. Choosing sections reloads the roles, and choosing roles builds the
 * comma-separated receiver id string. Picked files are appended to a shared attachments list whose
 * first entry is empty. Submitting validates the form, calls submitCommunication or submitReply,
 * and on success returns RESULT_OK with is_refresh set.
 */
package com.lorvolio.teacherapp;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidbuts.multispinnerfilter.KeyPairBoolData;
import com.androidbuts.multispinnerfilter.MultiSpinnerSearch;
import com.androidbuts.multispinnerfilter.SpinnerListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.chatmodule.activity.BaseActivity;
import com.lorvolio.teacherapp.adapter.CommunicationAttechmantAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.chatmodule.utility.ChatUtils;
import com.lorvolio.teacherapp.chatmodule.utility.FileUtility;
import com.lorvolio.teacherapp.pojo.CommonResponce;
import com.lorvolio.teacherapp.pojo.RoleSearch.RoleData;
import com.lorvolio.teacherapp.pojo.RoleSearch.RoleSearchMain;
import com.lorvolio.teacherapp.pojo.SubjectSections.Section;
import com.lorvolio.teacherapp.pojo.SubjectSections.SubjectSectoions;
import com.lorvolio.teacherapp.pojo.TeacherCommunication.Communication;
import com.lorvolio.teacherapp.pojo.TeacherCommunication.CommunicationAttachment;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.Constants;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The spinner listeners, network callbacks and submit button share the fields below. The id
 * strings and arrays are rebuilt each time a spinner selection changes, so they always reflect the
 * latest selection rather than a running total.
 */
public class CommunicationComposeActivity extends BaseActivity {
    /**
     * Shows the path of the file chosen through the single-file picker, which uses request code 0.
     */
    TextView attachmentText;
    /**
     * Holds the content resolver's MIME type for the file chosen through the single-file picker.
     */
    String mimeType;
    /**
     * receiverSpinner lists the roles loaded by fetchRoles. sectionSpinner lists class sections,
     * and its row is visible only for the Students type outside reply mode.
     */
    MultiSpinnerSearch receiverSpinner, sectionSpinner;
    RelativeLayout attachmentLayout,sectionLayout,receiverNameLayout,nameLayout;
    EditText subjectInput,descriptionInput,receiverInput;
    Button submitButton;
    RecyclerView attachmentList;
    CommunicationAttechmantAdapter attachmentAdapter;

    Communication communication = null;
    /**
     * Parsed from the detail extra in onCreate. Reply mode reads its subject, receiver ids,
     * receiver and sender names, role id and id, so is_replay must come together with a detail
     * extra.
     */
    com.lorvolio.teacherapp.pojo.TeacherCommuniCationDetial.Communication communicationDetail = null;
    /**
     * True when the screen answers an existing communication. In that case the section, receiver
     * and subject inputs are disabled, and submitReply is used instead of submitCommunication.
     */
    boolean isReplay = false;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
    /**
     * userType comes from the type extra. It picks which name field each role shows, which id
     * field is read from each role, and whether sections are loaded before roles. attachmentPath
     * holds the single picked file's path.
     */
    String userType = "",attachmentPath = "";
    List<RoleData> roles = new ArrayList<>();
    List<Section> sections = new ArrayList<>();
    List<KeyPairBoolData> roleItems = new ArrayList<>(),sectionItems = new ArrayList<>();
    /**
     * Selected ids as arrays, each sized to the spinner's selection count. The new-message
     * recipient check in the submit handler reads selectedReceiverIds.
     */
    String[] selectedReceiverIds = null,selectedSectionIds = null,selectedClassIds = null;
    /**
     * The same selections joined by commas with the trailing comma removed, for example 12,15.
     * receiverIds is sent to the server; sectionIds and classIds are also used as role filters in
     * fetchRoles.
     */
    String receiverIds = "",sectionIds = "",classIds = "";
    /**
     * Index 0 always holds the empty entry added by setupAttachmentList. Real files start at index
     * 1, and both upload loops skip index 0.
     */
    List<CommunicationAttachment> attachments = new ArrayList<>();

    //for multiple attachment
    private void openMultiFilePicker() {
        //for multiple attachment
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, Constants.MIME_TYPES);
        // EXTRA_ALLOW_MULTIPLE lets the picker return several items in ClipData, which
        // onActivityResult reads under request code 123.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // EXTRA_LOCAL_ONLY asks for data already on the device. addAttachment depends on this,
        // because it needs FileUtility.getPath to resolve a local file path.
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        // Request code 123 sends the result to the multi-file branch of onActivityResult, where
        // each chosen Uri is added to the attachment list.
        startActivityForResult(Intent.createChooser(intent, "Select Document"), 123);
    }

    /**
     * Dispatches the adapter's tile actions by action name, ignoring case; unknown actions do
     * nothing. ADD opens the multi picker only when checkStoragePermission returns true. On API 23
     * to 28 without storage permission, the first tap therefore only raises the permission
     * request.
     */
    private void onAttachmentAction(int position, String action, CommunicationAttachment attachment){
        if(action.equalsIgnoreCase("ADD")){
            if(checkStoragePermission())
                openMultiFilePicker();
        }else if(action.equalsIgnoreCase("remove")){
            confirmRemoveAttachment(position, attachment);
        }else if(action.equalsIgnoreCase("view")){
            // Items flagged as already added are opened in WebviewActivity at the attachment base
            // URL joined with the stored name. Other items hold the local absolute path written by
            // addAttachment.
            if (attachment.isIs_added()){
                String url  =  Constants.ATTACHMENT_BASE_URL;
                startActivity(new Intent(CommunicationComposeActivity.this, WebviewActivity.class)
                        .putExtra("URL", url + attachment.getAttachment())
                        .putExtra("file_name", attachment.getAttachment()));

            }
            else{
                // Opening a local file can throw, for example when no app handles its type. The
                // exception is only printed, so the tap then has no visible effect.
                try {
                    startActivity(FileUtility.getOpenFileIntent(CommunicationComposeActivity.this, new File(attachment.getAttachment())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs from the confirm button of the removal dialog. The dialog always closes, but only items
     * not flagged as added leave the list; added items stay. Removal is by position, so the
     * position must still match the list the adapter shows.
     */
    private void removeAttachment(CommunicationAttachment attachment, int position, SweetAlertDialog sweetalertDialog) {
        sweetalertDialog.dismiss();
        if (!attachment.isIs_added()) {
            attachments.remove(position);
            attachmentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Cancel path of the removal dialog: it closes the dialog with animation and leaves the list
     * unchanged.
     */
    private static void dismissDialog(SweetAlertDialog sweetalertDialog) {
        sweetalertDialog.dismissWithAnimation();
    }

    /**
     * Derives the part's content type from the file name's extension. For example, photo.jpg gives
     * image/jpeg, while an unrecognised extension yields null and falls back to
     * application/octet-stream.
     */
    private static MediaType fileMediaType(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return MediaType.parse(type != null ? type : "application/octet-stream");
    }

    /**
     * Posts a new communication and does nothing when isInternetConnected returns false. Each
     * field is sent as a text/plain part. The request goes to composeMessage with file parts when
     * the list holds more than the empty first entry, and to composeMessageText otherwise.
     */
    private void submitCommunication(String senderType, String subject, String description, String userTypeId, String sectionIds, String attachmentPath){

        if (isInternetConnected()) {
            // The progress dialog stays on screen until one of the callbacks below closes it.
            final SweetAlertDialog dialog = Constants.createProgressDialog(this);
            dialog.show();

            // A new ApiInterface is created from ApiClientNew's Retrofit for each send.
            ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);

            JsonObject jsonObj = new JsonObject();
            // The JSON object holding teacher_id is sent as one more text part. Separate teacher,
            // branch and school parts are read from the same stored teacher details.
            jsonObj.addProperty("teacher_id",MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());

            String teacher_id = MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId();
            String branch_id = MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id();
            String teacher_school_id = MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId();

            RequestBody scanbarcodejsondata = RequestBody.create(MediaType.parse("text/plain"), jsonObj.toString());
            RequestBody senderTypePart = RequestBody.create(MediaType.parse("text/plain"), senderType);
            RequestBody subjectPart = RequestBody.create(MediaType.parse("text/plain"), subject);
            RequestBody descriptionPart = RequestBody.create(MediaType.parse("text/plain"), description);
            RequestBody userTypeIdPart = RequestBody.create(MediaType.parse("text/plain"), userTypeId);
            RequestBody sectionIdPart = RequestBody.create(MediaType.parse("text/plain"), sectionIds);
            RequestBody school_Id = RequestBody.create(MediaType.parse("text/plain"), teacher_school_id);
            RequestBody branchId = RequestBody.create(MediaType.parse("text/plain"), branch_id);
            RequestBody teacherId = RequestBody.create(MediaType.parse("text/plain"), teacher_id);

            Call<CommonResponce> call = null;
            // A size above 1 means at least one item exists beyond the empty entry at index 0.
            if (attachments.size() > 1){

                // The array matches the list size and each part is stored at its list index. Slot
                // 0, and the slot of any item skipped by the check below, are left unset.
                MultipartBody.Part[] fileParts = new MultipartBody.Part[attachments.size()];
                for (int i = 1; i < attachments.size(); i++){
                    // Only items not flagged as added and holding a non-empty path are uploaded,
                    // so files already on the server are not sent again.
                    if(!attachments.get(i).isIs_added() && !TextUtils.isEmpty(attachments.get(i).getAttachment())) {
                        // Each file becomes a reply_doc_multi[] part, named by
                        // ChatUtils.sanitizeFileName and typed by fileMediaType.
                        File file = new File(attachments.get(i).getAttachment());
                        // create RequestBody instance from file
                        RequestBody requestFile = RequestBody.create(
                                fileMediaType(file),
                                file
                        );
                        // MultipartBody.Part is used to send also the actual file name
                        MultipartBody.Part body =
                                MultipartBody.Part.createFormData("reply_doc_multi[]", ChatUtils.sanitizeFileName(file.getName()), requestFile);
                        // add another part within the multipart request
                        fileParts[i] = body;
                    }
                }

                call = apiInterface.composeMessage(
                        scanbarcodejsondata,senderTypePart,subjectPart,descriptionPart,userTypeIdPart,sectionIdPart,school_Id,teacherId,branchId,fileParts);
            } else {
                // With only the empty entry in the list, the text-only endpoint is used and no
                // file parts are built.
                call = apiInterface.composeMessageText(
                        scanbarcodejsondata,senderTypePart,subjectPart,descriptionPart,userTypeIdPart,sectionIdPart,school_Id,teacherId,branchId);
            }
            // Every outcome closes the progress dialog first, so it never stays on screen after
            // the call ends.
            ApiHelper.enqueue(call, new Callback<CommonResponce>() {
                @Override
                public void onFailure(Call<CommonResponce> call, Throwable t) {
                    dialog.dismiss();
                    Log.e("TAG", t.toString());
                    // The network-error dialog is skipped when the activity is finishing, so
                    // nothing is shown on a window that is going away.
                    if (isFinishing()) return;
                    new SweetAlertDialog(CommunicationComposeActivity.this)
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
                public void onResponse(Call<CommonResponce> call, Response<CommonResponce> response) {
                    dialog.dismiss();
                    // Success needs a non-null body whose status is true. The result intent's
                    // is_refresh flag signals the caller, and onBackPressed closes this screen.
                    if (response.body() != null && response.body().getStatus()) {
                        Intent intent = new Intent();
                        intent.putExtra("is_refresh", true);
                        setResult(RESULT_OK, intent);
                        onBackPressed();
                    }else {
                        // An expired session is detected either by HTTP code 101 or by a statuskey
                        // of 101 in the body, and is handed to Constants.handleSessionExpired. Any
                        // other failure shows the server's message, or the network message when
                        // there is no body.
                        if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            Constants.handleSessionExpired(CommunicationComposeActivity.this);
                        }else{
                            new SweetAlertDialog(CommunicationComposeActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("" + getResources().getString(R.string.app_name))
                                    .setContentText(response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG))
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

    /**
     * Builds the same parts as submitCommunication, plus a parentId part naming the communication
     * being answered. It uses replyChatWithFiles or replyChat, and its responses are handled with
     * the same rules.
     */
    private void submitReply(String senderType, String subject, String description, String userTypeId, String sectionIds, String attachmentPath, String parentId){

        if (isInternetConnected()) {
            final SweetAlertDialog dialog = Constants.createProgressDialog(this);
            dialog.show();

            ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);

            JsonObject jsonObj = new JsonObject();
            jsonObj.addProperty("teacher_id",MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());

            String teacher_id = MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId();
            String branch_id = MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id();
            String teacher_school_id = MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId();

            RequestBody scanbarcodejsondata = RequestBody.create(MediaType.parse("text/plain"), jsonObj.toString());
            RequestBody senderTypePart = RequestBody.create(MediaType.parse("text/plain"), senderType);
            RequestBody subjectPart = RequestBody.create(MediaType.parse("text/plain"), subject);
            RequestBody descriptionPart = RequestBody.create(MediaType.parse("text/plain"), description);
            RequestBody userTypeIdPart = RequestBody.create(MediaType.parse("text/plain"), userTypeId);
            RequestBody sectionIdPart = RequestBody.create(MediaType.parse("text/plain"), sectionIds);
            RequestBody school_Id = RequestBody.create(MediaType.parse("text/plain"), teacher_school_id);
            RequestBody branchId = RequestBody.create(MediaType.parse("text/plain"), branch_id);
            RequestBody teacherId = RequestBody.create(MediaType.parse("text/plain"), teacher_id);
            // The submit handler passes the detail's id here as parentId.
            RequestBody parentIdPart = RequestBody.create(MediaType.parse("text/plain"), parentId);

            Call<CommonResponce> call = null;
            // The same rule applies: file parts are built only when something exists beyond the
            // empty entry at index 0.
            if (attachments.size() > 1){

                MultipartBody.Part[] fileParts = new MultipartBody.Part[attachments.size()];
                for (int i = 1; i < attachments.size(); i++){
                    if(!attachments.get(i).isIs_added() && !TextUtils.isEmpty(attachments.get(i).getAttachment())) {
                        File file = new File(attachments.get(i).getAttachment());
                        // create RequestBody instance from file
                        RequestBody requestFile = RequestBody.create(
                                fileMediaType(file),
                                file
                        );
                        // MultipartBody.Part is used to send also the actual file name
                        MultipartBody.Part body =
                                MultipartBody.Part.createFormData("reply_doc_multi[]", ChatUtils.sanitizeFileName(file.getName()), requestFile);
                        // add another part within the multipart request
                        fileParts[i] = body;
                    }
                }

                call = apiInterface.replyChatWithFiles(
                        scanbarcodejsondata,senderTypePart,subjectPart,descriptionPart,userTypeIdPart,sectionIdPart,school_Id,teacherId,branchId,parentIdPart,fileParts);
            } else {
                call = apiInterface.replyChat(
                        scanbarcodejsondata,senderTypePart,subjectPart,descriptionPart,userTypeIdPart,sectionIdPart,school_Id,teacherId,branchId,parentIdPart);
            }

            // As with a new message, success returns is_refresh to the caller and closes the
            // screen. Session expiry goes to Constants.handleSessionExpired, and other errors show
            // a dialog.
            ApiHelper.enqueue(call, new Callback<CommonResponce>() {
                @Override
                public void onFailure(Call<CommonResponce> call, Throwable t) {
                    dialog.dismiss();
                    Log.e("TAG", t.toString());
                    if (isFinishing()) return;
                    new SweetAlertDialog(CommunicationComposeActivity.this)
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
                public void onResponse(Call<CommonResponce> call, Response<CommonResponce> response) {
                    dialog.dismiss();
                    if (response.body() != null && response.body().getStatus()) {
                        Intent intent = new Intent();
                        intent.putExtra("is_refresh", true);
                        setResult(RESULT_OK, intent);
                        onBackPressed();
                    }else {
                        if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            Constants.handleSessionExpired(CommunicationComposeActivity.this);
                        }else{
                            new SweetAlertDialog(CommunicationComposeActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("" + getResources().getString(R.string.app_name))
                                    .setContentText(response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG))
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

    /**
     * Request code 0 sends the result to the single-file branch. That branch stores the path in
     * attachmentPath and shows it in attachmentText; it does not go through addAttachment.
     */
    private void openSingleFilePicker() {
        //for single file attchament
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, Constants.MIME_TYPES);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        startActivityForResult(Intent.createChooser(intent, "Select Document"), 0);
    }

    /**
     * Asks before removing anything. Confirm calls removeAttachment with the captured position and
     * item; cancel only closes the dialog.
     */
    private void confirmRemoveAttachment(int position, CommunicationAttachment attachment) {
        new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(getResources().getString(R.string.app_name))
                .setContentText(getString(R.string.classnote_remove_attachment))
                .setConfirmText(getString(R.string.button_yes))
                .setConfirmClickListener(sweetalertDialog -> removeAttachment(attachment, position, sweetalertDialog))
                .setCancelText(getString(R.string.button_cancel))
                .setCancelClickListener(sweetalertDialog -> dismissDialog(sweetalertDialog))
                .show();
    }

    /**
     * Turns a picked content Uri into a local file entry and appends it to the list. name is used
     * only in the toast text shown for a null Uri.
     */
    private void addAttachment(Uri data, String name) {

        if (data == null) {
            Toast.makeText(CommunicationComposeActivity.this, "Please select other " + name + " !", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.d("CommunicationComposeActivity", "uploadImageToStorage: Uri path -------->>>> " + data.toString());
        // FileUtility.getPath must turn the Uri into a local path. When it returns null, a toast
        // asks the user to pick a file from local storage and nothing is added.
        String filePath = FileUtility.getPath(CommunicationComposeActivity.this, data);
        if (filePath == null) {
            Toast.makeText(CommunicationComposeActivity.this, "File selection from google driver is not work. Please select file from local storage of your device.", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.d("CommunicationComposeActivity", "uploadImageToStorage: File path -------->>>> " + data.toString());
        File selectedFile = new File(filePath);

        // Image files are recompressed to JPEG with Compressor, and the compressed copy's path is
        // stored instead. Both sizes are logged through ChatUtils.formatFileSize.
        if (FileUtility.isImageFile(filePath)) {
            try {
                File compressedImageFile = new Compressor(CommunicationComposeActivity.this).setCompressFormat(Bitmap.CompressFormat.JPEG).compressToFile(selectedFile);
                Log.e("CommunicationComposeActivity", "uploadImageToStorage: selectedFile       : " + ChatUtils.formatFileSize(selectedFile.length()));
                Log.e("CommunicationComposeActivity", "uploadImageToStorage: compressedImageFile: " + ChatUtils.formatFileSize(compressedImageFile.length()));
                selectedFile = compressedImageFile;
            } catch (IOException e) {
                // keep the original file if compression fails
            }
        }

        // Only the attachment path is set on the new item. The upload loops send it as long as it
        // is not flagged as added.
        CommunicationAttachment attachment = new CommunicationAttachment();
        attachment.setAttachment(selectedFile.getAbsolutePath());

        attachments.add(attachment);
        // Redraws the attachment grid so the new entry appears.
        attachmentAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the people a message can go to, filtered by role type and by the selected section and
     * class id strings. Success stores the results in roles; any failed status, including an
     * expired session, leaves an empty list. Either way populateRoleSpinner rebuilds the spinner,
     * whereas a network failure leaves the spinner unchanged and shows a dialog.
     */
    public void fetchRoles() {
        if (isInternetConnected()) {
            ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);
            final SweetAlertDialog progressDialog = Constants.createProgressDialog(this);
            progressDialog.show();

            Log.e("chchch",
                    MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId() +"    "+
                    MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id()+"     "+
            MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());

            JsonObject jsonObj = new JsonObject();
            jsonObj.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObj.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            jsonObj.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            jsonObj.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());

            // sectionIds and classIds stay empty until a section is chosen, so for non-student
            // types these filters are always sent empty.
            jsonObj.addProperty("section_id", sectionIds);
            jsonObj.addProperty("class_id", classIds);
            jsonObj.addProperty("role_type", userType);

            ApiHelper.enqueue(apiInterface.searchRoles(jsonObj), new Callback<RoleSearchMain>() {
                @Override
                public void onFailure(Call<RoleSearchMain> call, Throwable t) {
                    // The isShowing check avoids dismissing a progress dialog that is already
                    // gone.
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    Log.e("TAG : Api Call Failed", t.toString());
                    if (isFinishing()) return;
                    new SweetAlertDialog(CommunicationComposeActivity.this)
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
                public void onResponse(Call<RoleSearchMain> call, Response<RoleSearchMain> response) {
                    System.out.println(response);
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    if (response.body() != null && response.body().getStatus()) {
                        // On success, roles is replaced by the server's result list.
                        roles = response.body().getResults();
                    }else {
                        if (response.body() != null) Log.d("TAG : Dashboard Call False : ", response.body().getMessage());
                        if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            Constants.handleSessionExpired(CommunicationComposeActivity.this);
                        }
                        // Any unsuccessful status empties the list, so roles from an earlier
                        // section choice disappear from the spinner.
                        roles = new ArrayList<>();
                    }
                    populateRoleSpinner(roles);
                }
            });
        }
    }

    /**
     * Loads the classes and sections the teacher works with. It clears sections before the
     * request. On success it replaces the list; otherwise it shows a dialog (unless the session
     * expired) and uses an empty list. populateSectionSpinner then rebuilds the spinner, whose
     * selection triggers fetchRoles.
     */
    public void fetchSubjectSections() {
        if (isInternetConnected()) {
            sections.clear();
            final SweetAlertDialog progressDialog = Constants.createProgressDialog(this);
            progressDialog.show();

            ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObject.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            jsonObject.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            // selected_year is sent as a fixed literal rather than computed.
            jsonObject.addProperty("selected_year", "2018_19");

            ApiHelper.enqueue(apiInterface.getMySubjectSections(jsonObject), new Callback<SubjectSectoions>() {
                @Override
                public void onFailure(Call<SubjectSectoions> call, Throwable t) {
                    progressDialog.dismiss();
                    Log.e("TAG", t.toString());
                    if (isFinishing()) return;
                    new SweetAlertDialog(CommunicationComposeActivity.this)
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
                public void onResponse(Call<SubjectSectoions> call, Response<SubjectSectoions> response) {
                    progressDialog.dismiss();
                    if (response.body() != null && response.body().getStatus()) {
                        sections = response.body().getResults();
                    }else{
                        if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            Constants.handleSessionExpired(CommunicationComposeActivity.this);
                        }else{
                            new SweetAlertDialog(CommunicationComposeActivity.this, SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText("" + getResources().getString(R.string.app_name))
                                    .setContentText(response.body() != null ? "" + response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG))
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                        }
                                    })
                                    .show();
                        }
                        // A failed status empties the section list, so the spinner is rebuilt with
                        // no entries.
                        sections = new ArrayList<>();
                    }
                    populateSectionSpinner(sections);
                }
            });
        }
    }

    /**
     * Returns true when file picking may go ahead. WRITE_EXTERNAL_STORAGE is checked at runtime
     * only from API 23 up to 28. If it is missing, the request starts with code 1 and false is
     * returned, so the caller does not open a picker on that tap. Other versions return true
     * without asking.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("Storage ", "Permission is granted");
                return true;
            } else {

                Log.v("Storage ", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //runtime permission is only requested on API 23 to 28
            Log.v("Storage ", "Permission is granted");
            return true;
        }
    }

    /**
     * Must run after attachmentList is found and before any file is picked. It puts the empty
     * entry at index 0, lays out tiles three per row, and forwards each adapter action to
     * onAttachmentAction.
     */
    public void setupAttachmentList() {
        CommunicationAttachment  attachment = new CommunicationAttachment();
        attachments.add(attachment);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        attachmentList.setLayoutManager(layoutManager);
        attachmentAdapter = new CommunicationAttechmantAdapter(this, attachments, (position, action, uri) -> onAttachmentAction(position, action, uri));
        attachmentList.setAdapter(attachmentAdapter);
    }

    /**
     * Rebuilds the receiver spinner from the given roles and clears receiverIds, so reloading
     * drops any earlier receiver choice. In reply mode it preselects entries using the
     * communication detail.
     */
    public void populateRoleSpinner(List<RoleData> roles) {
        roleItems = new ArrayList<>();

        receiverIds = "";

        // Spinner ids are the positions 1 to n. The real role is attached with setObject and read
        // back in the listener.
        for (int i = 0; i < roles.size(); i++) {
            KeyPairBoolData attendance = new KeyPairBoolData();
            attendance.setId((i+1));
            Log.e("type : ",userType);
            // Staff, sub-account and student types show getName, and teaching types show
            // getFullName. Any other type leaves the name unset.
            if (userType.equalsIgnoreCase("Branch Admin") ||
                    userType.equalsIgnoreCase("Non Teaching") ||
                    userType.equalsIgnoreCase("Students") ||
                    userType.equalsIgnoreCase("sub-account") ||
                    userType.equalsIgnoreCase("student")) {
                attendance.setName(roles.get(i).getName());
            } else if (userType.equalsIgnoreCase("Teaching") ||
                    userType.equalsIgnoreCase("teacher")) {
                attendance.setName(roles.get(i).getFullName());
            }

            // Preselection happens only in reply mode and only when a detail was parsed.
            if (isReplay && communicationDetail!=null) {
                String[] receiverIdsArray = new String[communicationDetail.getReceiver_ids().split(",").length];
                String receiverNameList[] = communicationDetail.getReceiver_ids().split(",");

                // When the teacher sent the original message (role_id equals the teacher's id),
                // each role whose type-specific id appears in the comma-split receiver_ids is
                // selected. For example, receiver_ids 12,15 selects the roles with ids 12 and 15.
                // Matching is exact, so a space after a comma prevents a match.
                if (communicationDetail.getRole_id().equalsIgnoreCase(MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId())) {
                    if (userType.equalsIgnoreCase("Branch Admin") ||
                            userType.equalsIgnoreCase("Non Teaching") ||
                            userType.equalsIgnoreCase("sub-account")) {
                        Log.i("Staff Ids : ", i + " : " + roles.get(i).getStaffId());

                        if(Arrays.asList(receiverNameList).contains(roles.get(i).getStaffId())){
                            attendance.setSelected(true);
                        }else{
                            attendance.setSelected(false);
                        }
                    } else if (userType.equalsIgnoreCase("Teaching") ||
                            userType.equalsIgnoreCase("teacher")) {
                        Log.i("Teacher Ids : ", i + " : " + roles.get(i).getTeacherId());
                        if(Arrays.asList(receiverNameList).contains(roles.get(i).getTeacherId())){
                            attendance.setSelected(true);
                        }else{
                            attendance.setSelected(false);
                        }
                    } else if (userType.equalsIgnoreCase("Students") ||
                            userType.equalsIgnoreCase("student")) {
                        Log.i("Student Ids : ", i + " : " + roles.get(i).getStudentId());
                        if(Arrays.asList(receiverNameList).contains(roles.get(i).getStudentId())){
                            attendance.setSelected(true);
                        }else{
                            attendance.setSelected(false);
                        }
                    }
                }else{
                    // Otherwise the teacher is answering someone else's message, so only the role
                    // whose type-specific id equals role_id, ignoring case, is selected.
                    Log.e("Role Id : ",communicationDetail.getRole_id());
                    if (userType.equalsIgnoreCase("Branch Admin") ||
                            userType.equalsIgnoreCase("Non Teaching") ||
                            userType.equalsIgnoreCase("sub-account")) {
                        Log.i("Staff Ids : ", i + " : " + roles.get(i).getStaffId());
                        if(communicationDetail.getRole_id().equalsIgnoreCase(roles.get(i).getStaffId())){
                            attendance.setSelected(true);
                        }else{
                            attendance.setSelected(false);
                        }
                    } else if (userType.equalsIgnoreCase("Teaching") ||
                            userType.equalsIgnoreCase("teacher")) {
                        Log.i("Teacher Ids : ", i + " : " + roles.get(i).getTeacherId());
                        if(communicationDetail.getRole_id().equalsIgnoreCase(roles.get(i).getTeacherId())){
                            attendance.setSelected(true);
                        }else{
                            attendance.setSelected(false);
                        }
                    } else if (userType.equalsIgnoreCase("Students") ||
                            userType.equalsIgnoreCase("student")) {
                        Log.i("Student Ids : ", i + " : " + roles.get(i).getStudentId());
                        if(communicationDetail.getRole_id().equalsIgnoreCase(roles.get(i).getStudentId())){
                            attendance.setSelected(true);
                        }else{
                            attendance.setSelected(false);
                        }
                    }
                }
            }
            attendance.setObject(roles.get(i));
            roleItems.add(attendance);
        }

        // Enables the spinner's search field so long recipient lists can be filtered.
        receiverSpinner.setSearchEnabled(true);

        receiverSpinner.setItems(roleItems, -1, new SpinnerListener() {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {
                // The array is sized from the spinner's selection count and filled through k. If
                // userType matches none of the branches below, its entries stay null.
                selectedReceiverIds = new String[receiverSpinner.getSelectedIds().size()];

                receiverIds = "";
                int k = 0;
                for (int i = 0; i < items.size(); i++) {

                    // Each item carries the RoleData attached above. Which id is copied depends on
                    // userType: the staff id, the teacher id or the student id.
                    RoleData role = (RoleData) items.get(i).getObject();

                    if (items.get(i).isSelected()) {
                        if (userType.equalsIgnoreCase("Branch Admin") ||
                                userType.equalsIgnoreCase("Non Teaching") ||
                                userType.equalsIgnoreCase("sub-account")) {
                            Log.i("Staff Ids : ", i + " : " + role.getStaffId());
                            selectedReceiverIds[k] = role.getStaffId();
                            receiverIds += role.getStaffId() + ",";
                            k++;
                        } else if (userType.equalsIgnoreCase("Teaching") ||
                                userType.equalsIgnoreCase("teacher")) {
                            Log.i("Teacher Ids : ", i + " : " + role.getTeacherId());
                            selectedReceiverIds[k] = role.getTeacherId();
                            receiverIds += role.getTeacherId() + ",";
                            k++;
                        } else if (userType.equalsIgnoreCase("Students") ||
                                userType.equalsIgnoreCase("student")) {
                            Log.i("Student Ids : ", i + " : " + role.getStudentId());
                            selectedReceiverIds[k] = role.getStudentId();
                            receiverIds += role.getStudentId() + ",";
                            k++;
                        }
                    }
                }

                // Removes the trailing comma, so 12,15, becomes 12,15 and 7, becomes 7. An empty
                // selection leaves an empty string.
                if (receiverIds.length() > 1)
                    receiverIds = receiverIds.substring(0, receiverIds.length() - 1);
                Log.e("Selected Staff Ids :", receiverIds);
            }
        });

    }

    /**
     * Rebuilds the section spinner with class - section labels and nothing preselected. It also
     * clears receiverIds.
     */
    public void populateSectionSpinner(List<Section> sections) {
        sectionItems = new ArrayList<>();

        receiverIds = "";

        for (int i = 0; i < sections.size(); i++) {
            KeyPairBoolData attendance = new KeyPairBoolData();
            attendance.setId((i+1));
            // For example, class title 5 with section title A is labelled 5 - A.
            attendance.setName(sections.get(i).getClassTitle() + " - " + sections.get(i).getSectionTitle());
            attendance.setSelected(false);
            attendance.setObject(sections.get(i));

            sectionItems.add(attendance);
        }
        Log.e("Sectioin Array Size :", ""+sectionItems.size());

        sectionSpinner.setItems(sectionItems, -1, new SpinnerListener() {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {
                // Section ids and class ids are kept in parallel arrays and strings in the same
                // order, one pair per selected item.
                selectedSectionIds = new String[sectionSpinner.getSelectedIds().size()];

                selectedClassIds = new String[sectionSpinner.getSelectedIds().size()];

                sectionIds = "";
                classIds = "";
                int k = 0;
                for (int i = 0; i < items.size(); i++) {

                    Section sect = (Section) items.get(i).getObject();

                    if (items.get(i).isSelected()) {
                        Log.i("Section Ids : ", i + " : " + sect.getSectionId());
                        selectedSectionIds[k] = sect.getSectionId();
                        sectionIds += sect.getSectionId() + ",";

                        selectedClassIds[k] = sect.getClassId();
                        classIds += sect.getClassId() + ",";

                        k++;
                    }
                }

                // Removes the trailing commas. For example, sections 9 and 11 in classes 3 and 4
                // give sectionIds 9,11 and classIds 3,4.
                if (sectionIds.length() > 1)
                    sectionIds = sectionIds.substring(0, sectionIds.length() - 1);

                if (classIds.length() > 1)
                    classIds = classIds.substring(0, classIds.length() - 1);

                Log.e("Selected Section Ids :", sectionIds);
                Log.e("Selected Class Ids :", classIds);
                // Each change to the section selection reloads the roles for the new sections.
                // That reload rebuilds the receiver spinner and clears receiverIds.
                fetchRoles();
            }
        });

    }

    /**
     * Handles results from both pickers. The Intent is read only when the result is RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 0: // for single file
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    // The MIME type stored in mimeType comes from the content resolver for the
                    // picked Uri.
                    ContentResolver cR = getContentResolver();

                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    mimeType = mime.getExtensionFromMimeType(cR.getType(uri));
                    mimeType = cR.getType(uri);
                    try {
                        // If path resolution throws, attachmentPath becomes empty. The text view
                        // shows whatever value resulted.
                        attachmentPath = FileUtility.getPath(this, uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                        attachmentPath = "";
                    }
                    attachmentText.setText(attachmentPath);

                    if (attachmentPath != null && !attachmentPath.equalsIgnoreCase("")) {
                        if (FileUtility.isViewableFile(attachmentPath)) {
                            File imgFile = new File(attachmentPath);
                        }
                    }
                }
            case 123: // for multiple files
                if (resultCode == RESULT_OK) {
                    // Multiple selections arrive in ClipData, while a single selection may come
                    // only through getData. Both paths feed addAttachment.
                    if (data.getClipData() != null) {
                        for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                            Uri uri_ = data.getClipData().getItemAt(i).getUri();
                            addAttachment(uri_, "document");
                        }
                    } else {
                        Uri uri_ = data.getData();
                        addAttachment(uri_, "document");
                    }
                }
                break;
            // Other request codes go to the superclass and return at once, so the superclass is
            // not called a second time below.
            default:
                super.onActivityResult(requestCode, resultCode, data);
                return;
        }

        // Handled request codes still reach the superclass afterwards.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communication_compose);

        // Missing extras leave userType empty and isReplay false. The screen then composes a new
        // message, and no role names are set or ids collected.
        if(getIntent().hasExtra("type")) userType = getIntent().getStringExtra("type");

        if(getIntent().hasExtra("is_replay")) isReplay = getIntent().getBooleanExtra("is_replay", false);

        attachmentList = findViewById(R.id.attachrcylist);
        // Called straight after attachmentList is found, because it sets that view's layout
        // manager and adapter.
        setupAttachmentList();

        receiverSpinner = findViewById(R.id.tvName);
        sectionSpinner = findViewById(R.id.tvSections);
        attachmentText = findViewById(R.id.tv_attachment);
        subjectInput = findViewById(R.id.et_subject);
        receiverInput = findViewById(R.id.et_receiver);
        descriptionInput = findViewById(R.id.et_desc);
        submitButton = findViewById(R.id.btnSubmit);
        attachmentLayout = findViewById(R.id.relAttachment);
        sectionLayout = findViewById(R.id.relSection);
        receiverNameLayout = findViewById(R.id.relReceiverNamne);
        nameLayout = findViewById(R.id.relName);

        // Only the exact Students type, in any case, shows the section picker; the singular
        // student type does not.
        if(userType.equalsIgnoreCase("Students")) sectionLayout.setVisibility(View.VISIBLE);
        else sectionLayout.setVisibility(View.GONE);

        if (getIntent().hasExtra("detail")) {
            Gson gson = new Gson();
            // Gson turns the detail JSON string into the detail model, and its subject fills the
            // subject field.
            communicationDetail = gson.fromJson(getIntent().getStringExtra("detail"), com.lorvolio.teacherapp.pojo.TeacherCommuniCationDetial.Communication.class);
            subjectInput.setText(communicationDetail.getSubject());
        }

        View headerView = findViewById(R.id.headerView);
        TextView title = headerView.findViewById(R.id.titleHeader);
        ImageView drawerButton = headerView.findViewById(R.id.drawerButton);

        title.setText(getString(R.string.tc_title_create_communication));
        // The drawer button is reused as a back button.
        drawerButton.setImageResource(R.drawable.ic_back);
        drawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Tapping the attachment row opens the single-file picker, after the same storage check.
        attachmentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkStoragePermission())
                    openSingleFilePicker();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order subject, recipients, description, and stop at the first
                // failure with a dialog. The recipient check is skipped in reply mode, where
                // recipients come from the detail.
                if(subjectInput.getText().toString().equalsIgnoreCase("")){
                    new SweetAlertDialog(CommunicationComposeActivity.this, SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("" + getResources().getString(R.string.app_name))
                            .setContentText(getString(R.string.tc_validation_title))
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                } else if (!isReplay && (selectedReceiverIds == null || selectedReceiverIds.length <= 0)) {
                    new SweetAlertDialog(CommunicationComposeActivity.this, SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("" + getResources().getString(R.string.app_name))
                            .setContentText(getString(R.string.tc_validation_select_recipients))
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                } else if (descriptionInput.getText().toString().equalsIgnoreCase("")) {
                    new SweetAlertDialog(CommunicationComposeActivity.this, SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("" + getResources().getString(R.string.app_name))
                            .setContentText(getString(R.string.tc_validation_enter_description))
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                } else {
                    // A reply sends the detail's receiver_ids as the recipient list and its id as
                    // the parent. A new message sends receiverIds from the spinner. Both send
                    // sectionIds, which stays empty unless sections were picked.
                    if(isReplay) {
                        submitReply(userType,subjectInput.getText().toString(),
                                descriptionInput.getText().toString(),
                                communicationDetail.getReceiver_ids(),
                                sectionIds,
                                attachmentPath,
                                communicationDetail.getId());
                    } else {
                        submitCommunication(userType,subjectInput.getText().toString(),
                                descriptionInput.getText().toString(),
                                receiverIds, sectionIds,
                                attachmentPath);
                    }
                }
            }
        });

        // Reply mode dims and disables the section and receiver spinners and the subject field,
        // and hides the section row.
        if (isReplay) {
            sectionSpinner.setEnabled(false);
            sectionSpinner.setAlpha(0.5f);
            sectionLayout.setVisibility(View.GONE);

            receiverSpinner.setEnabled(false);
            receiverSpinner.setAlpha(0.5f);

            subjectInput.setEnabled(false);
            subjectInput.setAlpha(0.5f);

            Log.e("type :: ",userType);

            // For student types, read-only text is shown in place of the receiver spinner row.
            if (userType.equalsIgnoreCase("Students") || userType.equalsIgnoreCase("Student")) {

                String communicatinId[] = new String[communicationDetail.getReceivername().split(",").length];

                // Receiver names are split on commas only to count them.
                String communicationIdValue[] = communicationDetail.getReceivername().split(",");

                // When the teacher sent the original message, more than one name shows a count:
                // for example, three comma-separated names give the recipient-count text with 3,
                // and a single name is shown as is. Otherwise the original sender's name is shown.
                if (communicationDetail.getRole_id().equalsIgnoreCase(MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId())){

                    if (communicationIdValue.length > 1)
                        receiverInput.setText(String.format(getString(R.string.tc_item_number_recipients),String.valueOf(communicationIdValue.length)));
                    else receiverInput.setText(communicationDetail.getReceivername());
                }
                else receiverInput.setText(communicationDetail.getSendername());

                receiverInput.setEnabled(false);
                receiverInput.setAlpha(0.5f);

                receiverNameLayout.setVisibility(View.VISIBLE);
                nameLayout.setVisibility(View.GONE);

            } else {
                receiverNameLayout.setVisibility(View.GONE);
                nameLayout.setVisibility(View.VISIBLE);
            }
        }

        // The Students type needs a section choice first, and the section listener then loads
        // roles; other types load roles at once.
        if (userType.equalsIgnoreCase("Students")) fetchSubjectSections();
        else fetchRoles();
    }

    @Override
    protected void onResume() {
        // Adds nothing beyond the superclass behaviour.
        super.onResume();
    }
}
