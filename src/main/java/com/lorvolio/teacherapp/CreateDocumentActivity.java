/*
 * Lets a teacher create a new shared document or edit an existing one, then posts the form as a
 * multipart request with optional file uploads. onCreate wires the form, switches to edit mode
 * when a Document arrives in the "data" extra, and then loads the teacher's classes. Choosing a
 * class fills the section spinner, and sections plus a subject trigger the student lookup.
 * Selections live in comma-separated id strings (classId, subjectId, sectionIds, studentIds) that
 * the spinner callbacks and dialogs rewrite and the submit methods read. Updates merge the chosen
 * sections and students with the document's stored ones before sending.
 */
package com.lorvolio.teacherapp;

import android.Manifest;
import android.annotation.SuppressLint;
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
import com.lorvolio.teacherapp.pojo.MyLectureSubjects;
import com.lorvolio.teacherapp.pojo.SubjectClasses;
import com.lorvolio.teacherapp.pojo.documents.Document;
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
import java.util.HashMap;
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
 * Serves as the click listener for the class, subject, send-date, send-time and submit views;
 * onClick routes them by view id. The fields below are written by network callbacks, dialogs and
 * spinner listeners and read at submit time, so whatever they last held is what gets sent.
 */
public class CreateDocumentActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Media type given to every plain form field built by toRequestBody(); file parts get their
     * own type from guessMediaType() instead.
     */
    public String contentType = "multipart/form-document";

    EditText titleEdit,descriptionEdit,linkEdit,marksEdit;
    RelativeLayout subjectLayout, sectionLayout, classLayout, sendDateLayout,sendTimeLayout;
    LinearLayout sendDateTimeLayout;
    TextView submitText,classText,subjectText,editNoteText;
    public TextView sendDateText,sendTimeText;
    MultiSpinnerSearch sectionSpinner;
    MultiSpinnerSearch studentSpinner;
    Spinner sendTypeSpinner;
    ArrayAdapter<String> sendTypeAdapter;
    String selectedSubjectName,selectedClassName;
    /**
     * Id of the chosen subject; empty means none, which blocks the student lookup in the section
     * callback, and a class change resets it to empty.
     */
    String subjectId = "";
    String classId = "";
    /**
     * Comma-separated ids of the checked sections, for example "4,9"; the section spinner rebuilds
     * it on every change and updateDocument() widens it with the stored ones.
     */
    String sectionIds = "";
    /**
     * Comma-separated ids of the checked students, joined in setupStudentSpinner() and rebuilt by
     * its callback; empty means no student is checked.
     */
    String studentIds = "";
    /**
     * Holds either "Send Now" or "Send Later"; the send-type spinner and populateFromDocument()
     * set it, while validation and both requests read it as send_type.
     */
    String sendType = "Send Now";
    /**
     * The two spinner labels in order, so position 0 is send-now and position 1 is send-later,
     * matching the setSelection() calls in populateFromDocument().
     */
    List<String> sendTypeItems = new ArrayList<>();
    /**
     * Classes returned by loadMyClasses(); each carries its own subjects and sections, which the
     * class dialog copies into lectureSubjects and sections.
     */
    ArrayList<SubjectClasses> subjectClasses = new ArrayList<>();
    List<LectureSections> sections = new ArrayList<>();
    ArrayList<LectureSubjects> lectureSubjects = new ArrayList<>();
    /**
     * Students from the last successful loadStudents() reply, cast from the response list.
     */
    ArrayList<Result> students = new ArrayList<>();
    /**
     * True only when the activity was started with a Document in the "data" extra; it picks
     * updateDocument() over submitNewDocument() and turns on preselection from the stored document
     * in both spinners.
     */
    boolean editMode = false;
    /**
     * The document being edited, read from the intent; it stays null in create mode.
     */
    Document document;
    private AddDocumentAdapter attachmentAdapter;
    private RecyclerView attachmentRecycler;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_document);

        editNoteText = findViewById(R.id.txtEditNote);
        classLayout = findViewById(R.id.relClass);
        subjectLayout = findViewById(R.id.relSubject);
        sectionLayout = findViewById(R.id.relSection);
        sendDateLayout = findViewById(R.id.relSendDate);
        sendTimeLayout = findViewById(R.id.relSendTime);
        sendTypeSpinner = findViewById(R.id.sp_sendType);

        submitText = findViewById(R.id.tv_submit);
        titleEdit = findViewById(R.id.etTitle);
        marksEdit = findViewById(R.id.etMarks);
        descriptionEdit = findViewById(R.id.etDesc);

        subjectText = findViewById(R.id.tvSubject);
        classText = findViewById(R.id.tvClass);
        sectionSpinner = findViewById(R.id.tvSection);
        linkEdit = findViewById(R.id.etLink);
        studentSpinner = findViewById(R.id.tvStudent);

        // The shared header view holds the screen title and a drawer button.
        View sectionView = findViewById(R.id.headerView);

        TextView titleHeader = sectionView.findViewById(R.id.titleHeader);

        ImageView btnBack = sectionView.findViewById(R.id.drawerButton);
        btnBack.setImageResource(R.drawable.ic_back);
        // The header's drawer icon becomes a back arrow whose tap just finishes the activity.
        btnBack.setOnClickListener(this::onBackClicked);

        sendDateTimeLayout = findViewById(R.id.linSendDateTime);
        // The date and time rows stay hidden until "Send Later" is chosen, which matches the
        // default sendType.
        sendDateTimeLayout.setVisibility(View.GONE);
        sendDateText = findViewById(R.id.tvSendDate);
        sendTimeText = findViewById(R.id.tvSendTime);

        // Adding the labels in this order fixes the positions that setSelection(0) and
        // setSelection(1) rely on later.
        sendTypeItems.add(getString(R.string.assign_hint_send_now));
        sendTypeItems.add(getString(R.string.assign_hint_send_later));
        sendTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sendTypeItems);
        // Specify the layout to use when the list of choices appears
        sendTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sendTypeSpinner.setAdapter(sendTypeAdapter);
        attachmentRecycler = findViewById(R.id.list_attachment);
        // The adapter must exist before populateFromDocument() runs, because that method appends
        // stored files to attachments and notifies attachmentAdapter.
        setupAttachmentList();

        classLayout.setOnClickListener(this);
        subjectLayout.setOnClickListener(this);
        sendDateLayout.setOnClickListener(this);
        sendTimeLayout.setOnClickListener(this);
        submitText.setOnClickListener(this);

        // The label, not the position, decides the mode; choosing send-now also empties the date
        // and time texts so stale values are neither validated nor sent.
        sendTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String getPost = parent.getItemAtPosition(pos).toString();
                if(getPost.equals(getString(R.string.assign_hint_send_later))){
                    sendType = "Send Later";
                    sendDateTimeLayout.setVisibility(View.VISIBLE);
                }
                else {
                    sendType = "Send Now";
                    sendDateTimeLayout.setVisibility(View.GONE);
                    sendDateText.setText("");
                    sendTimeText.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Edit mode is entered only when the intent carries the "data" extra, whose value is cast
        // straight to Document.
        if(getIntent()!=null && getIntent().hasExtra("data")){
            editMode = true;
            document = (Document) getIntent().getSerializableExtra("data");
            titleHeader.setText(String.format(getString(R.string.rm_edit_reference_material), document.getDocumentTitle()));
            editNoteText.setVisibility(View.VISIBLE);
            // The form is filled before loadMyClasses() so classId, sectionIds and studentIds
            // already hold the stored values when the class reply rebuilds the spinners.
            populateFromDocument();
        }
        else {
            editMode = false;
            // In create mode the same kind of format string is filled with the share-document
            // label instead of a document title.
            titleHeader.setText(String.format(getString(R.string.rm_add_reference_material),getString(R.string.nav_item_share_document)));
            editNoteText.setVisibility(View.GONE);
        }
        // Runs in both modes; the class reply is what builds the section and student spinners.
        loadMyClasses();
    }


    /**
     * Copies the stored document into the form and the id fields, sets the send type with its date
     * and time, appends stored attachments after the placeholder, and then locks the fields that
     * an edit cannot change.
     */
    private void populateFromDocument() {
        titleEdit.setText(document.getDocumentTitle());
        classText.setText(document.getClassTitle());
        subjectText.setText(document.getSubjectTitle());
        descriptionEdit.setText(document.getDocumentDescription());
        linkEdit.setText(document.getDocumentLink());
        // These ids are what the update sends for class and subject, since those pickers are
        // disabled below; sectionIds and studentIds are later rebuilt by the spinners and merged
        // back in updateDocument().
        classId = document.getDocumentClassId();
        sectionIds = document.getDocumentSectionId();
        subjectId = document.getDocumentSubjectId();
        studentIds = document.getStudentIds();
        // Only the exact string "Send Later" selects the later mode; any other stored value falls
        // to send-now and blanks the date and time.
        if(document.getSendType().equals("Send Later")){
            sendType = "Send Later";
            sendTypeSpinner.setSelection(1);
            sendDateTimeLayout.setVisibility(View.VISIBLE);
            // The date is parsed and written with the same pattern, "MMMM-dd,yyyy", so the text
            // keeps its stored form rather than the "dd-MMM-yyyy" form the date picker writes.
            sendDateText.setText(Constants.convertDateFormat(document.getSendDate(),"MMMM-dd,yyyy","MMMM-dd,yyyy"));
            // The stored time comes as 24-hour "HH:mm:ss" and is shown as "hh:mm a". For example,
            // "14:05:00" becomes "02:05 PM", the same format onTimeSet() produces.
            sendTimeText.setText(Constants.convertDateFormat(document.getSendTime(),"HH:mm:ss","hh:mm a"));
        }
        else {
            sendType = "Send Now";
            sendTypeSpinner.setSelection(0);
            sendDateTimeLayout.setVisibility(View.GONE);
            sendDateText.setText("");
            sendTimeText.setText("");
        }

        // Stored attachments go after the placeholder added by setupAttachmentList(); they are
        // built with true as the third argument, unlike files picked on the device.
        if(document.getDocumentAttachmentList()!=null && document.getDocumentAttachmentList().size()>0){
            for (int i=0;i<document.getDocumentAttachmentList().size();i++){
                ClassNoteAttachments noteAttachment = document.getDocumentAttachmentList().get(i);
                attachments.add(new LessonPlanAttachment(noteAttachment.getAttachment(),noteAttachment.getAttachId(),true));
            }
            attachmentAdapter.notifyDataSetChanged();
        }



        // Class, subject and scheduling are locked in edit mode, so only title, description, link,
        // marks, sections, students and attachments remain editable.
        classLayout.setEnabled(false);
        subjectLayout.setEnabled(false);
        sendTypeSpinner.setEnabled(false);
        sendDateLayout.setEnabled(false);
        sendTimeLayout.setEnabled(false);
        sendDateTimeLayout.setEnabled(false);

        // Half alpha shows the locked rows as inactive.
        classLayout.setAlpha(0.5F);
        subjectLayout.setAlpha(0.5F);
        sendTypeSpinner.setAlpha(0.5F);
        sendDateLayout.setAlpha(0.5F);
        sendTimeLayout.setAlpha(0.5F);

    }


//--------------------------------------------------------------------------------------------------------------------------
// Load classes
//--------------------------------------------------------------------------------------------------------------------------

    private void loadMyClasses(){
        // Fetches the teacher's classes, each with its subjects and sections, and seeds the class,
        // section and student pickers from the reply. Nothing is sent when isInternetConnected()
        // is false, and the progress dialog is dismissed in both callbacks.
        if(isInternetConnected()){
            SweetAlertDialog dialog = Constants.createProgressDialog(this);
            dialog.show();
            ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);
            JsonObject object = new JsonObject();
            object.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            object.addProperty("school_id",MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            object.addProperty("all_section","");

            Call<MyLectureSubjects> call = apiInterface.getMySubjectList(object);
            ApiHelper.enqueue(call, new Callback<MyLectureSubjects>() {
                @Override
                public void onResponse(Call<MyLectureSubjects> call, Response<MyLectureSubjects> response) {
                    dialog.dismiss();
                    // A missing body goes to the error branch below.
                    if(response.body() != null && response.body().isStatus()){
                        // The cast relies on getClasses() returning an ArrayList at runtime.
                        subjectClasses = (ArrayList<SubjectClasses>) response.body().getClasses();

                        // An empty list shows the no-class message and then also falls into the
                        // else branch below, which leaves the section spinner empty in create
                        // mode.
                        if(subjectClasses.size()<1){
                            showErrorMessage(getString(R.string.class_atten_no_class_found));
                        }

                        // With exactly one class it is picked automatically: its title, id,
                        // subjects and sections are copied in, so the teacher only has to choose
                        // sections and a subject.
                        if(subjectClasses.size()==1){
                            classText.setText(subjectClasses.get(0).getClassTitle());
                            classId = subjectClasses.get(0).getClassId();
                            lectureSubjects = (ArrayList<LectureSubjects>) subjectClasses.get(0).getSubjects();
                            sections = subjectClasses.get(0).getSections();
                            // The student spinner is cleared first because students depend on
                            // sections and a subject, which are not settled yet.
                            setupStudentSpinner(new ArrayList<>());
                            setupSectionSpinner(sections);
                        }
                        else {

                            setupStudentSpinner(new ArrayList<>());

                            // In edit mode the stored class id selects whose sections to list; if
                            // no class matches, sections keeps its previous value.
                            if(document!=null){
                                for (int i=0;i<subjectClasses.size();i++){
                                    SubjectClasses subjectClasses = CreateDocumentActivity.this.subjectClasses.get(i);
                                    if(document.getDocumentClassId().equals(subjectClasses.getClassId())){
                                        sections = subjectClasses.getSections();
                                        break;
                                    }
                                }
                                setupSectionSpinner(sections);
                            }
                            else {
                                // In create mode with several classes the section spinner stays
                                // empty until a class is picked in the dialog.
                                setupSectionSpinner(new ArrayList<>());
                            }


                        }


                    }
                    else {
                        // A session counts as expired when either the HTTP code or the body's
                        // status key is 101; any other failure shows the server's message, or the
                        // network message when there is no body.
                        if(response.code() == 101 || (response.body() != null && response.body().getStatuskey()!=null && response.body().getStatuskey().equalsIgnoreCase("101"))){
                            Constants.handleSessionExpired(CreateDocumentActivity.this);
                        }
                        else {
                            new SweetAlertDialog(CreateDocumentActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(""+CreateDocumentActivity.this.getResources().getString(R.string.app_name))
                                    .setContentText(response.body() == null ? getString(R.string.NETWORK_ISSUE_MSG) : response.body().getMessage())
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                                    .show();
                        }

                    }
                }

                @Override
                public void onFailure(Call<MyLectureSubjects> call, Throwable t) {
                    dialog.dismiss();
                    Log.e("TAG", t.toString());
                    // The network-error dialog is skipped while the activity is finishing.
                    if(!isFinishing()) {
                        new SweetAlertDialog(CreateDocumentActivity.this)
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(SweetAlertDialog::dismiss).show();
                    }
                }
            });
        }
    }

//--------------------------------------------------------------------------------------------------------------------------
// Load Students based on section and subject
//--------------------------------------------------------------------------------------------------------------------------

    private void loadStudents(){
        // Asks for the students of the chosen class, sections and subject, sending the
        // comma-separated strings as they are, so sectionIds "4,9" covers both sections in one
        // call. A successful reply rebuilds the student spinner, and every unsuccessful reply
        // empties it.
        if(isInternetConnected()){
            SweetAlertDialog dialog = Constants.createProgressDialog(this);
            dialog.show();
            ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);
            JsonObject object = new JsonObject();
            object.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            object.addProperty("school_id",MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            object.addProperty("class_id",classId);
            object.addProperty("section_id",sectionIds);
            object.addProperty("subject_id",subjectId);

            Call<MainStudent> call = apiInterface.getAssignmentStudents(object);
            ApiHelper.enqueue(call, new Callback<MainStudent>() {
                @Override
                public void onResponse(Call<MainStudent> call, Response<MainStudent> response) {
                    dialog.dismiss();
                    if(response.body() != null && response.body().getStatus()){
                        // A null result list leaves the spinner as it was; an empty one shows a
                        // no-student dialog and still rebuilds the spinner with no items.
                        students = (ArrayList<Result>) response.body().getResult();
                        if(students!=null) {
                            Log.e("Student Result Size :", "" + students.size());
                            if (students.size() < 1) {
                                new SweetAlertDialog(CreateDocumentActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("" + CreateDocumentActivity.this.getResources().getString(R.string.app_name))
                                        .setContentText(getString(R.string.rm_no_student_found))
                                        .setConfirmText(getString(R.string.button_ok))
                                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                                        .show();
                            }
                            setupStudentSpinner(students);
                        }
                    }
                    else {
                        // Clearing before reporting keeps studentIds from holding ids of an
                        // earlier selection after a failed lookup.
                        setupStudentSpinner(new ArrayList<>());

                        if(response.code() == 101 || (response.body() != null && response.body().getStatuskey()!=null && response.body().getStatuskey().equalsIgnoreCase("101"))){
                            Constants.handleSessionExpired(CreateDocumentActivity.this);
                        }
                        else {
                            new SweetAlertDialog(CreateDocumentActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(""+CreateDocumentActivity.this.getResources().getString(R.string.app_name))
                                    .setContentText(response.body() == null ? getString(R.string.NETWORK_ISSUE_MSG) : response.body().getMessage())
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                                    .show();
                        }

                    }
                }

                @Override
                public void onFailure(Call<MainStudent> call, Throwable t) {
                    dialog.dismiss();
                    Log.e("TAG", t.toString());
                    if(!isFinishing()) {
                        new SweetAlertDialog(CreateDocumentActivity.this)
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(SweetAlertDialog::dismiss).show();
                    }
                }
            });
        }
    }

//--------------------------------------------------------------------------------------------------------------------------
// Set up attachment list
//--------------------------------------------------------------------------------------------------------------------------


    public void setupAttachmentList() {
        // An empty entry is kept at index 0; every loop over attachments in this class starts at
        // 1, and size() greater than 1 is read as having at least one real file.
        attachments.add(new LessonPlanAttachment());
        // Three attachment cells per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        attachmentRecycler.setLayoutManager(layoutManager);
        // The adapter reports taps back with a position, an action name and the entry, all handled
        // by onAttachmentAction().
        attachmentAdapter = new AddDocumentAdapter(this, attachments, (pos,action,attachment)->onAttachmentAction(pos, action,attachment));
        attachmentRecycler.setAdapter(attachmentAdapter);
    }

//--------------------------------------------------------------------------------------------------------------------------
// Set Sections in spinner
//--------------------------------------------------------------------------------------------------------------------------

    public void setupSectionSpinner(List<LectureSections> list){


        // Turns a class's sections into checkable items, decides which start checked, derives
        // sectionIds from them and installs the callback that rebuilds sectionIds and reloads
        // students on every change. An empty list yields an empty spinner and an empty sectionIds.
        List<KeyPairBoolData> listArray = new ArrayList<>();


        List<String> sectionList = new ArrayList<>();

        if(editMode && document!=null){
            // In edit mode the stored ids, for example "4,9", become ["4","9"] for the membership
            // test below.
            sectionList = Arrays.asList(document.getDocumentSectionId().split(","));
        }

        for (int i=0;i<list.size();i++){
            KeyPairBoolData h = new KeyPairBoolData();
            // Item ids are positions counted from 1; the section itself is stored as the item
            // object and read back in the callback.
            h.setId((long) (i + 1));
            h.setName(list.get(i).getSectionTitle());
            // With a single section it starts checked, so sectionIds comes out as that section's
            // id without any tap.
            if(list.size()==1){
                h.setSelected(true);  // a single section is selected automatically
            }
            else {
                h.setSelected(false);
            }

            h.setObject(list.get(i));
            // Edit mode overrides that default: a section is checked exactly when its id is in the
            // stored list, even when it is the only one.
            if(editMode){
                if(sectionList.contains(list.get(i).getSectionsId())){
                    h.setSelected(true);
                }
                else {
                    h.setSelected(false);
                }
            }

            listArray.add(h);
        }

        // sectionIds starts from the checked sections; onItemsSelected() rebuilds it.
        sectionIds = "";
        for (KeyPairBoolData item : listArray) {
            if (item.isSelected()) sectionIds += ((LectureSections) item.getObject()).getSectionsId() + ",";
        }
        // The pattern strips only a trailing comma: checked ids 4 and 9 build "4,9," and this
        // leaves "4,9".
        sectionIds = sectionIds.replaceAll(",$", "");

        sectionSpinner.setItems(listArray, -1, new SpinnerListener() {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {
                sectionIds = "";


                for (int i = 0; i < items.size(); i++) {
                    LectureSections data = (LectureSections) items.get(i).getObject();
                    if (items.get(i).isSelected()) {
                        Log.i("Section Ids : ", i + " : " + data.getSectionsId() + " : " + items.get(i).isSelected());
                        sectionIds = sectionIds + data.getSectionsId() + ",";
                    }
                }
                sectionIds = sectionIds.replaceAll(",$", "");
                Log.d("CreateDocumentActivity", "tvSecion --> onItemsSelected: "+sectionIds);

                // With no section checked the student list is cleared; with exactly one (no
                // comma), in create mode and with a class that has a single subject, that subject
                // is filled in automatically.
                if(TextUtils.isEmpty(sectionIds)){
                    setupStudentSpinner(new ArrayList<>());
                }
                else if(!sectionIds.contains(",")){
                    if(!editMode && lectureSubjects.size()==1){
                        selectedSubjectName = lectureSubjects.get(0).getSubjectTitle();
                        subjectId = lectureSubjects.get(0).getSubjectId();
                        subjectText.setText(selectedSubjectName);
                    }
                }
                // Students are fetched only when both a section and a subject are set; otherwise
                // choosing a subject in its dialog triggers the fetch later.
                if (!TextUtils.isEmpty(sectionIds) && !subjectId.equalsIgnoreCase("")) {

                    loadStudents();
                }

            }
        });

    }


//--------------------------------------------------------------------------------------------------------------------------
// Set Students in spinner
//--------------------------------------------------------------------------------------------------------------------------

    public void setupStudentSpinner(List<Result> list){

        // Builds the student items, decides which start checked, joins their ids into studentIds
        // and installs the callback that rebuilds studentIds on each change. Passing an empty list
        // clears the spinner and also empties studentIds.
        List<KeyPairBoolData> listArray = new ArrayList<>();

        List<String> studentsList = new ArrayList<>();
        List<String> studentsListPre = new ArrayList<>();

        if(editMode && document!=null){
            // In edit mode the stored student ids, split on commas, decide which students start
            // checked.
            studentsListPre = Arrays.asList(document.getStudentIds().split(","));
        }

        for (int i=0;i<list.size();i++){
            KeyPairBoolData h = new KeyPairBoolData();
            h.setId((long) (i + 1));
            // Each label joins register number, full name, class and section with " - ".
            h.setName(list.get(i).getStudentRegisterNo()+" - "+list.get(i).getFullname()+" - "+list.get(i).getClassTitle()+" - "+list.get(i).getSectionTitle());
            h.setSelected(true);  // all students are selected by default
            h.setObject(list.get(i));
            // studentsList tracks the ids that start checked, so it stays in step with the items'
            // selected flags.
            studentsList.add(list.get(i).getStudentId());

            if(editMode){
                if(document!=null) {
                    // In edit mode only students already on the document start checked and listed.
                    h.setSelected(studentsListPre.contains(list.get(i).getStudentId()));
                    if (!h.isSelected()) studentsList.remove(list.get(i).getStudentId());
                }
                else {
                    h.setSelected(false);
                    studentsList.remove(list.get(i).getStudentId());
                }
            }

            listArray.add(h);

        }

        // Joining ["21","22"] gives "21,22" and an empty list gives "", so studentIds matches the
        // initial checks before any tap.
        studentIds = StringUtils.join(studentsList, ",");

        Log.i("AUTO Student Ids :--> ",studentIds);

        // Search lets the teacher filter the long labels built above.
        studentSpinner.setSearchEnabled(true);

        studentSpinner.setItems(listArray, -1, getString(R.string.assign_hint_student_selected), getString(R.string.assign_hint_students_selected), new SpinnerListener() {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {
                studentIds = "";

                for(int i=0;i<items.size();i++){
                    Result data = (Result) items.get(i).getObject();
                    if(items.get(i).isSelected()){
                        Log.i("Student Ids : ", i+" : "+data.getStudentId()+" : "+items.get(i).isSelected());
                        studentIds = studentIds+data.getStudentId()+",";
                    }
                }

                // As in the section callback, only the trailing comma is trimmed.
                studentIds = studentIds.replaceAll(",$", "");

                Log.i("Student Ids :--> ",sectionIds);

            }
        });

    }

//--------------------------------------------------------------------------------------------------
//   show error message
//--------------------------------------------------------------------------------------------------

    public void showErrorMessage(String message) {
        // Shows the message in an error dialog titled with the app name; OK only closes it.
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(getResources().getString(R.string.app_name))
                .setContentText(message)
                .setConfirmText(getString(R.string.button_ok))
                .setConfirmClickListener(dialog -> dialog.dismiss())
                .show();
    }

//--------------------------------------------------------------------------------------------------------------------------
// Add new document
//--------------------------------------------------------------------------------------------------------------------------

    public void submitNewDocument() {
        // Sends a new document: each form value travels as a text part in map, a small JSON text
        // part carries teacher_id, and picked files go as "documents[]" parts when any exist. On
        // success the server's message is shown and OK closes the activity.
        if (isInternetConnected()) {
            SweetAlertDialog dialog = Constants.createProgressDialog(this);
            dialog.show();
            ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);

            // Keys are the server's form-field names; each value is wrapped by toRequestBody().
            HashMap<String, RequestBody> map = new HashMap<>();



            RequestBody schoolId= toRequestBody(MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            RequestBody classId= toRequestBody(this.classId);
            RequestBody sectionId= toRequestBody(sectionIds);
            RequestBody teacherId= toRequestBody(MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            RequestBody subjectId= toRequestBody(this.subjectId);
            RequestBody title= toRequestBody(titleEdit.getText().toString());
            RequestBody desc= toRequestBody(descriptionEdit.getText().toString());
            RequestBody link= toRequestBody(linkEdit.getText().toString());
            RequestBody studentIds= toRequestBody(this.studentIds);

            map.put("school_id",schoolId);
            map.put("teacher_id",teacherId);
            map.put("class_id",classId);
            map.put("section_id",sectionId);
            map.put("subject_id",subjectId);
            map.put("student_id",studentIds);
            map.put("title",title);
            map.put("description",desc);
            map.put("document_link",link);
            map.put("branch_id", toRequestBody(MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id()));

            map.put("send_type",toRequestBody(sendType));
            // The date and time go as displayed, in the "dd-MMM-yyyy" and "hh:mm a" patterns the
            // pickers write, and are empty for send-now.
            map.put("send_date",toRequestBody(sendDateText.getText().toString()));
            map.put("send_time",toRequestBody(sendTimeText.getText().toString()));
            // Marks are sent exactly as typed, including when empty; validation never looks at
            // them.
            map.put("marks",toRequestBody(marksEdit.getText().toString()));

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id",MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            // The JSON travels as a separate text/plain body alongside the form map.
            RequestBody jsonData = RequestBody.create(MediaType.parse("text/plain"), jsonObject.toString());

            Call<MainStudent> call;
            // The file-upload endpoint is used only when a real entry exists past the placeholder.
            if(attachments.size()>1){
                // Part i lines up with attachments index i; index 0 and entries that fail the
                // check below get no part.
                MultipartBody.Part[] fileToUpload = new MultipartBody.Part[attachments.size()];
                for (int i = 1; i < attachments.size(); i++) {
                    // Only entries not flagged isAdded and holding a path are read from disk; the
                    // file name goes through sanitizeFileName() before it enters the part.
                    if(!attachments.get(i).isAdded() && !TextUtils.isEmpty(attachments.get(i).getAttachment())){
                        File file = new File(attachments.get(i).getAttachment());
                        fileToUpload[i] = MultipartBody.Part.createFormData("documents[]", ChatUtils.sanitizeFileName(file.getName()), RequestBody.create(guessMediaType(file), file));
                    }
                }

                call = apiInterface.addDocumentWithFiles(jsonData, map, fileToUpload);

            }
            else {
                call = apiInterface.addDocument(jsonData, map);
            }


            ApiHelper.enqueue(call, new Callback<MainStudent>() {
                @Override
                public void onResponse(Call<MainStudent> call, Response<MainStudent> response) {
                    dialog.dismiss();
                    // A body with a true status counts as saved; a response without a body only
                    // dismisses the progress dialog.
                    if(response!=null && response.body()!=null) {

                        if(response.body().getStatus()) {
                            new SweetAlertDialog(CreateDocumentActivity.this, SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText("" + CreateDocumentActivity.this.getResources().getString(R.string.app_name))
                                    .setContentText("" + response.body().getMessage())
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            // finish() runs only after the teacher confirms the
                                            // success dialog.
                                            finish();
                                        }
                                    })
                                    .show();
                        }
                        else {
                            // Same session rule as in loadMyClasses(): HTTP code 101 or status key
                            // "101".
                            if(response.code() == 101 || (response.body().getStatuskey()!=null && response.body().getStatuskey().equalsIgnoreCase("101"))){
                                Constants.handleSessionExpired(CreateDocumentActivity.this);
                            }
                            else {
                                new SweetAlertDialog(CreateDocumentActivity.this, SweetAlertDialog.NORMAL_TYPE)
                                        .setTitleText("" + CreateDocumentActivity.this.getResources().getString(R.string.app_name))
                                        .setContentText("" + response.body().getMessage())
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
                }

                @Override
                public void onFailure(Call<MainStudent> call, Throwable t) {
                    dialog.dismiss();
                    Log.e("TAG", t.toString());
                    if(!isFinishing()) {
                        new SweetAlertDialog(CreateDocumentActivity.this)
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(SweetAlertDialog::dismiss).show();
                    }
                }
            });
        }
    }

    /**
     * Wraps one form value as a request body carrying contentType; every text field in both
     * requests is built through it.
     */
    @NonNull
    public RequestBody toRequestBody(String value) {
        return RequestBody.create(MediaType.parse(contentType), value);
    }

//--------------------------------------------------------------------------------------------------------------------------
// Update Document
//--------------------------------------------------------------------------------------------------------------------------

    public void updateDocument() {
        // Sends the edited document keyed by document_id, with the same fields as
        // submitNewDocument(). Section and student ids are first merged with those stored on the
        // document, so an update can add sections and students but never drops one the document
        // already had.
        if (isInternetConnected()) {
            SweetAlertDialog dialog = Constants.createProgressDialog(this);
            dialog.show();
            ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);

            HashMap<String, RequestBody> map = new HashMap<>();


            RequestBody dId= toRequestBody(document.getDocumentId());
            RequestBody teacherId= toRequestBody(MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            RequestBody schoolId= toRequestBody(MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            RequestBody classId= toRequestBody(this.classId);
            RequestBody subjectId= toRequestBody(this.subjectId);
            // Each merge must run before its body is built, since the body captures the field's
            // value at that moment; the merges write back into sectionIds and studentIds, and
            // repeating them on a retry adds nothing because duplicates are skipped.
            mergeSectionsWithExisting();
            RequestBody sectionId= toRequestBody(sectionIds);
            mergeStudentsWithExisting();
            RequestBody studentIds= toRequestBody(this.studentIds);
            RequestBody title= toRequestBody(titleEdit.getText().toString());
            RequestBody desc= toRequestBody(descriptionEdit.getText().toString());
            RequestBody link= toRequestBody(linkEdit.getText().toString());

            map.put("document_id",dId);
            map.put("school_id",schoolId);
            map.put("class_id",classId);
            map.put("section_id",sectionId);
            map.put("subject_id",subjectId);
            map.put("teacher_id",teacherId);
            map.put("title",title);
            map.put("description",desc);
            map.put("document_link",link);
            map.put("student_id",studentIds);
            map.put("branch_id", toRequestBody(MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id()));

            map.put("send_type",toRequestBody(sendType));
            map.put("send_date",toRequestBody(sendDateText.getText().toString()));
            map.put("send_time",toRequestBody(sendTimeText.getText().toString()));
            map.put("marks",toRequestBody(marksEdit.getText().toString()));


            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id",MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            RequestBody jsonData = RequestBody.create(MediaType.parse("text/plain"), jsonObject.toString());

            Call<MainStudent> call;
            // Same upload rule as creation: entries flagged isAdded are skipped, so only files
            // picked on this screen are read and sent.
            if(attachments.size()>1){
                MultipartBody.Part[] fileToUpload = new MultipartBody.Part[attachments.size()];
                for (int i = 1; i < attachments.size(); i++) {
                    if(!attachments.get(i).isAdded() && !TextUtils.isEmpty(attachments.get(i).getAttachment())){
                        File file = new File(attachments.get(i).getAttachment());
                        fileToUpload[i] = MultipartBody.Part.createFormData("documents[]", ChatUtils.sanitizeFileName(file.getName()), RequestBody.create(guessMediaType(file), file));
                    }
                }

                call = apiInterface.updateDocumentWithFiles(jsonData, map, fileToUpload);

            }
            else {
                call = apiInterface.updateDocument(jsonData, map);
            }

            ApiHelper.enqueue(call, new Callback<MainStudent>() {

                @Override
                public void onResponse(Call<MainStudent> call1, Response<MainStudent> response) {
                    dialog.dismiss();
                    // Any 2xx response shows the server's message; OK closes the form only when
                    // the body's status says the document was saved.
                    if (response.isSuccessful()) {


                        // Even inside a 2xx reply, the body's status key can signal an expired
                        // session.
                        if(response.code() == 101 || (response.body()!=null && response.body().getStatuskey()!=null && response.body().getStatuskey().equalsIgnoreCase("101"))){
                            Constants.handleSessionExpired(CreateDocumentActivity.this);
                        }
                        else {
                            new SweetAlertDialog(CreateDocumentActivity.this, SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText("" + CreateDocumentActivity.this.getResources().getString(R.string.app_name))
                                    .setContentText("" + response.body().getMessage())
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                            if (!response.body().getStatus()) return;
                                            // The caller receives RESULT_OK with "result" set to
                                            // "OK" only after a saved update.
                                            Intent returnIntent = new Intent();
                                            returnIntent.putExtra("result","OK");
                                            setResult(RESULT_OK,returnIntent);
                                            finish();
                                        }
                                    })
                                    .show();
                        }



                    } else {
                        // A non-2xx reply shows the generic network message rather than any server
                        // text.
                        new SweetAlertDialog(CreateDocumentActivity.this)
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(SweetAlertDialog::dismiss).show();
                    }
                }

                @Override
                public void onFailure(Call<MainStudent> call, Throwable t) {
                    // Log error here since request failed
                    dialog.dismiss();
                    Log.e("TAG", t.toString());

                    if(!isFinishing()) {
                        new SweetAlertDialog(CreateDocumentActivity.this)
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(SweetAlertDialog::dismiss).show();
                    }
                }
            });
        }
    }




//---------------------------------------------------------------------------------------------------------------------
// Storage Permission check
//---------------------------------------------------------------------------------------------------------------------

    public boolean checkStoragePermission() {
        // Returns whether the picker may open. Only on API 23 to 28 is WRITE_EXTERNAL_STORAGE
        // checked; if it is missing it is requested with request code 1 and false is returned, so
        // the picker does not open on that tap. Other API levels return true without checking.
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.M && currentapiVersion < 29) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("Storage ","Permission is granted");
                return true;
            } else {

                Log.v("Storage ","Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else {
            Log.v("Storage ","Permission is granted");
            return true;
        }
    }

//---------------------------------------------------------------------------------------------------------------------
// Document get
//---------------------------------------------------------------------------------------------------------------------

    private void openDocumentPicker() {
        // Opens the system document picker for openable local files of the types in
        // Constants.MIME_TYPES, allowing several at once; the result comes back to
        // onActivityResult() under CONST_DOCUMENT_REQ_CODE_DOC.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");

        intent.putExtra(Intent.EXTRA_MIME_TYPES, Constants.MIME_TYPES);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        startActivityForResult(Intent.createChooser(intent, "Select Document"), CONST_DOCUMENT_REQ_CODE_DOC);
    }

    /**
     * Request code that ties the picker's result to the handler in onActivityResult().
     */
    private final int CONST_DOCUMENT_REQ_CODE_DOC = 123;


    /**
     * Shared by the adapter and the submit methods; index 0 holds the placeholder from
     * setupAttachmentList(), later entries are stored files (edit mode) or files picked here.
     */
    private List<LessonPlanAttachment> attachments = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes fall through, and a cancelled pick adds nothing.
        switch (requestCode) {
            case CONST_DOCUMENT_REQ_CODE_DOC:
                if (resultCode == RESULT_OK) {
                    // Several selections come back in ClipData, a single one in getData(); each
                    // URI goes through addAttachmentFromUri().
                    if (data.getClipData() != null) {
                        for (int c = 0; c < data.getClipData().getItemCount(); c++) {
                            Uri uri = data.getClipData().getItemAt(c).getUri();
                            addAttachmentFromUri(uri);
                        }
                    } else {
                        Uri uri = data.getData();
                        addAttachmentFromUri(uri);
                    }
                }
                break;
        }
    }

    private void addAttachmentFromUri(Uri uri) {
        // Resolves a picked URI to a file path, compresses images, and appends the result as a new
        // attachment. A null URI or one that cannot be turned into a path is refused with a toast
        // asking for a file from local storage.
        if(uri==null) {
            Toast.makeText(this, "File selection from google driver is not work. Please select file from local storage of your device.", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d("CreateDocumentActivity", "uploadImageToStorage: Uri path -------->>>> "+uri.toString());
        // A null path means no File can be built for the upload, so the pick is dropped.
        String path = FileUtility.getPath(this, uri);
        if(path==null) {
            Toast.makeText(this, "File selection from google driver is not work. Please select file from local storage of your device.", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d("CreateDocumentActivity", "uploadImageToStorage: File path -------->>>> "+uri.toString());
        File file = new File(path);
        // Images are recompressed to JPEG before upload; if compression throws IOException the
        // original file is kept.
        if(FileUtility.isImageFile(path)){
            try {
                File compressedFile = new Compressor(this).setCompressFormat(Bitmap.CompressFormat.JPEG).compressToFile(file);
                Log.e("CreateDocumentActivity", "uploadImageToStorage: selectedFile       : " + ChatUtils.formatFileSize(file.length()));
                Log.e("CreateDocumentActivity", "uploadImageToStorage: compressedImageFile: " + ChatUtils.formatFileSize(compressedFile.length()));
                file = compressedFile;
            } catch (IOException e) {
            }
        }

        LessonPlanAttachment attachment = new LessonPlanAttachment();
        // The absolute path is stored so the submit methods can rebuild the File and read it.
        attachment.setAttachment(file.getAbsolutePath());
        attachments.add(attachment);
        attachmentAdapter.notifyDataSetChanged();
    }

//---------------------------------------------------------------------------------------------------------------------
//Listen to some events
//---------------------------------------------------------------------------------------------------------------------


    private void onBackClicked(View v) {
        finish();
    }

    private void onAttachmentAction(int pos, String action, LessonPlanAttachment attachment) {
        // Actions are matched ignoring case: "ADD" opens the picker once storage access is
        // granted, "remove" asks for confirmation, and "view" opens the file.
        if(action.equalsIgnoreCase("ADD")){
            if(checkStoragePermission()){
                openDocumentPicker();
            }
        }
        else if(action.equalsIgnoreCase("remove")){
            confirmRemoveAttachment(pos, attachment);
        }
        else if(action.equalsIgnoreCase("view")){
            // Entries flagged isAdded open in WebviewActivity from ATTACHMENT_BASE_URL plus the
            // stored attachment value; local files open through an intent from FileUtility, and
            // any failure there is only printed.
            if(attachment.isAdded()){
                String url = Constants.ATTACHMENT_BASE_URL;
                startActivity(new Intent(CreateDocumentActivity.this, WebviewActivity.class)
                        .putExtra("URL", url+attachment.getAttachment())
                        .putExtra("file_name",attachment.getAttachment()));

            }
            else {
                try {
                    File file = new File(attachment.getAttachment());
                    Intent intent = FileUtility.getOpenFileIntent(CreateDocumentActivity.this, file);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void confirmRemoveAttachment(int pos, LessonPlanAttachment attachment) {

        // Asks before removing; pos and attachment are captured now and used when Yes is tapped.
        new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(getResources().getString(R.string.app_name))
                .setContentText(getString(R.string.rm_remove_attachment))
                .setConfirmText(getString(R.string.button_yes))
                .setConfirmClickListener(sweetAlertDialog -> onConfirmRemoveAttachment(attachment, pos, sweetAlertDialog))
                .setCancelText(getString(R.string.button_cancel))
                .setCancelClickListener(sweetAlertDialog -> cancelDialog(sweetAlertDialog))
                .show();
    }

    private void onConfirmRemoveAttachment(LessonPlanAttachment attachment, int pos,SweetAlertDialog sweetAlertDialog) {
        // Entries flagged isAdded are deleted on the server first and leave the list only if that
        // succeeds; a local file is simply dropped from the list.
        sweetAlertDialog.dismiss();
        if(attachment.isAdded()){
            deleteAttachment(pos, attachment);
        }
        else {
            attachments.remove(pos);
            attachmentAdapter.notifyDataSetChanged();
        }
    }

    private void deleteAttachment(int pos, LessonPlanAttachment attachment) {
        // Deletes one stored attachment by attachment_id and document_id, so document must be set,
        // which holds in edit mode. The entry at pos is removed only when the reply is 2xx and its
        // status is true.
        SweetAlertDialog progressDialog = Constants.createProgressDialog(this);
        progressDialog.show();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        jsonObject.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
        jsonObject.addProperty("attachment_id", attachment.getAttachmentId());
        jsonObject.addProperty("document_id", document.getDocumentId());

        // subscribeInBackground takes the call, a handler for any response and a handler for
        // errors.
        NetworkRequestNew.subscribeInBackground(ApiClientNew.getRetrofit()
                        .create(ApiInterface.class)
                        .deleteDocumentAttachment(jsonObject),
                response -> {
                    progressDialog.dismiss();
                    Log.d("CreateDocumentActivity", "deleteSingleAttachment: "+response.code());
                    Log.d("CreateDocumentActivity", "deleteSingleAttachment: "+response.toString());
                    if(response.isSuccessful()){
                        CommonResponce responce = response.body();
                        // A false status shows the server's message and leaves the list untouched.
                        if(responce.getStatus()){
                            attachments.remove(pos);
                            attachmentAdapter.notifyDataSetChanged();
                        }
                        else {
                            new SweetAlertDialog(CreateDocumentActivity.this).setTitleText(getString(R.string.app_name))
                                    .setContentText(responce.getMessage())
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(sweetAlertDialog -> dismissDialogOnOk(sweetAlertDialog)).show();
                        }

                    }
                    else {
                        new SweetAlertDialog(CreateDocumentActivity.this).setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(sweetAlertDialog -> dismissDialogOnNetworkError(sweetAlertDialog)).show();
                    }
                },
                error -> {
                    progressDialog.dismiss();
                    error.printStackTrace();
                    new SweetAlertDialog(CreateDocumentActivity.this).setTitleText(getString(R.string.app_name))
                            .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(sweetAlertDialog -> dismissDialogOnError(sweetAlertDialog)).show();
                });
    }

    /**
     * Picks a file part's type from its name: "photo.jpg" gives "image/jpeg", and a name the
     * lookup does not recognise gives "application/octet-stream".
     */
    private static MediaType guessMediaType(File file) {
        String contentType = URLConnection.guessContentTypeFromName(file.getName());
        return MediaType.parse(contentType != null ? contentType : "application/octet-stream");
    }

    /**
     * This helper and the two that follow close the dialog handed to them directly; cancelDialog()
     * alone uses the animated dismiss.
     */
    private static void dismissDialogOnError(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismiss();
    }

    private static void dismissDialogOnNetworkError(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismiss();
    }

    private static void dismissDialogOnOk(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismiss();
    }

    private static void cancelDialog(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismissWithAnimation();
    }

    @Override
    public void onClick(View v) {
        // Routes taps by view id: class and subject open single-choice dialogs, the date and time
        // rows open pickers, and submit validates the form before sending.
        switch (v.getId()) {
            case R.id.relClass:
                // The class dialog opens only once classes have loaded; before that the tap does
                // nothing.
                if (subjectClasses.size() > 0) {
                    selectedIndex = -1;
                    AlertDialog.Builder b = new AlertDialog.Builder(this);
                    b.setTitle(getString(R.string.assign_choose_class));
                    String[] types = new String[subjectClasses.size()];
                    for (int i = 0; i < subjectClasses.size(); i++) {
                        types[i] = subjectClasses.get(i).getClassTitle();
                        // The current classId preselects its row; -1 leaves no row checked.
                        if(subjectClasses.get(i).getClassId().equals(classId)){
                            selectedIndex = i;
                        }
                    }
                    b.setSingleChoiceItems(types, selectedIndex, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            selectedIndex = which;
                        }
                    });
                    b.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // OK with nothing picked just closes the dialog.
                            if (selectedIndex == -1) {
                                dialog.dismiss();
                            } else {


                                selectedClassName = subjectClasses.get(selectedIndex).getClassTitle();
                                classId = subjectClasses.get(selectedIndex).getClassId();

                                classText.setText(selectedClassName);
                                lectureSubjects = (ArrayList<LectureSubjects>) subjectClasses.get(selectedIndex).getSubjects();
                                sections = subjectClasses.get(selectedIndex).getSections();
                                // Changing class clears the subject and the student list and
                                // rebuilds sections from the new class, since both depend on the
                                // class; this happens even when the same class is confirmed again.
                                subjectId = "";
                                subjectText.setText("");
                                setupStudentSpinner(new ArrayList<>());
                                setupSectionSpinner(sections);
                                dialog.dismiss();
                            }
                        }
                    });
                    b.setNegativeButton(getString(R.string.button_cancel), null);
                    b.create().show();
                }
                break;

            case R.id.relSendDate:
                // The calendar starts at tomorrow and setMinDate() uses it, so today and earlier
                // cannot be picked; opened on the 10th, the 11th is the first selectable day.
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, 1);  // number of days to add
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.MyDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Log.d("CreateDocumentActivity", "onDateSet() called with: year = [" + year + "], month = [" + month + "], dayOfMonth = [" + dayOfMonth + "]");

                        Calendar calendar = Calendar.getInstance();
                        // Only year, month and day are set; the text uses "dd-MMM-yyyy" with
                        // English month names, and the picker's month is zero-based just as
                        // Calendar expects.
                        calendar.set(year, month, dayOfMonth);

                        @SuppressLint("SimpleDateFormat")
                        DateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

                        sendDateText.setText(simpleDateFormat.format(calendar.getTime()));

                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis());
                datePickerDialog.show();
                break;

            case R.id.relSendTime:

                Calendar cal2 = Calendar.getInstance();

                // Opens at the current hour and minute in 24-hour mode; onTimeSet() stores the
                // choice in 12-hour form.
                TimePickerDialog timePickerDialog2 = new TimePickerDialog(this, R.style.MyDatePickerDialogTheme,
                        (view, selectedHour, selectedMinute) -> onTimeSet(view, selectedHour, selectedMinute), cal2.get(Calendar.HOUR_OF_DAY), cal2.get(Calendar.MINUTE), true);
                timePickerDialog2.setTitle("");
                timePickerDialog2.show();


                break;

            case R.id.relSubject:
                // An empty subject list means no class has been chosen yet, so a toast asks for
                // class and section first.
                if (lectureSubjects.size() != 0) {
                    selectedIndex = -1;

                    AlertDialog.Builder b = new AlertDialog.Builder(this);
                    b.setTitle(getString(R.string.assign_choose_subject));
                    String[] subjectTitleArray = new String[lectureSubjects.size()];
                    String[] subjectIdArray = new String[lectureSubjects.size()];
                    for (int i = 0; i < lectureSubjects.size(); i++) {
                        subjectTitleArray[i] = lectureSubjects.get(i).getSubjectTitle();
                        subjectIdArray[i] = lectureSubjects.get(i).getSubjectId();
                        // The current subjectId preselects its row.
                        if(lectureSubjects.get(i).getSubjectId().equals(subjectId)){
                            selectedIndex = i;
                        }
                    }
                    b.setSingleChoiceItems(subjectTitleArray, selectedIndex, (dialog, which) -> onSubjectIndexChanged(dialog, which));
                    b.setPositiveButton(getString(R.string.button_ok), (dialog, which) -> onSubjectChosen(subjectTitleArray, subjectIdArray, dialog, which));
                    b.setNegativeButton(getString(R.string.button_cancel), null);
                    b.create().show();
                } else {
                    Toast.makeText(CreateDocumentActivity.this, getString(R.string.rm_validation_class_section), Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.tv_submit:
                // The link counts only when non-blank after trimming, and attachments count only
                // past the placeholder, so a lone placeholder with a blank link fails.
                boolean attachmentAdded = false;

                if(!TextUtils.isEmpty(linkEdit.getText().toString().trim()) || attachments.size()>1){
                    attachmentAdded = true;
                }

                // Title, class, send type and subject must all be non-empty, else the generic
                // required-fields message shows; then checks run in order: date and time for
                // send-later, at least one section, and a link or file. Students are not checked.
                if (!titleEdit.getText().toString().equals("") && !classText.getText().toString().equals("") &&  !sendType.equals("") && !subjectText.getText().toString().equals("")) {
                    if(sendType.equals("Send Later") && sendDateText.getText().toString().equals("")){
                        showErrorMessage(getString(R.string.rm_validation_send_date));
                    }
                    else if(sendType.equals("Send Later") && sendTimeText.getText().toString().equals("")){
                        showErrorMessage(getString(R.string.rm_validation_send_time));
                    }
                    else if(sectionIds.equals("")){
                        showErrorMessage(getString(R.string.rm_validation_section));
                    }
                    else if(!attachmentAdded){
                        showErrorMessage(getString(R.string.rm_validation_attach_document_or_link));
                    }
                    else {
                        // editMode alone decides between update and create.
                        if(editMode){
                            updateDocument();
                        }
                        else {
                            submitNewDocument();
                        }
                    }

                } else {
                    showErrorMessage(getString(R.string.rm_validation_all_required));
                }

                break;

        }
    }



    /**
     * Index chosen in whichever single-choice dialog is open; the class and subject dialogs both
     * reset it to -1 before use and read it on OK.
     */
    int selectedIndex = -1;


    private void onSubjectIndexChanged(DialogInterface dialogInterface, int which) {
        selectedIndex = which;
    }

    private void onSubjectChosen(String[] subjectTitleArray, String[] subjectIdArray, DialogInterface dialog, int which) {
        // On OK with a row picked, takes the name and id at the same index from the two arrays and
        // reloads students with the current sections.
        if (selectedIndex == -1) {
            dialog.dismiss();
        } else {
            selectedSubjectName = subjectTitleArray[selectedIndex];
            subjectId = subjectIdArray[selectedIndex];
            subjectText.setText(selectedSubjectName);
            loadStudents();
            dialog.dismiss();
        }
    }



    private void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
        Log.d("CreateDocumentActivity", "onTimeSet() called with: selectedHour = [" + selectedHour + "], selectedMinute = [" + selectedMinute + "]");

        // Only hour and minute are set on today's calendar before formatting as "hh:mm a"; 9 and
        // 30 give "09:30 AM", and 0 and 15 give "12:15 AM".
        Calendar datetime = Calendar.getInstance();
        datetime.set(Calendar.HOUR_OF_DAY, selectedHour);
        datetime.set(Calendar.MINUTE, selectedMinute);
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        sendTimeText.setText(formatter.format(datetime.getTime()));

    }

//---------------------------------------------------------------------------------------------------------------------
// Merge new sections with pre sections
//---------------------------------------------------------------------------------------------------------------------

    private void mergeSectionsWithExisting(){
        // Adds every stored section id missing from sectionIds after the new ones: stored "3,5"
        // and chosen "5,7" give "5,7,3". If splitting throws, for example on a null stored value,
        // the exception is printed and sectionIds stays unchanged.
        Log.d("CreateDocumentActivity", "mergeSectionWithExisting() OLD :"+document.getDocumentSectionId());
        Log.d("CreateDocumentActivity", "mergeSectionWithExisting() NEW :"+sectionIds);
        try {
            List<String> oldSectionList = Arrays.asList(document.getDocumentSectionId().split(","));
            // The new ids are copied into an ArrayList because Arrays.asList() returns a
            // fixed-size list that rejects add().
            List<String> sectionList = new ArrayList<>(Arrays.asList(sectionIds.split(",")));

            for (int i=0;i<oldSectionList.size();i++){
                if(!sectionList.contains(oldSectionList.get(i))){
                    sectionList.add(oldSectionList.get(i));
                }
            }

            sectionIds = StringUtils.join(sectionList,",");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("CreateDocumentActivity", "mergeSectionWithExisting() MERGED :"+sectionIds);
    }

    private void mergeStudentsWithExisting() {
        // Same merge for students, but empty entries are skipped on both sides: an empty
        // studentIds with stored "11,12" gives "11,12", and stored "11,12" with chosen "12,15"
        // gives "12,15,11".
        Log.d("CreateDocumentActivity", "mergeStudentsWithExisting() OLD :" + document.getStudentIds());
        Log.d("CreateDocumentActivity", "mergeStudentsWithExisting() NEW :" + studentIds);
        try {
            List<String> oldSectionList = Arrays.asList(document.getStudentIds().split(","));
            List<String> sectionList = new ArrayList<>();
            // Splitting "" would yield one empty entry, so an empty studentIds starts from an
            // empty list instead.
            if(!TextUtils.isEmpty(studentIds)) {
                sectionList = new ArrayList<>(Arrays.asList(studentIds.split(",")));
            }

            for (int i = 0; i < oldSectionList.size(); i++) {
                if(!TextUtils.isEmpty(oldSectionList.get(i))){
                    if (!sectionList.contains(oldSectionList.get(i))) {
                        sectionList.add(oldSectionList.get(i));
                    }
                }
            }

            studentIds = StringUtils.join(sectionList, ",");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("CreateDocumentActivity", "mergeStudentsWithExisting() MERGED :" + studentIds);
    }
}
