/*
 * Drives the teacher app's assignment screens end to end under Robolectric. Each test signs the
 * demo teacher in, opens Assignments from the drawer, works the forms, pickers, popups and dialogs
 * through their views, and then checks what the server stored, recorded or served. Seeding helpers
 * write assignments and submissions straight into the server's lists under its lock before
 * sign-in, so the screens load them when opened. The small helpers pair every UI action with an
 * idle of the main looper, and most screen steps wait for loading dialogs to close, so each check
 * sees the state after the app's calls were answered.
 */
package com.lorvolio.teacherapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvolio.schoolserver.SchoolServer;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.fragment.AssignmentListFragment;
import com.lorvolio.teacherapp.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Assignments: list and details, create, edit, add a lesson, delete, students' submissions and review, checks. */
public class AssignmentTest extends AppTest {

    // ------------------------------------------------------------------ helpers

    private static View screen(MainActivity main) {
        // Two waits are needed. The first waits until the drawer's fragment transaction has put
        // the list fragment in the body and inflated its view. The second, loaded(), waits until
        // the list call has been answered, so the rows reflect the server's data.
        waitFor(() -> current(main) instanceof AssignmentListFragment && current(main).getView() != null);
        loaded();
        return current(main).getView();
    }

    /**
     * This can be null before the drawer choice commits. In that case the instanceof test in
     * screen() is simply false, and the wait goes on.
     */
    private static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /** Waits until no loading dialog is up: the screen's calls have been answered. */
    private static void loaded() {
        // Both a framework ProgressDialog and a SweetAlertDialog of progress type count as
        // loading. Message dialogs of any other alert type do not block, so a test may wait here
        // while an error message is up. Since && binds tighter than ||, the alert-type check
        // applies only to SweetAlertDialog instances.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()
                && (d instanceof android.app.ProgressDialog || d instanceof SweetAlertDialog
                && ((SweetAlertDialog) d).getAlerType() == SweetAlertDialog.PROGRESS_TYPE)));
    }

    /**
     * Binding every row needs a real layout. The list gets an exact width of 1000 and an
     * unconstrained height, and is then laid out 8000 px tall, so the RecyclerView creates a
     * holder for each adapter position. A row beyond that height would have no holder, and the
     * call below would fail.
     */
    private static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1000, 8000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /**
     * This overload takes an Activity where AppTest.text takes a View, so tests can read a field
     * of a whole screen by id.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The row of the list whose text view textId shows this text; null if none. */
    private static View row(View screen, int listId, int textId, String value) {
        // Rows are scanned in adapter order, so with duplicate titles the earlier row wins. The
        // value is the receiver of equals and must not be null.
        for (View row : rows(screen.findViewById(listId))) {
            if (value.equals(text(row, textId))) return row;
        }
        // A null result lets tests assert that a row has gone, as after a delete.
        return null;
    }

    private static void click(View view) {
        // The idle that follows runs what the click posted, such as a dialog show or a fragment
        // transaction, before the caller's next step.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the entry with this label in the single-choice dialog shown last, then OK. */
    private static void choose(String label) {
        // The dialog shown last is taken to be the single-choice list that the preceding click
        // opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // The scan has no upper bound. If the label is absent, getItem runs past the adapter's end
        // and throws, which fails the test. Labels are matched on each item's toString.
        int i = 0;
        while (!label.equals(list.getAdapter().getItem(i).toString())) i++;
        // The shadow selects the item as a tap would, and the positive button then applies that
        // choice.
        shadowOf(dialog).clickOnItem(i);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Toggles these labels in a multiple-choice spinner's dialog and closes it with OK. */
    private static void pickInSpinner(View spinner, String... labels) {
        // The spinner's click opens its multiple-choice dialog. The ListView is found by type,
        // because the dialog's own list accessor is not used here.
        click(spinner);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        for (String label : labels) {
            int i = 0;
            while (!label.equals(list.getAdapter().getItem(i))) i++;
            list.performItemClick(null, i, i);
        }
        // With no labels, as in the edit test, this only presses OK, which saves the spinner's
        // current selection unchanged.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Calendar daysAhead(int days) {
        // The offset is taken from the clock at each call. A test that calls it twice, once to
        // pick and once to compare, gets the same day unless midnight passes between the calls.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    private static void pickDate(View dateRow, Calendar date) {
        click(dateRow);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH and DatePickerDialog.updateDate both count months from zero, so the month
        // passes across unchanged.
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickTime(View timeRow, int hour, int minute) {
        click(timeRow);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Times use the 24-hour clock. For example, pickTime(row, 14, 30) is later stored as
        // "14:30:00" in the create test.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sendLater(Activity screen) {
        ((Spinner) screen.findViewById(R.id.sp_sendType)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The date and time rows must be visible before pickDate and pickTime tap them.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linSendDateTime).getVisibility());
    }

    /** Taps the "add" tile of an attachment grid and answers the file picker with a new local file. */
    private static File attach(Activity screen, int gridId, String name) throws IOException {
        File file = new File(screen.getCacheDir(), name);
        // Each file gets distinct content, so a later byte comparison with what the server serves
        // proves that this very upload arrived.
        Files.write(file.toPath(), ("content of " + name).getBytes());
        // Tile 0 of the attachment grid is the add tile. Existing attachments follow it, as the
        // edit test's tiles.get(1) shows.
        click(rows(screen.findViewById(gridId)).get(0).findViewById(R.id.rel_main));
        // This consumes the picker intent the tap started. It is then answered with RESULT_OK and
        // the file's Uri, as a real file picker would answer.
        Intent picker = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
        return file;
    }

    /** The androidx message dialog (BaseActivity.showMessageDialog) with this text, once it shows. */
    private static androidx.appcompat.app.AlertDialog waitForAlert(String message) {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // These message dialogs are the androidx AlertDialog, not SweetAlertDialog, so the
            // text is read from the standard android.R.id.message view.
            return d instanceof androidx.appcompat.app.AlertDialog && d.isShowing()
                    && message.equals(((TextView) d.findViewById(android.R.id.message)).getText().toString());
        });
        return (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checking the target class first makes a wrong navigation fail here with a class-name
        // mismatch, not later on a missing view.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() drives the activity through create, start and resume. loaded() then waits for
        // the calls its screen makes on opening.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        loaded();
        return activity;
    }

    private static CreateAssignmentActivity openCreate(MainActivity main) {
        click(screen(main).findViewById(R.id.iv_add));
        // getNextStartedActivity removes the intent it returns, so the next call sees only
        // activities started after this one.
        return open(CreateAssignmentActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /** Grade 5, section A: the subject (the class's only one) and its lessons and students follow. */
    private static void chooseGrade5A(CreateAssignmentActivity create) {
        // The class comes first, so that its sections are offered. The section is then ticked in
        // the multiple-choice spinner, and loaded() waits for the calls that fill the subject,
        // lessons and students.
        click(create.findViewById(R.id.relClass));
        choose("Grade 5");
        pickInSpinner(create.findViewById(R.id.tvSection), "A");
        loaded();
        assertEquals("Mathematics", text(create, R.id.tvSubject));
    }

    /**
     * This counts the recorded server calls whose path equals this one exactly. Tests take a count
     * before an action and compare it after, to prove that no request was sent.
     */
    private long calls(String path) {
        return server.calls().stream().filter(path::equals).count();
    }

    /** Adds one of the demo teacher's assignments (Grade 5 A, Mathematics, Fractions) to the data; answers its id. */
    private String addAssignment(String title, String attachment) {
        // The server's lock is held across nextId and add, so no app request served at the same
        // time can read the list half-updated or take the same id.
        synchronized (server.lock()) {
            JsonObject a = JsonParser.parseString("{\"teacher_id\":\"1\",\"school_id\":\"1\",\"branch_id\":\"1\","
                    + "\"class_id\":\"1\",\"section_id\":\"1\",\"subject_id\":\"1\",\"lesson_id\":\"1\",\"description\":\"Read chapter 3.\","
                    + "\"dead_line\":\"2030-04-20\",\"link\":\"\",\"marks\":\"5\",\"student_ids\":\"1,2\",\"send_type\":\"Send Now\","
                    + "\"send_date\":\"2024-03-10\",\"send_time\":\"08:00:00\",\"add_date\":\"2024-03-10 08:00:00\","
                    + "\"approved_date\":\"2024-03-10\",\"attachments\":[{\"id\":\"1\",\"attachment\":\"" + attachment + "\"}]}").getAsJsonObject();
            // The id and title are set after parsing, so each call adds a separate record. The
            // returned id is read back in the same string form the app's requests use.
            a.addProperty("assignment_id", server.nextId("assignments", "assignment_id"));
            a.addProperty("title", title);
            server.list("assignments").add(a);
            return SchoolServer.str(a, "assignment_id");
        }
    }

    /** Adds the first student's submission of an assignment, with one file; answers its reply id. */
    private String addSubmission(String assignmentId, String file) {
        // A status of "0" with a single history entry made by the student is what the students
        // screen shows as "Status : Submitted".
        synchronized (server.lock()) {
            JsonObject s = JsonParser.parseString("{\"student_id\":\"1\",\"description\":\"Done, see the file.\",\"status\":\"0\","
                    + "\"teacher_comment\":\"\",\"attachment\":[\"" + file + "\"],\"history\":[{\"id\":\"1\",\"status\":\"0\","
                    + "\"comment\":\"Done, see the file.\",\"attachment\":[\"" + file + "\"],\"updated_by_id\":\"1\","
                    + "\"updated_by_role\":\"student\",\"updated_by_name\":\"Aisha Khan\",\"update_date\":\"2024-03-11 17:00:00\"}]}").getAsJsonObject();
            // The reply id is the key that the review test later uses to find the stored result.
            s.addProperty("reply_id", server.nextId("assignment_submissions", "reply_id"));
            s.addProperty("assignment_id", assignmentId);
            server.list("assignment_submissions").add(s);
            return SchoolServer.str(s, "reply_id");
        }
    }

    private JsonObject assignment(String key, String value) {
        synchronized (server.lock()) {
            // The copy is taken under the lock, so assertions read a snapshot that later server
            // writes cannot change. A record that is not found gives null, which the delete test
            // expects.
            JsonObject a = server.find("assignments", key, value);
            return a == null ? null : a.deepCopy();
        }
    }

    /** The students screen of an assignment, opened from its thumbnail in the list. */
    private static AssignmentStudentsActivity openStudents(MainActivity main, String title) {
        // The thumbnail opens the students screen, whereas a tap on the row itself opens the
        // details view (see the first test).
        click(row(screen(main), R.id.recyclerView, R.id.tvTitle, title).findViewById(R.id.imageView));
        AssignmentStudentsActivity students = open(AssignmentStudentsActivity.class, shadowOf(main).getNextStartedActivity());
        // The wait ends when the submitted list shows exactly one student, the one submission
        // these tests seed. A list with any other count would time out after 20 s.
        waitFor(() -> ((RecyclerView) students.findViewById(R.id.recyclerSubmitted)).getAdapter() != null
                && ((RecyclerView) students.findViewById(R.id.recyclerSubmitted)).getAdapter().getItemCount() == 1);
        return students;
    }

    /** Picks an entry of the menu of the first submitted student. */
    private static void menu(AssignmentStudentsActivity students, int itemId) {
        // Only the first submitted row's menu is used, and there is one such row after
        // openStudents.
        click(rows(students.findViewById(R.id.recyclerSubmitted)).get(0).findViewById(R.id.imgOption));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The item must be visible, not just present, before the registered listener is invoked
        // with it as a tap on it would invoke it.
        assertTrue(popup.getMenu().findItem(itemId).isVisible());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AssignmentSubmitActivity openReview(AssignmentStudentsActivity students) {
        // The comment entry starts the review screen, which open() builds from that intent.
        menu(students, R.id.menu_comment);
        return open(AssignmentSubmitActivity.class, shadowOf(students).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ cases

    @Test
    public void listShowsMyAssignmentsAndTapOpensDetails() throws IOException {
        // The row is the demo data's own assignment. Its dates appear in day-month-year form with
        // a short month name.
        MainActivity main = signIn();
        openFromDrawer(main, "Assignments");
        View row = row(screen(main), R.id.recyclerView, R.id.tvTitle, "Fractions worksheet");
        assertEquals("05-Mar-2024", text(row, R.id.tvAssigneddate));
        assertEquals("15-Mar-2024", text(row, R.id.tvDeadline));
        assertEquals("Grade 5 - A", text(row, R.id.tvClass));

        click(row);
        // The details appear as a view added to the activity's content frame. Taking the last
        // child selects the newest one.
        ViewGroup content = main.findViewById(android.R.id.content);
        View details = content.getChildAt(content.getChildCount() - 1);
        assertEquals("Title: Fractions worksheet", text(details, R.id.tv_title));
        assertEquals("Class: Grade 5 - A", text(details, R.id.tv_class));
        assertEquals("Subject: Mathematics", text(details, R.id.tv_subject_Name));
        assertEquals("Created on: 05-Mar-2024", text(details, R.id.tv_added_date));
        assertEquals("Send date: 05-Mar-2024 09:00 AM", text(details, R.id.tv_send_date));
        assertEquals("Approved on: 05-Mar-2024", text(details, R.id.tv_approved_date));
        assertEquals("Deadline: 15-Mar-2024", text(details, R.id.tv_deadline_date));
        assertEquals("Description: Solve the ten problems on page 42.", text(details, R.id.tv_desc));
        // The link row is hidden for this assignment, while its attachment is listed.
        assertEquals(View.GONE, details.findViewById(R.id.tv_link).getVisibility());
        List<View> files = rows(details.findViewById(R.id.attachlist));
        assertEquals(1, files.size());
        assertEquals("Attachment 1", text(files.get(0), R.id.tv_attachment_title));
        // Tapping the file starts a viewer whose URL extra is the attachment base URL joined with
        // the stored path. The bytes served there are then compared with the resource bundled with
        // the server.
        click(files.get(0).findViewById(R.id.lin_main));
        assertEquals(Constants.ATTACHMENT_BASE_URL + "assignments/1_fractions-worksheet.pdf",
                shadowOf(main).getNextStartedActivity().getStringExtra("URL"));
        assertArrayEquals(SchoolServer.class.getResourceAsStream("/uploads/assignments/1_fractions-worksheet.pdf").readAllBytes(),
                served(Constants.ATTACHMENT_BASE_URL + "assignments/1_fractions-worksheet.pdf"));
    }

    @Test
    public void createAssignmentIsStoredAndListed() throws IOException {
        // Every field of the form is filled, so that each one can be checked in the stored record.
        MainActivity main = signIn();
        openFromDrawer(main, "Assignments");
        CreateAssignmentActivity create = openCreate(main);
        ((EditText) create.findViewById(R.id.etTitle)).setText("Volcano poster");
        pickDate(create.findViewById(R.id.relDeadline), daysAhead(10));
        chooseGrade5A(create);
        click(create.findViewById(R.id.relLesson));
        // Choosing this lesson stores lesson id 2.
        choose("Decimals");
        // After this toggle, the stored student ids hold "1".
        pickInSpinner(create.findViewById(R.id.tvStudent), "Ben Carter - GPS-S-002 - Grade 5 - A");
        sendLater(create);
        pickDate(create.findViewById(R.id.relSendDate), daysAhead(2));
        pickTime(create.findViewById(R.id.relSendTime), 14, 30);
        ((EditText) create.findViewById(R.id.etMarks)).setText("20");
        ((EditText) create.findViewById(R.id.etLink)).setText("https://example.org/volcanoes");
        ((EditText) create.findViewById(R.id.etDesc)).setText("A poster about one volcano.");
        File notes = attach(create, R.id.list_attachment, "volcano-notes.pdf");

        click(create.findViewById(R.id.tv_submit));
        confirm(waitForMessage("Assignment created successfully."));
        // A successful submit finishes the form with RESULT_OK, which the list relies on to
        // reload.
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        JsonObject stored = assignment("title", "Volcano poster");
        assertEquals("1", SchoolServer.str(stored, "section_id"));
        assertEquals("1", SchoolServer.str(stored, "student_ids"));
        assertEquals("2", SchoolServer.str(stored, "lesson_id"));
        assertEquals("Send Later", SchoolServer.str(stored, "send_type"));
        // The date is formatted with Locale.ROOT as year-month-day, so the comparison does not
        // depend on the device locale.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(daysAhead(2).getTime()), SchoolServer.str(stored, "send_date"));
        assertEquals("14:30:00", SchoolServer.str(stored, "send_time"));
        assertEquals("20", SchoolServer.str(stored, "marks"));
        JsonArray files = stored.getAsJsonArray("attachments");
        assertEquals(1, files.size());
        assertTrue(SchoolServer.str(files.get(0).getAsJsonObject(), "attachment").endsWith("volcano-notes.pdf"));

        // back on the list, the result reloads it
        shadowOf(main).receiveResult(new Intent(main, CreateAssignmentActivity.class), Activity.RESULT_OK, shadowOf(create).getResultIntent());
        loaded();
        assertNotNull(row(screen(main), R.id.recyclerView, R.id.tvTitle, "Volcano poster"));
        // its details open the uploaded file
        click(row(screen(main), R.id.recyclerView, R.id.tvTitle, "Volcano poster"));
        ViewGroup content = main.findViewById(android.R.id.content);
        // The details view is again the last child of the content frame. Its first attachment's
        // URL must serve the bytes of the file attached above.
        click(rows(content.getChildAt(content.getChildCount() - 1).findViewById(R.id.attachlist)).get(0).findViewById(R.id.lin_main));
        assertArrayEquals(Files.readAllBytes(notes.toPath()), served(shadowOf(main).getNextStartedActivity().getStringExtra("URL")));
    }

    @Test
    public void assignmentRefusedByTheServerKeepsItsForm() {
        // A form that the server refuses must stay open with its entries.
        MainActivity main = signIn();
        openFromDrawer(main, "Assignments");
        CreateAssignmentActivity create = openCreate(main);
        ((EditText) create.findViewById(R.id.etTitle)).setText("Refused poster");
        pickDate(create.findViewById(R.id.relDeadline), daysAhead(10));
        chooseGrade5A(create);
        // submitRefused makes the server answer the upload path with status 200 and a failed body,
        // confirms the "Server error." message, and asserts the form did not finish.
        submitRefused(create, "Teacherassignment/teacher_upload", 200, "Server error.");
        assertEquals("Refused poster", text(create, R.id.etTitle));
    }

    @Test
    public void editAssignmentComesBackFilledRemovesAttachmentAndUpdates() {
        // The seeded assignment first targets only student "1", so the final check can show that
        // re-saving the section keeps that choice.
        String id = addAssignment("Reading log", "assignments/reading-log.pdf");
        synchronized (server.lock()) {
            server.find("assignments", "assignment_id", id).addProperty("student_ids", "1");
        }
        MainActivity main = signIn();
        openFromDrawer(main, "Assignments");
        // saved untouched: its ticked section counts
        click(row(screen(main), R.id.recyclerView, R.id.tvTitle, "Reading log").findViewById(R.id.img_edit));
        // This edit screen is saved without any change, and the list stays open behind it for the
        // second edit.
        click(open(CreateAssignmentActivity.class, shadowOf(main).getNextStartedActivity()).findViewById(R.id.tv_submit));
        confirm(waitForMessage("Assignment updated successfully."));
        click(row(screen(main), R.id.recyclerView, R.id.tvTitle, "Reading log").findViewById(R.id.img_edit));
        // The second edit must come back filled from the stored record.
        CreateAssignmentActivity edit = open(CreateAssignmentActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("Edit Assignment: Reading log", text(edit, R.id.titleHeader));
        assertEquals("Apr-20,2030", text(edit, R.id.tvDeadline));
        assertEquals("Grade 5", text(edit, R.id.tvClass));
        assertEquals("Mathematics", text(edit, R.id.tvSubject));
        assertEquals("Fractions", text(edit, R.id.tvLesson));
        assertEquals("5", text(edit, R.id.etMarks));
        assertEquals("Read chapter 3.", text(edit, R.id.etDesc));
        // The class cannot be changed while editing.
        assertFalse(edit.findViewById(R.id.relClass).isEnabled());

        List<View> tiles = rows(edit.findViewById(R.id.list_attachment));
        // Tile 1 is the existing attachment, since tile 0 is the add tile.
        assertEquals("reading-log.pdf", text(tiles.get(1), R.id.txt_doc_name));
        click(tiles.get(1).findViewById(R.id.img_remove));
        confirm(waitForMessage("Do you want to remove this attachment?"));
        loaded();
        // Removing the attachment calls the server right away, before the form is submitted. Only
        // the add tile is left, and the stored attachment list is already empty.
        assertEquals(1, ((RecyclerView) edit.findViewById(R.id.list_attachment)).getAdapter().getItemCount());
        assertEquals(0, assignment("assignment_id", id).getAsJsonArray("attachments").size());

        ((EditText) edit.findViewById(R.id.etTitle)).setText("Reading log, week 2");
        // No labels are passed, so only OK is pressed and the section choice is saved as it is.
        // loaded() waits for the calls this starts.
        pickInSpinner(edit.findViewById(R.id.tvSection));
        loaded();
        click(edit.findViewById(R.id.tv_submit));
        confirm(waitForMessage("Assignment updated successfully."));
        assertTrue(edit.isFinishing());
        JsonObject stored = assignment("assignment_id", id);
        assertEquals("Reading log, week 2", SchoolServer.str(stored, "title"));
        // The student ids and the deadline must survive the edit unchanged.
        assertEquals("1", SchoolServer.str(stored, "student_ids"));
        assertEquals("2030-04-20", SchoolServer.str(stored, "dead_line"));
    }

    @Test
    public void lessonAddedFromCreateScreenIsOfferedInLessonChoice() {
        MainActivity main = signIn();
        openFromDrawer(main, "Assignments");
        CreateAssignmentActivity create = openCreate(main);
        chooseGrade5A(create);
        // The add-lesson button opens a dialog of the create screen's own AddLessonDialog type.
        click(create.findViewById(R.id.img_add_chapter));
        loaded();
        Dialog lesson = ShadowDialog.getLatestDialog();
        assertTrue(lesson instanceof CreateAssignmentActivity.AddLessonDialog);
        click(lesson.findViewById(R.id.rel_subject));
        // Subjects in this dialog are labelled with their class and section in brackets.
        choose("Mathematics (Grade 5-A)");
        // Choosing a subject must not close the lesson dialog. Only a successful submit closes it.
        assertTrue(lesson.isShowing());
        ((EditText) lesson.findViewById(R.id.et_title)).setText("Percentages");
        click(lesson.findViewById(R.id.tv_submit));
        loaded();
        assertFalse(lesson.isShowing());
        synchronized (server.lock()) {
            // The new lesson is stored under subject id 1, so it belongs to the subject picked
            // above.
            JsonObject stored = server.find("lessons", "lesson_title", "Percentages");
            assertEquals("1", SchoolServer.str(stored, "subject_id"));
        }

        // The lesson choice, opened after the add, must offer the new lesson.
        click(create.findViewById(R.id.relLesson));
        choose("Percentages");
        assertEquals("Percentages", text(create, R.id.tvLesson));
    }

    @Test
    public void deleteAssignmentAfterConfirmation() {
        String id = addAssignment("Old quiz", "assignments/old-quiz.pdf");
        MainActivity main = signIn();
        openFromDrawer(main, "Assignments");
        // Delete asks for confirmation first. Only after it is confirmed does the row vanish and
        // the server drop the record.
        click(row(screen(main), R.id.recyclerView, R.id.tvTitle, "Old quiz").findViewById(R.id.img_delete));
        confirm(waitForMessage("Do you want to delete this assignment?"));
        loaded();
        assertNull(row(screen(main), R.id.recyclerView, R.id.tvTitle, "Old quiz"));
        assertNull(assignment("assignment_id", id));
    }

    @Test
    public void reviewSubmissionStoresStatusAndHistoryOpensAttachment() throws IOException {
        String id = addAssignment("Map of Europe", "assignments/map.pdf");
        String replyId = addSubmission(id, "map-aisha.pdf");
        MainActivity main = signIn();
        openFromDrawer(main, "Assignments");
        // The seeded assignment has one submitted student and one pending student.
        AssignmentStudentsActivity students = openStudents(main, "Map of Europe");
        assertEquals("Map of Europe", text(students, R.id.titleHeader));
        assertEquals("Submitted (1)", text(students, R.id.txtSubmitted));
        assertEquals("Pending (1)", text(students, R.id.txtPending));
        View submitted = rows(students.findViewById(R.id.recyclerSubmitted)).get(0);
        assertEquals("1 - Aisha Khan", text(submitted, R.id.tvName));
        assertEquals("GPS-S-001", text(submitted, R.id.tvAdmNumber));
        assertEquals("Status : Submitted", text(submitted, R.id.tvStatus));
        assertEquals("Done, see the file.", text(submitted, R.id.tvComment));
        assertEquals("2 - Ben Carter", text(rows(students.findViewById(R.id.recyclerPending)).get(0), R.id.tvName));

        AssignmentSubmitActivity review = openReview(students);
        // Accept, a comment and a marked file make up a full approval.
        click(review.findViewById(R.id.radioAccept));
        ((EditText) review.findViewById(R.id.editDescription)).setText("Well done, neat map.");
        File marked = attach(review, R.id.recyclerAttachment, "map-marked.pdf");
        click(review.findViewById(R.id.btnSubmit));
        // The result is shown in an androidx alert. Pressing its positive button finishes the
        // review screen.
        click(waitForAlert("Assignment approved.").getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(review.isFinishing());
        synchronized (server.lock()) {
            // Status "1" is the approved state. History entry 1 is the teacher's new entry, which
            // follows the student's entry 0, and it carries the marked file.
            JsonObject stored = server.find("assignment_submissions", "reply_id", replyId);
            assertEquals("1", SchoolServer.str(stored, "status"));
            assertEquals("Well done, neat map.", SchoolServer.str(stored, "teacher_comment"));
            assertTrue(stored.getAsJsonArray("history").get(1).getAsJsonObject().get("attachment").toString().contains("map-marked.pdf"));
        }

        // Replaying RESULT_OK to the students screen makes it reload, and the row then shows the
        // approved status with the teacher's comment.
        shadowOf(students).receiveResult(new Intent(students, AssignmentSubmitActivity.class), Activity.RESULT_OK, null);
        waitFor(() -> "Status : Approved".equals(text(rows(students.findViewById(R.id.recyclerSubmitted)).get(0), R.id.tvStatus)));
        assertEquals("Well done, neat map.", text(rows(students.findViewById(R.id.recyclerSubmitted)).get(0), R.id.tvComment));

        // The history lists both entries in order: the student's submission first, then the
        // approval.
        menu(students, R.id.menu_history);
        AssignmentHistoryActivity history = open(AssignmentHistoryActivity.class, shadowOf(students).getNextStartedActivity());
        List<View> entries = rows(history.findViewById(R.id.recyclerAttachment));
        assertEquals(2, entries.size());
        assertEquals("Submitted", text(entries.get(0), R.id.txtStatus));
        assertEquals("Aisha Khan", text(entries.get(0), R.id.txtName));
        assertEquals("11-Mar-2024 05:00 PM", text(entries.get(0), R.id.txtDate));
        assertEquals("Approved", text(entries.get(1), R.id.txtStatus));
        assertEquals("Well done, neat map.", text(entries.get(1), R.id.txtDescription));
        // The seeded student file is stored as a bare name, so its URL is built from the server's
        // base URL and the download path.
        click(rows(entries.get(0).findViewById(R.id.recyclerAttachment)).get(0).findViewById(R.id.rel_main));
        assertEquals(server.baseUrl() + "api/dl/ar/map-aisha.pdf", shadowOf(history).getNextStartedActivity().getStringExtra("URL"));
        // The teacher's file was uploaded, so its URL serves the same bytes as the local file.
        click(rows(entries.get(1).findViewById(R.id.recyclerAttachment)).get(0).findViewById(R.id.rel_main));
        assertArrayEquals(Files.readAllBytes(marked.toPath()), served(shadowOf(history).getNextStartedActivity().getStringExtra("URL")));
    }

    @Test
    public void reviewWithAFileOfUnknownTypeIsStored() throws IOException {
        String replyId = addSubmission(addAssignment("Story map", "assignments/story.pdf"), "story-aisha.pdf");
        MainActivity main = signIn();
        openFromDrawer(main, "Assignments");
        AssignmentSubmitActivity review = openReview(openStudents(main, "Story map"));
        click(review.findViewById(R.id.radioAccept));
        ((EditText) review.findViewById(R.id.editDescription)).setText("Good work.");
        // A file with an extension outside the common types must still be uploaded and stored in
        // the history.
        attach(review, R.id.recyclerAttachment, "story-marked.pages");
        click(review.findViewById(R.id.btnSubmit));
        click(waitForAlert("Assignment approved.").getButton(DialogInterface.BUTTON_POSITIVE));
        synchronized (server.lock()) {
            JsonObject stored = server.find("assignment_submissions", "reply_id", replyId);
            assertTrue(stored.getAsJsonArray("history").get(1).getAsJsonObject().get("attachment").toString().contains("story-marked.pages"));
        }
    }

    // ------------------------------------------------------------------ checks

    @Test
    public void createChecksRequiredFieldsSendLaterSectionAndAddLessonInputs() {
        MainActivity main = signIn();
        openFromDrawer(main, "Assignments");
        CreateAssignmentActivity create = openCreate(main);
        // The upload count is taken before any submit. The checks below must leave it unchanged,
        // which proves that no invalid form reached the server.
        long uploads = calls("Teacherassignment/teacher_upload");
        click(create.findViewById(R.id.tv_submit));
        // The messages come in a fixed order. An empty form gives "All fields are required", then
        // a missing send date, then a missing send time, and then a missing section.
        confirm(waitForMessage("All fields are required"));

        ((EditText) create.findViewById(R.id.etTitle)).setText("Unsent work");
        pickDate(create.findViewById(R.id.relDeadline), daysAhead(5));
        click(create.findViewById(R.id.relClass));
        choose("Grade 5");
        // The subject is picked directly instead of through chooseGrade5A, so no section is ever
        // ticked. The last check then stops on the section.
        click(create.findViewById(R.id.relSubject));
        choose("Mathematics");
        loaded();
        sendLater(create);
        click(create.findViewById(R.id.tv_submit));
        confirm(waitForMessage("Please select the send date"));
        pickDate(create.findViewById(R.id.relSendDate), daysAhead(1));
        click(create.findViewById(R.id.tv_submit));
        confirm(waitForMessage("Please select the send time"));
        pickTime(create.findViewById(R.id.relSendTime), 9, 15);
        click(create.findViewById(R.id.tv_submit));
        confirm(waitForMessage("Please select a section"));
        assertEquals(uploads, calls("Teacherassignment/teacher_upload"));

        // The lesson dialog checks its own inputs in order, subject first and title second,
        // without calling the add-lesson path.
        long lessons = calls("Teachersapplication/add-lesson");
        click(create.findViewById(R.id.img_add_chapter));
        loaded();
        Dialog lesson = ShadowDialog.getLatestDialog();
        click(lesson.findViewById(R.id.tv_submit));
        confirm(waitForMessage("Please select a subject"));
        click(lesson.findViewById(R.id.rel_subject));
        // Section B's subject is offered here, so the dialog lists subjects of both sections.
        choose("Mathematics (Grade 5-B)");
        click(lesson.findViewById(R.id.tv_submit));
        confirm(waitForMessage("Please enter a title"));
        assertEquals(lessons, calls("Teachersapplication/add-lesson"));
    }

    @Test
    public void reviewChecksStatusAndDescription() {
        addSubmission(addAssignment("Poem recital", "assignments/poem.pdf"), "poem-aisha.pdf");
        MainActivity main = signIn();
        openFromDrawer(main, "Assignments");
        AssignmentSubmitActivity review = openReview(openStudents(main, "Poem recital"));
        // The review screen requires a status before a description. No status call may be made
        // while either is missing.
        long reviews = calls("Teacherassignment/change-student-assignment-status-new");
        click(review.findViewById(R.id.btnSubmit));
        click(waitForAlert("Please select status").getButton(DialogInterface.BUTTON_POSITIVE));
        click(review.findViewById(R.id.radioReject));
        ((EditText) review.findViewById(R.id.editDescription)).setText("   ");
        click(review.findViewById(R.id.btnSubmit));
        // This second alert is left showing. The checks after it show that the screen stays open
        // with the reject choice kept.
        waitForAlert("Please enter description");
        assertEquals(reviews, calls("Teacherassignment/change-student-assignment-status-new"));
        assertFalse(review.isFinishing());
        assertTrue(((RadioButton) review.findViewById(R.id.radioReject)).isChecked());
    }
}
