/*
 * Robolectric tests of mark entry and exam status against the in-process school server. They cover
 * the web mark entry page opened with a one-time login key, the native form that picks a subject
 * and an exam before listing students, and the exam status list with its pass, failed, withheld
 * and retest choices and per-student history. Screens are found as the fragment in
 * `container_body`. `screen` waits for the wanted type to be shown, then for every SweetAlert
 * progress dialog to close. Pickers and the withheld comment open as DialogPlus overlays, read
 * through `dialogPlus`. Stored results are checked with `server.find` under the server's lock.
 */
package com.lorvolio.teacherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorvolio.schoolserver.SchoolServer;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.fragment.MarkEntryFragment;
import com.lorvolio.teacherapp.fragment.MarkEntryWebFragment;
import com.lorvolio.teacherapp.fragment.StudentExamStatusFragment;
import com.lorvolio.teacherapp.fragment.StudentMarkEntryFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Marks and exams: web mark entry, mark entry lists, student exam status with retest and history. */
public class MarkEntryTest extends AppTest {

    // ------------------------------------------------------------------ helpers

    private static Fragment current(MainActivity main) {
        // Null until a fragment has been placed in the container.
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /** The screen of this type once it is shown and its calls are answered. */
    private static View screen(MainActivity main, Class<? extends Fragment> type) {
        // Waits for the fragment to be of the wanted type and to have a view, and only then for
        // loading to end, so `getView()` below is not null.
        waitFor(() -> type.isInstance(current(main)) && current(main).getView() != null);
        loaded();
        return current(main).getView();
    }

    /** Waits until no loading dialog is up. */
    private static void loaded() {
        // Only showing SweetAlertDialogs of PROGRESS_TYPE block the wait; message dialogs and
        // other dialog types are ignored.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()
                && d instanceof SweetAlertDialog && ((SweetAlertDialog) d).getAlerType() == SweetAlertDialog.PROGRESS_TYPE));
    }

    private static List<View> rows(RecyclerView list) {
        // Measures at a width of 1000 with unspecified height and lays out 8000 px tall so every
        // row gets a bound holder. Callers must have an adapter set, since none is checked here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1000, 8000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /** The view of the DialogPlus shown last. */
    private static View dialogPlus(MainActivity main) {
        ViewGroup content = main.findViewById(android.R.id.content);
        // Takes the last child of the activity's content frame; callers rely on the open
        // DialogPlus view being that child.
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** Opens a picker row and picks the item with this text. */
    private static void pick(MainActivity main, View pickerRow, String label) {
        // the row opens its list only once the list has loaded: press it until it does
        waitFor(() -> {
            // The click happens only while no list is shown, so each poll opens at most one picker
            // and an open one is not pressed again.
            if (find(dialogPlus(main), ListView.class) == null) {
                pickerRow.performClick();
            }
            return find(dialogPlus(main), ListView.class) != null;
        });
        ListView list = find(dialogPlus(main), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A fresh item view is built from the adapter with no convertView, only to read its
            // label; the click then passes i as both position and id.
            View item = list.getAdapter().getView(i, null, list);
            if (label.equals(text(item, R.id.tvClassName))) {
                list.performItemClick(item, i, i);
                // Idles the main looper so the selection handler, and any load it starts, has been
                // queued and run before returning.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails the test when no item shows the label, for example after a wrong spelling or
        // spacing.
        throw new AssertionError("no item " + label);
    }

    /** The native mark entry screen, as the main screen shows it (not in the drawer). */
    private static View openMarkEntry(MainActivity main) {
        // Shown through `showFragmentWithTitle` just as the main screen does it, since there is no
        // drawer entry to press.
        main.showFragmentWithTitle(new MarkEntryFragment(), main.getString(R.string.nav_item_mark_entry));
        return screen(main, MarkEntryFragment.class);
    }

    /** The exam status row of the student with this name. */
    private static View student(View screen, String name) {
        for (View row : rows(screen.findViewById(R.id.student_list))) {
            // The name must sit between " - " and ",", so a name that only shares a start with
            // another does not match it.
            if (text(row, R.id.tv_student_detail).contains(" - " + name + ",")) return row;
        }
        throw new AssertionError("no student " + name);
    }

    private JsonObject examStatus(String studentId) {
        synchronized (server.lock()) {
            // Returns the server's own object without copying, or null when the student has no
            // status.
            return server.find("exam_statuses", "student_id", studentId);
        }
    }

    private String statusOf(String studentId) {
        return SchoolServer.str(examStatus(studentId), "status");
    }

    private static String fetch(String url, int expectedCode) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The status code is checked before any body is read.
        assertEquals(expectedCode, connection.getResponseCode());
        // Codes of 400 and above are read from the error stream, lower ones from the normal input
        // stream.
        try (InputStream in = expectedCode < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // ------------------------------------------------------------------ cases

    @Test
    public void webMarkEntryLoadsTheLoginPageWithTheServersKey() throws Exception {
        MainActivity main = signIn();
        openFromDrawer(main, "Mark Entry");
        View web = screen(main, MarkEntryWebFragment.class);
        assertEquals("Mark Entry", text(main.getWindow().getDecorView(), R.id.titleHeader));
        WebView webView = web.findViewById(R.id.url_webview);
        // The web view is given this prefix followed by a login key; the remainder of the URL is
        // looked up as that key.
        String prefix = server.baseUrl() + "teacher-admin/auth/mark_entry_login/";
        waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(prefix));
        JsonObject key;
        synchronized (server.lock()) {
            key = server.find("web_login_keys", "login_key", url.substring(prefix.length()));
        }
        // The key issued for the web page belongs to teacher 1, the demo teacher.
        assertEquals("1", SchoolServer.str(key, "teacher_id"));
        // the page behind the URL signs the teacher in by that key, once
        assertTrue(fetch(url, 200).contains("Signed in as Demo Teacher by the login key."));
        // The second request with the same key gets 403, so a key signs in only once.
        fetch(url, 403);
    }

    @Test
    public void webMarkEntryOnAServerErrorShowsTheNetworkMessage() {
        MainActivity main = signIn();
        // Makes the server answer TeacherAutologin with 500, and the finally block restores normal
        // answers even when the wait fails.
        server.answerWithStatus("TeacherAutologin", 500);
        try {
            openFromDrawer(main, "Mark Entry");
            confirm(waitForMessage(main.getString(R.string.NETWORK_ISSUE_MSG)));
        } finally {
            server.answerNormally("TeacherAutologin");
        }
    }

    @Test
    public void markEntryListsTheStudentsOfTheChosenSubjectAndExamWithMaximumMarks() {
        MainActivity main = signIn();
        View form = openMarkEntry(main);
        assertEquals("Mark Entry", text(main.getWindow().getDecorView(), R.id.titleHeader));
        // Choosing the subject loads its exams, so `loaded()` waits for that before the exam
        // picker is opened.
        pick(main, form.findViewById(R.id.rel_subject), "Mathematics (Grade 5-A)");
        loaded();
        pick(main, form.findViewById(R.id.rel_exam), "Mid-term (MT1)");
        form.findViewById(R.id.tv_submit).performClick();
        View list = screen(main, StudentMarkEntryFragment.class);
        RecyclerView students = list.findViewById(R.id.list_student_list);
        waitFor(() -> students.getAdapter() != null);
        assertEquals("Mathematics (Grade 5-A) | Mid-term (MT1)", text(list, R.id.tv_exam_title));
        List<View> rows = rows(students);
        assertEquals(2, rows.size());
        assertEquals("1 - Aisha Khan (1)", text(rows.get(0), R.id.tvName));
        assertEquals("2 - Ben Carter (2)", text(rows.get(1), R.id.tvName));
        // The adapter's subjectIndex field, read reflectively, holds the maximum checked here: 50
        // for this exam and 20 for the evaluation below.
        assertEquals(50, (int) ReflectionHelpers.getField(students.getAdapter(), "subjectIndex"));

        // a class marked by evaluations: the evaluation's forced maximum
        main.onBackPressed();
        View again = screen(main, MarkEntryFragment.class);
        pick(main, again.findViewById(R.id.rel_subject), "Mathematics (Grade 6-A)");
        loaded();
        // "Evaluation  2" has two spaces and is matched exactly as the picker shows it.
        pick(main, again.findViewById(R.id.rel_exam), "Evaluation  2");
        again.findViewById(R.id.tv_submit).performClick();
        View evaluation = screen(main, StudentMarkEntryFragment.class);
        RecyclerView evaluated = evaluation.findViewById(R.id.list_student_list);
        waitFor(() -> evaluated.getAdapter() != null);
        assertEquals("1 - Farah Hassan (5)", text(rows(evaluated).get(0), R.id.tvName));
        assertEquals(20, (int) ReflectionHelpers.getField(evaluated.getAdapter(), "subjectIndex"));
    }

    @Test
    public void examStatusPassFailedWithheldRetestAreStoredAndHistoryShowsThem() {
        MainActivity main = signIn();
        openFromDrawer(main, "Student Exam Status");
        View screen = screen(main, StudentExamStatusFragment.class);
        assertEquals("Student Exam Status", text(main.getWindow().getDecorView(), R.id.titleHeader));
        // The status list holds six students.
        assertEquals(6, ((RecyclerView) screen.findViewById(R.id.student_list)).getAdapter().getItemCount());

        // failed, then pass
        student(screen, "Aisha Khan").findViewById(R.id.rbtn_failed).performClick();
        loaded();
        assertEquals("Failed", statusOf("1"));
        student(screen, "Aisha Khan").findViewById(R.id.rbtn_pass).performClick();
        loaded();
        assertEquals("Pass", statusOf("1"));
        // After two saves the row is read again to check that the list shows the latest status.
        assertTrue(((RadioButton) student(screen, "Aisha Khan").findViewById(R.id.rbtn_pass)).isChecked());

        // withheld, with a comment
        student(screen, "Ben Carter").findViewById(R.id.rbtn_withheld).performClick();
        // Withheld opens a DialogPlus asking for a comment; the status is saved only when it is
        // submitted.
        View withheld = dialogPlus(main);
        ((EditText) withheld.findViewById(R.id.et_comment)).setText("Fees outstanding");
        withheld.findViewById(R.id.add_special_case).performClick();
        loaded();
        assertEquals("Withheld", statusOf("2"));
        assertEquals("Fees outstanding", SchoolServer.str(examStatus("2"), "comment"));

        // retest: the subjects are chosen on their own screen
        student(screen, "Chloe Davis").findViewById(R.id.rbtn_retest).performClick();
        // Retest starts `RetestSubjectActivity` for a result, captured with its intent so the
        // result can be handed back.
        ShadowActivity.IntentForResult retest = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RetestSubjectActivity.class.getName(), retest.intent.getComponent().getClassName());
        RetestSubjectActivity subjects = Robolectric.buildActivity(RetestSubjectActivity.class, retest.intent).setup().get();
        loaded();
        assertEquals("Chloe Davis", text(subjects.getWindow().getDecorView(), R.id.subTitleHeader));
        List<View> subjectRows = rows(subjects.findViewById(R.id.recyclerView));
        assertEquals("Mathematics", text(subjectRows.get(0), R.id.tvName));
        subjectRows.get(0).performClick();
        subjectRows.get(1).performClick();
        subjects.findViewById(R.id.btnSubmit).performClick();
        assertTrue(subjects.isFinishing());
        // The subject screen finishes with result code 111 and its chosen subjects in the result
        // intent.
        assertEquals(111, shadowOf(subjects).getResultCode());
        // Robolectric does not deliver the result by itself; passing it to main lets the screen
        // save Retest with the subjects picked from the first two rows, stored as ["1","2"].
        shadowOf(main).receiveResult(retest.intent, 111, shadowOf(subjects).getResultIntent());
        loaded();
        assertEquals("Retest", statusOf("3"));
        assertEquals("[\"1\",\"2\"]", examStatus("3").get("subjects").toString());

        // Aisha's history, from the row's view button
        student(screen, "Aisha Khan").findViewById(R.id.btn_view).performClick();
        Intent historyIntent = shadowOf(main).getNextStartedActivity();
        ExamStatusHistoryActivity history = Robolectric.buildActivity(ExamStatusHistoryActivity.class, historyIntent).setup().get();
        loaded();
        List<View> steps = rows(history.findViewById(R.id.list_history));
        // Aisha's two saves appear in order, Failed first and Pass as entry 2, and the empty
        // message stays hidden.
        assertEquals(2, steps.size());
        assertEquals("Failed", text(steps.get(0), R.id.tv_status));
        assertEquals("2", text(steps.get(1), R.id.tv_sr_no));
        assertEquals("Pass", text(steps.get(1), R.id.tv_status));
        assertEquals(View.GONE, history.findViewById(R.id.tvEmptyMsg).getVisibility());
    }

    @Test
    public void markEntryNeedsSubjectAndExamAndWithheldNeedsComment() {
        MainActivity main = signIn();
        View form = openMarkEntry(main);
        // Lets the form's own calls finish so the count below covers only what the submits and the
        // picks cause.
        waitForCalls();
        int calls = server.calls().size();
        form.findViewById(R.id.tv_submit).performClick();
        // Submit checks the subject first, then the exam.
        confirm(waitForMessage("Please select Subject."));
        pick(main, form.findViewById(R.id.rel_subject), "Mathematics (Grade 5-B)");
        loaded();
        form.findViewById(R.id.tv_submit).performClick();
        confirm(waitForMessage("Please select exam."));
        // Exactly one call was made after the count was taken, the exam list fetched for the
        // picked subject; neither rejected submit sent a request.
        assertEquals(calls + 1, server.calls().size()); // only the exams of the subject were asked for

        openFromDrawer(main, "Student Exam Status");
        View screen = screen(main, StudentExamStatusFragment.class);
        // The status screen's loading calls are waited out before the count is taken.
        waitForCalls();
        calls = server.calls().size();
        student(screen, "Daniel Evans").findViewById(R.id.rbtn_withheld).performClick();
        View withheld = dialogPlus(main);
        // Submitting the withheld dialog with no comment shows a message and sends nothing.
        withheld.findViewById(R.id.add_special_case).performClick();
        confirm(waitForMessage("Please enter Withheld Comment"));
        // the comment dialog is shown again for the comment
        assertNotNull(dialogPlus(main).findViewById(R.id.et_comment));
        assertEquals(calls, server.calls().size());
        // No status was stored for student 4.
        assertEquals(null, examStatus("4"));
    }
}
