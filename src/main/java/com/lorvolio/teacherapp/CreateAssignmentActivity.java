/*
 * Drives a form for creating or editing an assignment. The teacher picks a class, sections,
 * subject, lesson and students, sets a deadline and an optional scheduled send, attaches files,
 * and submits the result to the server. onCreate wires the views, builds the attachment grid with
 * a placeholder first entry, fills the form from an Assignment extra when editing, and then calls
 * fetchClasses. Selections live in the shared string fields classId, sectionId, subjectId,
 * lessonId and studentIds, which the chooser dialogs and multi-select spinners rewrite and which
 * submitAssignment or updateAssignment read. Loads run in a chain: picking sections or a subject
 * calls fetchLessons, whose success calls fetchStudents, which rebuilds the student spinner. The
 * nested lesson dialog creates a lesson through addLesson, which then reloads the lessons.
 */
package com.lorvolio.teacherapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidbuts.multispinnerfilter.KeyPairBoolData;
import com.androidbuts.multispinnerfilter.MultiSpinnerSearch;
import com.androidbuts.multispinnerfilter.SpinnerListener;
import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.chatmodule.activity.BaseActivity;
import com.lorvolio.teacherapp.adapter.AddDocumentAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.chatmodule.utility.ChatUtils;
import com.lorvolio.teacherapp.chatmodule.utility.FileUtility;
import com.lorvolio.teacherapp.pojo.ClassNotes.ClassNoteAttachments;
import com.lorvolio.teacherapp.pojo.CommonResponce;
import com.lorvolio.teacherapp.pojo.LectureSections;
import com.lorvolio.teacherapp.pojo.LectureSubjects;
import com.lorvolio.teacherapp.pojo.LessonPlanAttachment;
import com.lorvolio.teacherapp.pojo.LessonPlanSubject.MainSubjects;
import com.lorvolio.teacherapp.pojo.LessonPlanSubject.Subject;
import com.lorvolio.teacherapp.pojo.MyLectureSubjects;
import com.lorvolio.teacherapp.pojo.MyLesson.MyLesson;
import com.lorvolio.teacherapp.pojo.SubjectClasses;
import com.lorvolio.teacherapp.pojo.SubjectLesson;
import com.lorvolio.teacherapp.pojo.assignments.Assignment;
import com.lorvolio.teacherapp.pojo.student.MainStudent;
import com.lorvolio.teacherapp.pojo.student.Result;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.retrofit.NetworkRequestNew;
import com.lorvolio.teacherapp.utils.Constants;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is also the click listener for the form rows, the add-lesson icon and the submit
 * button, and it dispatches on view id in onClick. Network work goes through ApiHelper.enqueue
 * callbacks or NetworkRequestNew, and every request method first checks isInternetConnected.
 */
public class CreateAssignmentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * titleEdit, marksEdit, descEdit and linkEdit are sent as raw text. None of them is checked
     * except the title, which the submit validation requires.
     */
    EditText titleEdit, marksEdit, descEdit, linkEdit;
    /**
     * deadlineText, sendDateText and sendTimeText act as storage as well as display: their text is
     * posted to the server unchanged as dead_line, send_date and send_time.
     */
    TextView deadlineText, sendDateText, sendTimeText, classText, submitText, subjectText, lessonText, editNoteText;
    ImageView addChapterImage;
    RelativeLayout deadlineLayout, classLayout, subjectLayout, sectionLayout, studentsLayout, lessonLayout, sendDateLayout, sendTimeLayout;
    MultiSpinnerSearch sectionSpinner, studentSpinner;
    /**
     * sectionId and studentIds hold comma-separated ids, for example "3,7", rebuilt by the spinner
     * listeners. An empty string means nothing is chosen, and the submit validation, fetchStudents
     * and the lesson reload all test for it.
     */
    String subjectId = "", classId = "", sectionId = "", studentIds = "", sendType = "Send Now", lessonId = ""; // sendType can be either 'Send Now' or 'Send Later'
    /**
     * Replaced wholesale by fetchClasses. Each entry carries its own subjects and sections, which
     * the class chooser copies into subjectList and sectionList.
     */
    ArrayList<SubjectClasses> classList = new ArrayList<>();
    List<LectureSections> sectionList = new ArrayList<>();
    /**
     * Filled only from the class chosen in fetchClasses or the class dialog. While it is empty,
     * the subject row shows a toast instead of a chooser.
     */
    ArrayList<LectureSubjects> subjectList = new ArrayList<>();
    /**
     * Filled by fetchLessonPlanSubjectsAndShowDialog and read only by AddLessonDialog's subject
     * chooser, which uses its class, section and subject ids.
     */
    ArrayList<Subject> lessonPlanSubjects =new ArrayList<>();
    ArrayList<Result> studentList = new ArrayList<>();
    /**
     * Cleared at the start of each fetchLessons and on class or subject change, then refilled in
     * place. The lesson row only opens a chooser while it is non-empty.
     */
    ArrayList<SubjectLesson.Result> lessonList = new ArrayList<>();
    /**
     * Set in onCreate from the presence of the "data" extra. It switches section and student
     * pre-selection to the stored assignment, stops the single-section auto subject pick, and
     * routes submit to updateAssignment.
     */
    boolean isEditMode = false;
    /**
     * Non-null only in edit mode. deleteAttachment and both merge helpers dereference it, and they
     * are reached only from edit-mode paths.
     */
    Assignment assignment;

    Spinner sendTypeSpinner;
    ArrayAdapter<String> subjectAdapter;
    /**
     * Index 0 is the send-now text and index 1 the send-later text, in the order onCreate adds
     * them. populateFields relies on this order when it calls setSelection.
     */
    List<String> sendTypeOptions = new ArrayList<>();
    LinearLayout sendDateTimeLayout;

    /**
     * Shared by every single-choice dialog: class, subject, lesson and the lesson dialog's
     * subject. Each chooser resets it to -1 and then sets it to the current item if one matches.
     * OK with -1 only closes the dialog, so nothing changes.
     */
    int selectedIndex = -1;
    /**
     * Activity-wide progress dialog used by fetchLessonPlanSubjectsAndShowDialog and
     * addLesson. The other requests create their own local progress dialog instead.
     */
    private SweetAlertDialog progressDialog;
    /**
     * Created anew on each successful lesson-plan subject load. addLesson checks that it is
     * non-null and showing before it dismisses it and reloads lessons.
     */
    AddLessonDialog addLessonDialog;
    //---------------------add document section------------------------------
    public List<LessonPlanAttachment> attachments = new ArrayList<>();
    /**
     * A three-column grid showing the attachments list. Entry 0 is the placeholder added by
     * setupAttachmentList, so picked and server files start at index 1.
     */
    public RecyclerView attachmentList;
    public AddDocumentAdapter attachmentAdapter;

    /**
     * A small form for a new lesson: pick one of lessonPlanSubjects and enter a title. Its
     * classId, sectionId and subjectId fields shadow the activity's fields of the same names, so
     * choices made here never touch the main form. They start at "0" so the submit check rejects
     * the form until a subject is picked.
     */
    public class AddLessonDialog extends Dialog {
        public EditText titleEdit;
        public TextView subjectText;
        public RelativeLayout subjectLayout;
        public TextView submitText;
        public TextView cancelText;
        public String classId = "0";
        public String sectionId = "0";
        public String subjectId = "0";

        /**
         * Used as the host for the dialog's own alerts.
         */
        Activity context;

        public AddLessonDialog(@NonNull Activity context) {
            super(context);
            this.context = context;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature must come before setContentView, or the platform rejects the
            // feature request. FEATURE_NO_TITLE hides the title bar, so the setTitle text is not
            // shown as a bar.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setTitle("Lesson");

            setContentView(R.layout.dialog_add_lesson);
            subjectLayout = findViewById(R.id.rel_subject);
            subjectText = findViewById(R.id.tv_subject);
            titleEdit = findViewById(R.id.et_title);


            // Opens a single-choice list of lesson-plan subjects over the hidden lesson dialog.
            // The dialog is shown again when OK is pressed with a choice.
            subjectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is only created when the load returned at least one subject, so
                    // this check normally passes. With an empty list the tap does nothing.
                    if(lessonPlanSubjects.size()!=0)
                    {
                        // Hides rather than dismisses, so the title already typed is kept for when
                        // the chooser's OK shows the dialog again.
                        addLessonDialog.hide();
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(CreateAssignmentActivity.this);
                        alertDialog.setTitle(getString(R.string.assign_choose_subject));
                        selectedIndex=-1;
                        String[] subjectTitles =new String[lessonPlanSubjects.size()];
                        for (int i=0;i<lessonPlanSubjects.size();i++)
                        {
                            // Labels read "subject (class-section)", for example "Math (5-A)" for
                            // subject Math, class 5, section A. The same label is written into
                            // subjectText on OK.
                            subjectTitles[i]=lessonPlanSubjects.get(i).getSubject_title()+" ("+lessonPlanSubjects.get(i).getClass_title()+"-"+lessonPlanSubjects.get(i).getSection_title()+")";
                            // Inside the dialog, subjectId is the dialog's own field, so this
                            // pre-selects the subject chosen earlier in this dialog and not the
                            // main form's subject.
                            if(lessonPlanSubjects.get(i).getSubject_id().equals(subjectId))
                            {
                                selectedIndex=i;
                            }
                        }
                        // Tapping an item only records its index; the ids are copied when OK is
                        // pressed.
                        alertDialog.setSingleChoiceItems(subjectTitles, selectedIndex, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                selectedIndex = which;
                            }
                        });
                        alertDialog.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                if (selectedIndex == -1) {
                                    dialog.dismiss();
                                } else {
                                    addLessonDialog.show();
                                    subjectText.setText(lessonPlanSubjects.get(selectedIndex).getSubject_title()+" ("+lessonPlanSubjects.get(selectedIndex).getClass_title()+"-"+lessonPlanSubjects.get(selectedIndex).getSection_title()+")");
                                    // Writes the dialog's shadowed fields. The list itself is
                                    // reached through the activity reference because the dialog
                                    // has no copy of it.
                                    classId = CreateAssignmentActivity.this.lessonPlanSubjects.get(selectedIndex).getClass_id();

                                    sectionId = CreateAssignmentActivity.this.lessonPlanSubjects.get(selectedIndex).getSection_id();
                                    subjectId =CreateAssignmentActivity.this.lessonPlanSubjects.get(selectedIndex).getSubject_id();
                                    dialog.dismiss();
                                }
                            }
                        });
                        alertDialog.setNegativeButton(getString(R.string.button_cancel), null);
                        alertDialog.create().show();

                    }
                }
            });
            submitText = findViewById(R.id.tv_submit);

            submitText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The ids are parsed as integers, so the starting "0" gives 0 and shows the
                    // select-subject alert. Any chosen id above zero passes to the title check.
                    if(Integer.parseInt(subjectId) <= 0){
                        new SweetAlertDialog(context)
                                .setTitleText("" + context.getResources().getString(R.string.app_name))
                                .setContentText(getString(R.string.assign_validation_select_subject))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                }).show();

                    }else if(titleEdit.getText().toString().equalsIgnoreCase(""))
                    {
                        // A title that is empty after toString is rejected. A title made only of
                        // spaces is not empty and passes.
                        new SweetAlertDialog(context)
                                .setTitleText("" + context.getResources().getString(R.string.app_name))
                                .setContentText(getString(R.string.assign_validation_enter_title))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                }).show();
                    }else {
                        // On success the lesson is created on the server, and the activity's
                        // lesson list is then reloaded (see addLesson).
                        CreateAssignmentActivity.this.addLesson(subjectId, sectionId, classId, titleEdit.getText().toString());
                    }
                }
            });
            // Cancel closes the dialog without any request; the chosen subject and title are
            // dropped with the dialog instance.
            cancelText = findViewById(R.id.tv_cancel);

            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        }
    }

    /**
     * Loads the teacher's lesson-plan subjects and, if any come back, opens a new non-cancelable
     * AddLessonDialog. When offline nothing happens and no message is shown. It uses the
     * activity-wide progress dialog, so onCreate must have run first.
     */
    @SuppressLint("all")
    public void fetchLessonPlanSubjectsAndShowDialog() {
        if (isInternetConnected()) {
            ApiInterface apis = ApiClientNew.getRetrofit().create(ApiInterface.class);
            progressDialog.show();
            Log.d("Teacher ID In Dashboard Api :", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            Log.d("School ID In Dashboard Api :", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());

            JsonObject jsonObjectRequest = new JsonObject();
            // Only teacher_id is sent; the server decides which subjects are returned.
            jsonObjectRequest.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());

            ApiHelper.enqueue(apis.getLessonPlanSubjects(jsonObjectRequest),
                    new Callback<MainSubjects>() {
                        @Override
                        public void onResponse(Call<MainSubjects> call, Response<MainSubjects> rawResponse) {
                            System.out.println(rawResponse);
                            // Dismissed before any branch so the spinner never outlives the
                            // response, even when the body is missing.
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();
                            // A missing body, such as an error status with no parsable content, is
                            // treated as a network problem.
                            if (rawResponse.body() == null) {
                                showErrorDialog(getString(R.string.NETWORK_ISSUE_MSG));
                                return;
                            }
                            if (rawResponse.body().getStatus()) {
                                // A successful status with no results opens no dialog and shows no
                                // message.
                                if (rawResponse.body().getResults() != null && rawResponse.body().getResults().size() > 0) {

                                    lessonPlanSubjects  = (ArrayList<Subject>) rawResponse.body().getResults();
                                    addLessonDialog = new AddLessonDialog(CreateAssignmentActivity.this);
                                    // Back and outside taps do not close it. Only its Cancel
                                    // button or a successful addLesson does.
                                    addLessonDialog.setCancelable(false);
                                    addLessonDialog.show();

                                }

                            } else {
                                // Session expiry is signalled either by HTTP code 101 or by
                                // statuskey "101". Any other false status is ignored here without
                                // a message.
                                if (rawResponse.code() == 101 || (rawResponse.body().getStatuskey() != null && rawResponse.body().getStatuskey().equalsIgnoreCase("101"))) {
                                    Constants.handleSessionExpired(CreateAssignmentActivity.this);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<MainSubjects> call, Throwable t) {
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();
                            Log.e("TAG : Api Call Failed", t.toString());
                            // Skips the alert when the activity is already finishing, since a
                            // dialog cannot be shown on a window that is going away.
                            if (!isFinishing()) {
                                new SweetAlertDialog(CreateAssignmentActivity.this)
                                        .setTitleText(getString(R.string.app_name))
                                        .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                        .setConfirmText(getString(R.string.button_ok))
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismiss();
                                            }
                                        }).show();
                            }
                        }
                    });
        }
    }

    /**
     * Used by the remove-attachment dialog's Cancel button; it closes the alert and changes
     * nothing else.
     */
    private static void closeAlert(SweetAlertDialog alertDialog) {
        alertDialog.dismissWithAnimation();
    }

    /**
     * Picks the upload part's content type from the file name's extension. For example,
     * "photo.jpg" gives image/jpeg, while a name the platform table does not know gives null and
     * falls back to application/octet-stream.
     */
    private static MediaType guessMediaType(File file) {
        String contentType = URLConnection.guessContentTypeFromName(file.getName());
        return MediaType.parse(contentType != null ? contentType : "application/octet-stream");
    }

    /**
     * Returns true when the picker may open. When the permission is missing it fires a request
     * with code 1 and returns false at once without waiting for the answer, so the caller does not
     * open the picker on that tap.
     */
    public boolean checkStoragePermission() {
        boolean permission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) { // runtime permission is requested only on API 23 to 28
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("Storage ", "Permission is granted");
                permission = true;
            } else {

                Log.v("Storage ", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                permission = false;
            }
        } else { // no runtime request below API 23 or from API 29 on
            Log.v("Storage ", "Permission is granted");
            permission = true;
        }

        return permission;
    }
    /**
     * Receives the adapter's callbacks. The action strings are matched case-insensitively against
     * "ADD", "remove" and "view", and any other action is ignored.
     */
    private void handleAttachmentAction(int position, String action, LessonPlanAttachment item) {
        if (action.equalsIgnoreCase("ADD")) {
            // The picker opens only when checkStoragePermission returns true; a pending permission
            // request leaves this tap without effect.
            if (checkStoragePermission()) {
                openFilePicker();
            }
        } else if (action.equalsIgnoreCase("remove")) {
            showRemoveAttachmentDialog(position, item);

        } else if (action.equalsIgnoreCase("view")) {
            // Server attachments are opened in WebviewActivity using the base URL plus the stored
            // name. Local files are opened through an intent built for the file path.
            if (item.isAdded()) {
                String baseurl = Constants.ATTACHMENT_BASE_URL;
                    startActivity(new Intent(CreateAssignmentActivity.this, WebviewActivity.class).putExtra("URL", (baseurl + item.getAttachment())).putExtra("file_name", item.getAttachment()));
            } else {
                try {
                    // Exceptions here, for example when no app can open the file type, are only
                    // printed, so the tap shows nothing.
                    Intent intent = FileUtility.getOpenFileIntent(CreateAssignmentActivity.this, new File(item.getAttachment()));
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private void openFilePicker() {
        Intent intentChooseFile = new Intent();
        intentChooseFile.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intentChooseFile.addCategory(Intent.CATEGORY_OPENABLE);
        intentChooseFile.setType("*/*");
        intentChooseFile.putExtra(Intent.EXTRA_MIME_TYPES, Constants.MIME_TYPES);
        intentChooseFile.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);  // support for multiple file selection
        intentChooseFile.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        startActivityForResult(Intent.createChooser(intentChooseFile, "Select Document"), 123);
    }

    /**
     * Asks before removing. Confirm routes to onAttachmentRemoveConfirmed with the item and its
     * grid position, and Cancel only closes the alert.
     */
    private void showRemoveAttachmentDialog(int position, LessonPlanAttachment item) {
        new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(getResources().getString(R.string.app_name))
                .setContentText(getString(R.string.assign_remove_attachment))
                .setConfirmText(getString(R.string.button_yes))
                .setConfirmClickListener(sDialog -> onAttachmentRemoveConfirmed(item, position, sDialog))
                .setCancelText(getString(R.string.button_cancel))
                .setCancelClickListener(sDialog -> closeAlert(sDialog)).show();
    }

    /**
     * Turns one picked Uri into a file path, compresses images to JPEG, and appends a new local
     * attachment to the grid. A null Uri or an unresolvable path shows a toast and adds nothing.
     */
    private void addAttachmentFromUri(Uri uri) {
        if (uri == null) {
            Toast.makeText(this, "Please select other file!", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d("CreateAssignment", "uploadImageToStorage: Uri path -------->>>> " + uri.toString());
        // Returns null when the provider cannot be mapped to a local file, as the toast text below
        // says for cloud-stored files.
        String filePath = FileUtility.getPath(this, uri);
        if (filePath == null) {
            Toast.makeText(this, "File selection from google driver is not work. Please select file from local storage of your device.", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d("CreateAssignment", "uploadImageToStorage: File path -------->>>> " + uri.toString());

        // compressedImageFile starts as the original, so non-image files, and images whose
        // compression throws, are attached unchanged.
        File selectedFile = new File(filePath);
        File compressedImageFile = selectedFile;

        // The image check is made on the resolved path, not on the Uri's MIME type.
        boolean isImage = FileUtility.isImageFile(filePath);
        if (isImage) { // images are compressed before upload; the original is kept if compression fails
            try {
                compressedImageFile = new Compressor(CreateAssignmentActivity.this)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .compressToFile(selectedFile);
                Log.e("CreateAssignmentActivit", "uploadImageToStorage: selectedFile       : " + ChatUtils.formatFileSize(selectedFile.length()));
                Log.e("CreateAssignmentActivit", "uploadImageToStorage: compressedImageFile: " + ChatUtils.formatFileSize(compressedImageFile.length()));
            } catch (IOException e) {
            }
        }
        LessonPlanAttachment lessonPlanAttachment = new LessonPlanAttachment();
        // Attachments are built with only a file path, so isAdded stays at its default. That
        // sends them to the local-open and local-remove paths and includes them in uploads.
        lessonPlanAttachment.setAttachment(compressedImageFile.getAbsolutePath());
        // Appended at the end, so the placeholder stays at index 0 and the upload loops that start
        // at 1 include the new file.
        attachments.add(lessonPlanAttachment);
        attachmentAdapter.notifyDataSetChanged();
    }


    /**
     * Handles only request code 123 with RESULT_OK. Multi-selection arrives as ClipData and a
     * single pick as getData, and both go through addAttachmentFromUri one Uri at a time.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("File Request Code :", String.valueOf(requestCode));
        if (requestCode == 123) {
            if (resultCode == RESULT_OK) {

                if (null != data.getClipData()) { // multiple files picked
                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                        Uri uri = data.getClipData().getItemAt(i).getUri();
                        addAttachmentFromUri(uri);
                    }
                } else {  // single file picked
                    Uri selectedFileuri = data.getData();
                    addAttachmentFromUri(selectedFileuri);
                }
            }

        }
        // Every result, including other request codes and cancelled picks, is still passed to the
        // superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Shows a date picker that opens on tomorrow and writes the chosen date into the given
     * TextView. It serves both the deadline row and the send-date row.
     */
    private void showDatePicker(TextView textView) {
        Calendar mCurrDate = Calendar.getInstance();
        // Tomorrow is both the opening date and the minimum date. For example, opened on the 10th
        // of a month, the earliest day that can be picked is the 11th, so today cannot be chosen.
        mCurrDate.add(Calendar.DAY_OF_MONTH, 1);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.MyDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDayOfMonth) {
                Log.d("CreateAssignmentActivit", "onDateSet() called with: year = [" + selectedYear + "], month = [" + selectedMonth + "], dayOfMonth = [" + selectedDayOfMonth + "]");
                Calendar newDate = Calendar.getInstance();
                // DatePicker months are zero-based, the same as Calendar, so the month goes into
                // set without adjustment.
                newDate.set(selectedYear, selectedMonth, selectedDayOfMonth);
                // The text shown is also the value sent to the server as dead_line or send_date.
                // For example, 5 March 2025 becomes "March-05,2025", with the month name in
                // English.
                DateFormat sd = new SimpleDateFormat("MMMM-dd,yyyy", Locale.ENGLISH);
                textView.setText(sd.format(newDate.getTime()));
            }
        }, mCurrDate.get(Calendar.YEAR), mCurrDate.get(Calendar.MONTH), mCurrDate.get(Calendar.DAY_OF_MONTH));

        // The minimum carries tomorrow's current time of day, but the picker limits only whole
        // days.
        datePickerDialog.getDatePicker().setMinDate(mCurrDate.getTimeInMillis());
        datePickerDialog.show();

    }

    /**
     * Copies a stored assignment into the form and the id fields, restores the send settings, and
     * adds its server attachments to the grid. It then disables and dims the rows that cannot
     * change in edit mode. It must run after setupAttachmentList, because it appends to the list
     * and notifies the adapter.
     */
    private void populateFields() {
        titleEdit.setText(assignment.getAssignmentTitle());
        deadlineText.setText(assignment.getAssignmentDeadLine());
        classText.setText(assignment.getClassTitle());
        subjectText.setText(assignment.getSubjectTitle());
        lessonText.setText(assignment.getAssignmentLessonTitle());
        marksEdit.setText(assignment.getAssignmentLessonMarks());
        descEdit.setText(assignment.getAssignmentDescription());
        linkEdit.setText(assignment.getAssignmentLink());
        subjectId = assignment.getAssignmentSubjectId();
        classId = assignment.getAssignmentClassId();
        sectionId = assignment.getAssignmentSectionId();
        studentIds = assignment.getStudentIds();
        lessonId = assignment.getAssignmentLessonId();

        // Compares against the stored literal "Send Later", not the localized spinner text.
        if (assignment.getSendType().equals("Send Later")) {
            sendType = "Send Later";
            // Index 1 is the send-later option, by the order onCreate adds them.
            sendTypeSpinner.setSelection(1);
            sendDateTimeLayout.setVisibility(View.VISIBLE);
            sendDateText.setText(Constants.convertDateFormat(assignment.getSendDate(), "MMMM-dd,yyyy", "MMMM-dd,yyyy"));
            // The displayed time uses the same "hh:mm a" pattern that updateTimeText writes, so
            // times from the server and times picked anew look alike.
            sendTimeText.setText(Constants.convertDateFormat(assignment.getSendTime(), "HH:mm:ss", "hh:mm a"));
        } else {
            sendType = "Send Now";
            sendTypeSpinner.setSelection(0);
            sendDateTimeLayout.setVisibility(View.GONE);
            sendDateText.setText("");
            sendTimeText.setText("");
        }

        // Only runs when the assignment has attachments; otherwise the grid keeps just its
        // placeholder.
        if (assignment.getAttachmentArr() != null && assignment.getAttachmentArr().size() > 0) {
            for (int i = 0; i < assignment.getAttachmentArr().size(); i++) {
                ClassNoteAttachments noteAttachment = assignment.getAttachmentArr().get(i);
                // The true flag marks these as server attachments. View then opens them by URL,
                // remove goes through deleteAttachment, and the upload loops skip them.
                attachments.add(new LessonPlanAttachment(noteAttachment.getAttachment(), noteAttachment.getAttachId(), true));
            }
            attachmentAdapter.notifyDataSetChanged();
        }
        // Deadline, class, subject, send settings, lesson and add-lesson are locked. Title, marks,
        // description, link, sections, students and attachments stay editable.
        deadlineLayout.setEnabled(false);
        classLayout.setEnabled(false);
        subjectLayout.setEnabled(false);
        sendTypeSpinner.setEnabled(false);
        sendDateLayout.setEnabled(false);
        sendTimeLayout.setEnabled(false);
        lessonLayout.setEnabled(false);
        addChapterImage.setEnabled(false);

        deadlineLayout.setAlpha(0.5f);
        classLayout.setAlpha(0.5f);
        subjectLayout.setAlpha(0.5f);
        sendTypeSpinner.setAlpha(0.5f);
        sendDateLayout.setAlpha(0.5f);
        sendTimeLayout.setAlpha(0.5f);
        lessonLayout.setAlpha(0.5f);
        addChapterImage.setAlpha(0.5f);


    }

    /**
     * Asks the server to delete one stored attachment of this assignment. The result goes to
     * handleDeleteResponse, which removes the grid entry at the given position, or to
     * onDeleteFailure. Only attachments flagged as added reach here, and those exist only in edit
     * mode, so assignment is set.
     */
    private void deleteAttachment(int position, LessonPlanAttachment item) {
        SweetAlertDialog progressDialog = Constants.createProgressDialog(CreateAssignmentActivity.this);
        progressDialog.show();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        jsonObject.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
        // The server's attachment id, set when populateFields built the entry from the assignment.
        jsonObject.addProperty("attachment_id", item.getAttachmentId());
        jsonObject.addProperty("assignment_id", assignment.getAssignmentId());
        NetworkRequestNew.subscribeInBackground(
                ApiClientNew.getRetrofit().create(ApiInterface.class).deleteAssignmentAttachment(jsonObject),
                (response) -> handleDeleteResponse(progressDialog, position, response),
                (throwable) -> onDeleteFailure(progressDialog, throwable));


    }

    /**
     * Formats the picked time as 12-hour English text, for example hour 14 and minute 5 become
     * "02:05 PM". This text is later sent as send_time.
     */
    private static void updateTimeText(TextView textView, TimePicker timePicker, int selectedHour, int selectedMinute) {
        Log.d("CreateAssignmentActivit", "onTimeSet() called with: selectedHour = [" + selectedHour + "], selectedMinute = [" + selectedMinute + "]");
        Calendar calendar = Calendar.getInstance();
        // Only the hour and minute are set on today's calendar; the date part does not appear in
        // the output.
        calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
        calendar.set(Calendar.MINUTE, selectedMinute);
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        textView.setText(dateFormat.format(calendar.getTime()));
    }

    private void showTimePicker(TextView textView) {
        Calendar mCurrTime = Calendar.getInstance();
        // The picker opens on the current time and uses a 24-hour dial (the final true), while the
        // stored text is 12-hour.
        TimePickerDialog dialog = new TimePickerDialog(this, R.style.MyDatePickerDialogTheme, (timePicker, selectedHour, selectedMinute) -> updateTimeText(textView, timePicker, selectedHour, selectedMinute), mCurrTime.get(Calendar.HOUR_OF_DAY), mCurrTime.get(Calendar.MINUTE), true);
        dialog.setTitle("");
        dialog.show();
    }

    /**
     * Used by showErrorDialog; it closes the alert without animation.
     */
    private static void dismissAlert(SweetAlertDialog alert) {
        alert.dismiss();
    }

    /**
     * Calls the addLesson request to create a lesson with the given title. On success
     * it closes the lesson dialog and reloads the lessons of the activity's current subject.
     */
    @SuppressLint("all")
    public void addLesson(
            String subjectId,
            String sectionId,
            String classId,
            String title) {
        // Does nothing when offline. The request carries the dialog's chosen class, section and
        // subject ids along with the typed title.
        if (isInternetConnected()) {

            // The context is taken from the shared progress dialog and used only for the
            // session-expiry handling below.
            Context context = progressDialog.getContext();
            ApiInterface apis = ApiClientNew.getRetrofit().create(ApiInterface.class);
            progressDialog.show();
            Log.d("Teacher ID In Dashboard Api :", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            Log.d("School ID In Dashboard Api :", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            JsonObject jsonObjectRequest = new JsonObject();
            jsonObjectRequest.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObjectRequest.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            // branch_id comes from the logged-in teacher, like the school and teacher ids.
            jsonObjectRequest.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            jsonObjectRequest.addProperty("class_id", classId);
            jsonObjectRequest.addProperty("section_id", sectionId);
            jsonObjectRequest.addProperty("subject_id", subjectId);
            jsonObjectRequest.addProperty("lesson_title", title);

            ApiHelper.enqueue(apis.addLesson(jsonObjectRequest),
                    new Callback<MyLesson>() {
                        @Override
                        public void onResponse(Call<MyLesson> call, Response<MyLesson> rawResponse) {
                            System.out.println(rawResponse);
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();
                            if (rawResponse.body() == null) {
                                showErrorDialog(getString(R.string.NETWORK_ISSUE_MSG));
                                return;
                            }
                            if (rawResponse.body().getStatus()) {
                                // The success branch acts only while the lesson dialog is open. It
                                // then closes the dialog, and the reload uses the main form's
                                // subject, which need not be the subject the lesson was created
                                // for.
                                if (addLessonDialog != null && addLessonDialog.isShowing()) {


                                    addLessonDialog.dismiss();
                                    // A reload also calls fetchStudents, which rebuilds the
                                    // student spinner and resets its selection.
                                    if (!TextUtils.isEmpty(CreateAssignmentActivity.this.subjectId)) {
                                        fetchLessons();
                                    }
                                }
                            } else {
                                // A false status that is not a session expiry shows the server's
                                // message, and the lesson dialog stays open so the title can be
                                // corrected.
                                if (rawResponse.code() == 101 || (rawResponse.body().getStatuskey() != null && rawResponse.body().getStatuskey().equalsIgnoreCase("101"))) {
                                    Constants.handleSessionExpired(context);
                                } else {
                                    new SweetAlertDialog(CreateAssignmentActivity.this)
                                            .setTitleText("" + getResources().getString(R.string.app_name))
                                            .setContentText(rawResponse.body().getMessage())
                                            .setConfirmText(getString(R.string.button_ok))
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismissWithAnimation();
                                                }
                                            }).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<MyLesson> call, Throwable t) {
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();
                            Log.e("TAG : Api Call Failed", t.toString());
                            if (!isFinishing()) {
                                new SweetAlertDialog(CreateAssignmentActivity.this)
                                        .setTitleText(getString(R.string.app_name))
                                        .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                        .setConfirmText(getString(R.string.button_ok))
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismiss();
                                            }
                                        }).show();
                            }
                        }
                    });
        }
    }

    /**
     * Loads the teacher's classes, each with its subjects and sections, and prepares the class and
     * section widgets. It is called once, from onCreate, after any edit-mode population.
     */
    private void fetchClasses() {
        if (isInternetConnected()) {
            SweetAlertDialog progressDialog = Constants.createProgressDialog(CreateAssignmentActivity.this);
            progressDialog.show();

            ApiInterface apis = ApiClientNew.getRetrofit().create(ApiInterface.class);

            JsonObject jsonObjectRequest = new JsonObject();
            jsonObjectRequest.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObjectRequest.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            // all_section is sent with an empty value.
            jsonObjectRequest.addProperty("all_section", "");

            ApiHelper.enqueue(apis.getMySubjectList(jsonObjectRequest),
                    new Callback<MyLectureSubjects>() {
                        @Override
                        public void onResponse(Call<MyLectureSubjects> call, Response<MyLectureSubjects> rawResponse) {
                            // Here the progress dialog is local to this request, so it is
                            // dismissed unconditionally.
                            progressDialog.dismiss();

                            if (rawResponse.body() == null) {
                                showErrorDialog(getString(R.string.NETWORK_ISSUE_MSG));
                                return;
                            }
                            if (rawResponse.body().isStatus()) {
                                // The list from the response replaces the field, so the class
                                // chooser sees only the newest result.
                                classList = (ArrayList<SubjectClasses>) rawResponse.body().getClasses();
                                // With no classes the message is shown and the code then falls
                                // into the multi-class branch below, which leaves empty section
                                // and student spinners.
                                if (classList.size() < 1)
                                    showErrorDialog(getString(R.string.assign_not_assigned_any_subject));
                                // With exactly one class, the class is chosen automatically and
                                // its subjects and sections are loaded. populateClassSections then
                                // pre-checks a lone section.
                                if (classList.size() == 1) {
                                    // only one class, so select it directly
                                    classText.setText(classList.get(0).getClassTitle());
                                    classId = classList.get(0).getClassId();

                                    subjectList = (ArrayList<LectureSubjects>) classList.get(0).getSubjects();
                                    sectionList = classList.get(0).getSections();

                                    // Students are cleared first, so the student spinner stays
                                    // empty until a subject and its lessons load.
                                    populateStudents(new ArrayList<>());

                                    populateClassSections(sectionList);
                                } else {
                                    populateStudents(new ArrayList<>());

                                    // In edit mode the sections shown are those of the
                                    // assignment's class, found by matching class ids. If no class
                                    // matches, sectionList keeps its earlier value.
                                    if (assignment != null) {
                                        for (int i = 0; i < classList.size(); i++) {
                                            SubjectClasses subjectClass = classList.get(i);
                                            if (assignment.getAssignmentClassId().equals(subjectClass.getClassId())) {
                                                sectionList = subjectClass.getSections(); // assign sections of selected class from existing list
                                                break;
                                            }
                                        }
                                        populateClassSections(sectionList);

                                    } else {
                                        // In create mode with several classes, the section spinner
                                        // stays empty until a class is chosen.
                                        populateClassSections(new ArrayList<>());
                                    }


                                }

                            } else {
                                // Session expiry (HTTP 101 or statuskey "101") gets special
                                // handling; other false statuses show the server's message in an
                                // error alert.
                                if (rawResponse.code() == 101 || (rawResponse.body().getStatuskey() != null && rawResponse.body().getStatuskey().equalsIgnoreCase("101"))) {
                                    Constants.handleSessionExpired(CreateAssignmentActivity.this);
                                } else {
                                    new SweetAlertDialog(CreateAssignmentActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("" + getResources().getString(R.string.app_name))
                                            .setContentText(rawResponse.body().getMessage())
                                            .setConfirmText(getString(R.string.button_ok))
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismissWithAnimation();
                                                }
                                            }).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<MyLectureSubjects> call, Throwable t) {
                            progressDialog.dismiss();
                            Log.e("TAG", t.toString());
                            if (!isFinishing()) {
                                new SweetAlertDialog(CreateAssignmentActivity.this)
                                        .setTitleText(getString(R.string.app_name))
                                        .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                        .setConfirmText(getString(R.string.button_ok))
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismiss();
                                            }
                                        }).show();
                            }
                        }
                    });
        }
    }

    /**
     * Loads the students for the chosen class, sections and subject, and rebuilds the student
     * spinner. It returns silently unless sections and a subject are set and the device is online.
     */
    private void fetchStudents() {
        // Both ids must be non-empty. An empty sectionId is also the state the section listener
        // uses to clear students.
        if (TextUtils.isEmpty(sectionId) || TextUtils.isEmpty(subjectId) || !isInternetConnected()) {
            return;
        }
        SweetAlertDialog progressDialog = Constants.createProgressDialog(CreateAssignmentActivity.this);
        progressDialog.show();

        ApiInterface apis = ApiClientNew.getRetrofit().create(ApiInterface.class);

        JsonObject jsonObjectRequest = new JsonObject();
        jsonObjectRequest.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
        jsonObjectRequest.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        jsonObjectRequest.addProperty("class_id", classId);
        // sectionId may list several sections, for example "3,7", and is sent as that joined
        // string.
        jsonObjectRequest.addProperty("section_id", sectionId);
        jsonObjectRequest.addProperty("subject_id", subjectId);

        ApiHelper.enqueue(apis.getAssignmentStudents(jsonObjectRequest),
                new Callback<MainStudent>() {
                    @Override
                    public void onResponse(Call<MainStudent> call, Response<MainStudent> rawResponse) {
                        progressDialog.dismiss();
                        if (rawResponse.body() == null) {
                            showErrorDialog(getString(R.string.NETWORK_ISSUE_MSG));
                            return;
                        }
                        if (rawResponse.body().getStatus()) {
                            // The response list replaces the field and is then handed to
                            // populateStudents, which pre-checks students by mode.
                            studentList = (ArrayList<Result>) rawResponse.body().getResult();
                            // An empty result still rebuilds the spinner, which ends empty with
                            // studentIds set to "".
                            if (studentList.size() < 1)
                                showErrorDialog(getString(R.string.assign_no_student_found));

                            populateStudents(studentList);
                        } else {
                            // On a false status the student spinner is emptied before the message,
                            // so stale students cannot stay selected.
                            populateStudents(new ArrayList<>());
                            if (rawResponse.code() == 101 || (rawResponse.body().getStatuskey() != null && rawResponse.body().getStatuskey().equalsIgnoreCase("101"))) {
                                Constants.handleSessionExpired(CreateAssignmentActivity.this);
                            } else {
                                new SweetAlertDialog(CreateAssignmentActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("" + getResources().getString(R.string.app_name))
                                        .setContentText(rawResponse.body().getMessage())
                                        .setConfirmText(getString(R.string.button_ok))
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                            }
                                        }).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<MainStudent> call, Throwable t) {
                        progressDialog.dismiss();
                        Log.e("TAG", t.toString());
                        if (!isFinishing()) {
                            new SweetAlertDialog(CreateAssignmentActivity.this)
                                    .setTitleText(getString(R.string.app_name))
                                    .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                        }
                                    }).show();
                        }
                    }
                });
    }

    /**
     * Reloads the lessons of the current subjectId, and on success chains into fetchStudents.
     * While loading, and when offline, lessonList stays empty, so the lesson row shows its
     * no-lesson toast.
     */
    private void fetchLessons() {
        // Cleared before the connectivity check, so even an offline call drops the previous
        // subject's lessons.
        lessonList.clear();
        if (isInternetConnected()) {
            SweetAlertDialog progressDialog = Constants.createProgressDialog(CreateAssignmentActivity.this);
            progressDialog.show();

            ApiInterface apis = ApiClientNew.getRetrofit().create(ApiInterface.class);

            JsonObject jsonObjectRequest = new JsonObject();
            jsonObjectRequest.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObjectRequest.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            // Only the subject is sent, so lessons do not depend on the selected sections.
            jsonObjectRequest.addProperty("subject_id", subjectId);

            ApiHelper.enqueue(apis.getSubjectLesson(jsonObjectRequest),
                    new Callback<SubjectLesson>() {
                        @Override
                        public void onResponse(Call<SubjectLesson> call, Response<SubjectLesson> rawResponse) {
                            progressDialog.dismiss();
                            if (rawResponse.body() == null) {
                                showErrorDialog(getString(R.string.NETWORK_ISSUE_MSG));
                                return;
                            }
                            if (rawResponse.body().getStatus()) {
                                // Filled in place, so the field keeps the same list object that
                                // the lesson chooser reads.
                                lessonList.addAll(rawResponse.body().getResult());
                                // Students load only after lessons succeed; a lesson failure
                                // leaves the student spinner as it was.
                                fetchStudents();
                            } else {
                                if (rawResponse.code() == 101 || (rawResponse.body().getStatuskey() != null && rawResponse.body().getStatuskey().equalsIgnoreCase("101"))) {
                                    Constants.handleSessionExpired(CreateAssignmentActivity.this);
                                } else {
                                    new SweetAlertDialog(CreateAssignmentActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("" + getResources().getString(R.string.app_name))
                                            .setContentText(rawResponse.body().getMessage())
                                            .setConfirmText(getString(R.string.button_ok))
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismissWithAnimation();
                                                }
                                            }).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<SubjectLesson> call, Throwable t) {
                            progressDialog.dismiss();
                            Log.e("TAG", t.toString());
                            if (!isFinishing()) {
                                new SweetAlertDialog(CreateAssignmentActivity.this)
                                        .setTitleText(getString(R.string.app_name))
                                        .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                        .setConfirmText(getString(R.string.button_ok))
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismiss();
                                            }
                                        }).show();
                            }
                        }
                    });
        }
    }

    /**
     * Posts a new assignment built from the id fields and the form texts. When local files are
     * attached it sends a multipart upload, and otherwise a plain form call. On a successful
     * status, OK on the result alert returns RESULT_OK and closes the activity.
     */
    public void submitAssignment() {
        if (isInternetConnected()) {
            SweetAlertDialog progressDialog = Constants.createProgressDialog(CreateAssignmentActivity.this);
            progressDialog.show();

            ApiInterface apiService = ApiClientNew.getRetrofit().create(ApiInterface.class);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            jsonObject.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObject.addProperty("full_name", MyApp.getInstance().getTeacherDetails().getDetails().getFull_name());
            jsonObject.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            // In create mode studentIds holds every student pre-checked by populateStudents, or
            // the spinner's later selection.
            jsonObject.addProperty("student_ids", studentIds);
            jsonObject.addProperty("title", titleEdit.getText().toString());
            // The date text is sent exactly as displayed, for example "March-05,2025".
            jsonObject.addProperty("dead_line", deadlineText.getText().toString());
            jsonObject.addProperty("class_id", classId);
            jsonObject.addProperty("section_id", sectionId);
            jsonObject.addProperty("subject_id", subjectId);

            jsonObject.addProperty("link", linkEdit.getText().toString());
            jsonObject.addProperty("description", descEdit.getText().toString());
            jsonObject.addProperty("send_type", sendType);
            // For Send Now these are empty, because the send-type listener clears both texts.
            jsonObject.addProperty("send_date", sendDateText.getText().toString());
            jsonObject.addProperty("send_time", sendTimeText.getText().toString());
            jsonObject.addProperty("marks", marksEdit.getText().toString());
            jsonObject.addProperty("lesson_id", lessonId);


            Call<MainStudent> call;

            // The placeholder always occupies index 0, so a size above 1 means at least one real
            // attachment is present.
            if (attachments.size() > 1) { // attachment upload
                // The JSON travels as a text/plain part next to the files.
                RequestBody jsonData = RequestBody.create(MediaType.parse("text/plain"), jsonObject.toString());

                MultipartBody.Part[] files = new MultipartBody.Part[attachments.size()];
                // Starts at 1 to skip the placeholder. Only local entries with a non-empty path
                // become parts, so server attachments are never uploaded again.
                for (int i = 1; i < attachments.size(); i++) {

                    if (!attachments.get(i).isAdded() && !TextUtils.isEmpty(attachments.get(i).getAttachment())) {
                        File file = new File(attachments.get(i).getAttachment());
                        RequestBody filePart = RequestBody.create(
                                guessMediaType(file),
                                file);
                        // Every file goes under the same "attachments[]" field name, with a
                        // sanitized file name.
                        files[i] = MultipartBody.Part.createFormData("attachments[]",
                                ChatUtils.sanitizeFileName(file.getName()),
                                filePart);
                    }
                }
                call = apiService.uploadAssignment(jsonData, files);
            } else {
                // With only the placeholder, the JSON string alone is sent.
                call = apiService.uploadAssignmentForm(jsonObject.toString());
            }

            ApiHelper.enqueue(call,
                    new Callback<MainStudent>() {
                        @Override
                        public void onResponse(Call<MainStudent> call, Response<MainStudent> rawResponse) {
                            // Any response that is not a session expiry is shown as a message;
                            // OK closes the form only when the server saved the assignment. A null
                            // rawResponse or body passes this test and shows the network message.
                            if (rawResponse == null || rawResponse.body() == null || rawResponse.code() != 101 && (rawResponse.body().getStatuskey() == null || !rawResponse.body().getStatuskey().equalsIgnoreCase("101"))) {
                                progressDialog.dismiss();
                                new SweetAlertDialog(CreateAssignmentActivity.this, SweetAlertDialog.NORMAL_TYPE)
                                            .setTitleText("" + getResources().getString(R.string.app_name))
                                            .setContentText(rawResponse == null || rawResponse.body() == null ? getString(R.string.NETWORK_ISSUE_MSG) : "" + rawResponse.body().getMessage())
                                            .setConfirmText(getString(R.string.button_ok))
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismissWithAnimation();
                                                    // The OK button closes the form only when the body
                                                    // reports success; otherwise the user stays on the
                                                    // form to correct it.
                                                    if (rawResponse == null || rawResponse.body() == null || !rawResponse.body().getStatus()) return;
                                                    Intent intent = new Intent();
                                                    // The caller receives RESULT_OK and a "result" extra
                                                    // of "OK".
                                                    intent.putExtra("result", "OK");
                                                    setResult(RESULT_OK, intent);
                                                    finish();
                                                }
                                            }).show();

                            } else {
                                // Reached only when the response signals session expiry. In that
                                // case the progress dialog is not dismissed here.
                                Constants.handleSessionExpired(CreateAssignmentActivity.this);
                            }
                        }

                        @Override
                        public void onFailure(Call<MainStudent> call, Throwable t) {
                            progressDialog.dismiss();
                            Log.e("TAG", t.toString());
                            if (!isFinishing()) {
                                new SweetAlertDialog(CreateAssignmentActivity.this)
                                        .setTitleText(getString(R.string.app_name))
                                        .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                        .setConfirmText(getString(R.string.button_ok))
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismiss();
                                            }
                                        }).show();
                            }
                        }
                    });
        }
    }

    /**
     * Sends the edited assignment, tagged with edit_id, using the same multipart or form choice as
     * submitAssignment. Before sending, it merges the selected sections and students with those
     * already stored on the assignment.
     */
    public void updateAssignment() {
        if (isInternetConnected()) {

            SweetAlertDialog progressDialog = Constants.createProgressDialog(CreateAssignmentActivity.this);
            progressDialog.show();
            ApiInterface apiService = ApiClientNew.getRetrofit().create(ApiInterface.class);
            JsonObject jsonObject = new JsonObject();
            // edit_id identifies the assignment being edited; it comes from the Serializable extra
            // read in onCreate.
            jsonObject.addProperty("edit_id", assignment.getAssignmentId());
            jsonObject.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            jsonObject.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObject.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());

            jsonObject.addProperty("title", titleEdit.getText().toString());
            jsonObject.addProperty("dead_line", deadlineText.getText().toString());
            jsonObject.addProperty("class_id", classId);
            // The merge must run before section_id is added, because addProperty stores the string
            // value at that moment. A later merge would not reach the request.
            mergeSectionWithExisting();   // Merging
            jsonObject.addProperty("section_id", sectionId);
            jsonObject.addProperty("subject_id", subjectId);
            // Same ordering reason as the section merge; student_ids is added only after the
            // merged value is built.
            mergeStudentsWithExisting(); // Merging

            jsonObject.addProperty("student_ids", studentIds);
            jsonObject.addProperty("lesson_id", lessonId);
            jsonObject.addProperty("description", descEdit.getText().toString());
            jsonObject.addProperty("link", linkEdit.getText().toString());
            jsonObject.addProperty("marks", marksEdit.getText().toString());
            jsonObject.addProperty("send_type", sendType);
            jsonObject.addProperty("send_date", sendDateText.getText().toString());
            jsonObject.addProperty("send_time", sendTimeText.getText().toString());


            Call<MainStudent> call ;

            // The same placeholder rule applies here: a size above 1 means there is something to
            // consider for upload. Server attachments added by populateFields are skipped inside
            // the loop.
            if (attachments.size() > 1) {
                RequestBody jsonData = RequestBody.create(MediaType.parse("text/plain"), jsonObject.toString());

                MultipartBody.Part[] files = new MultipartBody.Part[attachments.size()];
                for (int i = 1; i < attachments.size(); i++) {

                    if (!attachments.get(i).isAdded() && !TextUtils.isEmpty(attachments.get(i).getAttachment())) {
                        File file = new File(attachments.get(i).getAttachment());

                        RequestBody filePart = RequestBody.create(
                                guessMediaType(file),
                                file);

                        files[i] = MultipartBody.Part.createFormData("attachments[]",
                                ChatUtils.sanitizeFileName(file.getName()),
                                filePart);
                    }
                }
                // The multipart edit endpoint; editAssignmentForm below takes the JSON string
                // alone.
                call = apiService.editAssignment(jsonData, files);
            } else {
                call = apiService.editAssignmentForm(jsonObject.toString());
            }

            ApiHelper.enqueue(call,
                    new Callback<MainStudent>() {
                        @Override
                        public void onResponse(Call<MainStudent> call, Response<MainStudent> rawResponse) {
                            // Unlike in submitAssignment, rawResponse itself is not checked
                            // for null.
                            if (rawResponse.body() == null || rawResponse.code() != 101 && (rawResponse.body().getStatuskey() == null || !rawResponse.body().getStatuskey().equalsIgnoreCase("101"))) {
                                progressDialog.dismiss();
                                new SweetAlertDialog(CreateAssignmentActivity.this, SweetAlertDialog.NORMAL_TYPE)
                                            .setTitleText("" + getResources().getString(R.string.app_name))
                                            .setContentText(rawResponse.body() == null ? getString(R.string.NETWORK_ISSUE_MSG) : "" + rawResponse.body().getMessage())
                                            .setConfirmText(getString(R.string.button_ok))
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismissWithAnimation();
                                                    // As in create mode, the activity finishes with
                                                    // RESULT_OK only on a successful status.
                                                    if (rawResponse.body() == null || !rawResponse.body().getStatus()) return;
                                                    Intent intent = new Intent();
                                                    intent.putExtra("result", "OK");
                                                    setResult(RESULT_OK, intent);
                                                    finish();
                                                }
                                            }).show();

                            } else {
                                // Session expiry skips the alert and leaves the progress dialog as
                                // it is.
                                Constants.handleSessionExpired(CreateAssignmentActivity.this);
                            }
                        }

                        @Override
                        public void onFailure(Call<MainStudent> call, Throwable t) {
                            progressDialog.dismiss();
                            Log.e("TAG", t.toString());
                            if (!isFinishing()) {
                                new SweetAlertDialog(CreateAssignmentActivity.this)
                                        .setTitleText(getString(R.string.app_name))
                                        .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                        .setConfirmText(getString(R.string.button_ok))
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismiss();
                                            }
                                        }).show();
                            }
                        }
                    });
        }
    }

    /**
     * Wires the views and listeners, builds the send-type spinner and the attachment grid, fills
     * the form in edit mode, and finally loads classes. The order matters: the shared progress
     * dialog and the adapter must exist before the code that uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_assignment);
        // Created first because fetchLessonPlanSubjectsAndShowDialog and addLesson show and
        // dismiss this shared instance.
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
                .setContentText(getString(R.string.title_loading))
                .setTitleText(getString(R.string.app_name));
        //initialize
        sendTypeSpinner = findViewById(R.id.sp_sendType);
        editNoteText = findViewById(R.id.txtEditNote);
        titleEdit = findViewById(R.id.etTitle);
        marksEdit = findViewById(R.id.etMarks);
        descEdit = findViewById(R.id.etDesc);
        linkEdit = findViewById(R.id.etLink);
        deadlineText = findViewById(R.id.tvDeadline);
        sendDateText = findViewById(R.id.tvSendDate);
        sendTimeText = findViewById(R.id.tvSendTime);
        classText = findViewById(R.id.tvClass);
        submitText = findViewById(R.id.tv_submit);
        sectionSpinner = findViewById(R.id.tvSection);
        studentSpinner = findViewById(R.id.tvStudent);
        subjectText = findViewById(R.id.tvSubject);
        deadlineLayout = findViewById(R.id.relDeadline);
        classLayout = findViewById(R.id.relClass);
        subjectLayout = findViewById(R.id.relSubject);
        sectionLayout = findViewById(R.id.relSection);
        studentsLayout = findViewById(R.id.relStudents);
        lessonLayout = findViewById(R.id.relLesson);
        lessonText = findViewById(R.id.tvLesson);
        addChapterImage=findViewById(R.id.img_add_chapter);
        sendDateTimeLayout = findViewById(R.id.linSendDateTime);
        sendDateLayout = findViewById(R.id.relSendDate);
        sendTimeLayout = findViewById(R.id.relSendTime);
        // Hidden by default to match Send Now; the send-type listener and populateFields show it
        // for Send Later.
        sendDateTimeLayout.setVisibility(View.GONE);
        attachmentList = findViewById(R.id.list_attachment);

        View top_header = findViewById(R.id.headerView);
        TextView headerTitle = top_header.findViewById(R.id.titleHeader);
        ImageView imgBack = top_header.findViewById(R.id.drawerButton);
        imgBack.setImageResource(R.drawable.ic_back);
        // Back finishes without setting a result.
        imgBack.setOnClickListener(this::onBackClicked);

        //click listeners
        deadlineLayout.setOnClickListener(this);
        classLayout.setOnClickListener(this);
        subjectLayout.setOnClickListener(this);
        lessonLayout.setOnClickListener(this);
        addChapterImage.setOnClickListener(this);
        sendDateLayout.setOnClickListener(this);
        sendTimeLayout.setOnClickListener(this);
        submitText.setOnClickListener(this);


        // The option order fixes the indices used by populateFields: 0 is send now and 1 is send
        // later.
        sendTypeOptions.add(getString(R.string.assign_hint_send_now));
        sendTypeOptions.add(getString(R.string.assign_hint_send_later));
        subjectAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, sendTypeOptions);
        subjectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sendTypeSpinner.setAdapter(subjectAdapter);
        sendTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Matches the option by its localized text, not by position, and maps it to the
                // literal values sent to the server.
                if (adapterView.getItemAtPosition(i).toString().equals(getString(R.string.assign_hint_send_later))) {
                    sendType = "Send Later";
                    sendDateTimeLayout.setVisibility(View.VISIBLE);
                } else {
                    sendType = "Send Now";
                    sendDateTimeLayout.setVisibility(View.GONE);
                    // Switching back to Send Now clears both texts, so no stale schedule is sent
                    // and the Send Later validation is not triggered.
                    sendDateText.setText("");
                    sendTimeText.setText("");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Must come before populateFields, which appends server attachments after the placeholder
        // and notifies this adapter.
        setupAttachmentList();

        //populate if edit mode
        if (getIntent() != null && getIntent().hasExtra("data")) {
            isEditMode = true;
            // The extra is cast straight to Assignment; the header then shows its title through a
            // format string.
            assignment = (Assignment) getIntent().getSerializableExtra("data");
            headerTitle.setText(String.format(getString(R.string.assign_header_edit_assignment), assignment.getAssignmentTitle()));
            populateFields();
            editNoteText.setVisibility(View.VISIBLE);

        } else {
            isEditMode = false;
            headerTitle.setText(getString(R.string.assign_header_create_assignment));
            editNoteText.setVisibility(View.GONE);
        }

        // Runs last, so in edit mode assignment is already set when fetchClasses looks up the
        // stored class's sections.
        fetchClasses();

    }

    /**
     * Puts the placeholder entry at index 0 and attaches a three-column grid whose adapter routes
     * taps to handleAttachmentAction. Every upload loop and the size checks above 1 depend on that
     * first entry.
     */
    public void setupAttachmentList() {
        LessonPlanAttachment emptyModel = new LessonPlanAttachment(); // used to upload file
        attachments.add(emptyModel);
        GridLayoutManager gridLayout = new GridLayoutManager(this, 3);
        attachmentList.setLayoutManager(gridLayout);
        // The adapter shares the attachments list itself, so later adds and removes on the list
        // show after notifyDataSetChanged.
        attachmentAdapter = new AddDocumentAdapter(this, attachments, (pos, action, item) -> {
            this.handleAttachmentAction(pos, action, item);
        });
        attachmentList.setAdapter(attachmentAdapter);
    }

    /**
     * Fills the section multi-select from the given sections and installs the listener that
     * rebuilds sectionId on change. That listener also decides whether to auto-pick the subject
     * and reload lessons.
     */
    public void populateClassSections(List<LectureSections> sections) {
        List<KeyPairBoolData> dummyList = new ArrayList<>();
        List<String> selectedItef = new ArrayList<>();
        // In edit mode the checked sections come from the assignment's stored ids, for example
        // "3,7" split into ["3","7"].
        if (isEditMode && assignment != null) {
            selectedItef = Arrays.asList(assignment.getAssignmentSectionId().split(","));
        }

        for (int i = 0; i < sections.size(); i++) {
            KeyPairBoolData h = new KeyPairBoolData();
            // Spinner item ids are 1-based positions; the real section ids travel in the attached
            // object.
            h.setId((i + 1));
            h.setName(sections.get(i).getSectionTitle());
            // In create mode a lone section is pre-checked. When there are several, all start
            // unchecked.
            if (sections.size() == 1) {
                h.setSelected(true);
            } else {
                h.setSelected(false);
            }

            h.setObject(sections.get(i));
            // Edit mode overrides the rule above: a section is checked exactly when its id appears
            // in the stored list.
            if (isEditMode) {
                if (selectedItef.contains(sections.get(i).getSectionsId())) {
                    h.setSelected(true);
                } else {
                    h.setSelected(false);
                }
            }
            dummyList.add(h);
        }

        // sectionId starts from the pre-checked sections; the spinner listener rebuilds it.
        sectionId = "";
        // Joins the checked ids with trailing commas; for example sections 3 and 7 give "3,7,".
        for (KeyPairBoolData item : dummyList) {
            if (item.isSelected()) sectionId += ((LectureSections) item.getObject()).getSectionsId() + ",";
        }
        // Strips the final comma, so "3,7," becomes "3,7", and no checked items give "".
        sectionId = sectionId.replaceAll(",$", "");
        // The -1 passes no item limit to the spinner, and the listener below runs each time the
        // selection changes.
        sectionSpinner.setItems(dummyList, -1,
                new SpinnerListener() {
                    @Override
                    public void onItemsSelected(List<KeyPairBoolData> items) {
                        // Rebuilt from scratch on each change, in the same "3,7" form as the
                        // initial pass.
                        sectionId = "";
                        int isLessonLoaded = 0;
                        for (int i = 0; i < items.size(); i++) {
                            LectureSections section = (LectureSections) items.get(i).getObject();
                            if (items.get(i).isSelected()) {
                                Log.i("Section Ids : ", i + " : " + section.getSectionsId() + " : " + items.get(i).isSelected());
                                sectionId += section.getSectionsId() + ",";
                            }
                        }
                        sectionId = sectionId.replaceAll(",$", "");
                        Log.i("Section Ids : ", sectionId);
                        // no section selected: clear the student list
                        if (TextUtils.isEmpty(sectionId)) {
                            populateStudents(new ArrayList<>());
                        } else if (!sectionId.contains(",") && !isEditMode && subjectList.size() == 1) {
                            // With exactly one section checked in create mode and a class that has
                            // a single subject, that subject is chosen automatically and its
                            // lessons load. isLessonLoaded then stops the second load below.
                            subjectId = subjectList.get(0).getSubjectId();
                            subjectText.setText(subjectList.get(0).getSubjectTitle());
                            fetchLessons();
                            isLessonLoaded = 1;
                        }
                        // Otherwise the lessons, and through them the students, reload only when a
                        // subject is already chosen and at least one section is checked.
                        if (isLessonLoaded == 0 && !TextUtils.isEmpty(sectionId) && !subjectId.equalsIgnoreCase("")) {
                            fetchLessons();
                        }
                    }
                });
    }

    /**
     * Fills the searchable student multi-select and recomputes studentIds from the pre-checked
     * students. In create mode every student starts checked; in edit mode only the assignment's
     * students do. An empty list gives an empty spinner and an empty studentIds.
     */
    public void populateStudents(List<Result> students) {
        List<KeyPairBoolData> dummyList = new ArrayList<>();
        List<String> selectedItef = new ArrayList<>();
        // The stored ids are split on commas; for example "12,15" gives ["12","15"].
        if (isEditMode && assignment != null) {
            selectedItef = Arrays.asList(assignment.getStudentIds().split(","));
        }
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < students.size(); i++) {
            KeyPairBoolData h = new KeyPairBoolData();
            h.setId((i + 1));
            h.setName(students.get(i).getFullname() + " - " + students.get(i).getStudentRegisterNo() + " - " + students.get(i).getClassTitle() + " - " + students.get(i).getSectionTitle());
            // Checked by default, and each id is collected; the edit-mode block below unchecks and
            // removes ids where needed.
            h.setSelected(true);
            h.setObject(students.get(i));
            ids.add(students.get(i).getStudentId());
            // For example, with students 11, 12 and 13 and stored ids "12", only 12 stays checked
            // and studentIds becomes "12".
            if (isEditMode) {
                if (assignment != null) {
                    // The checkbox follows the assignment's selection, and so do the ids.
                    h.setSelected(selectedItef.contains(students.get(i).getStudentId()));
                    // The id is a String, so this is List.remove(Object), which drops the first
                    // equal id rather than removing by index.
                    if (!h.isSelected()) ids.remove(students.get(i).getStudentId());
                } else {
                    h.setSelected(false);
                    ids.remove(students.get(i).getStudentId());
                }

            }
            dummyList.add(h);
        }
        // Joined with commas, so ids 11 and 13 give "11,13", and an empty list gives "".
        studentIds = StringUtils.join(ids, ",");
        Log.i("AUTO Student Ids :--> ", studentIds);

        studentSpinner.setSearchEnabled(true);
        // The two strings are the singular and plural summaries the spinner shows for the count
        // selected.
        studentSpinner.setItems(dummyList, -1, getString(R.string.assign_hint_student_selected),
                getString(R.string.assign_hint_students_selected), new SpinnerListener() {
                    @Override
                    public void onItemsSelected(List<KeyPairBoolData> items) {
                        // Rebuilt from the checked items with the same trailing-comma strip as
                        // sections, so checked 11 and 13 give "11,13".
                        studentIds = "";
                        for (int i = 0; i < items.size(); i++) {
                            Result student = (Result) items.get(i).getObject();
                            if (items.get(i).isSelected()) {
                                Log.i("Student Ids : ", i + " : " + student.getStudentId() + " : " + items.get(i).isSelected());
                                studentIds += student.getStudentId() + ",";
                            }
                        }
                        studentIds = studentIds.replaceAll(",$", "");

                    }
                });
    }

    /**
     * Shows an error-type alert with the given text; OK only closes it.
     */
    public void showErrorDialog(String msg) {
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(getResources().getString(R.string.app_name))
                .setContentText(msg)
                .setConfirmText(getString(R.string.button_ok))
                .setConfirmClickListener(CreateAssignmentActivity::dismissAlert).show();
    }

    /**
     * Single-choice callback for the class chooser; it only records the index until OK is pressed.
     */
    private void setSelectedClassIndex(DialogInterface dialog, int index) {
        selectedIndex = index;
    }

    /**
     * Single-choice callback for the subject chooser; it records the index for the OK handler.
     */
    private void setSelectedSubjectIndex(DialogInterface dialog, int index) {
        selectedIndex = index;
    }

    /**
     * Closes the activity without a result, the same as finishing from anywhere else.
     */
    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Shows the given lessons as a single-choice list and pre-selects the current lessonId if it
     * appears. OK applies the choice through onLessonSelected.
     */
    public void showLessonChooser(ArrayList<SubjectLesson.Result> lessonItems) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getString(R.string.assign_validation_select_lesson));
        // Reset so a lesson from an earlier list is never pre-selected when the current lessonId
        // is not in this list.
        selectedIndex = -1;
        String[] subjectArray = new String[lessonItems.size()];
        for (int i = 0; i < lessonItems.size(); i++) {
            subjectArray[i] = lessonItems.get(i).getLessonTitle();
            if (lessonItems.get(i).getId().equals(lessonId)) {
                selectedIndex = i;
            }
        }
        alertDialog.setSingleChoiceItems(subjectArray, selectedIndex,
                (dialogInterface, i) -> this.setSelectedLessonIndex(dialogInterface, i));
        alertDialog.setPositiveButton(getString(R.string.button_ok),
                (dialog, which) -> this.onLessonSelected(lessonItems, dialog, which));
        alertDialog.setNegativeButton(getString(R.string.button_cancel), null);
        alertDialog.create().show();
    }

    private void setSelectedLessonIndex(DialogInterface dialogInterface, int i) {
        selectedIndex = i;
    }

    /**
     * Applies the chosen lesson to lessonId and the lesson text. With no choice (index -1) it only
     * closes the dialog, keeping the previous lesson.
     */
    private void onLessonSelected(ArrayList<SubjectLesson.Result> lessonItems, DialogInterface dialog, int which) {
        if (selectedIndex == -1) {
            dialog.dismiss();
        } else {
            lessonId = lessonItems.get(selectedIndex).getId();
            lessonText.setText(lessonItems.get(selectedIndex).getLessonTitle());
            dialog.dismiss();
        }
    }

    /**
     * Server attachments, those flagged as added, are deleted through the API and leave the grid
     * only on success. Local ones are dropped from the grid at once.
     */
    private void onAttachmentRemoveConfirmed(LessonPlanAttachment item, int position, SweetAlertDialog sDialog) {
        sDialog.dismiss();
        if (item.isAdded()) {
            deleteAttachment(position, item); //EXISTING FILE DELETE REQUEST
        } else {
            // position is an int, so this removes by index; it must still match the entry's place
            // in the list.
            attachments.remove(position);
            attachmentAdapter.notifyDataSetChanged();
        }
    }

    private static void dismissAlertQuietly(SweetAlertDialog sDialog) {
        sDialog.dismiss();
    }

    /**
     * Closes the progress dialog, prints the error, and shows the network alert. The attachment
     * stays in the grid.
     */
    private void onDeleteFailure(SweetAlertDialog progressDialog, Throwable throwable) {
        progressDialog.dismiss();
        throwable.printStackTrace();
        new SweetAlertDialog(this)
                .setTitleText(getString(R.string.app_name))
                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                .setConfirmText(getString(R.string.button_ok))
                .setConfirmClickListener(sd -> dismissAlertQuietly(sd)).show();
    }

    /**
     * Closes the alert that shows a false-status message from the delete call.
     */
    private static void dismissResultAlert(SweetAlertDialog sd) {
        sd.dismiss();
    }

    /**
     * Closes the network alert shown when the delete call returns an unsuccessful HTTP status.
     */
    private static void dismissNetworkAlert(SweetAlertDialog sd) {
        sd.dismiss();
    }

    /**
     * Handles the delete result with a raw Response, casting the body to CommonResponce. A
     * successful status removes the grid entry at position; a false status shows the server's
     * message; an unsuccessful HTTP status shows the network message.
     */
    private void handleDeleteResponse(SweetAlertDialog progressDialog, int position, Response response) {
        progressDialog.dismiss();
        Log.d("CreateAssignmentActivit", "deleteSingleAttachment: " + response.code());
        Log.d("CreateAssignmentActivit", "deleteSingleAttachment: " + response.toString());
        // isSuccessful() is checked before the body is cast to CommonResponce, because an error
        // response may have no body.
        if (response.isSuccessful()) {  // got successful response
            CommonResponce commonResponce = (CommonResponce) response.body();
            if (commonResponce.getStatus()) {  //success true case
                // Removes by the position captured when the dialog opened, so the list must not
                // change while the request is in flight.
                attachments.remove(position);
                attachmentAdapter.notifyDataSetChanged();
            } else {
                //SHOW ERROR  DIALOG
                new SweetAlertDialog(this)
                        .setTitleText(getString(R.string.app_name))
                        .setContentText(commonResponce.getMessage())
                        .setConfirmText(getString(R.string.button_ok))
                        .setConfirmClickListener(sd -> dismissResultAlert(sd)).show();

            }
        } else { // show network error dialog
            new SweetAlertDialog(this)
                    .setTitleText(getString(R.string.app_name))
                    .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                    .setConfirmText(getString(R.string.button_ok))
                    .setConfirmClickListener(sd -> dismissNetworkAlert(sd)).show();
        }
    }

    /**
     * Makes sectionId the union of the selected sections and the assignment's stored sections,
     * keeping the new order first. For example, stored "3,7" and selected "7,9" give "7,9,3".
     * Sections stored on the assignment therefore cannot be removed through an edit. If anything
     * throws, sectionId is left as it was.
     */
    private void mergeSectionWithExisting() {
        Log.d("CreateAssignmentActivit", "mergeSectionWithExisting() OLD :" + assignment.getAssignmentSectionId());
        Log.d("CreateAssignmentActivit", "mergeSectionWithExisting() NEW :" + sectionId);
        try {
            List<String> oldSections = Arrays.asList(assignment.getAssignmentSectionId().split(","));
            // Copied into an ArrayList because the list returned by Arrays.asList cannot grow, and
            // stored ids are appended to it.
            List<String> update_SectionIds = new ArrayList<>(Arrays.asList(sectionId.split(",")));
            for (int ind = 0; ind < oldSections.size(); ind++) {
                if (!update_SectionIds.contains(oldSections.get(ind))) {
                    update_SectionIds.add(oldSections.get(ind));
                }
            }
            // Joined back with commas, the format sent as section_id.
            sectionId = StringUtils.join(update_SectionIds, ",");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("CreateAssignmentActivit", "mergeSectionWithExisting() MERGED :" + sectionId);
    }

    /**
     * The same union for students, with blank ids skipped. For example, stored "11,12" with an
     * empty selection gives "11,12", and selected "13" gives "13,11,12". Students already on the
     * assignment are always kept.
     */
    private void mergeStudentsWithExisting() {
        Log.d("CreateAssignmentActivit", "mergeStudentsWithExisting() OLD :" + assignment.getStudentIds());
        Log.d("CreateAssignmentActivit", "mergeStudentsWithExisting() NEW :" + studentIds);
        try {
            List<String> oldStudents = Arrays.asList(assignment.getStudentIds().split(","));
            List<String> update_StudentIds = new ArrayList<>();
            // An empty studentIds starts an empty list, because splitting "" would give a single
            // blank id.
            if (!TextUtils.isEmpty(studentIds)) {
                update_StudentIds = new ArrayList<>(Arrays.asList(studentIds.split(",")));
            }
            for (int ind = 0; ind < oldStudents.size(); ind++) {
                // Blank entries from the stored string, such as one coming from an empty stored
                // value, are skipped.
                if (!TextUtils.isEmpty(oldStudents.get(ind))) {
                    if (!update_StudentIds.contains(oldStudents.get(ind))) {
                        update_StudentIds.add(oldStudents.get(ind));
                    }
                }
            }

            // A single merged string is written back, which updateAssignment then sends as
            // student_ids.
            studentIds = StringUtils.join(update_StudentIds, ",");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("CreateAssignmentActivit", "mergeStudentsWithExisting() MERGED :" + studentIds);
    }

    /**
     * Dispatches taps on the form rows, the add-lesson icon and the submit button by view id. Rows
     * disabled in edit mode do not reach here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The deadline uses the same tomorrow-or-later date picker as the send date.
            case R.id.relDeadline:
                showDatePicker(deadlineText);
                break;
            // The class chooser opens only when classes have loaded, and pre-selects the current
            // classId.
            case R.id.relClass:
                if (classList.size() > 0) {
                    selectedIndex = -1;
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(CreateAssignmentActivity.this);
                    alertDialog.setTitle(getString(R.string.assign_choose_class));

                    String[] zoneArray = new String[classList.size()];
                    for (int i = 0; i < classList.size(); i++) {
                        zoneArray[i] = classList.get(i).getClassTitle();
                        if (classList.get(i).getClassId().equals(classId)) {
                            selectedIndex = i;
                        }
                    }
                    alertDialog.setSingleChoiceItems(zoneArray, selectedIndex, (dialogInterface, i) -> setSelectedClassIndex(dialogInterface, i));
                    alertDialog.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            if (selectedIndex == -1) {
                                dialog.dismiss();
                            } else {
                                // Choosing a class resets the subject, lesson and students, and
                                // rebuilds the sections for that class. This happens even when the
                                // same class is chosen again.
                                classId = classList.get(selectedIndex).getClassId();
                                classText.setText(classList.get(selectedIndex).getClassTitle());
                                subjectList = (ArrayList<LectureSubjects>) classList.get(selectedIndex).getSubjects();
                                sectionList = classList.get(selectedIndex).getSections();

                                subjectId = "";
                                subjectText.setText("");
                                lessonList.clear();
                                lessonId = "";
                                lessonText.setText("");
                                // Students are cleared before sections rebuild, so no student from
                                // the old class can stay selected.
                                populateStudents(new ArrayList<>());
                                populateClassSections(sectionList);
                                dialog.dismiss();
                            }
                        }
                    });
                    alertDialog.setNegativeButton(getString(R.string.button_cancel), null);
                    alertDialog.create().show();
                }
                break;
            // The subject list comes from the chosen class. Before a class is chosen it is empty,
            // and the toast asks for class and section first.
            case R.id.relSubject:
                if (subjectList.size() > 0) {
                    selectedIndex = -1;
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(CreateAssignmentActivity.this);
                    alertDialog.setTitle(getString(R.string.assign_choose_subject));

                    String[] subjectArray = new String[subjectList.size()];
                    for (int i = 0; i < subjectList.size(); i++) {
                        subjectArray[i] = subjectList.get(i).getSubjectTitle();
                        // Pre-selects the current subject by id, so reopening the chooser shows
                        // the active choice.
                        if (subjectList.get(i).getSubjectId().equals(subjectId)) {
                            selectedIndex = i;
                        }
                    }
                    alertDialog.setSingleChoiceItems(subjectArray, selectedIndex, (dialogInterface, i) -> setSelectedSubjectIndex(dialogInterface, i));
                    alertDialog.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            if (selectedIndex == -1) {
                                dialog.dismiss();
                            } else {
                                // A new subject clears the chosen lesson, because lessons belong
                                // to a subject. The reload then rebuilds the students too.
                                subjectId = subjectList.get(selectedIndex).getSubjectId();
                                subjectText.setText(subjectList.get(selectedIndex).getSubjectTitle());

                                lessonList.clear();
                                lessonId = "";
                                lessonText.setText("");
                                fetchLessons(); // load lessons of the selected subject
                                dialog.dismiss();
                            }
                        }
                    });
                    alertDialog.setNegativeButton(getString(R.string.button_cancel), null);
                    alertDialog.create().show();
                } else {
                    // Shown whenever the class has no subjects, which is also the case before any
                    // class is chosen.
                    Toast.makeText(CreateAssignmentActivity.this, getString(R.string.assign_validation_class_section), Toast.LENGTH_SHORT).show();
                }
                break;
            // The lesson chooser needs loaded lessons; an empty list, including while a load is
            // running, shows a toast.
            case R.id.relLesson:
                if (lessonList.size() > 0) {
                    showLessonChooser(lessonList);
                } else {
                    Toast.makeText(CreateAssignmentActivity.this, getString(R.string.assign_validation_no_lesson_found), Toast.LENGTH_SHORT).show();
                }
                break;
            // Starts the add-lesson flow: load the lesson-plan subjects, then open
            // AddLessonDialog.
            case R.id.img_add_chapter:
                fetchLessonPlanSubjectsAndShowDialog();
                break;
            // The send date uses the same date picker as the deadline, so it must be tomorrow or
            // later.
            case R.id.relSendDate:
                showDatePicker(sendDateText);
                break;

            case R.id.relSendTime:
                showTimePicker(sendTimeText);
                break;
            // Validates in a fixed order: required texts first, then the Send Later date and then
            // its time, and sections last. Only the first failing rule's message is shown. Lesson,
            // marks, link, description and students are not required.
            case R.id.tv_submit:

                // Class and subject are checked through their displayed texts rather than their
                // ids; populateFields fills these texts in edit mode.
                if (titleEdit.getText().toString().equals("") || deadlineText.getText().toString().equals("") || classText.getText().toString().equals("") || sendType.equals("") || subjectText.getText().toString().equals("")) {
                    showErrorDialog(getString(R.string.assign_validation_all_required));
                } else if (sendType.equals("Send Later") && sendDateText.getText().toString().equals("")) {
                    showErrorDialog(getString(R.string.assign_validation_send_date));
                } else if (sendType.equals("Send Later") && sendTimeText.getText().toString().equals("")) {
                    showErrorDialog(getString(R.string.assign_validation_send_time));
                } else if (sectionId.equals("")) {
                    showErrorDialog(getString(R.string.assign_validation_section));
                } else {
                    // Edit mode goes to updateAssignment with merged ids; otherwise a new
                    // assignment is submitted.
                    if (isEditMode) {
                        updateAssignment();
                    } else {
                        submitAssignment();
                    }
                }
                break;
        }
    }
}
