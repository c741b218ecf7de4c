/*
 * Shows the teacher's name and a calendar of their attendance, with present and absent counts for
 * the displayed month. loadAttendance fetches every attendance record once, stores it in details,
 * adds a coloured decorator for each present or absent day, and counts the records in the month
 * the calendar shows. When the month changes, the counts are worked out again from the stored
 * details without a new request. Picking today or a later day offers a dialog that opens the
 * apply-for-leave screen on MainActivity. onCreateView creates the views and the loading dialog
 * before it starts the request.
 */
package com.lorvolio.teacherapp.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.MainActivity;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.AttendanceDetail;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.Constants;
import com.lorvolio.teacherapp.utils.Event;
import com.lorvolio.teacherapp.utils.EventDecorator;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyAttendanceFragment extends FragmentBase {

    TextView presentCountView;
    TextView absentCountView;
    MaterialCalendarView calendarView;
    TextView studentNameView;
    /**
     * Created in onCreateView before loadAttendance shows it, and dismissed on every callback
     * path.
     */
    SweetAlertDialog loadingDialog;
    /**
     * Starts empty, so the month listener counts zero until a response arrives. A response with a
     * true status replaces it, and a false status leaves the previous list in place.
     */
    List<AttendanceDetail.Detail> details = new ArrayList<>();

    /**
     * Skipped silently when no network is available. Only teacher_id and school_id are sent, and
     * the server returns records for all months.
     */
    private void loadAttendance() {
        if (FragmentBase.isNetworkAvailable()) {
            loadingDialog.show();
            ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);

            JsonObject mJsonObject = new JsonObject();
            mJsonObject.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            mJsonObject.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());

            Call<AttendanceDetail> call = apiInterface.getAttendance(mJsonObject);
            ApiHelper.enqueue(call, new Callback<AttendanceDetail>() {
                // Adds one EventDecorator per event; decorators removed earlier in onResponse are
                // not added back here.
                private void decorateEvents(List<Event> events) {
                    for (Event event : events) {
                        EventDecorator eventDecorator = new EventDecorator(getActivity(), event.getDate(), event.getDrawableId());
                        calendarView.addDecorator(eventDecorator);
                    }
                }

                @Override
                public void onResponse(Call<AttendanceDetail> call, Response<AttendanceDetail> response) {
                    // If the activity is gone, the dialog is dismissed and the response is dropped
                    // without touching the views.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        loadingDialog.dismiss();
                        return;
                    }
                    // A null body is passed to onFailure with the HTTP code as the message, so the
                    // user sees the network-issue dialog.
                    if (response.body() == null) {
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    // Old decorators are cleared before either branch, so a false status leaves
                    // the calendar with no marks.
                    calendarView.removeDecorators();
                    if (response.body().getStatus()) {
                        // Records are expected as "yyyy-MM-dd" and are parsed in the default time
                        // zone.
                        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        int presentCount = 0;
                        int absentCount = 0;
                        AttendanceDetail attendanceDetails = response.body();

                        details = attendanceDetails.getDetails();

                        List<Event> events = new ArrayList<>();
                        // The displayed month and year are compared directly with Calendar.MONTH
                        // and Calendar.YEAR of each parsed record.
                        int currentCalendarMonth = calendarView.getCurrentDate().getMonth();
                        int currentCalendarYear = calendarView.getCurrentDate().getYear();
                        Event event;
                        Date holidayDate;
                        // Every "P" or "A" record is decorated whatever its month, but only those
                        // in the displayed month are counted, and other statuses are ignored. For
                        // example, two "P" records in the shown month, one "P" and one "A" in
                        // another month, and one "L" give present 2, absent 0 and four decorated
                        // days.
                        for (int i = 0; i < details.size(); i++) {
                            try {
                                holidayDate = formatter.parse(details.get(i).getDate());
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(holidayDate);
                                if (details.get(i).getStatus().equalsIgnoreCase("P")) {
                                    if (currentCalendarMonth == calendar.get(Calendar.MONTH) && currentCalendarYear == calendar.get(Calendar.YEAR))
                                        presentCount = presentCount + 1;
                                    event = new Event(holidayDate, R.drawable.circle_3);
                                    events.add(event);
                                } else if (details.get(i).getStatus().equalsIgnoreCase("A")) {
                                    if (currentCalendarMonth == calendar.get(Calendar.MONTH) && currentCalendarYear == calendar.get(Calendar.YEAR))
                                        absentCount = absentCount + 1;
                                    event = new Event(holidayDate, R.drawable.circle_2);
                                    events.add(event);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        absentCountView.setText("" + absentCount);
                        presentCountView.setText("" + presentCount);

                        // run() keeps the decoration on the calling thread
                        new Thread(() -> decorateEvents(events)).run();
                    } else {
                        // Counts are reset to zero before the error is handled.
                        absentCountView.setText(0 + "");
                        presentCountView.setText(0 + "");
                        // The body is known to be non-null here because of the earlier check. An
                        // expired session is recognised either by HTTP code 101 or by a status key
                        // of "101" (any case).
                        if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            Constants.handleSessionExpired(getActivity());
                        } else {
                            new SweetAlertDialog(getActivity())
                                    .setTitleText(getString(R.string.app_name))
                                    .setContentText(response.body().getMessage())
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    }
                    // Dismissed after both branches; the isShowing check keeps a repeat dismissal
                    // harmless.
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<AttendanceDetail> call, Throwable t) {
                    // This is also reached from onResponse when the body is null, so the dialog is
                    // dismissed here for that path as well.
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getActivity().getString(R.string.app_name))
                                .setContentText(getActivity().getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                })
                                .show();
                    }
                }
            });
        }
    }

    private void showTeacherName() {
        // First and last names joined by a single space.
        studentNameView.setText(MyApp.getInstance().getTeacherDetails().getDetails().getTeacherFirstName() + " " + MyApp.getInstance().getTeacherDetails().getDetails().getTeacherLastName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.myattendance, container, false);
        presentCountView = v.findViewById(R.id.presentCount);
        absentCountView = v.findViewById(R.id.absentCount);
        studentNameView = v.findViewById(R.id.studentName);
        // Must exist before loadAttendance calls show on it.
        loadingDialog = Constants.createProgressDialog(getActivity());
        calendarView = v.findViewById(R.id.calendarView);
        // Set before loadAttendance so the response's counts use the current month.
        calendarView.setCurrentDate(new Date());
        showTeacherName();
        loadAttendance();
        // Recounts only; decorators added by loadAttendance already cover every month, so nothing
        // is redrawn here.
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

                DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                int presentCount = 0;
                int absentCount = 0;
                // Month and year come from formatting with "MM" and "yyyy", so a March date gives
                // 3; record dates below are formatted the same way, so both sides use the same
                // 1-based month.
                int presentMonth = Integer.parseInt(String.valueOf(android.text.format.DateFormat.format("MM", date.getDate())));
                int presentYear = Integer.parseInt(String.valueOf(android.text.format.DateFormat.format("yyyy", date.getDate())));

                Log.e("Selected Month : ", String.valueOf(presentMonth));
                Log.e("Selected Year : ", String.valueOf(presentYear));
                Date attendDate;

                // Same "P" and "A" filtering as in onResponse, applied to the list stored by the
                // last successful response.
                for (int i = 0; i < details.size(); i++) {
                    try {

                        attendDate = formatter.parse(details.get(i).getDate());
                        int currentMonth = Integer.parseInt(String.valueOf(android.text.format.DateFormat.format("MM", attendDate)));
                        int currentYear = Integer.parseInt(String.valueOf(android.text.format.DateFormat.format("yyyy", attendDate)));
                        if (details.get(i).getStatus().equalsIgnoreCase("P")) {

                            if (presentMonth == currentMonth && presentYear == currentYear) {
                                presentCount += 1;
                            }
                        } else if (details.get(i).getStatus().equalsIgnoreCase("A")) {
                            if (presentMonth == currentMonth && presentYear == currentYear) {
                                absentCount += 1;
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                absentCountView.setText("" + absentCount);
                presentCountView.setText("" + presentCount);
            }
        });
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay selectedDate, boolean selected) {
                // The title string uses the default locale for the month name.
                DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
                String dateSelected = formatter.format(selectedDate.getDate());
                // Date(String) reads only English month names, so today is written in English.
                formatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                // Formatting without a time and then building a Date gives midnight today, so the
                // time of day is dropped before the comparison.
                Date date = new Date(formatter.format(new Date()));
                // Today counts through the equals check against midnight and later days through
                // after, so picking yesterday shows nothing. This relies on selectedDate.getDate()
                // also falling at midnight.
                if (selectedDate.getDate().after(date)||selectedDate.getDate().equals(new Date(formatter.format(new Date())))) {
                    new SweetAlertDialog(getActivity())
                            .setTitleText(dateSelected)
                            .setConfirmText(getString(R.string.my_atten_apply_for_leave))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    // The dialog closes first; the host activity must be a
                                    // MainActivity for the cast to succeed.
                                    sweetAlertDialog.dismiss();
                                    ((MainActivity) getActivity()).openApplyForLeave();
                                }
                            })
                            .setCancelText(getString(R.string.button_cancel))
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        });
        // Days from the neighbouring months shown in the grid can also be clicked, and they go
        // through the same date listener.
        calendarView.setAllowClickDaysOutsideCurrentMonth(true);
        calendarView.setSelected(false);
        return v;
    }
}
