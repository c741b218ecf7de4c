/*
 * Lets a teacher create a class note, or edit one passed in as the "data" extra, and send it with
 * attached files to the server. onCreate wires the form and calls loadClasses to fetch the
 * teacher's classes with their subjects. In edit mode it also fills and locks the fields through
 * populateFields. The class chooser fills the subjects list that the subject chooser reads, so a
 * class must be picked before a subject. Picked documents go from openDocumentPicker through
 * onActivityResult and addPickedFile into the shared attachments list, whose first entry is the
 * add placeholder. submitClassNote posts the fields as JSON, as multipart when attachments exist,
 * and finishes with RESULT_OK once the server accepts and the dialog is confirmed.
 */
package com.lorvolio.teacherapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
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

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.chatmodule.activity.BaseActivity;
import com.lorvolio.teacherapp.adapter.AddDocumentAdapter;
import com.lorvolio.teacherapp.adapter.ClassAdapter;
import com.lorvolio.teacherapp.adapter.SubjectsAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.chatmodule.utility.ChatUtils;
import com.lorvolio.teacherapp.chatmodule.utility.FileUtility;
import com.lorvolio.teacherapp.pojo.ClassNotes.ClassNoteAttachments;
import com.lorvolio.teacherapp.pojo.ClassNotes.ClassNotes;
import com.lorvolio.teacherapp.pojo.CommonResponce;
import com.lorvolio.teacherapp.pojo.LectureSubjects;
import com.lorvolio.teacherapp.pojo.LessonPlanAttachment;
import com.lorvolio.teacherapp.pojo.MyLectureSubjects;
import com.lorvolio.teacherapp.pojo.SubjectClasses;
import com.lorvolio.teacherapp.pojo.student.MainStudent;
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
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;

/**
 * Form screen whose state lives in fields shared by the click listeners, the two choosers, the
 * attachment adapter and the network callbacks, so all of them read and write the same ids, lists
 * and send type.
 */
public class CreateClassNotesActivity extends BaseActivity {

    RelativeLayout subjectLayout;
    RelativeLayout sendDateLayout;
    RelativeLayout sendTimeLayout;
    EditText titleEdit, descriptionEdit, linkEdit;
    TextView classText, subjectText;
    Spinner sendTypeSpinner;
    RecyclerView attachmentList;
    TextView submitText;
    ArrayAdapter<String> sendTypeAdapter;
    ClassAdapter classAdapter;
    LinearLayout sendDateTimeLayout;
    SubjectsAdapter subjectsAdapter;
    /**
     * Titles of the last class and subject confirmed in the choosers; the visible text views are
     * what submit validation actually checks.
     */
    String selectedClassTitle, selectedSubjectTitle;

    /**
     * Built in setupAttachmentList over the same attachments list, so every add or remove here
     * must be followed by a notify call on this adapter.
     */
    public AddDocumentAdapter attachmentAdapter;
    TextView sendDateText;
    TextView sendTimeText;
    RelativeLayout classLayout;

    /**
     * Filled in onCreate with exactly two localized entries: index 0 is send now and index 1 is
     * send later. populateFields selects by these indices.
     */
    List<String> sendTypeOptions = new ArrayList<>();
    /**
     * Empty until the subject chooser confirms a choice; it is also used to preselect the current
     * subject when that chooser reopens.
     */
    String subjectId = "";
    /**
     * Empty until the class chooser confirms a choice, and compared against each class id to
     * preselect that class on reopening.
     */
    String classId = "";
    /**
     * Holds the fixed English value sent as send_type, set from the spinner by comparing its
     * localized text, so the request does not depend on the UI language.
     */
    String sendType = "Send Now";
    /**
     * After a class is confirmed this holds a single-element array with that class id.
     */
    String[] selectedClassIds = new String[]{};
    /**
     * Replaced by the class list from loadClasses; stays empty if that call fails or is skipped,
     * which makes the class chooser do nothing.
     */
    ArrayList<SubjectClasses> classes = new ArrayList<>();
    /**
     * Replaced with the chosen class's subjects each time a class is confirmed; empty until then,
     * which the subject chooser reports with a toast.
     */
    ArrayList<LectureSubjects> subjects = new ArrayList<>();

    /**
     * Shared by both choosers and reset to -1 whenever one opens; -1 means no item is checked, and
     * OK with -1 leaves the previous choice unchanged.
     */
    int selectedIndex = -1;
    /**
     * Index 0 is always the add placeholder from setupAttachmentList. Local picks hold an absolute
     * file path, while entries loaded from the note are marked as added on the server.
     */
    public List<LessonPlanAttachment> attachments = new ArrayList<>();
    /**
     * Attachment ids sent comma-joined as attachment_removed when an edited note is submitted.
     */
    public List<String> removedAttachments = new ArrayList<>();
    /**
     * Both set only when the intent carries a "data" extra, which must be a serialized ClassNotes.
     */
    boolean editMode = false;
    ClassNotes classNote = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_classnotes);

        // The presence of the "data" extra alone switches the screen into edit mode.
        if (getIntent() != null && getIntent().hasExtra("data")) {
            editMode = true;
            classNote = (ClassNotes) getIntent().getSerializableExtra("data");
        }

        attachmentList = findViewById(R.id.attachrcylist);
        // Must run before populateFields, which appends server attachments after the placeholder
        // and notifies this adapter.
        setupAttachmentList();

        titleEdit = findViewById(R.id.etTitle);
        descriptionEdit = findViewById(R.id.etDesc);
        linkEdit = findViewById(R.id.etLink);

        sendTypeSpinner = findViewById(R.id.sp_sendType);
        sendDateTimeLayout = findViewById(R.id.linSendDateTime);
        // Hidden at start because the default send type is send now; the spinner listener and
        // populateFields show it for send later.
        sendDateTimeLayout.setVisibility(View.GONE);

        sendDateText = findViewById(R.id.tvSendDate);
        sendTimeText = findViewById(R.id.tvSendTime);
        classText = findViewById(R.id.tvClass);
        submitText = findViewById(R.id.tv_submit);
        subjectText = findViewById(R.id.tvSubject);

        sendDateLayout = findViewById(R.id.relSendDate);
        sendTimeLayout = findViewById(R.id.relSendTime);
        classLayout = findViewById(R.id.relClass);
        subjectLayout = findViewById(R.id.relSubject);

        View view = findViewById(R.id.headerView);
        TextView title = view.findViewById(R.id.titleHeader);
        ImageView btn = view.findViewById(R.id.drawerButton);
        btn.setImageResource(R.drawable.ic_back);
        // Back closes the screen without setting a result, so callers see no "OK" result.
        btn.setOnClickListener(v -> onBackClicked(v));

        if (editMode) {
            title.setText(String.format(getString(R.string.classnote_header_title), classNote.getNoteTitle()));
        } else {
            title.setText(getString(R.string.classnote_create_classnotes));
        }

        // Runs in both modes; in edit mode the class and subject choosers are disabled later, so
        // the fetched list is only needed for new notes.
        loadClasses();

        classLayout.setOnClickListener(v -> showClassChooser(v));

        subjectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts with no checked item so a value left by the class chooser cannot leak
                // into this dialog.
                selectedIndex = -1;
                // The subject list is filled only by confirming a class, so an empty list here
                // means no class has been picked yet.
                if (subjects.size() != 0) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(CreateClassNotesActivity.this);
                    alert.setTitle(getString(R.string.assign_choose_subject));
                    final String[] selectedSubject = new String[subjects.size()];
                    final String[] selectedSubjectIds = new String[subjects.size()];

                    for (int i = 0; i < subjects.size(); i++) {
                        selectedSubject[i] = subjects.get(i).getSubjectTitle();
                        selectedSubjectIds[i] = subjects.get(i).getSubjectId();
                        // Preselects the current subject: if subjectId is "7" and it is the third
                        // entry, the dialog opens with index 2 checked.
                        if (subjects.get(i).getSubjectId().equals(subjectId)) {
                            selectedIndex = i;
                        }
                    }
                    alert.setSingleChoiceItems(selectedSubject, selectedIndex,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    selectedIndex = which;
                                }

                            });

                    alert.setPositiveButton(getString(R.string.button_ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // OK with nothing checked closes the dialog and keeps the
                                    // earlier subject.
                                    if (selectedIndex == -1) {
                                        dialog.dismiss();
                                        return;
                                    }
                                    // selectedIndex points into the arrays built when this dialog
                                    // opened, so the title and id stay paired.
                                    selectedSubjectTitle = selectedSubject[selectedIndex];
                                    subjectId = selectedSubjectIds[selectedIndex];
                                    subjectText.setText(selectedSubjectTitle);
                                    dialog.dismiss();
                                }
                            });

                    alert.setNegativeButton(getString(R.string.button_cancel),
                            null);
                    alert.create().show();
                } else {
                    Toast.makeText(CreateClassNotesActivity.this, getString(R.string.classnote_validation_select_class), Toast.LENGTH_SHORT).show();
                }


            }
        });

        sendDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Calendar is moved one day ahead; it is both the picker's starting date and,
                // through setMinDate, the earliest selectable date, so today and earlier cannot be
                // chosen.
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, 1);
                DatePickerDialog datePickerDialog = new DatePickerDialog(CreateClassNotesActivity.this, R.style.MyDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonthOfYear, int selectedDayOfMonth) {
                        Log.d("CreateClassNotesActivit", "onDateSet() called with: year = [" + selectedYear + "], month = [" + selectedMonthOfYear + "], dayOfMonth = [" + selectedDayOfMonth + "]");

                        Calendar newDate = Calendar.getInstance();
                        // The picker's month is zero-based, like Calendar's, so it is passed
                        // through unchanged.
                        newDate.set(selectedYear, selectedMonthOfYear, selectedDayOfMonth);
                        // English month abbreviations in dd-MMM-yyyy, the same display form
                        // populateFields converts server dates into; this text is what gets sent
                        // as send_date.
                        DateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                        String sDate = format.format(newDate.getTime());
                        sendDateText.setText(sDate);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
                datePickerDialog.show();
            }
        });

        sendTimeLayout.setOnClickListener(new View.OnClickListener() {
            // Only hour and minute are replaced on the current time, then shown in 12-hour form;
            // hour 14 and minute 5 become "02:05 PM", the text later sent as send_time.
            private void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                Log.d("CreateClassNotesActivit", "onTimeSet() called with: selectedHour = [" + selectedHour + "], selectedMinute = [" + selectedMinute + "]");

                Calendar newDate = Calendar.getInstance();
                newDate.set(Calendar.HOUR_OF_DAY, selectedHour);
                newDate.set(Calendar.MINUTE, selectedMinute);
                DateFormat format = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                String sDate = format.format(newDate.getTime());
                sendTimeText.setText(sDate);
            }

            @Override
            public void onClick(View view) {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                TimePickerDialog mTimePicker;
                // The picker uses a 24-hour dial starting at the current hour, but the chosen
                // value is displayed in 12-hour form by onTimeSet.
                mTimePicker = new TimePickerDialog(CreateClassNotesActivity.this, R.style.MyDatePickerDialogTheme, (timePicker, selectedHour, selectedMinute) -> onTimeSet(timePicker, selectedHour, selectedMinute), hour, 12, true);
                mTimePicker.setTitle("");
                mTimePicker.show();
            }
        });

        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Title, class text, subject text and send type are required; description and link
                // may be empty. In edit mode the class and subject texts come from the loaded
                // note, so they pass.
                if (!titleEdit.getText().toString().equals("") && !classText.getText().toString().equals("") && !sendType.equals("") && !subjectText.getText().toString().equals("")) {
                    // Only send later needs a date and a time; the date is checked first, so with
                    // both empty only the date message appears.
                    if (sendType.equals("Send Later") && sendDateText.getText().toString().equals("")) {
                        new SweetAlertDialog(CreateClassNotesActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("" + getResources().getString(R.string.app_name))
                                .setContentText(getString(R.string.classnote_validation_send_date))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                })
                                .show();

                    } else if (sendType.equals("Send Later") && sendTimeText.getText().toString().equals("")) {
                        new SweetAlertDialog(CreateClassNotesActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("" + getResources().getString(R.string.app_name))
                                .setContentText(getString(R.string.classnote_validation_send_time))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                    } else {
                        // All checks passed; submitClassNote does its own connectivity check
                        // before sending.
                        submitClassNote();
                    }

                } else {
                    new SweetAlertDialog(CreateClassNotesActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("" + getResources().getString(R.string.app_name))
                            .setContentText(getString(R.string.classnote_validation_all_required))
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


        });


        // Order matters: send now must be index 0 and send later index 1, because populateFields
        // selects by position.
        sendTypeOptions.add(getString(R.string.assign_hint_send_now));
        sendTypeOptions.add(getString(R.string.assign_hint_send_later));

        sendTypeAdapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_item,
                sendTypeOptions);
        sendTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sendTypeSpinner.setAdapter(sendTypeAdapter);

        sendTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Compared with the localized send-later string, then mapped to the fixed English
                // send type the server receives.
                if (parent.getItemAtPosition(position).toString().equals(getString(R.string.assign_hint_send_later))) {
                    sendType = "Send Later";
                    sendDateTimeLayout.setVisibility(View.VISIBLE);
                } else {
                    sendType = "Send Now";
                    sendDateTimeLayout.setVisibility(View.GONE);
                    // Switching back to send now clears any picked date and time, so stale values
                    // are not sent with a send-now note.
                    sendDateText.setText("");
                    sendTimeText.setText("");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Runs last so the spinner already has its adapter when populateFields calls setSelection.
        if (editMode) {
            populateFields();
        }
    }


    /**
     * Puts the add placeholder at index 0 before any file is added, then shows the list in a
     * three-column grid. Each adapter event is routed to onAttachmentAction with its position,
     * action and item.
     */
    public void setupAttachmentList() {
        LessonPlanAttachment add = new LessonPlanAttachment();
        attachments.add(add);

        GridLayoutManager newsListLayout = new GridLayoutManager(this, 3);
        attachmentList.setLayoutManager(newsListLayout);
        attachmentAdapter = new AddDocumentAdapter(this, attachments, (position, action, model) -> {
            onAttachmentAction(position, action, model);
        });
        attachmentList.setAdapter(attachmentAdapter);
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Fetches the teacher's classes, each carrying its subjects, and stores them for the choosers.
     * Nothing is requested when isInternetConnected returns false.
     */
    private void loadClasses() {
        if (isInternetConnected()) {
            SweetAlertDialog pDialog = Constants.createProgressDialog(this);
            pDialog.show();

            ApiInterface service = ApiClientNew.getRetrofit().create(ApiInterface.class);
            JsonObject jsonObj = new JsonObject();

            // Teacher and school ids come from the logged-in details held by MyApp.
            jsonObj.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObj.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            jsonObj.addProperty("all_section", "");

            Call<MyLectureSubjects> call = service.getMySubjectList(jsonObj);

            ApiHelper.enqueue(call, new retrofit2.Callback<MyLectureSubjects>() {

                @Override
                public void onResponse(Call<MyLectureSubjects> call, Response<MyLectureSubjects> response) {

                    // Dismissed first so every branch below starts with the progress dialog
                    // closed.
                    pDialog.dismiss();

                    // A missing body goes to the error branch below.
                    if (response.body() != null && response.body().isStatus()) {
                        // The response list becomes the source for showClassChooser, which reads
                        // titles, ids and subjects from it.
                        classes = (ArrayList<SubjectClasses>) response.body().getClasses();
                        classAdapter = new ClassAdapter(CreateClassNotesActivity.this, classes);
                        // An empty list only shows an alert; the class chooser then does nothing
                        // because it needs at least one class.
                        if (classes.size() < 1) {
                            new SweetAlertDialog(CreateClassNotesActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("" + getResources().getString(R.string.app_name))
                                    .setContentText(getString(R.string.class_atten_no_class_found))
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                        }
                                    })
                                    .show();
                            return;
                        }

                    } else {
                        // Session expiry is recognised either from HTTP code 101 or from a
                        // statuskey of "101" in the body.
                        if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            Constants.handleSessionExpired(CreateClassNotesActivity.this);
                        } else {
                            new SweetAlertDialog(CreateClassNotesActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("" + getResources().getString(R.string.app_name))
                                    .setContentText(response.body() == null ? getString(R.string.NETWORK_ISSUE_MSG) : response.body().getMessage())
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

                @Override
                public void onFailure(Call<MyLectureSubjects> call, Throwable t) {
                    pDialog.dismiss();
                    Log.e("TAG", t.toString());
                    // The alert is skipped when the activity is already finishing, since a dialog
                    // cannot be shown over a closing window.
                    if (!isFinishing()) {
                        new SweetAlertDialog(CreateClassNotesActivity.this)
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
                }
            });
        }
    }


    /**
     * Single-choice dialog over the loaded classes. Confirming a class sets classId, its title and
     * the subjects list, and clears the subject text. Nothing happens when no classes are loaded.
     */
    private void showClassChooser(View view) {
        if (classes.size() != 0) {
            // Reset so the subject chooser's last index cannot preselect an unrelated class.
            selectedIndex = -1;
            AlertDialog.Builder alert = new AlertDialog.Builder(CreateClassNotesActivity.this);
            alert.setTitle(getString(R.string.assign_choose_class));
            final String[] selectedClass = new String[classes.size()];
            final String[] selectedClassIds = new String[classes.size()];

            for (int i = 0; i < classes.size(); i++) {
                selectedClass[i] = classes.get(i).getClassTitle();
                selectedClassIds[i] = classes.get(i).getClassId();
                if (classes.get(i).getClassId().equals(classId)) {
                    selectedIndex = i;
                }
            }

            alert.setSingleChoiceItems(selectedClass, selectedIndex,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            selectedIndex = which;
                        }

                    });

            alert.setPositiveButton(getString(R.string.button_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // OK with nothing checked closes the dialog and keeps the earlier
                            // class.
                            if (selectedIndex == -1) {
                                dialog.dismiss();
                                return;
                            }
                            selectedClassTitle = selectedClass[selectedIndex];
                            classId = selectedClassIds[selectedIndex];
                            classText.setText(selectedClassTitle);
                            CreateClassNotesActivity.this.selectedClassIds = new String[]{classId};

                            // The chosen class's subjects replace the list the subject chooser
                            // reads; selectedIndex still points at the class here, so it must be
                            // read before any other chooser resets it.
                            subjects = (ArrayList<LectureSubjects>) classes.get(selectedIndex).getSubjects();
                            subjectsAdapter = new SubjectsAdapter(CreateClassNotesActivity.this, subjects);
                            // Clearing the subject text makes submit validation fail until a
                            // subject of the new class is picked.
                            subjectText.setText("");
                            dialog.dismiss();

                        }
                    });

            alert.setNegativeButton(getString(R.string.button_cancel),
                    null);
            AlertDialog dialog = alert.create();
            dialog.show();
        }
    }


    /**
     * Handles adapter events by action name, compared case-insensitively: "ADD" opens the picker,
     * "remove" asks for confirmation and "view" opens the file.
     */
    private void onAttachmentAction(int position, String action, LessonPlanAttachment model) {

        if (action.equalsIgnoreCase("ADD")) {

            // checkStoragePermission may request the permission and return false; in that case
            // nothing is opened by this tap.
            if (checkStoragePermission()) openDocumentPicker();

        } else if (action.equalsIgnoreCase("remove")) {

            confirmRemoveAttachment(position, model);

        } else if (action.equalsIgnoreCase("view")) {

            // Entries already on the server are opened in WebviewActivity by joining the
            // attachment base URL with the stored name. Local picks are opened from their file
            // path.
            if (model.isAdded()) {
                String baseUrl = Constants.ATTACHMENT_BASE_URL;
                startActivity(new Intent(CreateClassNotesActivity.this, WebviewActivity.class)
                        .putExtra("URL", baseUrl + model.getAttachment())
                        .putExtra("file_name", model.getAttachment()));
            } else {
                try {
                    // Any failure to build or start the open-file intent is only printed, leaving
                    // the screen unchanged.
                    startActivity(FileUtility.getOpenFileIntent(CreateClassNotesActivity.this, new File(model.getAttachment())));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


    /**
     * Server-side entries are deleted through the API and leave the list only when it succeeds;
     * local picks are simply dropped from the list at once.
     */
    private void removeAttachmentConfirmed(LessonPlanAttachment model, int position, SweetAlertDialog sd) {
        sd.dismiss();

        if (model.isAdded()) {
            deleteAttachment(position, model);
        } else {
            attachments.remove(position);
            attachmentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks before removing; the position and item are captured now and passed on unchanged to the
     * confirm handler.
     */
    private void confirmRemoveAttachment(int position, LessonPlanAttachment model) {
        new SweetAlertDialog(CreateClassNotesActivity.this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(getResources().getString(R.string.app_name))
                .setContentText(getString(R.string.classnote_remove_attachment))
                .setConfirmText(getString(R.string.button_yes))
                .setConfirmClickListener(sd -> removeAttachmentConfirmed(model, position, sd))
                .setCancelText(getString(R.string.button_cancel))
                .setCancelClickListener(sd -> cancelDialog(sd)).show();

    }


    /**
     * Static because it only dismisses the dialog it is given; cancelling removes nothing.
     */
    private static void cancelDialog(SweetAlertDialog sd) {
        sd.dismissWithAnimation();
    }

    /**
     * Copies the note into the form, sets the send type and schedule from it, and appends its
     * attachments after the placeholder. It then disables and dims the class, subject and
     * scheduling controls, so only title, description, link and attachments stay editable.
     */
    private void populateFields() {
        titleEdit.setText(classNote.getNoteTitle());
        classText.setText(classNote.getClassTitle());
        subjectText.setText(classNote.getSubjectTitle());
        descriptionEdit.setText(classNote.getDescription());
        linkEdit.setText(classNote.getLink());

        // The stored send type is compared case-insensitively; anything other than send later is
        // treated as send now.
        if (classNote.getSendType().equalsIgnoreCase("Send Later")) {
            sendType = "Send Later";
            sendTypeSpinner.setSelection(1);
            // Server dates in yyyy-MM-dd and times in HH:mm:ss are turned into the picker display
            // forms, so "14:30:00" becomes "02:30 PM".
            sendDateText.setText(Constants.convertDateFormat(classNote.getSendDate(), "yyyy-MM-dd", "dd-MMM-yyyy"));
            sendTimeText.setText(Constants.convertDateFormat(classNote.getSendTime(), "HH:mm:ss", "hh:mm a"));
            sendDateTimeLayout.setVisibility(View.VISIBLE);
        } else {
            sendType = "Send Now";
            sendTypeSpinner.setSelection(0);
            sendDateText.setText("");
            sendTimeText.setText("");
            sendDateTimeLayout.setVisibility(View.GONE);
        }

        // Server attachments are built with the added flag set to true, which routes them to the
        // web viewer and the delete API and keeps them out of the upload.
        if (classNote.getClassNoteAttachments() != null && classNote.getClassNoteAttachments().size() > 0) {
            for (int i = 0; i < classNote.getClassNoteAttachments().size(); i++) {

                ClassNoteAttachments classNoteAttachement = classNote.getClassNoteAttachments().get(i);
                LessonPlanAttachment myFile = new LessonPlanAttachment(classNoteAttachement.getAttachment(), classNoteAttachement.getAttachId(), true);
                attachments.add(myFile);
            }
            attachmentAdapter.notifyDataSetChanged();
        }


        // Class, subject and schedule cannot change in edit mode; submitClassNote sends the note's
        // stored class and subject values instead of the text views.
        classLayout.setEnabled(false);
        subjectLayout.setEnabled(false);
        sendTypeSpinner.setEnabled(false);
        sendDateLayout.setEnabled(false);
        sendTimeLayout.setEnabled(false);
        sendDateTimeLayout.setEnabled(false);

        // Dimming gives the disabled controls a visible cue; sendDateTimeLayout is disabled but
        // not dimmed, while its date and time rows inside it are dimmed.
        classLayout.setAlpha(0.5F);
        subjectLayout.setAlpha(0.5F);
        sendTypeSpinner.setAlpha(0.5F);
        sendDateLayout.setAlpha(0.5F);
        sendTimeLayout.setAlpha(0.5F);

    }


    /**
     * Opens the system document picker limited to the types in Constants.MIME_TYPES, allowing
     * several files and local files only. Results come back to onActivityResult under the same
     * request code 123.
     */
    private void openDocumentPicker() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, Constants.MIME_TYPES);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

        startActivityForResult(Intent.createChooser(intent, "Select Document"), 123);
    }


    /**
     * Resolves the picked Uri to a file path and adds it as a local attachment, compressing images
     * to JPEG first. Files whose path cannot be resolved are refused with a toast.
     */
    private void addPickedFile(Uri fileUri, String filetype) {
        if (fileUri != null) {

            Log.d("CreateClassNotesActivit", "uploadImageToStorage: Uri path -------->>>> " + fileUri.toString());

            String mediaPath2 = FileUtility.getPath(CreateClassNotesActivity.this, fileUri);

            // FileUtility.getPath returns null for Uris it cannot map to a local path; such picks
            // are skipped and nothing is added.
            if (mediaPath2 == null) {
                Toast.makeText(this, "File selection from google driver is not work. Please select file from local storage of your device.", Toast.LENGTH_SHORT).show();
                return;
            }

            Log.d("CreateClassNotesActivit", "uploadImageToStorage: File path -------->>>> " + fileUri.toString());

            File actualFile = new File(mediaPath2);

            // Only images are recompressed; other files are attached as picked.
            if (FileUtility.isImageFile(mediaPath2)) {
                File compressedFile = null;
                try {
                    compressedFile = new Compressor(this)
                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                            .compressToFile(actualFile);

                    Log.e("CreateClassNotesActivit", "uploadImageToStorage: selectedFile       : " + ChatUtils.formatFileSize(actualFile.length()));
                    Log.e("CreateClassNotesActivit", "uploadImageToStorage: compressedImageFile: " + ChatUtils.formatFileSize(compressedFile.length()));

                    // The compressed copy replaces the original path, so the smaller file is what
                    // gets uploaded; if compression throws IOException the original file is kept.
                    actualFile = compressedFile;
                } catch (IOException e) {

                }
            }


            // Built with the no-argument constructor, unlike the server entries built in
            // populateFields, and given the absolute path that submitClassNote later reads back as
            // a File.
            LessonPlanAttachment planFile = new LessonPlanAttachment();
            planFile.setAttachment(actualFile.getAbsolutePath());
            attachments.add(planFile);
            attachmentAdapter.notifyDataSetChanged();

        } else {
            // A null Uri adds nothing; filetype only fills the toast text.
            Toast.makeText(this, "Please select other " + filetype + " !", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Accepts results only for request code 123 with RESULT_OK; cancelled picks do nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 123 && resultCode == RESULT_OK) {

            // A multi-select result arrives as ClipData with one Uri per item; the return stops
            // the single getData Uri from being added a second time.
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    Uri fileUri = data.getClipData().getItemAt(i).getUri();
                    addPickedFile(fileUri, "document");
                }
                return;
            }
            addPickedFile(data.getData(), "document");
        }
    }


    /**
     * Builds the note as JSON and sends it to the same endpoint for create and edit. New notes
     * take class, subject and schedule from the form; edits take them from the stored note and add
     * the removed ids. With any attachment beyond the placeholder the JSON goes as a text part of
     * a multipart request, otherwise as a plain form value.
     */
    public void submitClassNote() {
        if (isInternetConnected()) {
            SweetAlertDialog pDialog = Constants.createProgressDialog(this);
            pDialog.show();

            ApiInterface service = ApiClientNew.getRetrofit().create(ApiInterface.class);
            JsonObject jsonObject = new JsonObject();
            // Id "0" marks a new note; in edit mode the stored note's id is sent so the server
            // updates it.
            jsonObject.addProperty("id", editMode ? classNote.getId() : "0");
            jsonObject.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            jsonObject.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObject.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            jsonObject.addProperty("note_title", titleEdit.getText().toString());
            jsonObject.addProperty("link", linkEdit.getText().toString());
            jsonObject.addProperty("description", descriptionEdit.getText().toString());

            if (editMode) {
                jsonObject.addProperty("class_title", classNote.getClassTitle());
                jsonObject.addProperty("class_id", classNote.getClassId());
                jsonObject.addProperty("subject_title", classNote.getSubjectTitle());
                jsonObject.addProperty("subject_id", classNote.getSubjectId());
                // Removed ids are comma-joined, so ["12", "15"] is sent as "12,15" and an empty
                // list as an empty string.
                jsonObject.addProperty("attachment_removed", StringUtils.join(removedAttachments, ","));

            } else {
                jsonObject.addProperty("class_title", classText.getText().toString());
                jsonObject.addProperty("class_id", classId);
                jsonObject.addProperty("subject_title", subjectText.getText().toString());
                jsonObject.addProperty("subject_id", subjectId);
                jsonObject.addProperty("send_type", sendType);
                jsonObject.addProperty("send_date", sendDateText.getText().toString());
                jsonObject.addProperty("send_time", sendTimeText.getText().toString());
            }


            Call<MainStudent> call;
            // More than one entry means at least one item besides the placeholder, including
            // server-side ones, so an edited note with only old attachments still goes multipart.
            if (attachments.size() > 1) {

                RequestBody fileName = RequestBody.create(MediaType.parse("text/plain"), jsonObject.toString());
                // Sized to the whole list; index 0 and server-side entries are left unset, so only
                // new local files get parts.
                MultipartBody.Part[] fileParts = new MultipartBody.Part[attachments.size()];

                // index 0 is the "add" placeholder item
                for (int i = 1; i < attachments.size(); i++) {
                    // Only local picks with a non-empty path are uploaded; server entries are
                    // already stored.
                    if (!attachments.get(i).isAdded() && !TextUtils.isEmpty(attachments.get(i).getAttachment())) {
                        File thumbFile = new File(attachments.get(i).getAttachment());
                        // The MIME type is guessed from the file extension alone, for example
                        // "notes.pdf" gives "application/pdf"; an unknown extension gives null,
                        // which falls back to a generic binary type.
                        String imageMimeType = URLConnection.guessContentTypeFromName(thumbFile.getName());
                        if (imageMimeType == null) imageMimeType = "application/octet-stream";

                        RequestBody requestBody = RequestBody.create(MediaType.parse(imageMimeType), thumbFile);
                        // Every file uses the same "attachments[]" field name, with the file name
                        // passed through ChatUtils.sanitizeFileName.
                        fileParts[i] = MultipartBody.Part.createFormData("attachments[]", ChatUtils.sanitizeFileName(thumbFile.getName()), requestBody);
                    }
                }

                // The JSON text part carries all fields; the file parts follow in list order.
                call = service.addEditClassNotes(fileName, fileParts);
            } else {
                // With only the placeholder present no files are sent, and the JSON string travels
                // alone.
                call = service.addEditClassNotesForm(jsonObject.toString());
            }


            ApiHelper.enqueue(call, new retrofit2.Callback<MainStudent>() {

                @Override
                public void onResponse(Call<MainStudent> call, Response<MainStudent> response) {
                    // A session expiry is detected either from HTTP code 101 or from a statuskey
                    // of "101" in the body; in that branch the loading dialog is left for
                    // handleSessionExpired to deal with.
                    if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                        Constants.handleSessionExpired(CreateClassNotesActivity.this);
                    } else {
                        // The progress dialog is closed here and in onFailure; both are needed
                        // because the two paths are separate.
                        pDialog.dismiss();
                        // A missing body is reported with the network message. Either that or a
                        // refused note keeps the form open, with what was entered.
                        String msg = (response.body() == null) ? getString(R.string.NETWORK_ISSUE_MSG) : response.body().getMessage();
                        new SweetAlertDialog(CreateClassNotesActivity.this, SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("" + getResources().getString(R.string.app_name))
                                .setContentText(msg)
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        // Finishing depends on the body's status: OK on a refused
                                        // note only closes the alert, keeping the screen open.
                                        if (response.body() == null || !response.body().getStatus()) return;
                                        Intent intent = new Intent();
                                        // Callers read the "result" extra set to "OK" together
                                        // with RESULT_OK once the server has saved the note.
                                        intent.putExtra("result", "OK");
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                })
                                .show();
                    }
                }

                @Override
                public void onFailure(Call<MainStudent> call, Throwable t) {
                    // A transport failure leaves the form as entered, so the user can submit
                    // again.
                    pDialog.dismiss();
                    Log.e("TAG", t.toString());
                    if (!isFinishing()) {
                        new SweetAlertDialog(CreateClassNotesActivity.this)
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
                }
            });
        }
    }


    /**
     * Asks the server to delete one saved attachment of the note being edited. The outcome comes
     * back to onDeleteAttachmentResponse, which removes the list entry at the captured position,
     * or to onDeleteAttachmentFailure. It is reached only for server entries, which exist only in
     * edit mode, so classNote is set.
     */
    private void deleteAttachment(int position, LessonPlanAttachment model) {
        SweetAlertDialog pDialog = Constants.createProgressDialog(this);
        pDialog.show();

        ApiInterface service = ApiClientNew.getRetrofit().create(ApiInterface.class);

        JsonObject jo = new JsonObject();
        jo.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        jo.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
        jo.addProperty("attach_id", model.getAttachmentId());
        jo.addProperty("note_id", classNote.getId());

        Observable<Response<CommonResponce>> callApi = service.deleteNoteAttachment(jo);

        NetworkRequestNew.subscribeInBackground(
                callApi,
                (response) -> onDeleteAttachmentResponse(pDialog, position, response),
                (error) -> onDeleteAttachmentFailure(pDialog, error)
        );
    }

    /**
     * Closes the progress dialog, then removes the entry only when the HTTP call succeeds and the
     * body's status is true. A server refusal shows its message; any other HTTP result shows the
     * network message.
     */
    private void onDeleteAttachmentResponse(SweetAlertDialog pDialog, int position, Response<CommonResponce> response) {

        pDialog.dismiss();

        Log.d("CreateClassNotesActivit", "deleteSingleAttachment: " + response.code());
        Log.d("CreateClassNotesActivit", "deleteSingleAttachment: " + response.toString());

        if (response.isSuccessful()) {
            CommonResponce dr = response.body();
            if (dr.getStatus()) {
                // The position captured at confirmation is used, so the list must not have shifted
                // between the dialog and this response.
                attachments.remove(position);
                attachmentAdapter.notifyDataSetChanged();
            } else {
                new SweetAlertDialog(CreateClassNotesActivity.this)
                        .setTitleText(getString(R.string.app_name))
                        .setContentText(dr.getMessage())
                        .setConfirmText(getString(R.string.button_ok))
                        .setConfirmClickListener(sd -> dismissServerError(sd))
                        .show();
            }

        } else {
            new SweetAlertDialog(CreateClassNotesActivity.this)
                    .setTitleText(getString(R.string.app_name))
                    .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                    .setConfirmText(getString(R.string.button_ok))
                    .setConfirmClickListener(sd -> dismissNetworkError(sd))
                    .show();
        }
    }

    /**
     * Static dismiss handlers; they only close their alert and change no state.
     */
    private static void dismissServerError(SweetAlertDialog sd) {
        sd.dismiss();
    }

    private static void dismissNetworkError(SweetAlertDialog sd) {
        sd.dismiss();
    }

    /**
     * Closes the progress dialog and prints the error; the attachment stays in the list, so
     * deleting can be tried again.
     */
    private void onDeleteAttachmentFailure(SweetAlertDialog pDialog, Throwable error) {

        pDialog.dismiss();

        error.printStackTrace();
        new SweetAlertDialog(CreateClassNotesActivity.this)
                .setTitleText(getString(R.string.app_name))
                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                .setConfirmText(getString(R.string.button_ok))
                .setConfirmClickListener(sd -> dismissThrowableError(sd))
                .show();
    }


    private static void dismissThrowableError(SweetAlertDialog sd) {
        sd.dismiss();
    }

    /**
     * Returns true when file access may go ahead. A runtime check happens only on API 23 to 28;
     * there, a missing permission is requested with request code 1 and false is returned. Other
     * versions always return true.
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
        } else { // no runtime request outside SDK 23-28

            Log.v("Storage ", "Permission is granted");
            return true;
        }
    }
}
