/*
 * Robolectric tests that drive the lesson-plan screens of MainActivity through taps, spinners,
 * date pickers and dialogs, then check both the texts on screen and the rows the in-test server
 * stored. The private helpers at the top handle the steps the tests share: signing in, finding the
 * fragment in the main container, waiting out SweetAlert progress dialogs, laying out a
 * RecyclerView so each row has a view, and opening a row's DialogPlus menu to tap one of its
 * actions. The server helpers read the lesson_plans table and its child tables while holding the
 * server's lock. The cases cover the teacher's own plans, creating and editing a plan, viewing a
 * plan and its history, sending to an HOD, withdrawing, deleting, the HOD's review, and form
 * checks.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.lorvolio.schoolserver.SchoolServer;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.fragment.HistoryLessonPlanFragment;
import com.lorvolio.teacherapp.fragment.LessonPlanFragment;
import com.lorvolio.teacherapp.fragment.LessonPlanListFragent;
import com.lorvolio.teacherapp.fragment.TeacherLessonPlanListFragent;
import com.lorvolio.teacherapp.fragment.ViewLessonPlanFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Lesson plans: my plans, create and edit, view and history, send to the HOD, withdraw, delete, HOD review. */
public class LessonPlanTest extends AppTest {

    // ------------------------------------------------------------------ helpers

    private static MainActivity signInAs(String userName, String password) {
        // Signs in through the login screen, and the activity that screen starts is then opened as
        // the main activity, so the test lands where a user would.
        Activity login = submitLogin(userName, password);
        // peekNextStartedActivity leaves the started intent in the queue, so
        // getNextStartedActivity on the next line can still take it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return openMain(shadowOf(login).getNextStartedActivity());
    }

    /**
     * The fragment shown in the main container, or null before one is added; screen() tests it
     * with isInstance, which is false on null.
     */
    private static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /**
     * The check covers both the fragment's type and its view, because a fragment is in the manager
     * before onCreateView has run; without the view check this could return null or the previous
     * screen's view.
     */
    private static View screen(MainActivity main, Class<? extends Fragment> type) {
        waitFor(() -> type.isInstance(current(main)) && current(main).getView() != null);
        return current(main).getView();
    }

    /** Waits until no loading dialog is up: the screen's calls have been answered. */
    private static void loaded() {
        // Only SweetAlert progress dialogs that are still showing count; dismissed dialogs remain
        // in ShadowDialog's list, and message or confirm alerts don't hold the wait.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()
                && d instanceof SweetAlertDialog && ((SweetAlertDialog) d).getAlerType() == SweetAlertDialog.PROGRESS_TYPE));
    }

    /** A plan list screen with both lists loaded. */
    private static View plans(MainActivity main, Class<? extends Fragment> type) {
        // The screen is found first and its loading waited out next, so callers that count or
        // search rows see what the server sent and not an empty adapter.
        View view = screen(main, type);
        loaded();
        return view;
    }

    /**
     * Reads the adapter's item count, not the laid-out children, so rows outside the visible area
     * are counted too.
     */
    private static int count(View screen, int listId) {
        return ((RecyclerView) screen.findViewById(listId)).getAdapter().getItemCount();
    }

    private static List<View> rows(RecyclerView list) {
        // A RecyclerView binds view holders only during layout. A fixed 1000 px width and an 8000
        // px height give the small test lists room for every row, so
        // findViewHolderForAdapterPosition returns a holder for each position and not null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1000, 8000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A position that got no holder in the layout above would make this line throw, so the
            // list must fit within the 8000 px.
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /** The plan row whose text (title, or class and section on the HOD list) is this; null if none. */
    private static View row(View screen, int listId, int textId, String title) {
        // An exact match on the row's full displayed text, e.g. "Mathematics: Fractions" with its
        // subject prefix, not only the lesson title.
        for (View row : rows(screen.findViewById(listId))) {
            if (title.equals(text(row, textId))) return row;
        }
        return null;
    }

    /** The view of the DialogPlus shown last (it sits on top of the activity's content). */
    private static View dialogPlus(MainActivity main) {
        // The last child of the content frame is taken as the DialogPlus, so this holds only right
        // after the dialog is shown and before any other view is added there.
        ViewGroup content = main.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** Taps a plan row and then the action of its menu. */
    private static void action(MainActivity main, View row, int actionId) {
        // The tap opens the row's DialogPlus menu, which the next line reads as the content
        // frame's last child.
        row.performClick();
        View menu = dialogPlus(main);
        // The action's parent must be visible, so the test fails if the menu hides that action for
        // this row instead of tapping a hidden view.
        assertEquals(View.VISIBLE, ((View) menu.findViewById(actionId).getParent()).getVisibility());
        menu.findViewById(actionId).performClick();
        // Runs the work the action posted, so the next screen or dialog it opens is in place when
        // this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the item with this text from a DialogPlus list. */
    private static void pickFromList(MainActivity main, String label) {
        // Items are built through the adapter's getView rather than read from laid-out children,
        // so the search doesn't rely on the list being laid out.
        ListView list = find(dialogPlus(main), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (label.equals(((TextView) item.findViewById(R.id.tvClassName)).getText().toString())) {
                // Passing the position as the id fires the list's item listener the way a tap
                // does; the idle then lets the pick reach the dialog that opened the list.
                list.performItemClick(item, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no item's tvClassName text equals the label.
        throw new AssertionError("no item " + label);
    }

    /** Checks these labels in a multiple-choice spinner dialog and closes it. */
    private static void pickInSpinner(View spinner, String... labels) {
        spinner.performClick();
        // The spinner opens a framework android.app.AlertDialog, not the appcompat one imported
        // for comments, so the latest dialog is cast to that type.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        // Each label is found by scanning the adapter from the top and clicked once, which toggles
        // its check. With no labels, as the edit case passes, the dialog is only opened and
        // confirmed as it stands.
        for (String label : labels) {
            int i = 0;
            while (!label.equals(list.getAdapter().getItem(i))) i++;
            list.performItemClick(null, i, i);
        }
        // The positive button hands the checked set to the spinner; the idle runs what the screen
        // does in reply, such as loading the lessons for the chosen subjects.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a date in the date picker the tap opened. */
    private static void pickDate(View dateRow, Calendar date) {
        dateRow.performClick();
        // This idle lets the tap's posted work show the picker before it is read as the latest
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH and DatePickerDialog both count months from zero, so the fields pass
        // across unchanged.
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // The positive button delivers the date to the screen's listener; the idle after it runs
        // any follow-up, such as an error alert or filling in the to date.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a day tile and saves the day with these periods, portion and methodology. */
    private static void enterDay(View dayTile, String periods, String portion, String methodology) {
        // The tile opens the day-entry dialog.
        dayTile.performClick();
        Dialog day = ShadowDialog.getLatestDialog();
        // The latest dialog must be the screen's own day-entry class; if the screen refused the
        // tile, the latest dialog would be an alert and this fails.
        assertTrue(day instanceof LessonPlanFragment.LessonPlanDayEntryFragment);
        ((EditText) day.findViewById(R.id.et_periods)).setText(periods);
        ((EditText) day.findViewById(R.id.et_portion)).setText(portion);
        ((EditText) day.findViewById(R.id.et_methodology)).setText(methodology);
        // The dialog must be closed after submit, which tells an entry that was taken from one the
        // dialog refused.
        day.findViewById(R.id.tv_submit).performClick();
        assertFalse(day.isShowing());
    }

    /** Types a comment into the comment dialog shown last and confirms it; returns the dialog. */
    private static AlertDialog comment(String text) {
        // The comment dialog must be the latest dialog; its first EditText is the comment field.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = find(dialog.getWindow().getDecorView(), EditText.class);
        field.setText(text);
        // After the positive button the dialog may still be showing. The tests check that on the
        // returned dialog: an empty comment keeps it up with an error on the field.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Server dates are stored as yyyy-MM-dd. Locale.ROOT keeps the digits and separators fixed
     * whatever the default locale, e.g. the fifth day of the second month gives "-02-05".
     */
    private static String apiDate(Calendar date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(date.getTime());
    }

    /**
     * The lookup holds the server's lock, the same lock the list test holds to keep the server
     * from answering, so a read never sees a table halfway through a change. find returns null
     * when no row matches, which the delete case waits for.
     */
    private JsonObject plan(String id) {
        synchronized (server.lock()) {
            return server.find("lesson_plans", "id", id);
        }
    }

    /**
     * The status text of one plan row, as the server stored it.
     */
    private String status(String planId) {
        return SchoolServer.str(plan(planId), "status");
    }

    /**
     * Every row of a child table, such as days, attachments or history, that points at the plan.
     * The tests index the result in the order the rows were stored.
     */
    private List<JsonObject> rowsOf(String list, String planId) {
        synchronized (server.lock()) {
            return server.where(list, "lesson_plan_id", planId);
        }
    }

    // ------------------------------------------------------------------ cases

    @Test
    public void myPlansAreListedInApprovedAndNotApprovedTabsAndNotificationOpensNotApproved() {
        // Signs in as the default user, who also acts as HOD in the cases below.
        MainActivity main = signIn();
        openFromDrawer(main, "Lesson Plan");
        // The list screen has two RecyclerViews, approved_list and unapproved_list, each filled
        // from the server and shown under its own tab header.
        View view = plans(main, LessonPlanListFragent.class);
        assertEquals("Lesson Plan", text(main.getWindow().getDecorView(), R.id.titleHeader));
        View approved = row(view, R.id.approved_list, R.id.tvTitle, "Mathematics: Fractions");
        assertEquals("Approved", text(approved, R.id.tv_status));
        assertEquals("Feb-05,2024 To Feb-09,2024", text(approved, R.id.tv_date));
        // A pending plan shows only on the not-approved tab, never in the approved list.
        assertNull(row(view, R.id.approved_list, R.id.tvTitle, "Mathematics: Decimals"));
        assertEquals("Pending", text(row(view, R.id.unapproved_list, R.id.tvTitle, "Mathematics: Decimals"), R.id.tv_status));
        // Opened from the drawer, the screen shows the approved tab and hides the not-approved
        // list until lin_unapproved is tapped.
        assertEquals(View.GONE, view.findViewById(R.id.unapproved_list).getVisibility());
        view.findViewById(R.id.lin_unapproved).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.unapproved_list).getVisibility());

        // a "not approved" notification opens the list on that tab
        MainActivity fromNotification = openMain(new Intent(main, MainActivity.class)
                .putExtra("open_frag", "Lesson Plan").putExtra("is_not_approved", true));
        // The notification extras open_frag and is_not_approved open the list on the not-approved
        // tab, the opposite of the drawer's default checked above.
        View notApproved = plans(fromNotification, LessonPlanListFragent.class);
        assertEquals(View.VISIBLE, notApproved.findViewById(R.id.unapproved_list).getVisibility());
        assertEquals(View.GONE, notApproved.findViewById(R.id.approved_list).getVisibility());
    }

    @Test
    public void createPlanWithDaysAndAttachmentThenEditIt() throws Exception {
        // One flow over a new plan: create it with two days and a file, check what was stored,
        // edit it, then create another plan after the edit.
        MainActivity main = signIn();
        openFromDrawer(main, "Lesson Plan");
        // iv_add on the list screen opens an empty plan form.
        plans(main, LessonPlanListFragent.class).findViewById(R.id.iv_add).performClick();
        View form = screen(main, LessonPlanFragment.class);
        // The form's loading has to finish so the subject spinner has its items before
        // pickInSpinner scans them.
        loaded();

        // subjects with their sections, then a new lesson added from the form and chosen
        pickInSpinner(form.findViewById(R.id.tv_subject), "Mathematics (Grade 5 - A)", "Mathematics (Grade 5 - B)");
        // the subjects' lessons have come in before a lesson is added
        loaded();
        // Lets every pending server call finish, so the form has the lessons of both chosen
        // sections before the add-lesson dialog opens.
        waitForCalls();
        form.findViewById(R.id.img_add_chapter).performClick();
        Dialog addLesson = ShadowDialog.getLatestDialog();
        addLesson.findViewById(R.id.rel_subject).performClick();
        android.app.AlertDialog chooser = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 is the second entry in the add-lesson dialog's subject chooser. Both chosen
        // entries are the same subject in two sections, so the lesson is stored with subject_id 1,
        // as checked below.
        chooser.getListView().performItemClick(null, 1, 1);
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) addLesson.findViewById(R.id.et_title)).setText("Long division (plan test)");
        addLesson.findViewById(R.id.tv_submit).performClick();
        // The dialog closes only after the new lesson is saved, so the server can be searched for
        // it after this wait.
        waitFor(() -> !addLesson.isShowing());
        loaded();
        JsonObject lesson;
        synchronized (server.lock()) {
            lesson = server.find("lessons", "lesson_title", "Long division (plan test)");
        }
        assertEquals("1", SchoolServer.str(lesson, "subject_id"));
        // The lesson just added must now be offered in the lesson spinner; picking it ties the
        // plan to that lesson's id.
        pickInSpinner(form.findViewById(R.id.tv_chapter), "Long division (plan test)");

        // dates: the to date follows the from date; then two days, an attachment, homework
        Calendar from = Calendar.getInstance();
        // Choosing a from date fills in the to date as four days later.
        pickDate(form.findViewById(R.id.rel_from_date), from);
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.DAY_OF_MONTH, 4);
        // Both Calendar.add and the form roll over month ends, e.g. a from date on day 29 of a
        // 30-day month gives day 3 of the next month, formatted dd-MMM-yyyy in US English.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(to.getTime()), text(form, R.id.tv_to_date));
        // Sunday and Monday are the first two day tiles; their rows are stored in this order, and
        // the first gets the from date as period_date.
        enterDay(form.findViewById(R.id.lin_sun), "2", "Dividing by 10", "Worked examples");
        enterDay(form.findViewById(R.id.lin_mon), "1", "Remainders", "Pair work");
        RecyclerView files = form.findViewById(R.id.list_attachment);
        // Row 0 of the attachment list is the add tile; tapping it starts a chooser for a result
        // rather than a plain activity.
        rows(files).get(0).performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        File sheet = new File(main.getCacheDir(), "division-sheet.txt");
        Files.write(sheet.toPath(), "1. 84 / 4".getBytes());
        // Returns the file's Uri as the chooser's result; the list then holds the add tile and the
        // new file, hence 2.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(sheet)));
        assertEquals(2, files.getAdapter().getItemCount());
        ((EditText) form.findViewById(R.id.tv_assignment)).setText("Exercise 7 (plan test)");
        ((EditText) form.findViewById(R.id.tv_portion)).setText("Long division with remainders");
        form.findViewById(R.id.tv_submit).performClick();

        // stored, and listed again as a pending plan
        View list = plans(main, LessonPlanListFragent.class);
        // The homework text is unique to this case, so it finds the new plan row.
        JsonObject stored;
        synchronized (server.lock()) {
            stored = server.find("lesson_plans", "assignments", "Exercise 7 (plan test)");
        }
        assertNotNull(stored);
        String planId = SchoolServer.str(stored, "id");
        // One entry per checked spinner item, joined by commas in pick order: the same subject
        // twice and its two sections.
        assertEquals("1,1", SchoolServer.str(stored, "subject_id"));
        assertEquals("1,2", SchoolServer.str(stored, "section_ids"));
        assertEquals(SchoolServer.str(lesson, "id"), SchoolServer.str(stored, "lesson_ids"));
        assertEquals(apiDate(from), SchoolServer.str(stored, "from_date"));
        assertEquals(apiDate(to), SchoolServer.str(stored, "to_date"));
        // The form's tv_portion text is stored in the incomplete field.
        assertEquals("Long division with remainders", SchoolServer.str(stored, "incomplete"));
        List<JsonObject> days = rowsOf("lesson_plan_meta", planId);
        assertEquals(2, days.size());
        assertEquals("Dividing by 10", SchoolServer.str(days.get(0), "portions"));
        assertEquals(apiDate(from), SchoolServer.str(days.get(0), "period_date"));
        assertEquals("Pair work", SchoolServer.str(days.get(1), "methodology"));
        assertEquals("division-sheet.txt", SchoolServer.str(rowsOf("lesson_plan_attachments", planId).get(0), "original_name"));
        // The new plan is pending, so its row is on the not-approved tab, which must be opened
        // first.
        list.findViewById(R.id.lin_unapproved).performClick();
        View mine = row(list, R.id.unapproved_list, R.id.tvTitle, "Mathematics: Long division (plan test)");
        assertEquals("Pending", text(mine, R.id.tv_status));

        // edit: the days and the attachment come back; the attachment is deleted, a day changed
        action(main, mine, R.id.tv_edit);
        // Edit reuses the same form fragment, filled from the stored plan.
        View edit = screen(main, LessonPlanFragment.class);
        RecyclerView editFiles = edit.findViewById(R.id.list_attachment);
        // The stored file arrives after the screen opens; 2 is the add tile plus that file.
        waitFor(() -> editFiles.getAdapter().getItemCount() == 2);
        rows(editFiles).get(1).performClick();
        // Tapping a stored file starts a viewer with a URL extra; served() gives the bytes behind
        // that URL, which must match what was written.
        assertEquals("1. 84 / 4", new String(served(shadowOf(main).getNextStartedActivity().getStringExtra("URL"))));
        Spinner lessons = edit.findViewById(R.id.tv_chapter);
        // The lesson spinner is set from the plan's lesson_ids once they load; the wait covers
        // that load.
        waitFor(() -> "Long division (plan test)".equals(lessons.getSelectedItem()));
        // With no labels the lesson dialog is opened and confirmed unchanged, so the edit must
        // keep the same lesson id, as checked at the end.
        pickInSpinner(lessons);
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(from.getTime()), text(edit, R.id.tv_from_date));
        assertEquals("Exercise 7 (plan test)", text(edit, R.id.tv_assignment));
        edit.findViewById(R.id.lin_mon).performClick();
        Dialog day2 = ShadowDialog.getLatestDialog();
        // The Monday dialog opens filled with that day's stored portion.
        assertEquals("Remainders", text(day2.findViewById(android.R.id.content), R.id.et_portion));
        ((EditText) day2.findViewById(R.id.et_portion)).setText("Remainders and checking");
        day2.findViewById(R.id.tv_submit).performClick();
        // Removing a stored file deletes it on the server at once, before the plan is submitted,
        // as the next lines check.
        rows(editFiles).get(1).findViewById(R.id.img_remove).performClick();
        waitFor(() -> editFiles.getAdapter().getItemCount() == 1);
        assertTrue(rowsOf("lesson_plan_attachments", planId).isEmpty());
        edit.findViewById(R.id.tv_submit).performClick();
        plans(main, LessonPlanListFragent.class);
        // Still two day rows after the edit: the changed day replaced its row and didn't add one.
        days = rowsOf("lesson_plan_meta", planId);
        assertEquals(2, days.size());
        assertEquals("Remainders and checking", SchoolServer.str(days.get(1), "portions"));
        // Sections and lesson are unchanged, since the edit only opened and confirmed the lesson
        // spinner.
        assertEquals("1,2", SchoolServer.str(plan(planId), "section_ids"));
        assertEquals(SchoolServer.str(lesson, "id"), SchoolServer.str(plan(planId), "lesson_ids"));

        // a new plan after the edit carries none of the edited plan's day ids
        plans(main, LessonPlanListFragent.class).findViewById(R.id.iv_add).performClick();
        // A fresh form after an edit; its one day row must be stored as a new row, shown by
        // finding its portion text.
        View next = screen(main, LessonPlanFragment.class);
        loaded();
        pickInSpinner(next.findViewById(R.id.tv_subject), "Mathematics (Grade 5 - A)");
        loaded();
        pickInSpinner(next.findViewById(R.id.tv_chapter), "Long division (plan test)");
        pickDate(next.findViewById(R.id.rel_from_date), from);
        enterDay(next.findViewById(R.id.lin_sun), "1", "Short division", "Pair work");
        next.findViewById(R.id.tv_submit).performClick();
        plans(main, LessonPlanListFragent.class);
        synchronized (server.lock()) {
            assertNotNull(server.find("lesson_plan_meta", "portions", "Short division"));
        }
    }

    @Test
    public void viewPlanShowsItsDaysAndFilesAndHistoryShowsItsSteps() {
        MainActivity main = signIn();
        openFromDrawer(main, "Lesson Plan");
        View list = plans(main, LessonPlanListFragent.class);
        // Opens a plan with the approved status from the default user's seed data.
        action(main, row(list, R.id.approved_list, R.id.tvTitle, "Mathematics: Fractions"), R.id.tv_view);
        View plan = screen(main, ViewLessonPlanFragment.class);
        // The details load after the screen opens; the wait holds until the subjects text is
        // filled in.
        waitFor(() -> text(plan, R.id.tv_subjects).length() > 0);
        assertEquals("Mathematics (Grade 5 - A)", text(plan, R.id.tv_subjects));
        assertEquals("Fractions", text(plan, R.id.tv_lessons));
        assertEquals("05-Feb-2024 To 09-Feb-2024", text(plan, R.id.tv_lesson_date));
        assertEquals("Worksheet on fractions", text(plan, R.id.tv_home_work));
        assertEquals("Mixed numbers", text(plan, R.id.tv_portions));
        List<View> days = rows(plan.findViewById(R.id.list_days));
        assertEquals(2, days.size());
        // Days are numbered from 1 in the list, so index 1 shows "Day 2", with its own date and
        // portion.
        assertEquals("Day 2", text(days.get(1), R.id.tv_day));
        assertEquals("06-Feb-2024", text(days.get(1), R.id.tv_date));
        assertEquals("Equivalent fractions", text(days.get(1), R.id.tv_portion));
        assertEquals("Attachment 1", text(rows(plan.findViewById(R.id.list_attachments)).get(0), R.id.tv_attachment_title));

        // Back returns to the list screen, whose view is new, so the rows are searched again.
        main.onBackPressed();
        list = plans(main, LessonPlanListFragent.class);
        // The history action id is spelled tv_hisroty in the layout.
        action(main, row(list, R.id.approved_list, R.id.tvTitle, "Mathematics: Fractions"), R.id.tv_hisroty);
        View history = screen(main, HistoryLessonPlanFragment.class);
        // History rows arrive after the screen opens; the wait holds until the first one is
        // listed.
        waitFor(() -> count(history, R.id.list_history) > 0);
        List<View> steps = rows(history.findViewById(R.id.list_history));
        assertEquals(3, steps.size());
        assertEquals("Waiting For Approval", text(steps.get(1), R.id.tv_status));
        assertEquals("Approved", text(steps.get(2), R.id.tv_status));
        assertEquals("Well planned", text(steps.get(2), R.id.tv_comment));
        // The first step has no comment, so its comment line is hidden; the approved step shows
        // its comment.
        assertEquals(View.GONE, steps.get(0).findViewById(R.id.lin_comment).getVisibility());
    }

    @Test
    public void teacherSendsPlanToChosenHodAndWithdrawsItWithComment() {
        // A teacher who isn't an HOD, so sending opens a dialog to choose a branch and an HOD.
        MainActivity main = signInAs("samuel.lee", "lee2024");
        openFromDrawer(main, "Lesson Plan");
        View list = plans(main, LessonPlanListFragent.class);
        action(main, row(list, R.id.unapproved_list, R.id.tvTitle, "Science: Plants and light"), R.id.tv_send);
        Dialog send = ShadowDialog.getLatestDialog();
        // The send action opens the list fragment's AddLessonDialog and not a plain alert.
        assertTrue(send instanceof LessonPlanListFragent.AddLessonDialog);
        // The branch row is clicked again on each check until the send dialog stops showing, so
        // the branch list has taken its place before pickFromList reads it.
        waitFor(() -> { send.findViewById(R.id.rel_branch).performClick(); return !send.isShowing(); });
        pickFromList(main, "Greenfield Main Campus");
        // The HOD row opens a second DialogPlus list; the chosen name then shows in tv_hod.
        send.findViewById(R.id.rel_hod).performClick();
        pickFromList(main, "Demo Teacher");
        assertEquals("Demo Teacher", text(send.findViewById(android.R.id.content), R.id.tv_hod));
        send.findViewById(R.id.tv_submit).performClick();
        // Both must hold: the server has the new status and the send dialog is closed.
        waitFor(() -> "Waiting For Approval".equals(status("5")) && !send.isShowing());
        // The chosen HOD's id, the same hod_id the HOD's own direct send stores in
        // hodSendsOwnPlanDirectly.
        assertEquals("1", SchoolServer.str(plan("5"), "hod_id"));

        // withdraw: an empty comment is refused at the dialog, then the comment goes with it
        View reloaded = plans(main, LessonPlanListFragent.class);
        // The list reloads after the send; the wait holds until the row shows the new status.
        waitFor(() -> row(reloaded, R.id.unapproved_list, R.id.tvTitle, "Science: Plants and light") != null
                && "Waiting For Approval".equals(text(row(reloaded, R.id.unapproved_list, R.id.tvTitle, "Science: Plants and light"), R.id.tv_status)));
        action(main, row(reloaded, R.id.unapproved_list, R.id.tvTitle, "Science: Plants and light"), R.id.tv_withdraw);
        waitForCalls();
        // Call count before the comment, so the empty comment below can be shown to make no server
        // call.
        int calls = server.calls().size();
        AlertDialog ask = comment("");
        assertTrue(ask.isShowing());
        // The empty comment is caught in the dialog: an error is set on the field and the dialog
        // stays up.
        assertEquals("Comment", find(ask.getWindow().getDecorView(), EditText.class).getError().toString());
        assertEquals(calls, server.calls().size());
        // a blank comment is refused by the server: its message, then the list
        comment(" ");
        // A single space passes the dialog's check and reaches the server, which answers with this
        // message.
        confirm(waitForMessage("Please enter comment"));
        // The send dialog from earlier stays closed through the withdraw steps.
        assertFalse(send.isShowing());
        action(main, row(reloaded, R.id.unapproved_list, R.id.tvTitle, "Science: Plants and light"), R.id.tv_withdraw);
        comment("Dates clash with the science fair");
        // A real comment withdraws the plan; the comment is stored on the plan, and a Withdrawn
        // row is added last to its history.
        waitFor(() -> "Withdrawn".equals(status("5")));
        // The first comment dialog, left up by the empty comment, is closed by the time the
        // withdrawal is done.
        assertFalse(ask.isShowing());
        assertEquals("Dates clash with the science fair", SchoolServer.str(plan("5"), "comment"));
        List<JsonObject> history = rowsOf("lesson_plan_history", "5");
        assertEquals("Withdrawn", SchoolServer.str(history.get(history.size() - 1), "plan_status"));
    }

    @Test
    public void hodSendsOwnPlanDirectly() {
        MainActivity main = signIn();
        openFromDrawer(main, "Lesson Plan");
        View list = plans(main, LessonPlanListFragent.class);
        // The default user is an HOD, so sending their own plan skips the branch and HOD dialog.
        action(main, row(list, R.id.unapproved_list, R.id.tvTitle, "Mathematics: Place value"), R.id.tv_send);
        assertFalse(ShadowDialog.getLatestDialog() instanceof LessonPlanListFragent.AddLessonDialog);
        waitFor(() -> "Waiting For Approval".equals(status("4")));
        // The plan goes to the sender as HOD, id 1.
        assertEquals("1", SchoolServer.str(plan("4"), "hod_id"));
    }

    @Test
    public void deletePlanAfterConfirmation() {
        MainActivity main = signIn();
        openFromDrawer(main, "Lesson Plan");
        View list = plans(main, LessonPlanListFragent.class);
        // Delete asks for confirmation before any call is made.
        action(main, row(list, R.id.unapproved_list, R.id.tvTitle, "Mathematics: Ratios"), R.id.tv_delete);
        confirm(waitForMessage("Are you sure want to delete?"));
        // The plan row is gone from the server once the confirmed delete is answered.
        waitFor(() -> plan("3") == null);
        // the list is reloaded after the server's answer
        waitFor(() -> row(list, R.id.unapproved_list, R.id.tvTitle, "Mathematics: Ratios") == null);
        // a plan verified by the HOD is shown, and deleted, on the not-approved tab
        action(main, row(list, R.id.unapproved_list, R.id.tvTitle, "Mathematics: Rates"), R.id.tv_delete);
        // The second delete is on a plan the HOD has verified, which still sits on the
        // not-approved tab.
        confirm(waitForMessage("Are you sure want to delete?"));
        waitFor(() -> plan("8") == null);
        // the list is reloaded after the server's answer
        waitFor(() -> row(list, R.id.unapproved_list, R.id.tvTitle, "Mathematics: Rates") == null);
    }

    @Test
    public void hodVerifiesOnePlanAndAsksResubmissionOfAnotherAndTheTeacherSeesIt() {
        MainActivity main = signIn();
        // the HOD opens the "teacher lesson plan" notification: the not-approved tab
        MainActivity hod = openMain(new Intent(main, MainActivity.class)
                .putExtra("open_frag", "Teacher Lesson Plans").putExtra("teacher_lesson_plan_is_not_approved", true));
        // The HOD's list of teachers' plans, opened on the not-approved tab by the notification
        // extras; rows there are titled by subject, class and section, with the teacher's name
        // below.
        View list = plans(hod, TeacherLessonPlanListFragent.class);
        assertEquals(View.VISIBLE, list.findViewById(R.id.unapproved_list).getVisibility());
        View verify = row(list, R.id.unapproved_list, R.id.tvTitle, "Science (Grade 6 - A)");
        assertEquals("Samuel Lee", text(verify, R.id.tvName));
        // Verify asks for a comment; as with withdraw, an empty one is refused at the dialog with
        // no server call.
        action(hod, verify, R.id.tv_verify);
        waitForCalls();
        int calls = server.calls().size();
        AlertDialog ask = comment("");
        assertTrue(ask.isShowing());
        assertEquals("Comment", find(ask.getWindow().getDecorView(), EditText.class).getError().toString());
        assertEquals(calls, server.calls().size());
        comment("Clear objectives");
        // Once the server answers, a message names the new status; the plan row then holds that
        // status and the comment.
        confirm(waitForMessage("Lesson plan status updated: Verified by HOD."));
        assertEquals("Verified by HOD", status("6"));
        assertEquals("Clear objectives", SchoolServer.str(plan("6"), "comment"));

        View reloaded = plans(hod, TeacherLessonPlanListFragent.class);
        // After the reload the verified plan is listed on the approved tab of the HOD's list.
        waitFor(() -> row(reloaded, R.id.approved_list, R.id.tvTitle, "Science (Grade 6 - A)") != null);
        reloaded.findViewById(R.id.lin_unapproved).performClick();
        // Request resubmission on another plan, again with a comment.
        action(hod, row(reloaded, R.id.unapproved_list, R.id.tvTitle, "English (Grade 5 - A)"), R.id.tv_request);
        comment("Add a group reading activity");
        confirm(waitForMessage("Lesson plan status updated: Resubmission Requested by HOD."));
        assertEquals("Resubmission Requested by HOD", status("7"));

        // the teacher's own list shows the new statuses
        openFromDrawer(hod, "Logout");
        // Confirms the logout prompt; the HOD's activity must be finishing before the teacher
        // signs in.
        confirm((SweetAlertDialog) ShadowDialog.getLatestDialog());
        waitFor(hod::isFinishing);
        MainActivity teacher = signInAs("samuel.lee", "lee2024");
        openFromDrawer(teacher, "Lesson Plan");
        View own = plans(teacher, LessonPlanListFragent.class);
        // On the teacher's own list, neither status counts as approved, so both plans are on the
        // not-approved tab.
        assertEquals("Verified by HOD", text(row(own, R.id.unapproved_list, R.id.tvTitle, "Science: States of matter"), R.id.tv_status));
        assertEquals("Resubmission Requested by HOD", text(row(own, R.id.unapproved_list, R.id.tvTitle, "English: Reading aloud"), R.id.tv_status));
    }

    @Test
    public void planListsOpenedAgainBeforeTheServerAnsweredShowEachPlanOnce() {
        // The same check runs for the teacher's list and for the HOD's list of teachers' plans.
        MainActivity main = signIn();
        String[] titles = {"Lesson Plan", "Teacher Lesson Plans"};
        List<Class<? extends Fragment>> screens = Arrays.asList(LessonPlanListFragent.class, TeacherLessonPlanListFragent.class);
        for (int s = 0; s < titles.length; s++) {
            openFromDrawer(main, titles[s]);
            View first = plans(main, screens.get(s));
            // Row counts after one full load, compared with the counts after the overlapping loads
            // below.
            int approved = count(first, R.id.approved_list);
            int unapproved = count(first, R.id.unapproved_list);
            // While the lock is held the server can't answer, so each return to the screen leaves
            // a load waiting; with the opening load that makes more than one answer arriving for
            // the last screen.
            synchronized (server.lock()) {
                // the teacher leaves and comes back twice while the server is slow: two loads are under way
                for (int i = 0; i < 2; i++) {
                    openFromDrawer(main, "Overview");
                    openFromDrawer(main, titles[s]);
                }
            }
            // Once the lock is released the waiting answers all arrive; the lists must show each
            // plan once, e.g. 2 approved rows stay 2 instead of growing with each answer.
            View list = plans(main, screens.get(s));
            waitForCalls();
            assertEquals(approved, count(list, R.id.approved_list));
            assertEquals(unapproved, count(list, R.id.unapproved_list));
        }
    }

    @Test
    public void planFormChecksDatesSubjectLessonAndDaysAndDayEntryRefusesPastDate() {
        MainActivity main = signIn();
        openFromDrawer(main, "Lesson Plan");
        plans(main, LessonPlanListFragent.class).findViewById(R.id.iv_add).performClick();
        View form = screen(main, LessonPlanFragment.class);
        loaded();
        waitForCalls();
        // Call count after the form has loaded; none of the refused submits below may add to it.
        int calls = server.calls().size();
        form.findViewById(R.id.tv_submit).performClick();
        // The form checks in this order: from date, subject, lesson, day plan. Each submit here is
        // stopped by the first check that fails.
        confirm(waitForMessage("Please select from date"));
        pickDate(form.findViewById(R.id.rel_from_date), Calendar.getInstance());
        form.findViewById(R.id.tv_submit).performClick();
        confirm(waitForMessage("Please select subject"));
        assertEquals(calls, server.calls().size());
        // Choosing a subject loads its lessons, so the call count is taken again after that load.
        pickInSpinner(form.findViewById(R.id.tv_subject), "Mathematics (Grade 6 - A)");
        loaded();
        waitForCalls();
        calls = server.calls().size();
        form.findViewById(R.id.tv_submit).performClick();
        confirm(waitForMessage("Please select lesson"));
        pickInSpinner(form.findViewById(R.id.tv_chapter), "Ratios");
        form.findViewById(R.id.tv_submit).performClick();
        confirm(waitForMessage("Please enter day plan"));
        // Monday can't be filled in before Sunday has a plan.
        form.findViewById(R.id.lin_mon).performClick();
        confirm(waitForMessage("Please enter previous day plan"));
        assertEquals(calls, server.calls().size());

        // the day entry refuses a date in the past and keeps its date
        form.findViewById(R.id.lin_sun).performClick();
        View day = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The day entry opens with today as its date.
        String today = text(day, R.id.tv_date);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(day.findViewById(R.id.rel_date), yesterday);
        // A past date is refused with a message, and the shown date stays as it was.
        confirm(waitForMessage("You cannot select past date!"));
        assertEquals(today, text(day, R.id.tv_date));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(day.findViewById(R.id.rel_date), tomorrow);
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(tomorrow.getTime()), text(day, R.id.tv_date));
    }

    @Test
    public void dayEntryTakesTodayAsItsDate() {
        MainActivity main = signIn();
        openFromDrawer(main, "Lesson Plan");
        plans(main, LessonPlanListFragent.class).findViewById(R.id.iv_add).performClick();
        View form = screen(main, LessonPlanFragment.class);
        loaded();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The from date is tomorrow, yet the day entry still accepts today, since it refuses only
        // past dates.
        pickDate(form.findViewById(R.id.rel_from_date), tomorrow);
        form.findViewById(R.id.lin_sun).performClick();
        View day = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        Calendar today = Calendar.getInstance();
        pickDate(day.findViewById(R.id.rel_date), today);
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(today.getTime()), text(day, R.id.tv_date));
    }

    @Test
    public void fromDateOnAFrenchDeviceSetsTheToDate() {
        MainActivity main = signIn();
        openFromDrawer(main, "Lesson Plan");
        plans(main, LessonPlanListFragent.class).findViewById(R.id.iv_add).performClick();
        View form = screen(main, LessonPlanFragment.class);
        loaded();
        // The default locale is French only while the date is picked and is set back in finally,
        // so the cases after this one run in the usual locale.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        try {
            pickDate(form.findViewById(R.id.rel_from_date), Calendar.getInstance());
        } finally {
            Locale.setDefault(locale);
        }
        Calendar to = Calendar.getInstance();
        to.add(Calendar.DAY_OF_MONTH, 4);
        // The to date is still from plus four days, shown in US English whatever the default
        // locale was during the pick.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(to.getTime()), text(form, R.id.tv_to_date));
    }

    @Test
    public void appRestoredWithTheFromDatePickerOpenShowsThePickerAgain() {
        MainActivity main = signIn();
        openFromDrawer(main, "Lesson Plan");
        plans(main, LessonPlanListFragent.class).findViewById(R.id.iv_add).performClick();
        // Leaves the from date picker open and then saves the activity state.
        screen(main, LessonPlanFragment.class).findViewById(R.id.rel_from_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, state);
        // Builds a new MainActivity from the same intent and the saved state, as Android does
        // after the process was killed.
        MainActivity restored = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(state).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The old activity's picker may still be in the shown list, so the search takes the picker
        // owned by the restored activity.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof DatePickerDialog && d.getOwnerActivity() == restored).findFirst().get();
        assertTrue(picker.isShowing());
        // The restored picker opens on today, as the original did.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), picker.getDatePicker().getDayOfMonth());
        // The picker must close on OK, showing it still works after the restore.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.isShowing());
    }
}
