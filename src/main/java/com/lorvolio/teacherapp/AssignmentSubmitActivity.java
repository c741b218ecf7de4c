/*
 * Lets a teacher accept or reject a student's assignment reply, add a comment and attach files,
 * then posts the result to the server. onCreate reads the AssignmentStudent from the launching
 * intent. It also puts an empty first entry into attachmentPaths, which it shares with the grid
 * adapter; the adapter shows that entry as its add slot. Adapter taps go through
 * onAttachmentAction to the document picker, and its results flow back through onActivityResult
 * and addAttachment into the same list. onSubmitClicked checks status and comment before
 * submitAssignment sends one multipart request, and both the reply and any failure end in a
 * message dialog.
 */
package com.lorvolio.teacherapp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.chatmodule.activity.BaseActivity;
import com.lorvolio.teacherapp.adapter.AddAttachmentAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.chatmodule.utility.ChatUtils;
import com.lorvolio.teacherapp.chatmodule.utility.FileUtility;
import com.lorvolio.teacherapp.pojo.CommonResponce;
import com.lorvolio.teacherapp.pojo.assignments.AssignmentStudent;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.retrofit.NetworkRequestNew;
import com.lorvolio.teacherapp.utils.Constants;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

public class AssignmentSubmitActivity extends BaseActivity {

    /**
     * onActivityResult matches this code to tell results from the document chooser apart from
     * other results.
     */
    private static final int OPEN_DOCUMENT_REQUEST_CODE = 123;

    private RadioButton acceptRadio, rejectRadio;
    private AppCompatEditText descriptionEdit;

    private RecyclerView attachmentList;
    private AddAttachmentAdapter attachmentAdapter;
    /**
     * Shared with attachmentAdapter, so adapter positions equal list indices; the empty entry at
     * index 0 is added in onCreate and real file paths follow it.
     */
    private List<String> attachmentPaths = new ArrayList<>();

    private Button submitButton;

    private AssignmentStudent assignment;

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * The assignment travels as the "assignment" extra, which onCreate reads back with
     * getSerializableExtra.
     */
    public static Intent createIntent(Context context, AssignmentStudent assignment) {
        Intent intent = new Intent(context, AssignmentSubmitActivity.class);
        intent.putExtra("assignment", assignment);
        return intent;
    }


    /**
     * The no-op dialog callbacks only dismiss the message, unlike closeActivity, which finishes
     * the screen.
     */
    private static void ignoreStatusError() {
    }

    private static void ignoreDescriptionError() {
    }

    private void onSubmitClicked(View view) {
        // Status is checked before the comment, so with neither set only the status prompt
        // appears; a comment of only spaces counts as empty because it is trimmed.
        if (!acceptRadio.isChecked() && !rejectRadio.isChecked()) {
            showMessageDialog("Please select status", AssignmentSubmitActivity::ignoreStatusError);
        } else if (descriptionEdit.getText().toString().trim().isEmpty()) {
            showMessageDialog("Please enter description", AssignmentSubmitActivity::ignoreDescriptionError);
        } else {
            submitAssignment();
        }
    }

    /**
     * Actions are matched ignoring case, so "ADD" or "add" both open the picker; any other action
     * string does nothing.
     */
    private void onAttachmentAction(int pos, String action, String filePath) {
        if (action.equalsIgnoreCase("ADD")) {
            // When permission is missing, checkStoragePermission starts a request and returns
            // false, so the picker does not open on this tap and the user must tap add again.
            if (checkStoragePermission()) {
                openDocumentPicker();
            }
        } else if (action.equalsIgnoreCase("remove")) {
            // pos is the adapter position, which matches the list index because both use
            // attachmentPaths; notifyDataSetChanged redraws the whole grid.
            attachmentPaths.remove(pos);
            attachmentAdapter.notifyDataSetChanged();
        } else if (action.equalsIgnoreCase("view")) {
            try {
                // Failures to build or launch a viewer, such as no app handling the file type, are
                // caught and only printed.
                Intent intent = FileUtility.getOpenFileIntent(AssignmentSubmitActivity.this, new File(filePath));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onRequestFailed(Throwable t) {
        toggleProgressDialog(false);
        showMessageDialog(getString(R.string.NETWORK_ISSUE_MSG), AssignmentSubmitActivity::ignoreRetryError);

        t.printStackTrace();
    }

    private void closeActivity() {
        finish();
    }

    /**
     * The Response is raw, so the body is cast to CommonResponce; an HTTP success with getStatus
     * false shows the server's message and keeps the screen open.
     */
    private void onSubmitResponse(Response res) {
        toggleProgressDialog(false);

        if (res.isSuccessful()) {
            CommonResponce commonResponce = (CommonResponce) res.body();
            if (commonResponce.getStatus()) {
                // RESULT_OK is set before the dialog, so when the dialog closes the screen through
                // closeActivity the caller receives success.
                setResult(RESULT_OK);
                showMessageDialog(commonResponce.getMessage(), AssignmentSubmitActivity.this::closeActivity);
            } else {
                showMessageDialog(commonResponce.getMessage(), AssignmentSubmitActivity::ignoreResponseError);
            }
        } else {
            showMessageDialog(getString(R.string.NETWORK_ISSUE_MSG), AssignmentSubmitActivity::ignoreNetworkError);

        }
    }

    private static void ignoreRetryError() {
    }

    private static void ignoreResponseError() {
    }

    private static void ignoreNetworkError() {
    }

    /**
     * Builds a text/plain part holding JSON with the teacher ids from MyApp, the assignment ids,
     * the trimmed comment and the status, plus one file part per chosen path.
     */
    private void submitAssignment() {
        toggleProgressDialog(true);

        JsonObject data = new JsonObject();
        data.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        data.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
        data.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
        data.addProperty("teacher_name", MyApp.getInstance().getTeacherDetails().getDetails().getFull_name());
        data.addProperty("student_id", assignment.getStudentId());
        data.addProperty("assignment_id", assignment.getAssignmentId());
        data.addProperty("assignment_title", assignment.getAssignmentTitle());

        data.addProperty("reply_id", assignment.getReplyId());
        data.addProperty("teacher_comment", descriptionEdit.getText().toString().trim());
        // Accept is encoded as "1" and anything else as "2"; onSubmitClicked ensures one radio is
        // checked, so "2" means reject.
        data.addProperty("status", acceptRadio.isChecked() ? "1" : "2");

        RequestBody packet = RequestBody.create(MediaType.parse("text/plain"), data.toString());

        // index 0 holds the "add" placeholder, so attachments start at 1
        MultipartBody.Part[] body = new MultipartBody.Part[attachmentPaths.size()];
        // Parts are stored at the same index as their path. For example, the placeholder plus two
        // files gives an array of length 3 with parts at 1 and 2, and slot 0 is left unset.
        if (attachmentPaths.size() > 1) {
            for (int i = 1; i < attachmentPaths.size(); i++) {
                if (!TextUtils.isEmpty(attachmentPaths.get(i))) {
                    File file = new File(attachmentPaths.get(i));
                    // The MIME type is guessed from the file extension, and names with an unknown
                    // extension fall back to application/octet-stream.
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    if (type == null) {
                        type = "application/octet-stream";
                    }
                    RequestBody requestBody = RequestBody.create(MediaType.parse(type), file);
                    // Every file is sent under the same form field, assignment[], with its name
                    // passed through ChatUtils.sanitizeFileName.
                    MultipartBody.Part part = MultipartBody.Part.createFormData("assignment[]", ChatUtils.sanitizeFileName(file.getName()), requestBody);
                    body[i] = part;
                }
            }
        }

        // The call runs in the background. onSubmitResponse handles any HTTP reply,
        // onRequestFailed handles transport errors, and both hide the progress dialog shown at the
        // start.
        NetworkRequestNew.subscribeInBackground(ApiClientNew.getRetrofit().create(ApiInterface.class).changeAssignmentStatus(packet, body),
                this::onSubmitResponse,
                this::onRequestFailed);
    }


    /**
     * Opens ACTION_OPEN_DOCUMENT with multiple selection, limited to Constants.MIME_TYPES and
     * local files; the chooser's result returns under OPEN_DOCUMENT_REQUEST_CODE.
     */
    private void openDocumentPicker() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, Constants.MIME_TYPES);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        Intent i = Intent.createChooser(intent, "Select Document");
        startActivityForResult(i, OPEN_DOCUMENT_REQUEST_CODE);
    }

    private void addAttachment(Uri uri) {

        if (uri == null) {
            Toast.makeText(this, "Please select other file!", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.d("CreateAssignment", "uploadImageToStorage: Uri path -------->>>> " + uri.toString());

        // FileUtility.getPath turns the content Uri into a file path; a null result stops here
        // with a toast asking for a file from local storage.
        String path = FileUtility.getPath(this, uri);

        if (path == null) {
            Toast.makeText(this, "File selection from google driver is not work. Please select file from local storage of your device.", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.d("CreateAssignment", "uploadImageToStorage: File path -------->>>> " + uri.toString());
        File file = new File(path);
        // Images are recompressed to JPEG with Compressor and the compressed copy's path is stored
        // instead; if compression throws IOException, the original file is kept.
        if (FileUtility.isImageFile(path)) {
            try {
                File compressedImageFile = new Compressor(this)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG).compressToFile(file);
                Log.e("AssignmentSubmitActi", "uploadImageToStorage: selectedFile       : " + ChatUtils.formatFileSize(file.length()));
                Log.e("AssignmentSubmitActi", "uploadImageToStorage: compressedImageFile: " + ChatUtils.formatFileSize(compressedImageFile.length()));
                file = compressedImageFile;
            } catch (IOException e) {

            }


        }
        // New files go after the placeholder and earlier picks, so they appear at the end of the
        // grid.
        attachmentPaths.add(file.getAbsolutePath());
        attachmentAdapter.notifyDataSetChanged();
    }

    public boolean checkStoragePermission() {
        // The write-storage check runs only from API 23 up to, but not including, API 29 (Android
        // 10); on other versions the method returns true without asking.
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
        } else {
            Log.v("Storage ", "Permission is granted");
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("File Request Code :", String.valueOf(requestCode));

        if (requestCode == OPEN_DOCUMENT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // With multiple selection the picks arrive in ClipData and are added in order; a
            // single pick arrives through getData instead.
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    Uri uri = data.getClipData().getItemAt(i).getUri();
                    addAttachment(uri);
                }
            } else {
                addAttachment(data.getData());
            }
        }


        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_submit_assignment);
        View headerView = findViewById(R.id.headerView);
        TextView title = findViewById(R.id.titleHeader);
        TextView subTitle = findViewById(R.id.subTitleHeader);
        ImageView back = findViewById(R.id.drawerButton);

        title.setText("Assignment");
        subTitle.setText("");
        subTitle.setVisibility(View.GONE);

        back.setImageResource(R.drawable.ic_back);
        back.setOnClickListener(this::onBackClicked);

        acceptRadio = findViewById(R.id.radioAccept);
        rejectRadio = findViewById(R.id.radioReject);
        descriptionEdit = findViewById(R.id.editDescription);
        submitButton = findViewById(R.id.btnSubmit);
        attachmentList = findViewById(R.id.recyclerAttachment);

        submitButton.setOnClickListener(this::onSubmitClicked);

        if (getIntent().hasExtra("assignment")) {
            assignment = (AssignmentStudent) getIntent().getSerializableExtra("assignment");
        }

        // Attachments are laid out three to a row.
        attachmentList.setLayoutManager(new GridLayoutManager(this, 3));
        // The empty first entry is the adapter's add slot. It must be in the list before the
        // adapter is built and stays at index 0, which submitAssignment skips.
        attachmentPaths.add("");
        attachmentAdapter = new AddAttachmentAdapter(this, attachmentPaths, this::onAttachmentAction);
        attachmentList.setAdapter(attachmentAdapter);
    }
}
