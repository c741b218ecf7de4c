/*
 * Drives the Attendance and My Attendance screens under Robolectric against the in-process school
 * server that AppTest provides, and checks both what the screens show and what the server stores.
 * Each case signs in, opens a screen from the drawer, and then works it through its views. openTab
 * selects a tab of the Attendance host and returns that tab's child page. listRow and studentRows
 * lay a RecyclerView out so each adapter position has a bound row. record reads stored attendance
 * back under the server's lock. Screens started by an Intent are built from the captured Intent,
 * and their result is handed back to MainActivity with receiveResult, so save must come before
 * receiveResult.
 */
package com.lorvolio.teacherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorvolio.schoolserver.SchoolServer;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.fragment.AttendanceFragment;
import com.lorvolio.teacherapp.fragment.AttendanceListFragment;
import com.lorvolio.teacherapp.fragment.AttendanceMainFragment;
import com.lorvolio.teacherapp.fragment.LeaveListFragment;
import com.lorvolio.teacherapp.fragment.MyAttendanceFragment;
import com.lorvolio.teacherapp.fragment.OverviewFragment;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Attendance: take, the no-class check, list, edit, absentees; my attendance calendar. */
public class AttendanceTest extends AppTest {

    // ------------------------------------------------------------------ helpers

    /** Opens Attendance from the drawer and returns its tab page of this type. */
    private static <T extends Fragment> T openTab(MainActivity main, Class<T> page, int tab) {
        openFromDrawer(main, "Attendance");
        // The host is looked up only once the container holds an AttendanceMainFragment; reading
        // it earlier could return the fragment of the previous screen.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof AttendanceMainFragment);
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.container_body);
        ((TabLayout) host.getView().findViewById(R.id.tab_layout)).getTabAt(tab).select();
        // The page is created by the host's child fragment manager after the tab is selected, so
        // the wait covers both its creation and its view; returning while getView is null would
        // make callers' findViewById throw.
        waitFor(() -> pageOf(host, page) != null && pageOf(host, page).getView() != null);
        return pageOf(host, page);
    }

    /**
     * Returns the first attached child fragment of the given class, or null while there is none,
     * which is what keeps openTab's wait going.
     */
    private static <T extends Fragment> T pageOf(Fragment host, Class<T> page) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) return page.cast(f);
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        // Delegates to the view overload with the activity's content root, so the id is searched
        // in the whole screen.
        return text(activity.findViewById(android.R.id.content), id);
    }

    private static List<View> rows(RecyclerView list) {
        // No real window lays the list out in a test, so it is measured 1000 px wide, with a
        // height spec of 0, which is UNSPECIFIED, and then laid out 5000 px tall; that height is
        // what gives each adapter position a view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1000, 5000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition gives null for a position that was not laid out,
            // and this line would then throw, so lists taller than 5000 px cannot be read with
            // this helper.
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /** The All Attendance row of this date (dd-MMM-yyyy), once the list is loaded. */
    private static View listRow(AttendanceListFragment page, String date) {
        RecyclerView list = page.getView().findViewById(R.id.list_attendance);
        // An empty list keeps this wait from passing, so a row is never searched in an adapter
        // that has not loaded.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        for (View row : rows(list)) {
            // Matches the exact tv_date text, so "04-Mar-2024" matches and "4-Mar-2024" does not;
            // the first matching row wins.
            if (date.equals(text(row, R.id.tv_date))) return row;
        }
        throw new AssertionError("no attendance row " + date);
    }

    /** The student rows of the attendance screen, once loaded. */
    private static List<View> studentRows(StudentAttendanceActivity screen) {
        RecyclerView list = screen.findViewById(R.id.list_student);
        // Waits only for the adapter, not for items, so a section without students yields an empty
        // list.
        waitFor(() -> list.getAdapter() != null);
        return rows(list);
    }

    private static boolean checked(View row, int id) {
        return ((CheckBox) row.findViewById(id)).isChecked();
    }

    private JsonObject record(String sectionId, String date) {
        // Server reads are done under its lock, as everywhere in these tests; the deep copy lets
        // assertions work on a snapshot that later server writes cannot change.
        synchronized (server.lock()) {
            for (JsonObject a : server.where("attendance", "section_id", sectionId)) {
                // The first record of the section whose att_date equals the given yyyy-MM-dd text
                // is returned, and null if none matches.
                if (date.equals(SchoolServer.str(a, "att_date"))) return a.deepCopy();
            }
        }
        return null;
    }

    private static String saved(JsonObject record, String studentId, String key) {
        // Looks through the record's students array for the entry with this student_id and returns
        // that entry's value for the key, or null when no entry has the id.
        for (JsonElement e : record.getAsJsonArray("students")) {
            if (studentId.equals(SchoolServer.str(e.getAsJsonObject(), "student_id"))) {
                return SchoolServer.str(e.getAsJsonObject(), key);
            }
        }
        return null;
    }

    /** Presses the save button and the OK of the server's answer; the screen closes with RESULT_OK. */
    private static void save(StudentAttendanceActivity screen, String message) {
        screen.findViewById(R.id.tv_submit).performClick();
        // The submit click sends the marks; the screen is expected to show the given server
        // message, and confirming it should end the screen.
        confirm(waitForMessage(message));
        // The screen must already be finishing when confirm returns; a finish that came later
        // would fail here.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /** The calendar's day cells (DayView) of the shown months. */
    private static List<View> dayViews(View view, List<View> found) {
        // Cells are recognised by their simple class name, and the walk is depth-first over every
        // child, so the cells of all months built by the calendar are collected.
        if (view.getClass().getSimpleName().equals("DayView")) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) dayViews(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    private static void tapDay(MaterialCalendarView calendar, CalendarDay day) {
        // setCurrentDate only brings the day's month into view; idling the main looper lets that
        // month's page and its cells be built before they are searched.
        calendar.setCurrentDate(day);
        shadowOf(Looper.getMainLooper()).idle();
        for (View cell : dayViews(calendar, new ArrayList<>())) {
            // Each cell's date is read by calling its getDate method through reflection and
            // compared with equals, so the first cell holding that CalendarDay is clicked.
            if (day.equals(ReflectionHelpers.callInstanceMethod(cell, "getDate"))) {
                cell.performClick();
                return;
            }
        }
        throw new AssertionError("no day cell " + day);
    }

    /** My Attendance opened from the drawer, with the teacher's attendance loaded. */
    private static View openMyAttendance(MainActivity main) {
        openFromDrawer(main, "My Attendance");
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof MyAttendanceFragment);
        View screen = main.getSupportFragmentManager().findFragmentById(R.id.container_body).getView();
        // The present count stays empty until the teacher's attendance has loaded, so any text
        // there marks the load as done.
        waitFor(() -> !text(screen, R.id.presentCount).isEmpty());
        return screen;
    }

    // ------------------------------------------------------------------ cases

    @Test
    public void takeAttendanceForPickedSectionAndDateStoresEveryMark() {
        MainActivity main = signIn();
        AttendanceFragment take = openTab(main, AttendanceFragment.class, 0);
        View form = take.getView();
        // pick the class-teacher section from the picker and a past date from the date picker
        form.findViewById(R.id.relClassPicker).performClick();
        // The section picker is a DialogPlus in the activity's decor view rather than an android
        // Dialog, so its list is looked up in the window, not through ShadowDialog.
        ListView sections = (ListView) main.getWindow().getDecorView().findViewById(com.orhanobut.dialogplus.R.id.dialogplus_list);
        assertEquals(1, sections.getAdapter().getCount());
        // getView builds a row from the adapter to read its label; performItemClick then runs the
        // list's item listener for position 0.
        View sectionRow = sections.getAdapter().getView(0, null, sections);
        assertEquals("Grade 5 - A", text(sectionRow, R.id.tvClassName));
        sections.performItemClick(sectionRow, 0, 0);
        assertEquals("Grade 5 - A", text(form, R.id.tvSection));
        form.findViewById(R.id.relDatePicker).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 2024, 2, 11 is 11 March 2024, shown as
        // 11-Mar-2024 and stored as 2024-03-11.
        picker.updateDate(2024, 2, 11);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("11-Mar-2024", text(form, R.id.tvDate));

        form.findViewById(R.id.tv_submit).performClick();
        // Under Robolectric the submit only records the started Intent, so the student screen is
        // built from that Intent by hand and set up to resumed.
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(StudentAttendanceActivity.class.getName(), request.getComponent().getClassName());
        StudentAttendanceActivity screen = Robolectric.buildActivity(StudentAttendanceActivity.class, request).setup().get();
        assertEquals("Grade 5 - A", text(screen, R.id.titleHeader));
        List<View> students = studentRows(screen);
        assertEquals(2, students.size());
        View aisha = students.get(0);
        View ben = students.get(1);
        assertEquals("1 - Aisha Khan (GPS-S-001)", text(aisha, R.id.tvName));
        // every student starts present, except Ben, on approved leave that day
        assertTrue(checked(aisha, R.id.cbPresent));
        // A student on leave is shown with both the leave and the absent box ticked.
        assertTrue(checked(ben, R.id.cbLeave) && checked(ben, R.id.cbAbsent));

        aisha.findViewById(R.id.cbLate).performClick();
        assertTrue(checked(aisha, R.id.cbLate) && checked(aisha, R.id.cbPresent));
        ((TextView) aisha.findViewById(R.id.commentText)).setText("Bus delayed");
        ben.findViewById(R.id.cbExcuse).performClick();
        // Ticking excuse takes the leave mark away but keeps the student absent, and it reveals
        // the excuse spinner.
        assertTrue(checked(ben, R.id.cbExcuse) && checked(ben, R.id.cbAbsent) && !checked(ben, R.id.cbLeave));
        Spinner excuse = ben.findViewById(R.id.excuseSpinner);
        assertEquals(View.VISIBLE, excuse.getVisibility());
        excuse.setSelection(1);
        // Laying the list out again and idling lets the spinner's selection of entry 1 reach the
        // row before saving, so it is sent as Ben's excuse_type.
        rows(screen.findViewById(R.id.list_student));
        shadowOf(Looper.getMainLooper()).idle();
        save(screen, "Attendance submitted successfully.");

        // Traced: presents holds Aisha's id 1, absents and excuse hold Ben's id 2, late_students
        // holds 1, and on_leave_student is empty because the excuse replaced Ben's leave mark.
        JsonObject stored = record("1", "2024-03-11");
        assertNotNull(stored);
        assertEquals("1", SchoolServer.str(stored, "presents"));
        assertEquals("2", SchoolServer.str(stored, "absents"));
        assertEquals("1", SchoolServer.str(stored, "late_students"));
        assertEquals("2", SchoolServer.str(stored, "excuse"));
        assertEquals("", SchoolServer.str(stored, "on_leave_student"));
        assertEquals("Bus delayed", saved(stored, "1", "comment"));
        assertEquals("travel", saved(stored, "2", "excuse_type"));

        // back on the main screen, a saved attendance returns to the overview
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        waitFor(() -> "Overview".equals(text(main, R.id.titleHeader)));
    }

    @Test
    public void submitWithNoClassChosenShowsCheckWithoutCall() {
        // a teacher who is class teacher of no section: nothing is chosen
        Activity login = submitLogin("nina.patel", "patel2024");
        // Login starts MainActivity by an Intent, so the test waits for it and opens the main
        // screen from that Intent.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = openMain(shadowOf(login).getNextStartedActivity());
        AttendanceFragment take = openTab(main, AttendanceFragment.class, 0);
        // With no class-teacher section the picker keeps its placeholder text.
        assertEquals("Choose subject", text(take.getView(), R.id.tvSection));
        // Calls from sign-in and from opening the tab are let finish first, so the count taken
        // next can only grow by a call the submit would make.
        waitForCalls();
        int calls = server.calls().size();
        take.getView().findViewById(R.id.tv_submit).performClick();
        waitForMessage("Please select a class");
        // No student screen is started and the server sees no new call: the check stops the submit
        // on the device.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(calls, server.calls().size());
    }

    @Test
    public void allAttendanceListsDatesSectionsAndCounts() {
        MainActivity main = signIn();
        AttendanceListFragment list = openTab(main, AttendanceListFragment.class, 1);
        // 04-Mar-2024 has one present and one absent student, 05-Mar-2024 two present and none
        // absent.
        View first = listRow(list, "04-Mar-2024");
        assertEquals("Grade 5 - A", text(first, R.id.tv_class_section));
        assertEquals("1", text(first, R.id.tv_total_present));
        assertEquals("1", text(first, R.id.tv_total_absent));
        View second = listRow(list, "05-Mar-2024");
        assertEquals("2", text(second, R.id.tv_total_present));
        assertEquals("0", text(second, R.id.tv_total_absent));
        // The list must show one row per stored attendance record of section 1, so the adapter
        // count is compared with the server's record count under the lock.
        int shown = ((RecyclerView) list.getView().findViewById(R.id.list_attendance)).getAdapter().getItemCount();
        synchronized (server.lock()) {
            assertEquals(server.where("attendance", "section_id", "1").size(), shown);
        }
    }

    @Test
    public void editPastAttendanceOpensWithItsMarksAndSavesUpdate() {
        MainActivity main = signIn();
        AttendanceListFragment list = openTab(main, AttendanceListFragment.class, 1);
        // The edit icon passes the record's id as the ATTENDANCE_ID extra; the 06-Mar-2024 record
        // has id 3.
        listRow(list, "06-Mar-2024").findViewById(R.id.img_edit).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals("3", request.getStringExtra("ATTENDANCE_ID"));
        StudentAttendanceActivity screen = Robolectric.buildActivity(StudentAttendanceActivity.class, request).setup().get();
        assertEquals("06-Mar-2024", text(screen, R.id.subTitleHeader));
        List<View> students = studentRows(screen);
        View aisha = students.get(0);
        View ben = students.get(1);
        assertTrue(checked(aisha, R.id.cbPresent) && checked(aisha, R.id.cbLate));
        assertEquals("Bus delayed", text(aisha, R.id.commentText));
        assertTrue(checked(ben, R.id.cbAbsent) && !checked(ben, R.id.cbPresent));

        // Ticking present on Ben turns his absent mark off, so on save the record keeps id 3,
        // presents becomes 1,2, total_absent drops to 0, and Aisha stays late.
        ben.findViewById(R.id.cbPresent).performClick();
        save(screen, "Attendance updated successfully.");
        JsonObject stored = record("1", "2024-03-06");
        assertEquals("3", SchoolServer.str(stored, "id"));
        assertEquals("1,2", SchoolServer.str(stored, "presents"));
        assertEquals("0", SchoolServer.str(stored, "total_absent"));
        assertEquals("1", SchoolServer.str(stored, "late_students"));
        assertEquals("1", SchoolServer.str(stored, "update_by"));

        // the list reloads with the new counts
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        // listRow is called inside the wait because the reload rebinds the rows, so a row fetched
        // before it could still hold the old counts.
        waitFor(() -> "0".equals(text(listRow(list, "06-Mar-2024"), R.id.tv_total_absent)));
        assertEquals("2", text(listRow(list, "06-Mar-2024"), R.id.tv_total_present));
    }

    @Test
    public void absenteesShownOnlyWhenAbsentCountAboveZero() {
        MainActivity main = signIn();
        AttendanceListFragment list = openTab(main, AttendanceListFragment.class, 1);
        // The absentee dialog opens only after the server's answer, so the wait is on its type and
        // on it being shown.
        listRow(list, "04-Mar-2024").findViewById(R.id.lin_absent).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AttendanceListFragment.ViewAbsenteesDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog absentees = ShadowDialog.getLatestDialog();
        List<View> rows = rows(absentees.findViewById(R.id.list_absentees));
        assertEquals(1, rows.size());
        assertEquals("Ben Carter (2)", text(rows.get(0), R.id.tvName));
        absentees.findViewById(R.id.tv_cancel).performClick();
        assertFalse(absentees.isShowing());

        // no absentee: nothing is asked of the server and no dialog opens
        waitForCalls();
        int calls = server.calls().size();
        // 05-Mar-2024 has 0 absent; the click must make no call, and the latest dialog, the
        // absentee one closed above, stays hidden.
        listRow(list, "05-Mar-2024").findViewById(R.id.lin_absent).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(calls, server.calls().size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void myAttendanceCountsMonthDaysAndTodayOffersLeave() {
        MainActivity main = signIn();
        View screen = openMyAttendance(main);
        assertEquals("Demo Teacher", text(screen, R.id.studentName));
        // the counts are of the shown month: the data's days are all in 2024
        assertEquals("0", text(screen, R.id.presentCount));
        MaterialCalendarView calendar = screen.findViewById(R.id.calendarView);
        // every P and A day of the server is decorated
        List<?> decorators = ReflectionHelpers.getField(calendar, "dayViewDecorators");
        synchronized (server.lock()) {
            assertEquals(server.where("teacher_attendance", "teacher_id", "1").size(), decorators.size());
        }

        // March 2024: three present days, one absent; a past day offers nothing
        tapDay(calendar, CalendarDay.from(2024, 2, 4));
        assertEquals("3", text(screen, R.id.presentCount));
        assertEquals("1", text(screen, R.id.absentCount));
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());

        tapDay(calendar, CalendarDay.today());
        SweetAlertDialog ask = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Tapping today opens a SweetAlertDialog titled with today's date in dd-MMM-yyyy.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()), ask.getTitleText());
        confirm(ask);
        // The leave list is found by the tag LeaveListFragment.class.toString(), which is "class "
        // followed by the full class name.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(LeaveListFragment.class.toString()) != null);
        assertEquals(main.getString(R.string.nav_item_apply_for_leave), text(main, R.id.titleHeader));
        // the next drawer pick replaces the leave list
        openFromDrawer(main, "Overview");
        // The Overview pick must put an OverviewFragment in the container in place of the leave
        // list.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof OverviewFragment);
    }

    @Test
    @Config(qualifiers = "fr")
    public void myAttendanceOnAFrenchDeviceOffersLeaveForToday() {
        View screen = openMyAttendance(signIn());
        tapDay(screen.findViewById(R.id.calendarView), CalendarDay.today());
        SweetAlertDialog ask = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The expected title is formatted with SimpleDateFormat in the JVM default locale under
        // the fr configuration, so the case holds only if the app formats today's date the same
        // way there.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()), ask.getTitleText());
    }
}
