/*
 * Builds and edits a teacher's lesson plan: a from date and a to date, subject and section pairs,
 * lessons, up to five day entries, two free-text fields and file attachments, all sent as one
 * multipart request. In edit mode the fragment first fetches the saved plan and fills the form
 * from it. It then loads subjects, and their setup pre-checks the saved pairs and loads lessons so
 * the saved lessons can be pre-checked too. In create mode it loads subjects only. Much of the
 * state is static: the day list, the chosen ids, the plan detail, and the date and day views. This
 * lets the static nested date pickers and day dialog read and write that state directly, and
 * onCreateView resets the parts tied to a single plan. All six network calls show the shared
 * progress dialog, dismiss it on reply, and treat a status key of 101 as an expired session.
 */
package com.lorvolio.teacherapp.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidbuts.multispinnerfilter.KeyPairBoolData;
import com.androidbuts.multispinnerfilter.MultiSpinnerSearch;
import com.androidbuts.multispinnerfilter.SpinnerListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.MainActivity;
import com.lorvolio.teacherapp.WebviewActivity;
import com.lorvolio.teacherapp.adapter.AddDocumentAdapter;
import com.lorvolio.teacherapp.adapter.LessonPlanSubjectAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.chatmodule.utility.ChatUtils;
import com.lorvolio.teacherapp.chatmodule.utility.FileUtility;
import com.lorvolio.teacherapp.pojo.CommonResponce;
import com.lorvolio.teacherapp.pojo.LessonPlanAttachment;
import com.lorvolio.teacherapp.pojo.LessonPlanDetail.Attachments;
import com.lorvolio.teacherapp.pojo.LessonPlanDetail.MainPlan;
import com.lorvolio.teacherapp.pojo.LessonPlanDetail.MetaDetail;
import com.lorvolio.teacherapp.pojo.LessonPlanDetail.PlanDetail;
import com.lorvolio.teacherapp.pojo.LessonPlanSubject.MainSubjects;
import com.lorvolio.teacherapp.pojo.LessonPlanSubject.Subject;
import com.lorvolio.teacherapp.pojo.MyLesson.Lesson;
import com.lorvolio.teacherapp.pojo.MyLesson.MyLesson;
import com.lorvolio.teacherapp.pojo.MyLessonPlan.TempLectures;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.Constants;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hosts the plan form and owns the network calls for it. Its nested dialogs call back into it: the
 * lesson dialog calls addLesson, and the day dialog writes into lectureList.
 */
public class LessonPlanFragment extends FragmentBase {
    public RelativeLayout fromDateLayout, toDateLayout, subjectLayout;
    public TextView submitButton;
    public EditText assignmentEdit, portionEdit;
    /**
     * Static so that the static DatePickerFragment1 and LessonPlanDayEntryFragment can set and
     * read them. They hold dates as two-digit day, short English month and year joined by dashes,
     * and submitLessonPlan sends that text unchanged.
     */
    public static TextView fromDateText, toDateText;
    /**
     * One progress dialog shared by every call in this class. addLesson and loadLessons also take
     * their session-expiry context from it, captured before the request is queued.
     */
    SweetAlertDialog progressDialog;
    //File attachment
    public AddDocumentAdapter documentAdapter;
    public RecyclerView attachmentRecycler;
    /**
     * Built only when loadSubjects gets a non-empty result. The subject row's click handler opens
     * its list only once this is non-null.
     */
    static LessonPlanSubjectAdapter subjectAdapter;
    AddLessonDialog lessonDialog;
    /**
     * Reads the numeric dates the plan detail carries. The display format uses English month
     * names, which the day dialog parses back with Locale.ENGLISH, so the two must stay in step.
     */
    SimpleDateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
    /**
     * Replaced as a whole by loadSubjects. Positions in this list are the positions used by
     * subjectAdapter and by the AddLessonDialog chooser, so the list must not be reordered
     * separately from them.
     */
    static List<Subject> subjectList = new ArrayList<>();
    static List<Lesson> lessonList = new ArrayList<>();
    /**
     * subjectIds[k] and subjectSectionIds[k] describe the same chosen subject row and are sent as
     * parallel arrays. lessonIds holds the chosen lesson ids. Null or empty means nothing is
     * chosen, which is what the submit checks test for.
     */
    static String[] subjectIds, subjectSectionIds, lessonIds;
    /**
     * Set from the subject row dialog: selectedSubjectId receives the row's class id, and
     * selectedSectionId its section id. Both are passed to loadLessons whenever the subject
     * spinner selection changes, and both stay "0" until a row is picked.
     */
    String selectedSubjectId = "0", selectedSectionId = "0", selectedSubjectIdsCsv = "0";
    static String selectedLessonIds = "0";
    MultiSpinnerSearch subjectSpinner;
    static MultiSpinnerSearch chapterSpinner;
    /**
     * Scratch list shared by setupChapterSpinner and setupSubjectSpinner. Each setup assigns a
     * fresh list before filling it, so the spinner set up earlier keeps its own list object.
     */
    static List<KeyPairBoolData> chapterItems = new ArrayList<>();
    List<KeyPairBoolData> chapterSelections = new ArrayList<>();
    ImageView addChapterButton;
    /**
     * Sent as the plan id on submit and as lesson_id when fetching a saved plan. It stays "0" when
     * no plan_id argument is given.
     */
    public String planId = "0";
    public static LinearLayout sunLayout, monLayout, tuesLayout, wedLayout, thuLayout;
    Activity activity;
    /**
     * Slot k holds the entry for the day tile labelled "Day k+1" (index 0 is the Sunday tile).
     * Slots are only ever appended at the end, which the tile click handlers enforce, so index k
     * exists only after 0..k-1 exist.
     */
    static List<TempLectures> lectureList = new ArrayList<>();
    /**
     * Rows of the attachment grid. An entry with isAdded true is already stored on the server;
     * other entries hold a local file path still waiting to be uploaded.
     */
    public List<LessonPlanAttachment> attachments = new ArrayList<>();
    /**
     * Static so the static day dialog can read saved meta ids and the static setupChapterSpinner
     * can pre-check saved lessons. It is cleared in onCreateView unless the fragment opens in edit
     * mode.
     */
    public static PlanDetail planDetail;
    public static boolean isEdit = false;
    /**
     * loadPending is set once the saved plan arrives and is read by setupSubjectSpinner to load
     * lessons without a user selection. fromDatePast is written by the from/to date picker.
     */
    static boolean loadPending, fromDatePast;

    /**
     * Resets the static per-plan state, wires every view and listener, sets up the attachment
     * grid, and starts the first load. The load comes last because populateEditFields writes into
     * the views found here.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Both lists are static, so without fresh instances a new plan would start with the
        // previous plan's days and lessons.
        lectureList = new ArrayList<>();
        lessonList = new ArrayList<>();
        // The chosen ids are static too: a new view must not submit the previous plan's choice.
        subjectIds = subjectSectionIds = lessonIds = null;

        View view = inflater.inflate(R.layout.fragment_lesson_plan, container, false);
        // Built before any call is made, because every network method below shows and dismisses
        // this same instance.
        progressDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE).setContentText(getString(R.string.title_loading)).setTitleText(getString(R.string.app_name));

        // isEdit and planDetail are static, so they are reset on every creation. A previous edit
        // session must not carry over into a new plan.
        if (getArguments() != null && getArguments().containsKey("is_edit")) isEdit = getArguments().getBoolean("is_edit");
        else isEdit = false;
        if (!isEdit) planDetail = null;

        // Without this argument planId keeps its "0" default, which loadPlanDetail would send as
        // the lesson id.
        if (getArguments() != null && getArguments().containsKey("plan_id")) planId = getArguments().getString("plan_id");

        fromDateLayout = view.findViewById(R.id.rel_from_date);
        toDateLayout = view.findViewById(R.id.rel_to_date);
        subjectLayout = view.findViewById(R.id.rel_subject);

        activity = getActivity();

        sunLayout = view.findViewById(R.id.lin_sun);
        monLayout = view.findViewById(R.id.lin_mon);
        tuesLayout = view.findViewById(R.id.lin_tues);
        wedLayout = view.findViewById(R.id.lin_wed);
        thuLayout = view.findViewById(R.id.lin_thu);

        assignmentEdit = view.findViewById(R.id.tv_assignment);
        portionEdit = view.findViewById(R.id.tv_portion);
        submitButton = view.findViewById(R.id.tv_submit);
        fromDateText = view.findViewById(R.id.tv_from_date);
        toDateText = view.findViewById(R.id.tv_to_date);
        subjectSpinner = view.findViewById(R.id.tv_subject);
        chapterSpinner = view.findViewById(R.id.tv_chapter);
        addChapterButton = view.findViewById(R.id.img_add_chapter);

        addChapterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog on each tap, so its subject and title start empty. It is stored in
                // lessonDialog because addLesson's reply and the dialog's own subject chooser both
                // reach it through that field.
                lessonDialog = new AddLessonDialog(getActivity());
                lessonDialog.setCancelable(false);
                lessonDialog.show();
            }
        });

        fromDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("type","from_date");
                // The window is computed at tap time: six months back to seven days ahead of now.
                // The to-date tile below uses the same window, so neither date can go past one
                // week from today.
                Calendar minDateCal = Calendar.getInstance();
                minDateCal.add(Calendar.MONTH, -6);
                Calendar maxDateCal = Calendar.getInstance();
                maxDateCal.add(Calendar.DAY_OF_MONTH, 7);

                DatePickerFragment1 fragment = new DatePickerFragment1(bundle,minDateCal.getTimeInMillis(), maxDateCal.getTimeInMillis());
                fragment.show(getActivity().getFragmentManager(), "datePicker");
            }
        });
        toDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type "to_date" makes onDateSet fill only the to date. The from-date tile
                // instead also overwrites the to date.
                Bundle bundle = new Bundle();
                bundle.putString("type","to_date");
                Calendar minDateCal = Calendar.getInstance();
                minDateCal.add(Calendar.MONTH, -6);
                Calendar maxDateCal = Calendar.getInstance();
                maxDateCal.add(Calendar.DAY_OF_MONTH, 7);

                DatePickerFragment1 fragment = new DatePickerFragment1(bundle,minDateCal.getTimeInMillis(), maxDateCal.getTimeInMillis());
                fragment.show(getActivity().getFragmentManager(), "datePicker");
            }
        });

        subjectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // subjectAdapter is null until loadSubjects succeeds with a non-empty list, so a
                // tap before that does nothing.
                if (subjectAdapter != null) {
                    ListHolder holder = new ListHolder();
                    DialogPlus dialog = DialogPlus.newDialog(getActivity())
                            .setContentHolder(holder)
                            .setCancelable(true)
                            .setGravity(android.view.Gravity.CENTER)
                            .setAdapter(subjectAdapter)
                            .setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(DialogPlus dialog, Object item, View view1, int position) {
                                    // Positions come from subjectList, which must be the same list
                                    // the adapter was built from. It is, because loadSubjects
                                    // builds subjectAdapter from the list it has just assigned.
                                    selectedSubjectId = subjectList.get(position).getClass_id();
                                    selectedSectionId = subjectList.get(position).getSection_id();
                                    selectedSubjectIdsCsv = subjectList.get(position).getSubject_id();
                                    dialog.dismiss();
                                }
                            })
                            .setExpanded(true)
                            .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setOverlayBackgroundResource(android.R.color.transparent)
                            .create();
                    dialog.show();
                }
            }
        });

        sunLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Day tiles follow one rule: tile k opens only when slots 0..k-1 exist, and it
                // appends a blank slot k when exactly k slots exist. Sunday needs no earlier slot,
                // so it appends slot 0 only when the list is empty.
                if (lectureList.size() <= 0) {
                    lectureList.add(0, new TempLectures());
                }
                // The tile layout is handed over so the dialog's submit can recolour it. The
                // dialog is not cancelable, so it closes only through its own buttons, and the
                // cancel button is where a blank slot gets removed again.
                Dialog dayEntryDialog = new LessonPlanDayEntryFragment(getActivity(), "Day 1", 0, sunLayout);
                dayEntryDialog.setCancelable(false);
                dayEntryDialog.show();
            }
        });

        monLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A size of zero gives -1 here, meaning Day 1 has no slot yet. The user is asked
                // to fill the earlier day first.
                if (lectureList.size() - 1 < 0) {
                    new SweetAlertDialog(activity)
                            .setTitleText("" + activity.getResources().getString(R.string.app_name))
                            .setContentText("Please enter previous day plan")
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();

                                }
                            })
                            .show();
                } else {
                    if (lectureList.size() - 1 == 0) {
                        lectureList.add(1, new TempLectures());
                    }
                    Dialog dayEntryDialog = new LessonPlanDayEntryFragment(getActivity(), "Day 2", 1, monLayout);
                    dayEntryDialog.setCancelable(false);
                    dayEntryDialog.show();
                }
            }
        });

        tuesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with two slots, size minus 1 is 1, the check passes, and slot 2 is
                // appended below. With one slot the prompt is shown instead. With three or more
                // slots the existing slot 2 is reopened.
                if (lectureList.size() - 1 < 1) {
                    new SweetAlertDialog(activity)
                            .setTitleText("" + activity.getResources().getString(R.string.app_name))
                            .setContentText("Please enter previous day plan")
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                } else {
                    if (lectureList.size() - 1 == 1) {
                        lectureList.add(2, new TempLectures());
                    }
                    Dialog dayEntryDialog = new LessonPlanDayEntryFragment(getActivity(), "Day 3", 2, tuesLayout);
                    dayEntryDialog.setCancelable(false);
                    dayEntryDialog.show();
                }
            }
        });

        wedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs slots 0 to 2. A blank slot 3 is appended only when exactly three exist.
                if (lectureList.size() - 1 < 2) {
                    new SweetAlertDialog(activity)
                            .setTitleText("" + activity.getResources().getString(R.string.app_name))
                            .setContentText("Please enter previous day plan")
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                } else {
                    if (lectureList.size() - 1 == 2) {
                        lectureList.add(3, new TempLectures());
                    }
                    Dialog dayEntryDialog = new LessonPlanDayEntryFragment(getActivity(), "Day 4", 3, wedLayout);
                    dayEntryDialog.setCancelable(false);
                    dayEntryDialog.show();
                }
            }
        });

        thuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Needs slots 0 to 3. With exactly four slots a blank slot 4 is appended; Day 5 is
                // the last tile, so the list grows past five only through populateEditFields.
                if (lectureList.size() - 1 < 3) {
                    new SweetAlertDialog(activity)
                            .setTitleText("" + activity.getResources().getString(R.string.app_name))
                            .setContentText("Please enter previous day plan")
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                } else {
                    if (lectureList.size() - 1 == 3) {
                        lectureList.add(4, new TempLectures());
                    }
                    Dialog dayEntryDialog = new LessonPlanDayEntryFragment(getActivity(), "Day 5", 4, thuLayout);
                    dayEntryDialog.setCancelable(false);
                    dayEntryDialog.show();
                }
            }
        });

        // Gives the chapter spinner an item list and a selection listener before any lessons
        // arrive. lessonList was just reset, so the list starts empty.
        setupChapterSpinner(lessonList);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Lesson Plan Meta :", new Gson().toJson(lectureList));
                // Checks run in order and only the first failure is shown: from date, to date,
                // chosen subjects, chosen lessons, then at least one day slot. In edit mode
                // populateEditFields fills the id arrays from the saved plan, so an untouched edit
                // form passes the subject and lesson checks.
                if (fromDateText.getText().toString().equalsIgnoreCase("")) {
                    new SweetAlertDialog(activity)
                            .setTitleText("" + activity.getResources().getString(R.string.app_name))
                            .setContentText("Please select from date")
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                } else if (toDateText.getText().toString().equalsIgnoreCase("")) {
                    new SweetAlertDialog(activity)
                            .setTitleText("" + activity.getResources().getString(R.string.app_name))
                            .setContentText("Please select to date")
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                } else if (subjectIds == null || subjectIds.length <= 0) {
                    new SweetAlertDialog(activity)
                            .setTitleText("" + activity.getResources().getString(R.string.app_name))
                            .setContentText("Please select subject")
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                } else if (lessonIds == null || lessonIds.length <= 0) {
                    new SweetAlertDialog(activity)
                            .setTitleText("" + activity.getResources().getString(R.string.app_name))
                            .setContentText("Please select lesson")
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                } else if (lectureList.size() <= 0) {
                    new SweetAlertDialog(activity)
                            .setTitleText("" + activity.getResources().getString(R.string.app_name))
                            .setContentText("Please enter day plan")
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                } else {
                    submitLessonPlan();
                }
            }
        });

        attachmentRecycler = view.findViewById(R.id.list_attachment);
        // This entry is added before any saved attachments, so it is row 0 of the grid.
        // submitLessonPlan skips any entry whose path is empty.
        LessonPlanAttachment defaultAttachment = new LessonPlanAttachment();
        attachments.add(defaultAttachment);
        // A three-column grid. setHasFixedSize and disabled nested scrolling let it sit inside the
        // form's own scrolling.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        attachmentRecycler.setLayoutManager(layoutManager);
        attachmentRecycler.setHasFixedSize(true);
        attachmentRecycler.setNestedScrollingEnabled(false);
        refreshAttachments();

        loadPlanOrSubjects();

        return view;
    }

    /**
     * Returns the month name for a zero-based month, short with %tb or full with %tB. The day is
     * set to 1 first: on the 31st, setting the month to February would otherwise roll into March.
     * Example: position 2 with Locale.US gives "Mar" or "March".
     */
    public static String formatMonth(int position, Locale locale, boolean isShortFormat) {
        String monthFormat = isShortFormat ? "%tb" : "%tB";
        Calendar cal = Calendar.getInstance(locale);
        cal.set(Calendar.MONTH, position);
        cal.set(Calendar.DATE, 1);
        return String.format(locale, monthFormat, cal);
    }

    /**
     * Date picker for the plan's from and to dates. The bundle's "type" chooses which text view
     * onDateSet fills.
     */
    public static class DatePickerFragment1 extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        String dateString = "";
        long minDate = 0, maxDate = 0;
        String pickType;

        /**
         * Empty constructor so the system can rebuild the fragment. The limits then come back only
         * through the arguments.
         */
        public DatePickerFragment1() {
        }

        @SuppressLint("ValidFragment")
        public DatePickerFragment1(Bundle bundle, long minDate, long maxDate) {
            pickType = bundle.getString("type");
            this.minDate = minDate;
            this.maxDate = maxDate;
            // Kept in the arguments too, which the system hands back when it recreates the picker.
            bundle.putLong("min_date", minDate);
            bundle.putLong("max_date", maxDate);
            setArguments(bundle);
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Reads everything from the arguments rather than the fields, so a rebuilt instance
            // made through the empty constructor still has its type and limits.
            pickType = getArguments().getString("type");
            minDate = getArguments().getLong("min_date");
            maxDate = getArguments().getLong("max_date");
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dialog = new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme, this, year, month, day);

            // A limit of zero or less is treated as no limit, and only positive values are applied
            // to the picker.
            if (minDate > 0)
                dialog.getDatePicker().setMinDate(minDate);
            if (maxDate > 0)
                dialog.getDatePicker().setMaxDate(maxDate);
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            String dateStrings;
            // Pads the day to two digits, so the 5th becomes "05" in both the parsed string and
            // the shown text.
            if (dayOfMonth < 10) {
                dateStrings = "0" + dayOfMonth;
            } else {
                dateStrings = "" + dayOfMonth;
            }

            // Builds, for example, "March-05," followed by the year from month 2 and day 5. The
            // full US month name must match the MMMM pattern parsed below.
            this.dateString = formatMonth(monthOfYear, Locale.US, false) + "-" + dateStrings + "," + year;

            // This format uses Locale.US, so it parses the US month names built above.
            DateFormat dateFormat = new SimpleDateFormat("MMMM-dd,yyyy", Locale.US);
            Date date = null;
            try {
                date = dateFormat.parse(dateString);
                // The parsed date is midnight of the picked day. fromDatePast becomes true only
                // when that midnight lies after the current moment, so picking today gives false.
                if (new Date().before(date) || new Date().after(date)) {
                    if (new Date().after(date)) {
                        fromDatePast = false;
                    } else {
                        fromDatePast = true;
                    }
                } else
                    fromDatePast = false;

            } catch (ParseException pe) {
                pe.printStackTrace();
            }

            if (pickType.equals("from_date")) {
                // Shows the from date as day, short month and year, for example "05-Mar-" and the
                // year. The to date is then overwritten with the default, even if one was picked
                // earlier.
                fromDateText.setText(dateStrings + "-" + formatMonth(monthOfYear, Locale.US, true) + "-" + year);
                // The to date defaults to four days after the from date.
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                // Calendar rolls the month and year over. Picking the 29th of December sets the to
                // date to "02-Jan" of the next year.
                c.add(Calendar.DAY_OF_MONTH, 4);
                int min_day = c.get(Calendar.DAY_OF_MONTH);
                String day = min_day < 10 ? ("0" + min_day) : ("" + min_day);
                toDateText.setText(day + "-" + formatMonth(c.get(Calendar.MONTH), Locale.US, true) + "-" + c.get(Calendar.YEAR));
            } else {
                // Only the to date changes here; the from date and the day slots are left as they
                // are.
                toDateText.setText(dateStrings + "-" + formatMonth(monthOfYear, Locale.US, true) + "-" + year);
            }
        }
    }


    /**
     * Creates a lesson for one subject row and, when a subject spinner selection exists, refreshes
     * the lesson list. It is called only from AddLessonDialog, which has already checked the
     * subject and title.
     */
    public void addLesson(String subjectId, String sectionId, String classId, String title) {
        if (FragmentBase.isNetworkAvailable()) {
            // Taken before the request, so session handling in the reply does not depend on the
            // fragment still being attached.
            final Context context = progressDialog.getContext();

            ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);

            progressDialog.show();

            Log.d("Teacher ID In Dashboard Api :", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            Log.d("School ID In Dashboard Api :", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());

            JsonObject object = new JsonObject();
            object.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            object.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            object.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            object.addProperty("class_id", classId);
            object.addProperty("section_id", sectionId);
            object.addProperty("subject_id", subjectId);
            object.addProperty("lesson_title", title);

            Call<MyLesson> call = apiInterface.addLesson(object);

            ApiHelper.enqueue(call, new Callback<MyLesson>() {
                @Override
                public void onFailure(@NonNull Call<MyLesson> call, @NonNull Throwable t) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    Log.e("TAG : Api Call Failed", t.toString());

                    if (activity != null && !activity.isFinishing()) {
                        new SweetAlertDialog(activity)
                                .setTitleText(activity.getString(R.string.app_name))
                                .setContentText(activity.getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(activity.getString(R.string.button_ok))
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
                public void onResponse(@NonNull Call<MyLesson> call, @NonNull Response<MyLesson> response) {

                    System.out.println(response);
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    // The progress dialog is dismissed first. Then the reply is dropped when the
                    // host activity is gone, since the dialogs below need it.
                    if (getActivity() == null || getActivity().isFinishing())
                        return;
                    // A reply without a body is sent down the failure path, which shows the
                    // network message.
                    if (response.body() == null) {
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    if (response.body().getStatus()) {
                        if (lessonDialog != null && lessonDialog.isShowing()) {
                            lessonDialog.dismiss();

                            // loadLessons sends subjectIds as the subject array, so it runs only
                            // when the subject spinner has a selection. classId is passed as its
                            // second argument, which loadLessons sends as class_id.
                            if (subjectIds != null && subjectIds.length > 0) {
                                loadLessons(sectionId, classId);
                            }
                        }

                    } else if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                        Constants.handleSessionExpired(context);
                    } else {
                        new SweetAlertDialog(activity)
                                .setTitleText("" + activity.getResources().getString(R.string.app_name))
                                .setContentText((response.body().getMessage()))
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
            });
        }
    }

    /**
     * Sends the whole plan as multipart. The text parts come from the form, the array parts from
     * the static id arrays, the day entries as JSON, and the files from the attachment list. It
     * runs only when the network is available.
     */
    @SuppressLint({"NewApi", "all"})
    public void submitLessonPlan() {
        if (FragmentBase.isNetworkAvailable()) {


            ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);

            progressDialog.show();

            Log.d("Teacher ID In Dashboard Api :", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            Log.d("School ID In Dashboard Api :", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());

            RequestBody teacher_id, full_name, school_id, branch_id, subject_ids, start_date, to_date, assignmentText, portionText, lessonPlanMeta, planIdBody;
            // Every plain field goes as a text/plain part. The dates are sent as the displayed
            // text, not in the numeric form used by the plan detail.
            full_name = RequestBody.create(MediaType.parse("text/plain"), MyApp.getInstance().getTeacherDetails().getDetails().getFull_name());
            teacher_id = RequestBody.create(MediaType.parse("text/plain"), MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            branch_id = RequestBody.create(MediaType.parse("text/plain"), MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            school_id = RequestBody.create(MediaType.parse("text/plain"), MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            assignmentText = RequestBody.create(MediaType.parse("text/plain"), assignmentEdit.getText().toString());
            portionText = RequestBody.create(MediaType.parse("text/plain"), portionEdit.getText().toString());
            to_date = RequestBody.create(MediaType.parse("text/plain"), toDateText.getText().toString());
            start_date = RequestBody.create(MediaType.parse("text/plain"), fromDateText.getText().toString());
            // planId is "0" for a new plan and the saved id when editing.
            planIdBody = RequestBody.create(MediaType.parse("text/plain"), planId);
            // The day list as a JSON array in slot order. Slots edited in edit mode carry the
            // saved meta id set by the day dialog or by populateEditFields.
            lessonPlanMeta = RequestBody.create(MediaType.parse("text/plain"), new Gson().toJson(lectureList));

            JsonObject object = new JsonObject();
            object.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            // The part held in subject_ids carries a JSON object with only teacher_id. The chosen
            // subject ids travel in the subjectIds array argument of the call.
            subject_ids = RequestBody.create(MediaType.parse("text/plain"), object.toString());

            // The same size as attachments, so index i matches row i. Rows that are skipped leave
            // their slot null.
            MultipartBody.Part attachment[] = new MultipartBody.Part[attachments.size()];

            // Only newly picked files are uploaded; already saved attachments are skipped.
            for (int i = 0; i < attachments.size(); i++) {

                // Skips rows already on the server (isAdded) and rows with an empty path.
                if (!attachments.get(i).isAdded() && !attachments.get(i).getAttachment().equalsIgnoreCase("")) {

                    File file = new File(attachments.get(i).getAttachment());
                    // The content type is guessed from the file extension. A name with no known
                    // extension falls back to application/octet-stream.
                    String contentType = URLConnection.guessContentTypeFromName(file.getName());
                    if (contentType == null) contentType = "application/octet-stream";
                    attachment[i] = MultipartBody.Part.createFormData("attachment[]", ChatUtils.sanitizeFileName(file.getName()),
                            RequestBody.create(MediaType.parse(contentType), file));
                }

            }

            // subjectIds and subjectSectionIds go as parallel arrays, so the k-th subject pairs
            // with the k-th section. lessonIds is sent alongside them.
            Call<MyLesson> call = apiInterface.addLessonPlan(subject_ids, subjectIds, to_date, planIdBody, school_id, branch_id, teacher_id, subjectSectionIds, lessonIds, assignmentText, portionText, start_date, full_name, lessonPlanMeta, attachment);

            ApiHelper.enqueue(call, new Callback<MyLesson>() {
                @Override
                public void onFailure(@NonNull Call<MyLesson> call, @NonNull Throwable t) {
                    // On failure this call only logs, and no dialog is shown, unlike the other
                    // calls.
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    Log.e("TAG : Api Call Failed", t.toString());
                }

                @Override
                public void onResponse(@NonNull Call<MyLesson> call, @NonNull Response<MyLesson> response) {

                    System.out.println(response);
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    if (getActivity() == null || getActivity().isFinishing())
                        return;
                    if (response.body() == null) {
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    // On success the screen is popped through the host's back handling. The static
                    // day list is then emptied so nothing from this plan remains in it.
                    if (response.body().getStatus()) {
                        ((MainActivity) getActivity()).onBackPressed();
                        lectureList.clear();

                    } else if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                        Constants.handleSessionExpired(getActivity());
                    } else {
                        new SweetAlertDialog(activity)
                                .setTitleText("" + activity.getResources().getString(R.string.app_name))
                                .setContentText((response.body().getMessage()))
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
            });
        }
    }

    @SuppressLint({"NewApi", "all"})
    public void deleteAttachment(String attachmentId, int attachPosition) {
        if (FragmentBase.isNetworkAvailable()) {

            ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);

            progressDialog.show();

            Log.d("Teacher ID In Dashboard Api :", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            Log.d("School ID In Dashboard Api :", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());

            JsonObject object = new JsonObject();
            object.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            object.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            object.addProperty("attach_id", attachmentId);

            Call<CommonResponce> call = apiInterface.deleteLessonAttachment(object);

            ApiHelper.enqueue(call, new Callback<CommonResponce>() {
                @Override
                public void onFailure(@NonNull Call<CommonResponce> call, @NonNull Throwable t) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    Log.e("TAG : Api Call Failed", t.toString());

                    if (activity != null && !activity.isFinishing()) {
                        new SweetAlertDialog(activity)
                                .setTitleText(activity.getString(R.string.app_name))
                                .setContentText(activity.getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(activity.getString(R.string.button_ok))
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
                public void onResponse(@NonNull Call<CommonResponce> call, @NonNull Response<CommonResponce> response) {

                    System.out.println(response);
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    if (getActivity() == null || getActivity().isFinishing())
                        return;
                    if (response.body() == null) {
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    if (response.body().getStatus()) {
                        // Rebuilding the adapter keeps the positions it reports in step with the
                        // shortened list.
                        attachments.remove(attachPosition);
                        refreshAttachments();

                    } else if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                        Constants.handleSessionExpired(getActivity());
                    } else {
                        new SweetAlertDialog(activity)
                                .setTitleText("" + activity.getResources().getString(R.string.app_name))
                                .setContentText((response.body().getMessage()))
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
            });
        }
    }

    /**
     * Non-static so it can call addLesson and read the fragment's subjectList and lessonDialog
     * field.
     */
    public class AddLessonDialog extends Dialog {

        Activity ownerActivity;
        public TextView subjectText;
        public EditText titleEdit;
        public RelativeLayout subjectLayout;
        public TextView submitButton, cancelButton;
        boolean isBusy = false, isChecked = false;
        /**
         * The ids start at "0", so the submit check below refuses a save until a subject row is
         * chosen.
         */
        public String classId = "0", sectionId = "0", subjectId = "0";
        int selectedIndex = -1;

        public AddLessonDialog(@NonNull Activity ownerActivity) {
            super(ownerActivity);
            this.ownerActivity = ownerActivity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setTitle("Lesson");
            setContentView(R.layout.dialog_add_lesson);
            subjectLayout = findViewById(R.id.rel_subject);
            subjectText = findViewById(R.id.tv_subject);
            titleEdit = findViewById(R.id.et_title);

            subjectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no subjects loaded, the tap does nothing.
                    if (subjectList.size() != 0) {
                        selectedIndex = -1;
                        // Hidden through the lessonDialog field while the chooser is open. It is
                        // shown again only when OK is pressed with a row selected.
                        lessonDialog.hide();
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ownerActivity);
                        alertDialogBuilder.setTitle("Choose a subject");
                        // Labels read "Subject (Class-Section)". The loop keeps the last row whose
                        // subject id matches, so when one subject id appears for two sections the
                        // later row is preselected.
                        String[] subjects = new String[subjectList.size()];
                        for (int i = 0; i < subjectList.size(); i++) {
                            subjects[i] = subjectList.get(i).getSubject_title() + " (" + subjectList.get(i).getClass_title() + "-" + subjectList.get(i).getSection_title() + ")";
                            if (subjectList.get(i).getSubject_id().equalsIgnoreCase(subjectId))
                                selectedIndex = i;
                        }
                        alertDialogBuilder.setSingleChoiceItems(subjects, selectedIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int position) {
                                // item at index is the selected item
                                selectedIndex = position;
                            }
                        });

                        alertDialogBuilder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int position) {

                                // OK with no row selected closes only the chooser.
                                if (selectedIndex == -1)
                                    dialogInterface.dismiss();
                                else {
                                    lessonDialog.show();
                                    subjectText.setText(subjectList.get(selectedIndex).getSubject_title() + " (" + subjectList.get(selectedIndex).getClass_title() + "-" + subjectList.get(selectedIndex).getSection_title() + ")");
                                    classId = subjectList.get(selectedIndex).getClass_id();
                                    sectionId = subjectList.get(selectedIndex).getSection_id();
                                    subjectId = subjectList.get(selectedIndex).getSubject_id();
                                    dialogInterface.dismiss();
                                }
                            }
                        });
                        alertDialogBuilder.setNegativeButton(getString(R.string.button_cancel), null);
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                }
            });

            submitButton = findViewById(R.id.tv_submit);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // "0" and any other non-positive id fail here.
                    if (Integer.parseInt(subjectId) <= 0) {
                        new SweetAlertDialog(ownerActivity)
                                .setTitleText("" + ownerActivity.getResources().getString(R.string.app_name))
                                .setContentText("Please select subject")
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                    } else if (titleEdit.getText().toString().equalsIgnoreCase("")) {
                        new SweetAlertDialog(ownerActivity)
                                .setTitleText("" + ownerActivity.getResources().getString(R.string.app_name))
                                .setContentText("Please enter title")
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                    } else
                        addLesson(subjectId, sectionId, classId, titleEdit.getText().toString());

                }
            });
            cancelButton = findViewById(R.id.tv_cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

    }

    @SuppressLint("all")
    public void loadLessons(String sectionId, String subjectId) {
        if (FragmentBase.isNetworkAvailable()) {
            lessonList.clear();

            ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);

            progressDialog.show();

            final Context context = progressDialog.getContext();

            Log.d("Teacher ID In Dashboard Api :", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            Log.d("School ID In Dashboard Api :", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());

            JSONObject jobj = new JSONObject();
            try {
                jobj.put("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
                jobj.put("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
                jobj.put("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
                jobj.put("class_id", subjectId);
                jobj.put("section_id", sectionId);
                // subject_id goes as a JSON array built from the static subjectIds. A
                // JSONException is printed, and the request is still sent with the fields put so
                // far.
                jobj.put("subject_id", new JSONArray(subjectIds));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The org.json object is converted to a Gson JsonObject through its text, because the
            // Retrofit method takes the Gson type.
            Call<MyLesson> call = apiInterface.getLesson((JsonObject) new JsonParser().parse(jobj.toString()));

            ApiHelper.enqueue(call, new Callback<MyLesson>() {
                @Override
                public void onFailure(@NonNull Call<MyLesson> call, @NonNull Throwable t) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    Log.e("TAG : Api Call Failed", t.toString());

                    if (activity != null && !activity.isFinishing()) {
                        new SweetAlertDialog(activity)
                                .setTitleText(activity.getString(R.string.app_name))
                                .setContentText(activity.getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(activity.getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();

                                    }
                                })
                                .show();
                    }

                    setupChapterSpinner(lessonList);
                }

                @Override
                public void onResponse(@NonNull Call<MyLesson> call, @NonNull Response<MyLesson> response) {

                    System.out.println(response);
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    if (response.body() == null) {
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    if (response.body().getStatus()) {
                        // Results are appended to the just-cleared list. An empty or missing
                        // result leaves the spinner empty.
                        if (response.body().getResults() != null && response.body().getResults().size() > 0) {

                            lessonList.addAll(response.body().getResults());
                        }

                    } else if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                        Constants.handleSessionExpired(context);
                    }
                    // Also runs after a false status or a session expiry, which leaves the spinner
                    // with whatever lessonList holds.
                    setupChapterSpinner(lessonList);
                }
            });
        }
    }

    @SuppressLint("all")
    public void loadPlanDetail() {
        if (FragmentBase.isNetworkAvailable()) {

            ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);

            progressDialog.show();

            Log.d("Teacher ID In Dashboard Api :", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            Log.d("School ID In Dashboard Api :", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());

            JsonObject object = new JsonObject();
            object.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            object.addProperty("lesson_id", planId);

            Call<MainPlan> call = apiInterface.getSingleLessonPlan(object);

            ApiHelper.enqueue(call, new Callback<MainPlan>() {
                @Override
                public void onFailure(@NonNull Call<MainPlan> call, @NonNull Throwable t) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    Log.e("TAG : Api Call Failed", t.toString());

                    if (activity != null && !activity.isFinishing()) {
                        new SweetAlertDialog(activity)
                                .setTitleText(activity.getString(R.string.app_name))
                                .setContentText(activity.getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(activity.getString(R.string.button_ok))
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
                public void onResponse(@NonNull Call<MainPlan> call, @NonNull Response<MainPlan> response) {

                    System.out.println(response);
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    if (getActivity() == null || getActivity().isFinishing())
                        return;
                    if (response.body() == null) {
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    if (response.body().getStatus()) {
                        // The order matters. planDetail and loadPending must be set before
                        // loadSubjects, because setupSubjectSpinner reads both to pre-check saved
                        // pairs and to start the lesson load. populateEditFields must run before
                        // submit, because it fills the id arrays.
                        planDetail = response.body().getResults();
                        loadPending = true;
                        populateEditFields();
                        loadSubjects();
                    } else if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                        Constants.handleSessionExpired(getActivity());
                    } else {
                        new SweetAlertDialog(activity)
                                .setTitleText("" + activity.getResources().getString(R.string.app_name))
                                .setContentText((response.body().getMessage()))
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
            });
        }
    }

    @SuppressLint("all")
    public void loadSubjects() {
        if (FragmentBase.isNetworkAvailable()) {

            ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);

            progressDialog.show();

            Log.d("Teacher ID In Dashboard Api :", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            Log.d("School ID In Dashboard Api :", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());

            JsonObject object = new JsonObject();
            object.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());

            Call<MainSubjects> call = apiInterface.getLessonPlanSubjects(object);

            ApiHelper.enqueue(call, new Callback<MainSubjects>() {
                @Override
                public void onFailure(@NonNull Call<MainSubjects> call, @NonNull Throwable t) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    Log.e("TAG : Api Call Failed", t.toString());

                    if (activity != null && !activity.isFinishing()) {
                        new SweetAlertDialog(activity)
                                .setTitleText(activity.getString(R.string.app_name))
                                .setContentText(activity.getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(activity.getString(R.string.button_ok))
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
                public void onResponse(@NonNull Call<MainSubjects> call, @NonNull Response<MainSubjects> response) {

                    System.out.println(response);
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    if (getActivity() == null || getActivity().isFinishing())
                        return;
                    if (response.body() == null) {
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    if (response.body().getStatus()) {
                        // An empty result leaves the previous list, adapter and spinner unchanged.
                        if (response.body().getResults() != null && response.body().getResults().size() > 0) {

                            subjectList = response.body().getResults();
                            subjectAdapter = new LessonPlanSubjectAdapter(getActivity(), subjectList);
                            setupSubjectSpinner(subjectList);
                        }

                    } else if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                        Constants.handleSessionExpired(getActivity());
                    }

                }
            });
        }
    }

    /**
     * Static so it can run with only static state: the chapter spinner, planDetail and isEdit.
     * Each call rebuilds all items from the given list.
     */
    public static void setupChapterSpinner(List<Lesson> lessonList1) {
        chapterItems = new ArrayList<>();

        for (int i = 0; i < lessonList1.size(); i++) {
            Lesson lesson = lessonList1.get(i);
        }

        for (int i = 0; i < lessonList1.size(); i++) {

            Lesson subject = lessonList1.get(i);
            KeyPairBoolData h = new KeyPairBoolData();
            // Item ids are 1-based positions in the list. The lesson itself travels as the item's
            // object, and the listener reads it from there.
            h.setId(i + 1);
            h.setName(subject.getLesson_title());
            h.setSelected(false);
            h.setObject(lessonList1.get(i));

            // In edit mode, preselect the lessons saved in the plan.
            if (isEdit && planDetail != null) {
                Lesson lesson = lessonList1.get(i);
                // Exact matching after splitting on commas. Saved ids "12,15" pre-check lesson 15
                // but not lesson 5.
                if (Arrays.asList(planDetail.getLessonIds().split(",")).contains(lesson.getId()))
                    h.setSelected(true);
                else
                    h.setSelected(false);
            } else
                h.setSelected(false);
            chapterItems.add(h);
        }

        chapterSpinner.setItems(chapterItems, -1, new SpinnerListener() {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {

                selectedLessonIds = "";
                int count = 0;
                // Example: if lessons with ids 12 and 15 are ticked, lessonIds becomes ["12","15"]
                // and the text grows to "12,15,". The array is sized from the spinner's own count
                // of selected ids and filled in list order.
                lessonIds = new String[chapterSpinner.getSelectedIds().size()];

                for (int i = 0; i < items.size(); i++) {


                    Lesson topic = (Lesson) items.get(i).getObject();
                    if (items.get(i).isSelected()) {

                        Log.i("Subject Ids : ", i + " : " + topic.getId() + " : " + items.get(i).isSelected());

                        selectedLessonIds = selectedLessonIds + topic.getId() + ",";
                        lessonIds[count] = topic.getId();
                        count++;
                    }
                }
                // Strips only one trailing comma, so "12,15," becomes "12,15".
                selectedLessonIds = selectedLessonIds.replaceAll(",$", "");
                Log.i("Subject Ids : ", selectedLessonIds);
            }
        });

        selectedLessonIds = selectedLessonIds.replaceAll(",$", "");
        Log.i("final Lesson Ids : ", selectedLessonIds);
    }

    /**
     * Asks for write storage only on API levels 23 to 28. Elsewhere it reports granted. When the
     * permission is missing it requests it with code 1 and returns false, so the picker does not
     * open on that tap.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (getActivity().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("Storage ", "Permission is granted");
                return true;
            } else {
                Log.v("Storage ", "Permission is revoked");
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            Log.v("Storage ", "Permission is granted");
            return true;
        }
    }

    /**
     * Opens a chooser for local openable files, limited to the types in Constants.MIME_TYPES and
     * allowing several files. Request code 123 is the code onActivityResult checks.
     */
    public void openFilePicker() {

        Intent intent;
        intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, Constants.MIME_TYPES);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        startActivityForResult(Intent.createChooser(intent, "Select Document"), 123);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.e("File Request Code :", String.valueOf(requestCode));
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {

            // Several picked files arrive as clip data and each is attached in turn. Otherwise the
            // single URI in the data is used.
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {

                    attachFile(data.getClipData().getItemAt(i).getUri());
                }
            } else { //single file selected
                Uri fileUri = data.getData();
                attachFile(fileUri);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resolves a picked URI to a local path and adds it as a pending attachment. An image is
     * recompressed to JPEG first. A URI without a local path is refused with a toast.
     */
    private void attachFile(Uri fileUri) {

        if (fileUri != null) {

            Log.d("CreateAssignment", "uploadImageToStorage: Uri path -------->>>> " + fileUri.toString());

            String filePath = FileUtility.getPath(getActivity(), fileUri);
            if (filePath == null) {

                Toast.makeText(getActivity(), "File selection from google driver is not work. Please select file from local storage of your device.", Toast.LENGTH_SHORT).show();

            } else {

                Log.d("CreateAssignment", "uploadImageToStorage: File path -------->>>> " + fileUri.toString());

                File selectedFile = new File(filePath);
                File compressedFile = selectedFile;


                // When compression throws an IOException, compressedFile is still the original
                // file, which is then attached.
                if (FileUtility.isImageFile(filePath)) {
                    try {
                        compressedFile = new Compressor(getActivity())
                                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                .compressToFile(selectedFile);
                        Log.e("LessonPlanFragment", "uploadImageToStorage: selectedFile       : " + ChatUtils.formatFileSize(selectedFile.length()));
                        Log.e("LessonPlanFragment", "uploadImageToStorage: compressedImageFile: " + ChatUtils.formatFileSize(compressedFile.length()));
                    } catch (IOException e) {
                        // Fall back to the uncompressed file.
                    }
                }

                // Only the path is set. Unlike the saved rows built in populateEditFields, isAdded
                // is not set to true here, which the remove and view actions depend on.
                LessonPlanAttachment file = new LessonPlanAttachment();
                file.setAttachment(compressedFile.getAbsolutePath());

                attachments.add(file);
                documentAdapter.refresh();
            }
        } else {
            Toast.makeText(getActivity(), "Please select other file!", Toast.LENGTH_SHORT).show();
        }
    }

    public void refreshAttachments() {
        // A new adapter on every call, so the position it reports is always an index into the
        // current attachments list.
        documentAdapter = new AddDocumentAdapter(getActivity(), attachments, new AddDocumentAdapter.OnAlbumClickListner() {
            @Override
            public void onAlbumClick(int position, String clickType, LessonPlanAttachment attachment) {
                // The click type is compared ignoring case.
                if (clickType.equalsIgnoreCase("ADD")) {
                    if (checkStoragePermission()) {
                        openFilePicker();
                    }
                } else if (clickType.equalsIgnoreCase("remove")) {
                    // Saved attachments are deleted on the server; new ones only locally.
                    if (!attachment.isAdded()) {
                        // A pending file is dropped only from the list, and nothing is sent to the
                        // server.
                        attachments.remove(position);
                        refreshAttachments();
                    } else {
                        deleteAttachment(attachment.getAttachmentId(), position);
                    }
                } else if (clickType.equalsIgnoreCase("view")) {
                    if (attachment.isAdded()) {
                        // Only saved attachments can be viewed: their stored name is appended to
                        // the server's "dl/lp/" path. Tapping view on a pending file does nothing.
                        String baseUrl = ApiClientNew.baseUrl + "dl/lp/";
                        getActivity().startActivity(new Intent(getActivity(), WebviewActivity.class)
                                .putExtra("URL", baseUrl + attachment.getAttachment())
                                .putExtra("file_name", attachment.getAttachment()));
                    }
                }
            }
        });
        attachmentRecycler.setAdapter(documentAdapter);
    }

    /**
     * Builds the subject spinner items from subjectList1. Each item is labelled "Subject (Class -
     * Section)" and carries its Subject object. Changing the selection rebuilds the chosen id
     * arrays and reloads lessons.
     */
    public void setupSubjectSpinner(List<Subject> subjectList1) {
        chapterItems = new ArrayList<>();

        for (int i = 0; i < subjectList.size(); i++) {
            Subject subject = subjectList.get(i);
        }

        for (int i = 0; i < subjectList1.size(); i++) {

            Subject subject = subjectList1.get(i);
            KeyPairBoolData h = new KeyPairBoolData();
            h.setId(i + 1);
            h.setName(subject.getSubject_title() + " (" + subject.getClass_title() + " - " + subject.getSection_title() + ")");
            h.setSelected(false);
            h.setObject(subject);

            // In edit mode, preselect the subject and section pairs saved in the plan.
            if (isEdit && planDetail != null) {
                Log.e("Section Ids : ", planDetail.getSectionIds());

                String subjectIds[] = planDetail.getSubjectId().split(",");
                String sectionIds[] = planDetail.getSectionIds().split(",");
                // Subject and section are matched as pairs. A subject is checked when its subject
                // id and section id sit at the same index of the saved lists.
                boolean savedPair = false;
                // Bounded by the shorter of the two saved lists. Example: saved subjects "4,7"
                // with sections "2,3" check subject 7 in section 3 but not subject 7 in section 2.
                for (int j = 0; j < subjectIds.length && j < sectionIds.length; j++) {
                    if (subjectIds[j].equals(subject.getSubject_id()) && sectionIds[j].equals(subject.getSection_id()))
                        savedPair = true;
                }
                if (savedPair) {
                    Log.e("Section Id : ", subject.getSection_id());
                    h.setSelected(true);
                } else
                    h.setSelected(false);
            } else
                h.setSelected(false);

            chapterItems.add(h);
        }

        subjectSpinner.setItems(chapterItems, -1, new SpinnerListener() {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {

                selectedSubjectIdsCsv = "";
                int count = 0;
                // Both arrays are sized from the spinner's selected count and filled in list
                // order, so index k of each refers to the same row.
                subjectIds = new String[subjectSpinner.getSelectedIds().size()];
                subjectSectionIds = new String[subjectSpinner.getSelectedIds().size()];

                for (int i = 0; i < items.size(); i++) {

                    if (items.get(i).isSelected()) {

                        Subject subject = (Subject) items.get(i).getObject();

                        String topicObject = new Gson().toJson(subject);

                        Log.e("Subject Object Json :", topicObject);

                        Log.i("Subject Ids : ", i + " : " + subject.getSubject_id() + " : " + items.get(i).isSelected());

                        selectedSubjectIdsCsv = selectedSubjectIdsCsv + subject.getSubject_id() + ",";
                        subjectIds[count] = subject.getSubject_id();
                        subjectSectionIds[count] = subject.getSection_id();
                        count++;
                    }
                }
                selectedSubjectIdsCsv = selectedSubjectIdsCsv.replaceAll(",$", "");
                Log.i("Subject Ids : ", selectedSubjectIdsCsv);
                // Reloads lessons on every change of selection. It passes the fields set by the
                // subject row dialog, which stay "0" if that dialog was never used.
                loadLessons(selectedSectionId, selectedSubjectId);
            }
        });

        selectedSubjectIdsCsv = selectedSubjectIdsCsv.replaceAll(",$", "");
        Log.i("final Subject Ids : ", selectedSubjectIdsCsv);

        // In edit mode this loads lessons without waiting for a user selection, so saved lessons
        // can be pre-checked. In create mode planDetail is null, so this does not run.
        if (loadPending && planDetail != null)
            loadLessons(selectedSectionId, selectedSubjectId);
    }

    /**
     * Edit mode needs the saved plan before subjects, and create mode goes straight to subjects.
     */
    public void loadPlanOrSubjects() {
        if (isEdit)
            loadPlanDetail();
        else
            loadSubjects();
    }

    /**
     * Copies the saved plan into the form and the static state. That covers dates, text fields,
     * the id arrays used by submit, one day slot per saved meta entry, and the saved attachments.
     */
    public void populateEditFields() {

        if (planDetail != null) {

            String fromDate = "", toDate = "";
            try {
                // The server dates use "yyyy-MM-dd" and are shown as "dd-MMM-yyyy" with English
                // month names. A parse failure leaves both fields empty.
                Date fromdate = apiDateFormat.parse(planDetail.getFromDate());
                Date todate = apiDateFormat.parse(planDetail.getToDate());
                fromDate = displayDateFormat.format(fromdate);
                toDate = displayDateFormat.format(todate);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            fromDateText.setText(fromDate);
            toDateText.setText(toDate);

            assignmentEdit.setText(planDetail.getAssignments());
            portionEdit.setText(planDetail.getIncomplete());

            // The arrays are filled from the saved comma lists, so submit has them even if the
            // spinners are never touched. Example: "4,7" becomes ["4","7"].
            subjectIds = planDetail.getSubjectId().split(",");
            subjectSectionIds = planDetail.getSectionIds().split(",");
            lessonIds = planDetail.getLessonIds().split(",");

            int i = 0;
            // Meta entries become day slots in order, and the first five colour tiles 0 to 4. A
            // sixth or later entry is still added to the list but has no tile. A period date that
            // fails to parse is stored as empty text.
            for (MetaDetail metaDetail : planDetail.getMeta()) {
                String periodDate = "";
                try {
                    Date date1 = apiDateFormat.parse(metaDetail.getPeriodDate());
                    periodDate = displayDateFormat.format(date1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                TempLectures tempLecture = new TempLectures();
                tempLecture.setMeta_id(metaDetail.getId());
                tempLecture.setPeriod_no(metaDetail.getPeriodNo());
                tempLecture.setPeriod_date(periodDate);
                tempLecture.setPortions(metaDetail.getPortions());
                tempLecture.setMethodology(metaDetail.getMethodology());
                tempLecture.setSmart_board(metaDetail.getSmartBoard());
                tempLecture.setExtra_materials(metaDetail.getExtraMaterials());

                lectureList.add(tempLecture);

                Log.e("i value : ", "" + i);

                switch (i) {

                    case 0:
                        sunLayout.setBackground(getResources().getDrawable(R.drawable.day_holder_filled));
                        break;
                    case 1:
                        monLayout.setBackground(getResources().getDrawable(R.drawable.day_holder_filled));
                        break;
                    case 2:
                        tuesLayout.setBackground(getResources().getDrawable(R.drawable.day_holder_filled));
                        break;
                    case 3:
                        wedLayout.setBackground(getResources().getDrawable(R.drawable.day_holder_filled));
                        break;
                    case 4:
                        thuLayout.setBackground(getResources().getDrawable(R.drawable.day_holder_filled));
                        break;
                }
                i++;
            }

            // Saved rows are appended after the row added in onCreateView and are marked isAdded.
            // The grid then treats them as server files: deleting them calls the server, viewing
            // them opens the download URL.
            for (Attachments attachments1 : planDetail.getAttachments()) {
                LessonPlanAttachment lessonPlanAttachment = new LessonPlanAttachment();
                lessonPlanAttachment.setAttachment(attachments1.getAttachment());
                lessonPlanAttachment.setAttachmentId(attachments1.getId());
                lessonPlanAttachment.setAdded(true);
                attachments.add(lessonPlanAttachment);
            }
            refreshAttachments();
        }
    }

    @SuppressLint("all")
    public static class LessonPlanDayEntryFragment extends Dialog {

        Activity activity;
        LinearLayout dayLayout;
        String dayName;
        int dayIndex;
        public RelativeLayout dateLayout;
        public TextView dayText, submitButton, cancelButton;
        /**
         * Static so the nested date picker can write the chosen date into the open dialog.
         */
        public static TextView dateText;
        public EditText periodsEdit, portionEdit, methodologyEdit, teachingAidEdit, extraPracticeEdit;
        /**
         * Set by the nested picker each time a date is parsed. It decides whether the pick is
         * accepted.
         */
        static boolean dateIsPast;

        public LessonPlanDayEntryFragment(@NonNull Activity activity, String dayName, int dayIndex, LinearLayout dayLayout) {
            super(activity);
            this.activity = activity;
            this.dayName = dayName;
            this.dayIndex = dayIndex;
            this.dayLayout = dayLayout;
        }

        @Override
        public void dismiss() {
            super.dismiss();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.fragment_lesson_plan_day_entry);
            dateLayout = findViewById(R.id.rel_date);
            periodsEdit = findViewById(R.id.et_periods);
            portionEdit = findViewById(R.id.et_portion);
            methodologyEdit = findViewById(R.id.et_methodology);
            teachingAidEdit = findViewById(R.id.et_teaching_aid);
            extraPracticeEdit = findViewById(R.id.et_extra_practice);
            dateText = findViewById(R.id.tv_date);
            dayText = findViewById(R.id.tv_day);
            dayText.setText(dayName);
            submitButton = findViewById(R.id.tv_submit);
            cancelButton = findViewById(R.id.tv_cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();

                    // A cancel that leaves every field blank removes the slot the day tile added
                    // before it opened this dialog. A date the slot never stored counts as blank.
                    if ((dateText.getText().toString().equalsIgnoreCase("")
                            || TextUtils.isEmpty(lectureList.get(dayIndex).getPeriod_date()))
                            && periodsEdit.getText().toString().equalsIgnoreCase("")
                            && portionEdit.getText().toString().equalsIgnoreCase("")
                            && methodologyEdit.getText().toString().equalsIgnoreCase("")
                            && teachingAidEdit.getText().toString().equalsIgnoreCase("")
                            && extraPracticeEdit.getText().toString().equalsIgnoreCase("")) {

                        // Removing the slot shifts any later slots down by one index.
                        lectureList.remove(dayIndex);
                    }
                }
            });

            // Placeholder dates are shown as empty.
            dateText.setText(lectureList.get(dayIndex).getPeriod_date() == null
                    || lectureList.get(dayIndex).getPeriod_date().equalsIgnoreCase("0000-00-00")
                    || lectureList.get(dayIndex).getPeriod_date().equalsIgnoreCase("0000-00-00")
                    || lectureList.get(dayIndex).getPeriod_date().equalsIgnoreCase("Jan-01,1970")
                    || lectureList.get(dayIndex).getPeriod_date().equalsIgnoreCase("01-Jan-1970")
                    ? "" : lectureList.get(dayIndex).getPeriod_date());
            // The text fields are filled from the slot, so reopening a day shows what was last
            // saved there.
            periodsEdit.setText(lectureList.get(dayIndex).getPeriod_no());
            portionEdit.setText(lectureList.get(dayIndex).getPortions());
            methodologyEdit.setText(lectureList.get(dayIndex).getMethodology());
            teachingAidEdit.setText(lectureList.get(dayIndex).getSmart_board());
            extraPracticeEdit.setText(lectureList.get(dayIndex).getExtra_materials());

            String fromDate = fromDateText.getText().toString().trim();

            // The day's date is the plan's from date plus the day index.
            String date = "";
            // Example: a from date of 29-Dec with dayIndex 3 gives 01-Jan of the next year. This
            // overwrites any stored date for the slot. A from date that fails to parse leaves the
            // date empty. The calendar also seeds the picker below, so with no from date the
            // picker opens on today.
            Calendar calendar = Calendar.getInstance();
            if (!TextUtils.isEmpty(fromDate)) {
                DateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                final DateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                try {
                    calendar.setTimeInMillis(sdf.parse(fromDate).getTime());
                    calendar.add(Calendar.DATE, dayIndex);
                    date = df.format(calendar.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dateText.setText(date);
            }

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dateText.getText().toString().equals("")) {
                        new SweetAlertDialog(activity)
                                .setTitleText("" + activity.getResources().getString(R.string.app_name))
                                .setContentText("Please select Date")
                                .setConfirmText(activity.getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                    } else {
                        // A new entry replaces the slot as a whole, with the day label taken from
                        // the dialog title, for example "Day 3".
                        TempLectures tempLectures = new TempLectures();
                        tempLectures.setPeriod_date(dateText.getText().toString());
                        tempLectures.setPeriod_no(periodsEdit.getText().toString());
                        tempLectures.setPortions(portionEdit.getText().toString());
                        tempLectures.setMethodology(methodologyEdit.getText().toString());
                        tempLectures.setPortions(portionEdit.getText().toString());
                        tempLectures.setSmart_board(teachingAidEdit.getText().toString());
                        tempLectures.setExtra_materials(extraPracticeEdit.getText().toString());
                        tempLectures.setDay(dayText.getText().toString());

                        // In edit mode the slot keeps the saved meta id at the same index,
                        // provided the plan has that many meta entries.
                        if (planDetail != null && planDetail.getMeta() != null && planDetail.getMeta().size() > 0 && planDetail.getMeta().size() >= dayIndex + 1)
                            tempLectures.setMeta_id(planDetail.getMeta().get(dayIndex).getId());

                        // The slot at dayIndex is replaced when it exists. Otherwise the entry is
                        // appended to the end of the list.
                        if (lectureList.size() > 0) {
                            if (lectureList.size() - 1 >= dayIndex)
                                lectureList.set(dayIndex, tempLectures);
                            else
                                lectureList.add(tempLectures);
                        } else {
                            lectureList.add(tempLectures);
                        }

                        dismiss();

                        if (dateText.getText().toString().equalsIgnoreCase("")
                                && periodsEdit.getText().toString().equalsIgnoreCase("")
                                && portionEdit.getText().toString().equalsIgnoreCase("")
                                && methodologyEdit.getText().toString().equalsIgnoreCase("")
                                && teachingAidEdit.getText().toString().equalsIgnoreCase("")
                                && extraPracticeEdit.getText().toString().equalsIgnoreCase("")) {

                            lectureList.remove(dayIndex);
                            dayLayout.setBackground(activity.getResources().getDrawable(R.drawable.day_holder));
                        } else {
                            // Marks the tile as filled.
                            dayLayout.setBackground(activity.getResources().getDrawable(R.drawable.day_holder_filled));
                        }

                    }
                }
            });

            dateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "date");
                    Calendar minDateCal = Calendar.getInstance();
                    minDateCal.add(Calendar.MONTH, -6);
                    Calendar maxDateCal = Calendar.getInstance();
                    maxDateCal.add(Calendar.DAY_OF_MONTH, 7);

                    // Same window as the plan dates, six months back to seven days ahead, opening
                    // on the date computed from the from date.
                    DatePickerFragment1 fragment = new DatePickerFragment1(bundle, minDateCal.getTimeInMillis(), calendar.getTimeInMillis(), maxDateCal.getTimeInMillis());
                    fragment.show(activity.getFragmentManager(), "datePicker");
                }
            });
        }

        @SuppressLint("ValidFragment")
        public static class DatePickerFragment1 extends DialogFragment implements DatePickerDialog.OnDateSetListener {
            String dateString = "";
            long minDate = 0, initialDate = 0, maxDate = 0;
            String pickType;

            public DatePickerFragment1() {
            }

            @SuppressLint("ValidFragment")
            public DatePickerFragment1(Bundle bundle, long minDate, long initialDate, long maxDate) {
                pickType = bundle.getString("type");
                this.minDate = minDate;
                this.initialDate = initialDate;
                this.maxDate = maxDate;
                // Kept in the arguments too, which the system hands back when it recreates the
                // picker.
                bundle.putLong("min_date", minDate);
                bundle.putLong("initial_date", initialDate);
                bundle.putLong("max_date", maxDate);
                setArguments(bundle);
            }

            @NonNull
            @Override
            public Dialog onCreateDialog(Bundle savedInstanceState) {
                pickType = getArguments().getString("type");
                minDate = getArguments().getLong("min_date");
                initialDate = getArguments().getLong("initial_date");
                maxDate = getArguments().getLong("max_date");
                final Calendar c = Calendar.getInstance();
                // An initial date of zero or less leaves the picker on today.
                if (initialDate > 0)
                    c.setTimeInMillis(initialDate);

                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dialog = new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme, this, year, month, day);

                if (minDate > 0)
                    dialog.getDatePicker().setMinDate(minDate);
                if (maxDate > 0)
                    dialog.getDatePicker().setMaxDate(maxDate);
                return dialog;
            }

            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                String dateStrings;
                if (dayOfMonth < 10) {
                    dateStrings = "0" + dayOfMonth;
                } else {
                    dateStrings = "" + dayOfMonth;
                }

                this.dateString = formatMonth(monthOfYear, Locale.US, false) + "-" + dateStrings + "," + year;

                DateFormat dateFormat = new SimpleDateFormat("MMMM-dd,yyyy", Locale.US);
                Date date = null;
                try {
                    date = dateFormat.parse(dateString);
                    // Compares against midnight today, because the parsed pick is also midnight.
                    // Picking today is equal in both directions and is accepted; yesterday is
                    // after-today-false, so it is refused.
                    Calendar today = Calendar.getInstance();
                    today.set(Calendar.HOUR_OF_DAY, 0);
                    today.set(Calendar.MINUTE, 0);
                    today.set(Calendar.SECOND, 0);
                    today.set(Calendar.MILLISECOND, 0);
                    if (today.getTime().before(date) || today.getTime().after(date)) {
                        if (today.getTime().after(date)) {
                            dateIsPast = true;
                        } else {
                            dateIsPast = false;
                        }
                    } else
                        dateIsPast = false;

                } catch (ParseException pe) {
                    pe.printStackTrace();
                }

                // A refused pick leaves the dialog's date text as it was.
                if (dateIsPast) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("" + getResources().getString(R.string.app_name))
                            .setContentText("You cannot select past date!")
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                } else if (pickType.equals("date")) {
                    dateText.setText(dateStrings + "-" + formatMonth(monthOfYear, Locale.US, true) + "-" + year);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
