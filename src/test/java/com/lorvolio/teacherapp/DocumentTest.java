/*
 * Drives the shared-documents and class-notes screens end to end under Robolectric, against the
 * SchoolServer that AppTest holds in `server`. The helpers sign in, open a drawer screen, wait out
 * progress dialogs, lay out recycler lists so their rows exist, and answer choice dialogs, date
 * and time pickers and the file picker. Each case walks a screen from its list through the details
 * dialog, the add and edit forms and attachment removal to deletion. Results are checked both on
 * screen and in the server's stored JSON, which is read under the server's lock and copied. The
 * form-check cases count server calls before and after, to show that a refused form sent nothing.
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
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorvolio.schoolserver.SchoolServer;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.fragment.ClassNoteListFragment;
import com.lorvolio.teacherapp.fragment.DocumentListFragment;
import com.lorvolio.teacherapp.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Shared documents and class notes: list, view, add, edit, remove an attachment, delete; the form checks. */
public class DocumentTest extends AppTest {

    /**
     * Drawer titles passed to openFromDrawer through open; they must match the drawer's labels
     * exactly.
     */
    private static final String DOCUMENTS = "Shared Documents";
    private static final String NOTES = "Class Notes";

    // ------------------------------------------------------------------ helpers

    /** Signs the demo teacher in; answers the main screen's controller, to take it through pause and resume. */
    private static ActivityController<MainActivity> signInApp() {
        // Logs in through the real login screen, so the main screen starts the way it does in the
        // app.
        Activity login = submitLogin(SchoolServer.DEMO_USERNAME, SchoolServer.DEMO_PASSWORD);
        // The login screen starts the main screen only after the server has answered, so the test
        // waits until that start has been recorded.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Builds the main activity from the very intent the login screen started; setup takes it
        // through create, start and resume.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        // Runs the work posted during startup before the caller looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    /** Opens a drawer screen and answers its view once its list has loaded. */
    private static View open(MainActivity main, String title, Class<? extends Fragment> type) {
        openFromDrawer(main, title);
        waitFor(() -> type.isInstance(current(main)) && current(main).getView() != null);
        loaded();
        return current(main).getView();
    }

    /** Back on the main screen after a form closed: it resumes and the list reloads. */
    private static View back(ActivityController<MainActivity> app) {
        // A pause and resume runs the activity's resume path, which is what reloads the list after
        // a form activity has finished.
        app.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        loaded();
        // The view is read again here, because callers keep using this returned view and not the
        // one they held before the reload.
        return current(app.get()).getView();
    }

    /**
     * Drawer screens are swapped into container_body, so this is the screen currently shown.
     */
    private static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /** Waits until no loading dialog is up: the screen's calls have been answered. */
    private static void loaded() {
        // Only a SweetAlert dialog of PROGRESS_TYPE that is still showing counts; confirmation and
        // message dialogs, and dismissed progress dialogs, do not block.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()
                && d instanceof SweetAlertDialog && ((SweetAlertDialog) d).getAlerType() == SweetAlertDialog.PROGRESS_TYPE));
    }

    private static List<View> rows(RecyclerView list) {
        // A RecyclerView binds no rows until it is measured and laid out: the width is exactly
        // 1000 px, and the height spec 0 is UNSPECIFIED mode.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        // An 8000 px tall layout leaves room for every row, so each adapter position should have a
        // bound holder.
        list.layout(0, 0, 1000, 8000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A position without a bound holder gives null here, and the call on it fails.
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /**
     * Works for EditText fields too, since EditText is a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The row showing this title; null if none. */
    private static View row(View screen, int listId, String title) {
        // Compares the exact tvTitle text, and the first matching row wins.
        for (View row : rows(screen.findViewById(listId))) {
            if (title.equals(text(row, R.id.tvTitle))) return row;
        }
        return null;
    }

    private static void click(View view) {
        // Idling the main looper after the click lets any work the click posted run before the
        // next step.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the DialogPlus shown last (it sits on top of the activity's content). */
    private static View dialogPlus(Activity activity) {
        // A DialogPlus adds its view as the last child of the activity's content frame; with none
        // open, this returns the screen's own layout.
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** Picks the entry with this label in the single-choice dialog shown last, then OK. */
    private static void choose(View chooser, String label) {
        // The chooser's click opens a single-choice AlertDialog.
        click(chooser);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        int i = 0;
        while (!label.equals(list.getAdapter().getItem(i).toString())) i++;
        shadowOf(dialog).clickOnItem(i);
        // Selecting an item does not close the dialog; the selection takes effect only through OK.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Toggles these labels in a multiple-choice spinner's dialog and closes it with OK. */
    private static void pickInSpinner(View spinner, String... labels) {
        click(spinner);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // This dialog has no list of its own to ask for, so its ListView is found in the window's
        // view tree.
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        for (String label : labels) {
            int i = 0;
            while (!label.equals(list.getAdapter().getItem(i))) i++;
            list.performItemClick(null, i, i);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Used by both forms: switches to sending later, shows that submit needs a date and then a
     * time, and finally sets both so a later submit can go through.
     */
    private static void sendLaterWithDateAndTimeChecks(Activity form, String dateMessage, String timeMessage) {
        ((Spinner) form.findViewById(R.id.sp_sendType)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, form.findViewById(R.id.linSendDateTime).getVisibility());
        click(form.findViewById(R.id.tv_submit));
        // The first submit, with no date yet, must be refused with the date message.
        confirm(waitForMessage(dateMessage));
        click(form.findViewById(R.id.relSendDate));
        Calendar day = Calendar.getInstance();
        // Three days ahead keeps the chosen date in the future.
        day.add(Calendar.DAY_OF_MONTH, 3);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        click(form.findViewById(R.id.tv_submit));
        // With the date now set, the refusal moves on to the time.
        confirm(waitForMessage(timeMessage));
        click(form.findViewById(R.id.relSendTime));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 7:45 is what classNoteScheduledOnAFrenchDeviceIsAdded expects to find stored as
        // "07:45:00".
        time.updateTime(7, 45);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the "add" tile of an attachment grid and answers the file picker with a new local file. */
    private static void attach(Activity form, int gridId, String name) throws IOException {
        // The file gets known text, "content of " plus its name, so the bytes later served for the
        // attachment can be compared with it.
        File file = new File(form.getCacheDir(), name);
        Files.write(file.toPath(), ("content of " + name).getBytes());
        // Tile 0 of an attachment grid is the "add" tile; attached files follow from tile 1 on.
        click(rows(form.findViewById(gridId)).get(0).findViewById(R.id.rel_main));
        Intent picker = shadowOf(form).getNextStartedActivity();
        // The picker never runs under Robolectric, so its result is delivered directly: a file URI
        // for the new file.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Removes the first attachment of an edit form after its confirmation. */
    private static void removeFirstAttachment(Activity form, int gridId, String name) {
        // Tile 1 is the first attachment, because tile 0 is the "add" tile.
        List<View> tiles = rows(form.findViewById(gridId));
        // The expected name is the record's id, an underscore and the file name, as the callers
        // pass it, for example id + "_division.pdf".
        assertEquals(name, text(tiles.get(1), R.id.txt_doc_name));
        click(tiles.get(1).findViewById(R.id.img_remove));
        confirm(waitForMessage("Do you want to remove this attachment?"));
        loaded();
        // Only the "add" tile is left after the removal.
        assertEquals(1, ((RecyclerView) form.findViewById(gridId)).getAdapter().getItemCount());
    }

    /**
     * Checks which activity `from` started, builds that activity from the same intent so it gets
     * the same extras, and waits for its loading dialog to go away.
     */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        loaded();
        return activity;
    }

    /** The submit button pressed, the server's answer confirmed: the form closes. */
    private static void submit(Activity form, String answer) {
        // The form closes only after the server's success message has been confirmed; asserting
        // isFinishing proves that.
        click(form.findViewById(R.id.tv_submit));
        confirm(waitForMessage(answer));
        assertTrue(form.isFinishing());
    }

    private JsonObject stored(String list, String key, String value) {
        // Reading under the server's lock keeps the lookup from interleaving with requests the
        // server is handling.
        synchronized (server.lock()) {
            JsonObject o = server.find(list, key, value);
            // The deep copy detaches the result, so later server changes don't alter what the test
            // asserts on; null when no record matches.
            return o == null ? null : o.deepCopy();
        }
    }

    private long calls(String path) {
        // Counts the recorded calls whose path is exactly this string.
        return server.calls().stream().filter(path::equals).count();
    }

    // ------------------------------------------------------------------ cases

    @Test
    public void documentsListViewAddEditRemoveAttachmentAndDelete() throws IOException {
        ActivityController<MainActivity> app = signInApp();
        MainActivity main = app.get();
        View screen = open(main, DOCUMENTS, DocumentListFragment.class);
        // "Fractions reference sheet" is a seed document with two sections and one attachment.
        View seed = row(screen, R.id.recyclerView, "Fractions reference sheet");
        assertEquals("Grade 5 - A, B", text(seed, R.id.tvClass));
        assertEquals("01-Mar-2024", text(seed, R.id.tvAssigneddate));
        click(seed);
        // Tapping a row opens its details in a DialogPlus over the list.
        View details = dialogPlus(main);
        assertEquals("Title: Fractions reference sheet", text(details, R.id.tv_title));
        assertEquals("Class: Grade 5 - A, B", text(details, R.id.tv_class));
        assertEquals("Subject: Mathematics", text(details, R.id.tv_subject_Name));
        assertEquals("Date: 01-Mar-2024", text(details, R.id.tv_date));
        assertEquals("Description: Keep this sheet for the fractions unit.", text(details, R.id.tv_desc));
        assertEquals(1, rows(details.findViewById(R.id.attachlist)).size());
        click(details.findViewById(R.id.tv_cancel));

        // add one
        click(screen.findViewById(R.id.iv_add));
        CreateDocumentActivity add = started(main, CreateDocumentActivity.class);
        ((EditText) add.findViewById(R.id.etTitle)).setText("Times tables chart");
        ((EditText) add.findViewById(R.id.etDesc)).setText("Print it for your desk.");
        // Class comes first: the section and subject choices depend on it.
        choose(add.findViewById(R.id.relClass), "Grade 5");
        pickInSpinner(add.findViewById(R.id.tvSection), "A", "B");
        choose(add.findViewById(R.id.relSubject), "Mathematics");
        // Choosing class, sections and subject starts server calls; the attachment and submit wait
        // until they have been answered.
        loaded();
        attach(add, R.id.list_attachment, "times-tables.pdf");
        submit(add, "Document added successfully.");
        JsonObject document = stored("documents", "title", "Times tables chart");
        String id = SchoolServer.str(document, "document_id");
        // Sections A and B are stored as ids "1,2", and the four students of those sections as
        // "1,2,3,4".
        assertEquals("1,2", SchoolServer.str(document, "section_id"));
        assertEquals("1,2,3,4", SchoolServer.str(document, "student_ids"));
        assertEquals(1, document.getAsJsonArray("attachments").size());
        synchronized (server.lock()) {
            server.find("documents", "document_id", id).addProperty("student_ids", "1,2,3");
        }

        // listed; its edit icon edits it, and saved untouched its ticked sections count
        screen = back(app);
        click(row(screen, R.id.recyclerView, "Times tables chart").findViewById(R.id.img_edit));
        // The first edit is submitted with nothing changed.
        submit(started(main, CreateDocumentActivity.class), "Document updated successfully.");
        click(row(screen, R.id.recyclerView, "Times tables chart").findViewById(R.id.img_edit));
        CreateDocumentActivity edit = started(main, CreateDocumentActivity.class);
        assertEquals("Edit Reference Material: Times tables chart", text(edit, R.id.titleHeader));
        assertEquals("Grade 5", text(edit, R.id.tvClass));
        assertEquals("Mathematics", text(edit, R.id.tvSubject));
        assertEquals("Print it for your desk.", text(edit, R.id.etDesc));
        click(rows(edit.findViewById(R.id.list_attachment)).get(1).findViewById(R.id.rel_main));
        assertEquals("content of times-tables.pdf", new String(served(shadowOf(edit).getNextStartedActivity().getStringExtra("URL"))));
        removeFirstAttachment(edit, R.id.list_attachment, id + "_times-tables.pdf");
        // The removal reaches the server at once, before the form is submitted.
        assertEquals(0, stored("documents", "document_id", id).getAsJsonArray("attachments").size());
        ((EditText) edit.findViewById(R.id.etTitle)).setText("Times tables chart (1-12)");
        ((EditText) edit.findViewById(R.id.etLink)).setText("https://example.org/times-tables");
        // Reopens the sections dialog and closes it with OK, changing no ticks.
        pickInSpinner(edit.findViewById(R.id.tvSection));
        loaded();
        submit(edit, "Document updated successfully.");
        document = stored("documents", "document_id", id);
        assertEquals("Times tables chart (1-12)", SchoolServer.str(document, "title"));
        assertEquals("https://example.org/times-tables", SchoolServer.str(document, "link"));
        assertEquals("1,2,3", SchoolServer.str(document, "student_ids"));

        // deleted after its confirmation
        screen = back(app);
        click(row(screen, R.id.recyclerView, "Times tables chart (1-12)").findViewById(R.id.img_delete));
        confirm(waitForMessage("Are you sure you want to delete this document?"));
        loaded();
        // The view is read again from the current fragment, because the list reloaded after the
        // deletion.
        assertNull(row(current(main).getView(), R.id.recyclerView, "Times tables chart (1-12)"));
        assertNull(stored("documents", "document_id", id));
    }

    @Test
    public void classNotesListViewCreateEditRemoveAttachmentAndDelete() throws IOException {
        ActivityController<MainActivity> app = signInApp();
        MainActivity main = app.get();
        View screen = open(main, NOTES, ClassNoteListFragment.class);
        // "Equivalent fractions" is a seed class note with one attachment and no link.
        View seed = row(screen, R.id.classnote_recyclerView, "Equivalent fractions");
        assertEquals("Grade 5 - Mathematics", text(seed, R.id.tvClass));
        assertEquals("04-Mar-2024", text(seed, R.id.tvAssigneddate));
        click(seed);
        View details = dialogPlus(main);
        assertEquals("Class: Grade 5", text(details, R.id.tv_class));
        assertEquals("Date: 04-Mar-2024", text(details, R.id.tv_date));
        assertEquals("Description: Notes from Monday's lesson.", text(details, R.id.tv_desc));
        // The link line is hidden when a note has no link.
        assertEquals(View.GONE, details.findViewById(R.id.tv_link).getVisibility());
        click(rows(details.findViewById(R.id.attachlist)).get(0).findViewById(R.id.lin_main));
        // The attachment opens a viewer at ATTACHMENT_BASE_URL + "classnotes/" + the stored file
        // name.
        assertEquals(Constants.ATTACHMENT_BASE_URL + "classnotes/1_equivalent-fractions.pdf",
                shadowOf(main).getNextStartedActivity().getStringExtra("URL"));
        // The served bytes must match the file bundled as a resource next to SchoolServer.
        assertArrayEquals(SchoolServer.class.getResourceAsStream("/uploads/classnotes/1_equivalent-fractions.pdf").readAllBytes(),
                served(Constants.ATTACHMENT_BASE_URL + "classnotes/1_equivalent-fractions.pdf"));
        click(details.findViewById(R.id.tv_cancel));

        // create one
        click(screen.findViewById(R.id.iv_add));
        CreateClassNotesActivity create = started(main, CreateClassNotesActivity.class);
        ((EditText) create.findViewById(R.id.etTitle)).setText("Long division steps");
        ((EditText) create.findViewById(R.id.etDesc)).setText("Divide, multiply, subtract, bring down.");
        choose(create.findViewById(R.id.relClass), "Grade 6");
        choose(create.findViewById(R.id.relSubject), "Mathematics");
        attach(create, R.id.attachrcylist, "division.pdf");
        submit(create, "Class note added successfully.");
        JsonObject note = stored("class_notes", "note_title", "Long division steps");
        String id = SchoolServer.str(note, "id");
        // Grade 6 is stored as class_id "2" and Mathematics as subject_id "4".
        assertEquals("2", SchoolServer.str(note, "class_id"));
        assertEquals("4", SchoolServer.str(note, "subject_id"));
        assertEquals(1, note.getAsJsonArray("attachments").size());

        // listed; edited from its edit icon
        screen = back(app);
        click(row(screen, R.id.classnote_recyclerView, "Long division steps").findViewById(R.id.img_edit));
        CreateClassNotesActivity edit = started(main, CreateClassNotesActivity.class);
        assertEquals("Class Note: Long division steps", text(edit, R.id.titleHeader));
        assertEquals("Grade 6", text(edit, R.id.tvClass));
        assertEquals("Mathematics", text(edit, R.id.tvSubject));
        // The class is fixed once a note exists: its chooser is disabled in the edit form.
        assertFalse(edit.findViewById(R.id.relClass).isEnabled());
        click(rows(edit.findViewById(R.id.attachrcylist)).get(1).findViewById(R.id.rel_main));
        assertEquals("content of division.pdf", new String(served(shadowOf(edit).getNextStartedActivity().getStringExtra("URL"))));
        removeFirstAttachment(edit, R.id.attachrcylist, id + "_division.pdf");
        assertEquals(0, stored("class_notes", "id", id).getAsJsonArray("attachments").size());
        ((EditText) edit.findViewById(R.id.etTitle)).setText("Long division, four steps");
        submit(edit, "Class note updated successfully.");
        assertEquals("Long division, four steps", SchoolServer.str(stored("class_notes", "id", id), "note_title"));

        // deleted after its confirmation
        screen = back(app);
        // Checks the renamed note is listed before its delete icon is tapped.
        assertNotNull(row(screen, R.id.classnote_recyclerView, "Long division, four steps"));
        click(row(screen, R.id.classnote_recyclerView, "Long division, four steps").findViewById(R.id.img_delete));
        confirm(waitForMessage("Do you want to delete this class note?"));
        loaded();
        assertNull(row(current(main).getView(), R.id.classnote_recyclerView, "Long division, four steps"));
        assertNull(stored("class_notes", "id", id));
    }

    @Test
    public void backWhileDocumentsLoadLeavesTheAppRunning() {
        MainActivity main = signIn();
        // The drawer screen is opened and left while the test holds the server's lock, so, going
        // by the test's name, its documents are still loading when back is pressed.
        synchronized (server.lock()) {
            openFromDrawer(main, DOCUMENTS);
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Lets the late answers arrive after the fragment has gone; the test passes if handling
        // them crashes nothing and another screen is current.
        waitForCalls();
        assertFalse(current(main) instanceof DocumentListFragment);
    }

    @Test
    @Config(qualifiers = "fr")
    public void classNoteScheduledOnAFrenchDeviceIsAdded() {
        MainActivity main = signIn();
        click(open(main, NOTES, ClassNoteListFragment.class).findViewById(R.id.iv_add));
        CreateClassNotesActivity create = started(main, CreateClassNotesActivity.class);
        ((EditText) create.findViewById(R.id.etTitle)).setText("Fractions quiz notes");
        choose(create.findViewById(R.id.relClass), "Grade 5");
        choose(create.findViewById(R.id.relSubject), "Mathematics");
        sendLaterWithDateAndTimeChecks(create, "Please select the send date", "Please select the send time");
        submit(create, "Class note added successfully.");
        // Whatever the device locale, the send time must be stored as 24-hour "HH:mm:ss".
        assertEquals("07:45:00", SchoolServer.str(stored("class_notes", "note_title", "Fractions quiz notes"), "send_time"));
    }

    @Test
    public void documentEditRefusedByTheServerKeepsItsForm() {
        MainActivity main = signIn();
        View screen = open(main, DOCUMENTS, DocumentListFragment.class);
        click(row(screen, R.id.recyclerView, "Fractions reference sheet").findViewById(R.id.img_edit));
        CreateDocumentActivity edit = started(main, CreateDocumentActivity.class);
        ((EditText) edit.findViewById(R.id.etTitle)).setText("Fractions sheet, revised");
        // The server answers this update with status 200 and an error message; the form must stay
        // open with the user's text.
        submitRefused(edit, "Teachersapplication/update_document", 200, "Server error.");
        assertEquals("Fractions sheet, revised", text(edit, R.id.etTitle));
    }

    @Test
    public void classNoteRefusedOrUnansweredKeepsItsForm() {
        MainActivity main = signIn();
        click(open(main, NOTES, ClassNoteListFragment.class).findViewById(R.id.iv_add));
        CreateClassNotesActivity create = started(main, CreateClassNotesActivity.class);
        ((EditText) create.findViewById(R.id.etTitle)).setText("Refused note");
        choose(create.findViewById(R.id.relClass), "Grade 5");
        choose(create.findViewById(R.id.relSubject), "Mathematics");
        // First refused by an error message in a 200 answer, then by a 500 status, which the form
        // reports with its network-issue text; the form stays open both times.
        submitRefused(create, "Teachersclassnotes/add_edit_class_notes", 200, "Server error.");
        submitRefused(create, "Teachersclassnotes/add_edit_class_notes", 500, create.getString(R.string.NETWORK_ISSUE_MSG));
        assertEquals("Refused note", text(create, R.id.etTitle));
    }

    // ------------------------------------------------------------------ checks

    @Test
    public void documentFormChecksFieldsSendLaterSectionAndDocumentOrLink() {
        MainActivity main = signIn();
        click(open(main, DOCUMENTS, DocumentListFragment.class).findViewById(R.id.iv_add));
        CreateDocumentActivity add = started(main, CreateDocumentActivity.class);
        // Baseline of add calls, so the last assertion can show that every refusal below stopped
        // before reaching the server.
        long adds = calls("Teachersapplication/add_document");
        click(add.findViewById(R.id.tv_submit));
        // An empty form is refused before anything else is checked.
        confirm(waitForMessage("All fields are required"));

        ((EditText) add.findViewById(R.id.etTitle)).setText("Unshared sheet");
        choose(add.findViewById(R.id.relClass), "Grade 5");
        choose(add.findViewById(R.id.relSubject), "Mathematics");
        loaded();
        // Once class and subject are chosen, the form asks for a section on its own, without a
        // submit.
        confirm(waitForMessage("Please select a section."));
        sendLaterWithDateAndTimeChecks(add, "Please select the send date", "Please select the send time");
        click(add.findViewById(R.id.tv_submit));
        // Date and time are set, but the submit is still refused for the missing section.
        confirm(waitForMessage("Please select a section"));
        pickInSpinner(add.findViewById(R.id.tvSection), "B");
        loaded();
        click(add.findViewById(R.id.tv_submit));
        // With a section ticked, the form still needs either an attachment or a link.
        confirm(waitForMessage("Please attach a document or add a link"));
        assertEquals(adds, calls("Teachersapplication/add_document"));
    }

    @Test
    public void classNoteFormChecksFieldsClassBeforeSubjectAndSendLater() {
        MainActivity main = signIn();
        click(open(main, NOTES, ClassNoteListFragment.class).findViewById(R.id.iv_add));
        CreateClassNotesActivity create = started(main, CreateClassNotesActivity.class);
        long saves = calls("Teachersclassnotes/add_edit_class_notes");
        click(create.findViewById(R.id.tv_submit));
        confirm(waitForMessage("All fields are required"));

        // Opening the subject chooser before a class has been chosen only shows a toast.
        click(create.findViewById(R.id.relSubject));
        assertEquals("Please select a class", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.etTitle)).setText("Unsent note");
        choose(create.findViewById(R.id.relClass), "Grade 5");
        choose(create.findViewById(R.id.relSubject), "Mathematics");
        sendLaterWithDateAndTimeChecks(create, "Please select the send date", "Please select the send time");
        // None of the refused submits reached the save endpoint.
        assertEquals(saves, calls("Teachersclassnotes/add_edit_class_notes"));
    }
}
