/*
 * Lets a teacher fill in one timetable entry (class, section, subject, day, lecture slot and
 * description) and submit it to the server. onCreateView reads the arguments first: an
 * "empty_slot" entry fills only the day and lecture number, while "data" plus "timetable_id"
 * copies the fields of the matching lecture into the form. It then calls fetchClasses, whose
 * response supplies the class, section and subject lists; once a class id is known, fetchTimeslots
 * loads its lecture slots and, in edit mode, matches lectureNumber against them to set timeslotId.
 * Each field opens an AlertDialog single-choice picker, and all pickers share selectedIndex.
 * saveTimetable posts the chosen ids and closes the fragment after the server confirms.
 */
package com.lorvolio.teacherapp.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.adapter.ClassAdapter;
import com.lorvolio.teacherapp.adapter.SectionAdapter;
import com.lorvolio.teacherapp.adapter.SubjectsAdapter;
import com.lorvolio.teacherapp.adapter.TimeslotAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.LectureSections;
import com.lorvolio.teacherapp.pojo.LectureSubjects;
import com.lorvolio.teacherapp.pojo.MyLectureSubjects;
import com.lorvolio.teacherapp.pojo.SubjectClasses;
import com.lorvolio.teacherapp.pojo.timetablenew.DaysNew;
import com.lorvolio.teacherapp.pojo.timetablenew.EditTimetable;
import com.lorvolio.teacherapp.pojo.timetablenew.LectureData;
import com.lorvolio.teacherapp.pojo.timetablenew.Timeslot;
import com.lorvolio.teacherapp.pojo.timetablenew.TimeslotResult;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.Constants;
import com.orhanobut.dialogplus.ListHolder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * isNetworkAvailable is inherited. Each request method calls it first and does nothing, without a
 * message, when it returns false.
 */
public class EditTimeTableFragment extends FragmentBase {

    TextView classText, sectionText, subjectText, dayText, lectureText, submitText;
    EditText descriptionEdit;
    RelativeLayout dayLayout, lectureLayout, classLayout, sectionLayout, subjectLayout;
    Timeslot timeslot;
    ListHolder dialogListHolder;
    TimeslotAdapter timeSlotAdapter;
    /**
     * dayNames and dayKeys are parallel lists: entry i of dayNames is the label for key i. The day
     * picker and resolveDayName both rely on the two lists having the same order and length.
     */
    ArrayList<String> dayNames;
    ArrayList<String> dayKeys;
    /**
     * Empty until fetchClasses succeeds, so the class picker ignores taps before then. Each entry
     * carries its class's sections and subjects, and those become the lists behind the section and
     * subject pickers.
     */
    ArrayList<SubjectClasses> subjectClasses = new ArrayList<>();
    ClassAdapter classAdapter;
    SectionAdapter sectionAdapter;
    SubjectsAdapter subjectsAdapter;
    /**
     * Static, so every instance of this fragment sees the value set by the most recent
     * onCreateView. The value is true whenever arguments are present, including the "empty_slot"
     * case, and the response handlers in fetchClasses and fetchTimeslots branch on it.
     */
    static boolean isEditMode;
    /**
     * An empty string means no class is chosen. fetchTimeslots returns without a request while it
     * is empty, which happens in the "empty_slot" case until a class is picked.
     */
    String classId = "";
    private boolean isReady = false;
    String[] classIds = {};
    ArrayList<LectureSections> sections = new ArrayList<>();
    ArrayList<LectureSubjects> subjects = new ArrayList<>();
    List<LectureSections> sectionList = new ArrayList<>();
    /**
     * An empty string means no section is chosen. The submit button refuses to save with a
     * "section required" message while it stays empty.
     */
    String sectionId = "";
    String subjectId = "";
    /**
     * The lowercase key sent as "day". It is set by the day picker or by resolveDayName, never
     * from the visible label.
     */
    String dayKey = "";
    /**
     * Stays "0" unless the arguments carry "data", in which case the "timetable_id" argument
     * replaces it. saveTimetable sends it unchanged as "timetable_id".
     */
    String timetableId = "0";
    /**
     * Id of the chosen timeslot. saveTimetable sends this value as "lecture_number".
     */
    String timeslotId = "";
    /**
     * Deserialized from the "data" argument. onCreateView scans its entries for the one whose
     * timetable id matches timetableId.
     */
    LectureData lectureData;
    /**
     * Backs the lecture picker and is replaced on each successful fetchTimeslots. While it is
     * empty, tapping the lecture field only shows a toast.
     */
    ArrayList<TimeslotResult> timeslotResults = new ArrayList<>();
    String selectedClassTitle;
    String selectedSectionTitle;
    String selectedSubjectTitle;
    /**
     * Lecture number from the arguments. It is matched against timeslot lecture numbers in
     * fetchTimeslots to find timeslotId, because the bundle carries no timeslot id.
     */
    String lectureNumber = "";
    /**
     * One index shared by all five pickers. Each picker resets it to -1, preselects the row
     * matching the current value, updates it on every row tap, and reads it when OK is pressed. A
     * value of -1 at OK means no row was chosen.
     */
    int selectedIndex = -1;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // All view lookups below must finish before the arguments are applied, because applying
        // them writes into these TextViews.
        View view = inflater.inflate(R.layout.fragment_edit_time_table, container, false);
        classText = view.findViewById(R.id.tvClass);
        sectionText = view.findViewById(R.id.tvSection);
        subjectText = view.findViewById(R.id.tvSubject);
        dayText = view.findViewById(R.id.tvDay);
        lectureText = view.findViewById(R.id.tvLecture);
        descriptionEdit = view.findViewById(R.id.tvDiscription);
        submitText = view.findViewById(R.id.tv_submit);
        classLayout = view.findViewById(R.id.relClass);
        sectionLayout = view.findViewById(R.id.relSection);
        dayLayout = view.findViewById(R.id.relDay);
        lectureLayout = view.findViewById(R.id.relLecture);
        subjectLayout = view.findViewById(R.id.relSubject);

        timeslot = new Timeslot();
        dialogListHolder = new ListHolder();
        // Labels come from string resources in the same Sunday-to-Thursday order as the keys added
        // after them. resolveDayName indexes both lists together.
        dayNames = new ArrayList<>();
        dayNames.add(getString(R.string.timetable_day_sunday));
        dayNames.add(getString(R.string.timetable_day_monday));
        dayNames.add(getString(R.string.timetable_day_tuesday));
        dayNames.add(getString(R.string.timetable_day_wednesday));
        dayNames.add(getString(R.string.timetable_day_thursday));
        dayKeys = new ArrayList<>();
        dayKeys.add("sunday");
        dayKeys.add("monday");
        dayKeys.add("tuesday");
        dayKeys.add("wednesday");
        dayKeys.add("thursday");

        // The presence of any arguments switches the form into edit mode. The two shapes below
        // fill different subsets of the fields.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isEditMode = true;
            // An empty slot supplies only the day and the lecture number. The class, section and
            // subject stay blank, so fetchTimeslots has no class id until the user picks one.
            if (bundle.containsKey("empty_slot")) {
                DaysNew daysNewEmptySlot = (DaysNew) bundle.getSerializable("empty_slot");
                dayText.setText(resolveDayName(daysNewEmptySlot.getTimetableDay()));
                // Kept as the lecture number and not as a slot id. fetchTimeslots later looks it
                // up among the loaded slots to find timeslotId.
                lectureNumber = daysNewEmptySlot.getLecture_no();
            } else {
                lectureData = (LectureData) bundle.getSerializable("data");
                timetableId = bundle.getString("timetable_id");
                // The loop does not break, so if several entries share the timetable id, the last
                // one fills the form. If none match, the fields stay blank but timetableId keeps
                // the argument value.
                for (DaysNew daysNew : lectureData.getData()) {
                    if (timetableId.equalsIgnoreCase(daysNew.getTimetable_id())) {
                        classId = daysNew.getClass_id();
                        classText.setText(daysNew.getClassTitle());
                        subjectId = daysNew.getSubject_id();
                        subjectText.setText(daysNew.getSubjectTitle());
                        // resolveDayName also sets dayKey here, so the day is sent correctly even
                        // if the user never opens the day picker.
                        dayText.setText(resolveDayName(daysNew.getTimetableDay()));
                        lectureNumber = daysNew.getLecture_no();
                        descriptionEdit.setText(daysNew.getTimetableDescription());
                        sectionId = daysNew.getSectionId();
                        sectionText.setText(daysNew.getSectionTitle());
                    }
                }
            }
        } else {
            isEditMode = false;
        }

        // Called only after the arguments are applied, because the response handler reads
        // isEditMode and classId to decide which class lists and timeslots to load.
        fetchClasses();

        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses the visible labels. The lecture label becomes non-empty only
                // together with timeslotId, either from the picker or from the match in
                // fetchTimeslots. The description is optional, and the section is checked
                // separately through sectionId.
                if (!classText.getText().toString().equals("") && !subjectText.getText().toString().equals("") && !dayText.getText().toString().equals("") && !lectureText.getText().toString().equals("")) {

                    if (sectionId.equals("")) {
                        showMessage2(getString(R.string.timetable_validation_section_required));
                    } else {
                        saveTimetable();
                    }
                } else {
                    showMessage2(getString(R.string.timetable_validation_all_field_required));
                }
            }
        });

        classLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Before fetchClasses has filled subjectClasses, a tap does nothing and shows no
                // message.
                if (subjectClasses.size() != 0) {
                    // Resetting first stops an index left over from another picker from reaching
                    // setSingleChoiceItems. The loop then preselects the row whose id equals
                    // classId.
                    selectedIndex = -1;
                    final AlertDialog.Builder mBuilder =
                            new AlertDialog.Builder(getActivity());
                    mBuilder.setTitle(getString(R.string.assign_choose_class));
                    {
                        // items and itemIds are parallel by index, so the OK handler can turn the
                        // checked row into both a title and an id.
                        final String[] items = new String[subjectClasses.size()];
                        final String[] itemIds = new String[subjectClasses.size()];
                        for (int i = 0; i < subjectClasses.size(); i++) {
                            items[i] = subjectClasses.get(i).getClassTitle();
                            itemIds[i] = subjectClasses.get(i).getClassId();
                            if (subjectClasses.get(i).getClassId().equals(classId)) {
                                selectedIndex = i;
                            }
                        }
                        // A row tap only records the index. Nothing in the form changes until OK
                        // is pressed.
                        mBuilder.setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                selectedIndex = i;
                            }
                        });
                        mBuilder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Pressing OK with no row checked closes the dialog and leaves
                                // every field as it was.
                                if (selectedIndex == -1) {
                                    dialogInterface.dismiss();
                                } else {
                                    selectedClassTitle = items[selectedIndex];
                                    classId = itemIds[selectedIndex];
                                    classText.setText(selectedClassTitle);

                                    // Choosing a class swaps in that class's section and subject
                                    // lists. For example, with classes A at index 0 and B at index
                                    // 1, choosing B sets classId to B's id and loads B's sections
                                    // and subjects.
                                    classIds = new String[]{classId};
                                    sections = (ArrayList<LectureSections>) subjectClasses.get(selectedIndex).getSections();
                                    sectionAdapter = new SectionAdapter(getActivity(), sections);
                                    subjects = (ArrayList<LectureSubjects>) subjectClasses.get(selectedIndex).getSubjects();
                                    subjectsAdapter = new SubjectsAdapter(getActivity(), subjects);
                                    // Section, subject and lecture belonged to the previous class,
                                    // so they are cleared before the new class's timeslots load.
                                    // In edit mode, fetchTimeslots then re-matches lectureNumber
                                    // and may fill the lecture again.
                                    sectionId = "";
                                    sectionText.setText("");
                                    subjectId = "";
                                    subjectText.setText("");
                                    timeslotId = "";
                                    lectureText.setText("");
                                    fetchTimeslots();
                                    dialogInterface.dismiss();
                                }
                            }
                        });
                    }
                    mBuilder.setNegativeButton(getString(R.string.button_cancel), null);
                    mBuilder.create().show();

                }
            }
        });

        sectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // An empty list means no class has been chosen yet or the chosen class has no
                // sections. Both cases show the same "select class" toast.
                if (sections.size() != 0) {
                    selectedIndex = -1;
                    final AlertDialog.Builder mBuilder =
                            new AlertDialog.Builder(getActivity());
                    mBuilder.setTitle(getString(R.string.assign_choose_subject));
                    {
                        final String[] items = new String[sections.size()];
                        final String[] itemIds = new String[sections.size()];
                        for (int i = 0; i < sections.size(); i++) {
                            items[i] = sections.get(i).getSectionTitle();
                            itemIds[i] = sections.get(i).getSectionsId();
                            // Preselects the row of the section already held in sectionId, for
                            // example the one copied from the edited entry.
                            if (sections.get(i).getSectionsId().equals(sectionId)) {
                                selectedIndex = i;
                            }
                        }
                        mBuilder.setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                selectedIndex = i;
                            }
                        });
                        mBuilder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (selectedIndex == -1) {
                                    dialogInterface.dismiss();
                                } else {
                                    selectedSectionTitle = items[selectedIndex];
                                    sectionId = itemIds[selectedIndex];
                                    sectionText.setText(selectedSectionTitle);
                                    // Only the subject label is cleared; subjectId keeps its
                                    // value. The submit check fails until a subject is picked
                                    // again, because it reads the label.
                                    subjectText.setText("");
                                    dialogInterface.dismiss();
                                }
                            }
                        });
                    }
                    mBuilder.setNegativeButton(getString(R.string.button_cancel), null);
                    mBuilder.create().show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.timetable_validation_select_class), Toast.LENGTH_SHORT).show();
                }
            }
        });

        dayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // dayNames always holds the five entries added in onCreateView, so this dialog
                // always opens.
                if (dayNames.size() != 0) {
                    selectedIndex = -1;
                    final AlertDialog.Builder mBuilder =
                            new AlertDialog.Builder(getActivity());
                    mBuilder.setTitle(getString(R.string.timetable_choose_day));
                    {
                        final String[] items = new String[dayNames.size()];
                        for (int i = 0; i < dayNames.size(); i++) {
                            items[i] = dayNames.get(i);
                            // The preselection compares keys, not labels, so a day set through
                            // resolveDayName from the arguments shows as checked.
                            if (dayKeys.get(i).equals(dayKey)) {
                                selectedIndex = i;
                            }
                        }
                        mBuilder.setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                selectedIndex = i;
                            }
                        });
                        mBuilder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (selectedIndex == -1) {
                                    dialogInterface.dismiss();
                                } else {
                                    // The label and the key come from the same index, keeping the
                                    // visible day and the sent "day" value in step.
                                    dayText.setText(dayNames.get(selectedIndex));
                                    dayKey = dayKeys.get(selectedIndex);
                                    dialogInterface.dismiss();
                                }
                            }
                        });
                    }
                    mBuilder.setNegativeButton(getString(R.string.button_cancel), null);
                    mBuilder.create().show();
                }
            }
        });

        lectureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The list fills only after fetchTimeslots succeeds for a chosen class. Until
                // then, a tap shows the "select class" toast.
                if (timeslotResults.size() != 0) {
                    selectedIndex = -1;
                    final AlertDialog.Builder mBuilder =
                            new AlertDialog.Builder(getActivity());
                    mBuilder.setTitle(getString(R.string.timetable_choose_lecture));
                    {
                        final String[] items = new String[timeslotResults.size()];
                        for (int i = 0; i < timeslotResults.size(); i++) {
                            // This local lectureNumber shadows the field of the same name, so
                            // building the labels leaves the field unchanged.
                            String lectureNumber = timeslotResults.get(i).getLecture_number();
                            String startTimeText = formatTime(timeslotResults.get(i).getStart_time());
                            String endTimeText = formatTime(timeslotResults.get(i).getEnd_time());
                            // For example, lecture "3" running from "13:05:00" to "13:50:00" is
                            // shown as "3 (01:05 PM - 01:50 PM)".
                            items[i] = lectureNumber + " (" + startTimeText + " - " + endTimeText + ")";
                            // Preselection matches by slot id, because timeslotId holds the id and
                            // not the lecture number.
                            if (timeslotResults.get(i).getId().equals(timeslotId)) {
                                selectedIndex = i;
                            }
                        }
                        mBuilder.setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                selectedIndex = i;
                            }
                        });
                        mBuilder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (selectedIndex == -1) {
                                    dialogInterface.dismiss();
                                } else {
                                    lectureText.setText(timeslotResults.get(selectedIndex).getLecture_number() + " (" + formatTime(timeslotResults.get(selectedIndex).getStart_time()) + " - " + formatTime(timeslotResults.get(selectedIndex).getEnd_time()) + ")");
                                    // Stores the row's id, which saveTimetable sends as
                                    // "lecture_number". The label set just above is what the
                                    // submit check reads.
                                    timeslotId = timeslotResults.get(selectedIndex).getId();
                                    dialogInterface.dismiss();
                                }
                            }
                        });
                    }
                    mBuilder.setNegativeButton(getString(R.string.button_cancel), null);
                    mBuilder.create().show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.timetable_validation_select_class), Toast.LENGTH_SHORT).show();
                }
            }
        });

        subjectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The list comes from the chosen class. It is empty until a class is picked, or in
                // edit mode until fetchClasses finds the edited entry's class.
                if (subjects.size() != 0) {
                    selectedIndex = -1;
                    final AlertDialog.Builder mBuilder =
                            new AlertDialog.Builder(getActivity());
                    mBuilder.setTitle(getString(R.string.timetable_choose_subject));
                    {
                        final String[] items = new String[subjects.size()];
                        final String[] itemIds = new String[subjects.size()];
                        for (int i = 0; i < subjects.size(); i++) {
                            items[i] = subjects.get(i).getSubjectTitle();
                            itemIds[i] = subjects.get(i).getSubjectId();
                            // Preselects the subject already held in subjectId, for example the
                            // one copied from the edited entry.
                            if (subjects.get(i).getSubjectId().equals(subjectId)) {
                                selectedIndex = i;
                            }
                        }
                        mBuilder.setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                selectedIndex = i;
                            }
                        });
                        mBuilder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (selectedIndex == -1) {
                                    dialogInterface.dismiss();
                                } else {
                                    selectedSubjectTitle = items[selectedIndex];
                                    subjectId = itemIds[selectedIndex];
                                    subjectText.setText(selectedSubjectTitle);
                                    dialogInterface.dismiss();
                                }
                            }
                        });
                    }
                    mBuilder.setNegativeButton(getString(R.string.button_cancel), null);
                    mBuilder.create().show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.timetable_validation_select_class), Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    /**
     * Requests the teacher's classes, each with its sections and subjects. It sends teacher_id,
     * school_id and all_section "yes", built from the teacher details held by MyApp. Without a
     * network connection it returns silently.
     */
    private void fetchClasses() {
        if (isNetworkAvailable()) {
            final SweetAlertDialog progressDialog = Constants.createProgressDialog(getActivity());
            progressDialog.show();
            final ApiInterface apiService = ApiClientNew.getRetrofit().create(ApiInterface.class);
            JsonObject loginObj = new JsonObject();
            loginObj.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            loginObj.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            loginObj.addProperty("all_section", "yes");
            Call<MyLectureSubjects> call = apiService.getMySubjectList(loginObj);

            ApiHelper.enqueue(call, new Callback<MyLectureSubjects>() {
                @Override
                public void onResponse(Call<MyLectureSubjects> call, Response<MyLectureSubjects> response) {
                    // The progress dialog is dismissed before any other step, so it closes on
                    // every outcome, including the early return below.
                    progressDialog.dismiss();
                    // Dialogs and adapters need a live activity. If the fragment's activity is
                    // gone or finishing, the response is dropped.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    // A missing body, for example on a non-2xx status, is passed to onFailure. The
                    // user then sees the network-issue message.
                    if (response.body() == null) {
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    if (response.body().isStatus()) {
                        subjectClasses = (ArrayList<SubjectClasses>) response.body().getClasses();
                        classAdapter = new ClassAdapter(getActivity(), subjectClasses);
                        // With zero classes the error dialog is shown, and control still falls
                        // through to the multi-class branch below. There, in edit mode, no class
                        // matches, and fetchTimeslots runs only if classId is already set.
                        if (subjectClasses.size() < 1) {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(getResources().getString(R.string.app_name) + "")
                                    .setContentText(getString(R.string.class_atten_no_class_found))
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    }).show();
                        }

                        // With exactly one class, a new entry takes that class automatically and
                        // loads its timeslots. In edit mode, the lists load only if the edited
                        // entry's class id matches. In the "empty_slot" case classId is empty, so
                        // nothing is selected.
                        if (subjectClasses.size() == 1) {
                            if (isEditMode) {
                                classIds = new String[]{classId};
                                for (int i = 0; i < subjectClasses.size(); i++) {
                                    if (subjectClasses.get(i).getClassId().equalsIgnoreCase(classId)) {
                                        sections = (ArrayList<LectureSections>) subjectClasses.get(i).getSections();
                                        sectionAdapter = new SectionAdapter(getActivity(), sections);
                                        subjects = (ArrayList<LectureSubjects>) subjectClasses.get(i).getSubjects();
                                        subjectsAdapter = new SubjectsAdapter(getActivity(), subjects);
                                        sectionList = subjectClasses.get(i).getSections();
                                        fetchTimeslots();
                                        break;
                                    }
                                }
                            } else {
                                classId = subjectClasses.get(0).getClassId();
                                classText.setText(subjectClasses.get(0).getClassTitle());
                                classIds = new String[]{classId};
                                sections = (ArrayList<LectureSections>) subjectClasses.get(0).getSections();
                                sectionAdapter = new SectionAdapter(getActivity(), sections);
                                subjects = (ArrayList<LectureSubjects>) subjectClasses.get(0).getSubjects();
                                subjectsAdapter = new SubjectsAdapter(getActivity(), subjects);
                                fetchTimeslots();
                            }

                        } else {
                            // With several classes, a new entry waits for the user to pick one,
                            // and the class picker then loads the timeslots. In edit mode,
                            // fetchTimeslots runs even if no class matched, and it returns at once
                            // if classId is empty.
                            if (isEditMode) {
                                classIds = new String[]{classId};
                                for (int i = 0; i < subjectClasses.size(); i++) {
                                    if (subjectClasses.get(i).getClassId().equalsIgnoreCase(classId)) {
                                        sections = (ArrayList<LectureSections>) subjectClasses.get(i).getSections();
                                        sectionAdapter = new SectionAdapter(getActivity(), sections);
                                        subjects = (ArrayList<LectureSubjects>) subjectClasses.get(i).getSubjects();
                                        subjectsAdapter = new SubjectsAdapter(getActivity(), subjects);
                                        break;
                                    }
                                }

                                fetchTimeslots();
                            }
                        }
                    } else if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                        Constants.handleSessionExpired(getActivity());
                    } else {
                        // Any other unsuccessful status shows the server's own message in an error
                        // dialog, and the form stays as it was.
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.app_name) + "")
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

                @Override
                public void onFailure(Call<MyLectureSubjects> call, Throwable t) {
                    progressDialog.dismiss();
                    Log.e("TAG", t.toString());
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity());
                        alertDialog.setTitleText(getString(R.string.app_name));
                        alertDialog.setContentText(getString(R.string.NETWORK_ISSUE_MSG));
                        alertDialog.setConfirmText(getString(R.string.button_ok));
                        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                }
            });
        }
    }

    /**
     * Posts the whole form as one JSON object. School, teacher and branch come from MyApp's
     * teacher details; the rest comes from the ids chosen in the form, dayKey, the description
     * text and timetableId. Without a network connection it returns silently, with no message.
     */
    private void saveTimetable() {
        if (isNetworkAvailable()) {
            final SweetAlertDialog progressDialog = Constants.createProgressDialog(getActivity());
            progressDialog.show();
            final ApiInterface apiService = ApiClientNew.getRetrofit().create(ApiInterface.class);
            JsonObject object = new JsonObject();
            object.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            object.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            object.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            object.addProperty("class_id", classId);
            object.addProperty("section_id", sectionId);
            object.addProperty("subject_id", subjectId);
            object.addProperty("day", dayKey);
            // The server field "lecture_number" receives the timeslot id, not the displayed
            // lecture number.
            object.addProperty("lecture_number", timeslotId);
            object.addProperty("description", descriptionEdit.getText().toString());
            object.addProperty("timetable_id", timetableId);
            Call<EditTimetable> callDetail = apiService.submitTimetable(object);
            ApiHelper.enqueue(callDetail, new Callback<EditTimetable>() {
                @Override
                public void onResponse(Call<EditTimetable> call, Response<EditTimetable> response) {
                    progressDialog.dismiss();
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    if (response.body() == null) {
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    // On success the server message is shown, and only pressing its confirm button
                    // closes the fragment through closeFragment.
                    if (response.body().getStatus()) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText(getActivity().getResources().getString(R.string.app_name) + "")
                                .setContentText(response.body().getMessage())
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                        closeFragment();
                                    }
                                }).show();

                    } else if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                        Constants.handleSessionExpired(getActivity());
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.app_name) + "")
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

                @Override
                public void onFailure(Call<EditTimetable> call, Throwable t) {
                    progressDialog.dismiss();
                    Log.e("TAG", t.toString());
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity());
                        alertDialog.setTitleText(getString(R.string.app_name));
                        alertDialog.setContentText(getString(R.string.NETWORK_ISSUE_MSG));
                        alertDialog.setConfirmText(getString(R.string.button_ok));
                        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                }
            });
        }
    }

    /**
     * Maps a day key to its label, ignoring case, and stores the matching lowercase key in dayKey
     * as a side effect. For example, "Monday" sets dayKey to "monday" and returns the Monday
     * label. A null or unknown key, such as "friday", returns "" and leaves dayKey unchanged.
     */
    private String resolveDayName(String dayKeyValue) {
        if (dayKeyValue == null) {
            return "";
        }
        // dayKeys and dayNames must already be filled. onCreateView fills them before reading the
        // arguments that call this method.
        for (int i = 0; i < dayKeys.size(); i++) {
            if (dayKeys.get(i).equalsIgnoreCase(dayKeyValue)) {
                dayKey = dayKeys.get(i);
                return dayNames.get(i);
            }
        }
        return "";
    }

    /**
     * Loads the lecture slots of classId, sending school_id, teacher_id, branch_id and class_id.
     * It is called from fetchClasses, from the class picker and from refreshTimeslots.
     */
    private void fetchTimeslots() {
        // This check comes before the network check, so with no class chosen there is no request
        // and no progress dialog.
        if (TextUtils.isEmpty(classId)) {
            return;
        }
        if (isNetworkAvailable()) {
            final SweetAlertDialog progressDialog = Constants.createProgressDialog(getActivity());
            progressDialog.show();
            final ApiInterface apiService = ApiClientNew.getRetrofit().create(ApiInterface.class);
            JsonObject object = new JsonObject();
            object.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            object.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            object.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            object.addProperty("class_id", classId);
            Call<Timeslot> callSync = apiService.getTimeSlots(object);

            ApiHelper.enqueue(callSync, new Callback<Timeslot>() {
                @Override
                public void onResponse(Call<Timeslot> call, Response<Timeslot> response) {
                    progressDialog.dismiss();
                    // Dialogs and views need a live activity. If the fragment's activity is gone
                    // or finishing, the response is dropped after the progress dialog closes.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    if (response.body() == null) {
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    if (response.body().getStatus()) {
                        // The whole list is replaced, so slots from a previously chosen class
                        // disappear from the lecture picker.
                        timeslotResults = (ArrayList<TimeslotResult>) response.body().getResult();
                        timeSlotAdapter = new TimeslotAdapter(getActivity(), timeslotResults);
                        // In edit mode, the slot whose lecture number matches lectureNumber
                        // (ignoring case) fills the label and timeslotId. The loop does not break,
                        // so the last match wins. With no match, both keep their current values,
                        // which are empty after a class change.
                        if (isEditMode) {
                            for (int i = 0; i < timeslotResults.size(); i++) {
                                if (lectureNumber.equalsIgnoreCase(timeslotResults.get(i).getLecture_number())) {
                                    lectureText.setText(timeslotResults.get(i).getLecture_number() + " (" + formatTime(timeslotResults.get(i).getStart_time()) + " - " + formatTime(timeslotResults.get(i).getEnd_time()) + ")");
                                    timeslotId = timeslotResults.get(i).getId();
                                }
                            }
                        }
                    } else if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                        Constants.handleSessionExpired(getActivity());
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.app_name) + "")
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

                @Override
                public void onFailure(Call<Timeslot> call, Throwable t) {
                    progressDialog.dismiss();
                    Log.e("TAG", t.toString());
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity());
                        alertDialog.setTitleText(getString(R.string.app_name));
                        alertDialog.setContentText(getString(R.string.NETWORK_ISSUE_MSG));
                        alertDialog.setConfirmText(getString(R.string.button_ok));
                        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                }
            });
        }
    }

    /**
     * Shows a message with a single OK button that only dismisses it. The submit button uses it
     * for its validation messages, and showValidationMessage exposes it to other code.
     */
    private void showMessage2(String message) {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(getResources().getString(R.string.app_name) + "")
                .setContentText(message)
                .setConfirmText(getString(R.string.button_ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }).show();

    }

    /**
     * Converts a 24-hour "HH:mm:ss" time to a 12-hour "hh:mm a" time. For example, "13:05:00"
     * becomes "01:05 PM" and "12:30:00" becomes "12:30 PM". Input that cannot be parsed is
     * returned unchanged.
     */
    public String formatTime(String time) {
        String timeFormat = time;
        try {
            // Both formatters use the default locale, so the AM/PM marker follows the device
            // language. DateFormat.parse reads from the start of the string and ignores any text
            // after the seconds.
            DateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            Date dt = sdf.parse(time);
            sdf = new SimpleDateFormat("hh:mm a");
            timeFormat = sdf.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeFormat;
    }

    /**
     * Called from the confirm button of the success dialog in saveTimetable, where the activity
     * was live a moment earlier. The remove and the pop are both queued, and they run in that
     * order.
     */
    public void closeFragment() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(this);
        ft.commit();
        fm.popBackStack();
    }

    /**
     * Lets code in the same package save a given instance directly. It skips the field checks that
     * the submit button makes.
     */
    static void saveFromClick(EditTimeTableFragment fragment) {
        fragment.saveTimetable();
    }

    /**
     * Reloads the timeslots for the instance's current classId. It returns without a request while
     * no class is chosen.
     */
    static void refreshTimeslots(EditTimeTableFragment fragment) {
        fragment.fetchTimeslots();
    }

    /**
     * Shows the message through the instance's showMessage2, which needs the fragment attached to
     * an activity.
     */
    static void showValidationMessage(EditTimeTableFragment fragment, String message) {
        fragment.showMessage2(message);
    }
}
