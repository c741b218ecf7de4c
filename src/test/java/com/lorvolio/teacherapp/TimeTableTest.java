/*
 * Robolectric tests of the timetable. The week screen is seven day lists, and a cell is addressed
 * by day index, with Sunday as 0, and a zero-based lecture index. The helpers find the fragment in
 * the main container, wait for loads and progress dialogs, force layout so that cells exist, and
 * choose items in the form's list dialogs. A test opens the week, clicks a cell, uses the popup
 * found through inWindow, fills the form and submits, then reads the reloaded week and the server
 * rows. Server data is read and changed under server.lock().
 */
package com.lorvolio.teacherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorvolio.schoolserver.SchoolServer;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.fragment.EditTimeTableFragment;
import com.lorvolio.teacherapp.fragment.OverviewFragment;
import com.lorvolio.teacherapp.fragment.TimeTableFragment;
import com.lorvolio.teacherapp.utils.SecurePreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Timetable: the week, adding, editing and deleting a slot, and the form's checks. */
public class TimeTableTest extends AppTest {

    /** Day lists of the week screen, Sunday to Saturday. */
    private static final int[] DAY_LISTS = {R.id.list1, R.id.list2, R.id.list3, R.id.list4, R.id.list5, R.id.list6, R.id.list7};
    /**
     * Kept in the same order as DAY_LISTS, so indexOf of a day name is the index of its list; a
     * name not in the list gives -1.
     */
    private static final List<String> DAYS = List.of("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday");

    /** Opens the timetable from the drawer and waits for the week. */
    private static View openWeek(MainActivity main) {
        if (!(current(main) instanceof OverviewFragment)) {
            // the screen on top of the back stack is not opened again: go through the overview
            openFromDrawer(main, "Overview");
            waitFor(() -> current(main) instanceof OverviewFragment);
        }
        // The previous fragment is kept so that the wait ends only when a different fragment has
        // taken the container.
        Fragment before = current(main);
        openFromDrawer(main, "Timetable");
        waitFor(() -> current(main) != before);
        return week(main);
    }

    /** The week screen shown now, once its lectures have loaded. */
    private static View week(MainActivity main) {
        // The Thursday list's adapter serves as the sign that the lectures have loaded; the extra
        // second of looper time runs any delayed posts before the view is returned.
        waitFor(() -> current(main) instanceof TimeTableFragment && current(main).getView() != null
                && ((RecyclerView) current(main).getView().findViewById(R.id.list5)).getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return current(main).getView();
    }

    /** The screen shown in the main container (null when none is). */
    private static Fragment current(MainActivity main) {
        // The fragment manager also holds fragments outside the container, such as the drawer, so
        // only an added fragment with the container id counts; the first such fragment is
        // returned.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.container_body && f.isAdded()) return f;
        }
        return null;
    }

    /** The cell of a day (0 = Sunday) and lecture (0 = first). */
    private static View cell(View week, int day, int lecture) {
        RecyclerView list = week.findViewById(DAY_LISTS[day]);
        // A list creates holders only during layout. The exact 5000-pixel width and the 500-pixel
        // height let every lecture cell be laid out, and a height spec of 0 means unspecified. A
        // position that was not laid out gives null, and the call below throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 5000, 500);
        return list.findViewHolderForAdapterPosition(lecture).itemView;
    }

    private static String cellText(View week, int day, int lecture) {
        return ((TextView) cell(week, day, lecture).findViewById(R.id.tvSubject)).getText().toString();
    }

    /** The edit form shown now, once the call it started has answered. */
    private static View form(MainActivity main) {
        // Idling runs the pending transaction, so the form is in the container before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(main) instanceof EditTimeTableFragment);
        waitForLoad();
        return current(main).getView();
    }

    /** Waits until the progress dialog shown last is closed. */
    private static void waitForLoad() {
        // Whatever dialog was shown last is taken as the progress dialog, so this must be called
        // right after the step that shows one.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
    }

    /** Opens a picker of the form and chooses the item that starts with this text. */
    private static void pick(View form, int pickerId, String item) {
        form.findViewById(pickerId).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Prefix matching lets "5" pick "5 (11:35 AM - 12:20 PM)"; the first item that matches
            // wins.
            if (items.getAdapter().getItem(i).toString().startsWith(item)) {
                shadowOf(dialog).clickOnItem(i);
                // clickOnItem only selects the item; the positive button applies the choice, and
                // idling lets the form update.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    private JsonObject entry(String description) {
        // The server's lists are changed by the threads that answer requests, so they are read
        // under its lock.
        synchronized (server.lock()) {
            return server.find("timetable", "timetable_description", description);
        }
    }

    private int callsTo(String path) {
        int n = 0;
        // Counts only exact path matches; comparing the count before and after a step shows
        // whether that step sent a request.
        for (String call : server.calls()) if (call.equals(path)) n++;
        return n;
    }

    @Test
    public void weekShowsEachDaysLecturesAndOffersEditingOnlyWhenAllowed() {
        MainActivity main = signIn();
        // kept by the overview from its dashboard call
        waitFor(() -> "1".equals(SecurePreferences.getString("edit_permission", "")));
        View week = openWeek(main);
        assertEquals(View.VISIBLE, week.findViewById(R.id.timetable_edit).getVisibility());
        assertEquals(View.VISIBLE, week.findViewById(R.id.rel_main).getVisibility());
        // Day index 1 is Monday; the cell text adds the grade and section in parentheses to the
        // subject title.
        assertEquals("Mathematics (Grade 5 - A)", cellText(week, 1, 0));
        assertEquals("Mathematics (Grade 5 - B)", cellText(week, 1, 1));
        assertEquals("Mathematics (Grade 6 - A)", cellText(week, 2, 0));
        assertEquals("Mathematics (Grade 5 - A)", cellText(week, 3, 2));
        assertEquals("Mathematics (Grade 5 - B)", cellText(week, 5, 1));
        assertEquals("Mathematics (Grade 6 - A)", cellText(week, 6, 0));
        // An empty slot has empty subject text.
        assertEquals("", cellText(week, 0, 0));
        // every lecture of the teacher on the server is in its cell
        synchronized (server.lock()) {
            for (JsonObject t : server.where("timetable", "teacher_id", "1")) {
                int day = DAYS.indexOf(SchoolServer.str(t, "timetable_day"));
                JsonObject subject = server.find("subjects", "subject_id", SchoolServer.str(t, "subject_id"));
                if (day >= 0) {
                    // lecture_number is one-based, so 1 is subtracted to get the cell index;
                    // contains allows for the grade and section added to the title.
                    assertTrue(cellText(week, day, Integer.parseInt(SchoolServer.str(t, "lecture_number")) - 1)
                            .contains(SchoolServer.str(subject, "subject_title")));
                }
            }
        }

        synchronized (server.lock()) {
            // Turning editing off for branch 1 takes effect when the week is opened again; the
            // finally block turns it back on for the other tests.
            server.branch("1").addProperty("edit_timetable", "0");
        }
        try {
            View readOnly = openWeek(main);
            assertEquals(View.GONE, readOnly.findViewById(R.id.timetable_edit).getVisibility());
            // With editing off, a cell click shows its subject in a message instead of offering
            // edit choices.
            cell(readOnly, 1, 0).findViewById(R.id.period).performClick();
            confirm(waitForMessage("Mathematics (Grade 5 - A)"));
        } finally {
            synchronized (server.lock()) {
                server.branch("1").addProperty("edit_timetable", "1");
            }
        }
    }

    @Test
    public void addSlotFromAnEmptyCellIsStoredAndShownInTheWeek() {
        MainActivity main = signIn();
        View week = openWeek(main);
        // Sunday's second lecture is empty, so the popup offers adding.
        cell(week, 0, 1).findViewById(R.id.period).performClick();
        assertEquals(View.VISIBLE, inWindow(main, R.id.lin_add).getVisibility());
        inWindow(main, R.id.tv_add).performClick();

        View form = form(main);
        // The form opens with the day of the clicked cell.
        assertEquals("Sunday", text(form, R.id.tvDay));
        pick(form, R.id.relClass, "Grade 6");
        // Choosing a class starts a load behind a progress dialog; the lecture field then shows
        // the clicked cell's number with its times.
        waitForLoad();
        assertEquals("2 (08:50 AM - 09:35 AM)", text(form, R.id.tvLecture));
        pick(form, R.id.relSection, "A");
        pick(form, R.id.relSubject, "Mathematics");
        ((EditText) form.findViewById(R.id.tvDiscription)).setText("Added by TimeTableTest");
        form.findViewById(R.id.tv_submit).performClick();
        confirm(waitForMessage("Timetable slot added."));

        // The description is the key that finds the new row. Its fields must hold the ids of the
        // choices and the one-based lecture 2 of cell index 1.
        JsonObject added = entry("Added by TimeTableTest");
        assertNotNull(added);
        assertEquals("1", SchoolServer.str(added, "teacher_id"));
        assertEquals("2", SchoolServer.str(added, "class_id"));
        assertEquals("3", SchoolServer.str(added, "section_id"));
        assertEquals("4", SchoolServer.str(added, "subject_id"));
        assertEquals("Sunday", SchoolServer.str(added, "timetable_day"));
        assertEquals("2", SchoolServer.str(added, "lecture_number"));
        View back = week(main);
        assertTrue(cellText(back, 0, 1).contains("Mathematics (Grade 6 - A)"));
        // the lecture header keeps one cell per lecture
        assertEquals(8, ((RecyclerView) back.findViewById(R.id.leturelist)).getAdapter().getItemCount());
    }

    @Test
    public void editSlotIsUpdatedAndDeleteAfterConfirmationRemovesIt() {
        // A slot on Thursday, lecture 4, is added straight to the server under the lock before
        // sign-in, so the week loads it into cell (4, 3); class 1 and section 2 show as Grade 5
        // and B in the form.
        JsonObject seeded = new JsonObject();
        synchronized (server.lock()) {
            seeded.addProperty("timetable_id", server.nextId("timetable", "timetable_id"));
            seeded.addProperty("teacher_id", "1");
            seeded.addProperty("class_id", "1");
            seeded.addProperty("section_id", "2");
            seeded.addProperty("subject_id", "1");
            seeded.addProperty("timetable_day", "Thursday");
            seeded.addProperty("lecture_number", "4");
            seeded.addProperty("timetable_description", "Seeded for TimeTableTest");
            server.list("timetable").add(seeded);
        }
        String id = SchoolServer.str(seeded, "timetable_id");
        MainActivity main = signIn();
        View week = openWeek(main);

        // The first radio button in the popup is chosen before Edit is pressed.
        cell(week, 4, 3).findViewById(R.id.period).performClick();
        ((RadioGroup) inWindow(main, R.id.radioSubj)).getChildAt(0).performClick();
        inWindow(main, R.id.tv_edit).performClick();
        View form = form(main);
        // The lecture text is filled by a later load, so it is awaited before the fields are read.
        waitFor(() -> !text(form, R.id.tvLecture).isEmpty());
        assertEquals("Grade 5", text(form, R.id.tvClass));
        assertEquals("B", text(form, R.id.tvSection));
        assertEquals("Thursday", text(form, R.id.tvDay));
        pick(form, R.id.relDay, "Monday");
        ((EditText) form.findViewById(R.id.tvDiscription)).setText("Edited by TimeTableTest");
        form.findViewById(R.id.tv_submit).performClick();
        confirm(waitForMessage("Timetable slot updated."));

        JsonObject edited = entry("Edited by TimeTableTest");
        // The unchanged id shows that the row was updated, not added.
        assertEquals(id, SchoolServer.str(edited, "timetable_id"));
        assertEquals("Monday", SchoolServer.str(edited, "timetable_day"));
        View updated = week(main);
        // The Thursday cell is now empty, and the slot shows under Monday, lecture 4.
        assertEquals("", cellText(updated, 4, 3));
        assertEquals("Mathematics (Grade 5 - B)", cellText(updated, 1, 3));

        cell(updated, 1, 3).findViewById(R.id.period).performClick();
        ((RadioGroup) inWindow(main, R.id.radioSubj)).getChildAt(0).performClick();
        inWindow(main, R.id.tv_delete).performClick();
        // The first confirm accepts the question, and the second closes the result message.
        confirm(waitForMessage("Do you want to delete this slot?"));
        confirm(waitForMessage("Timetable slot removed."));
        synchronized (server.lock()) {
            assertNull(server.find("timetable", "timetable_id", id));
        }
        // the week is loaded again in place
        View reloaded = week(main);
        // A new view object shows that the fragment was replaced.
        assertNotSame(updated, reloaded);
        assertEquals("", cellText(reloaded, 1, 3));
    }

    @Test
    public void formChecksClassSubjectDayLectureThenSectionAndWantsClassBeforeSubject() {
        MainActivity main = signIn();
        openWeek(main).findViewById(R.id.timetable_edit).performClick();
        View form = form(main);
        // Baseline count of submit calls, compared again at the end.
        int submits = callsTo("Teacherstimetable/teacher_timetable_submit");

        form.findViewById(R.id.tv_submit).performClick();
        // An empty form is refused with a message.
        confirm(waitForMessage("All fields are required"));

        form.findViewById(R.id.relSubject).performClick();
        // Opening the subject picker before a class is chosen raises a toast asking for one.
        assertEquals("Please select a class", ShadowToast.getTextOfLatestToast());

        pick(form, R.id.relClass, "Grade 5");
        // The class choice starts a load, which must end before the next picker is used.
        waitForLoad();
        pick(form, R.id.relSubject, "Mathematics");
        pick(form, R.id.relDay, "Monday");
        pick(form, R.id.relLecture, "5");
        assertEquals("5 (11:35 AM - 12:20 PM)", text(form, R.id.tvLecture));
        form.findViewById(R.id.tv_submit).performClick();
        // With every field set except the section, the section is checked last, and no submit call
        // goes out.
        confirm(waitForMessage("Please select a section"));
        assertEquals(submits, callsTo("Teacherstimetable/teacher_timetable_submit"));
    }
}
