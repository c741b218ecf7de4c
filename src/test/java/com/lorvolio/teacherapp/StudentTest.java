/*
 * Robolectric tests that drive the app's student screens against the shared test server: signing
 * in, opening screens from the drawer, clicking rows and dialogs, then checking both what the
 * screens show and what the server stored. The helpers chain into a path from the main activity to
 * a student's profile tabs: openStudents waits for the first section's list, profileIntent
 * captures the intent its view button starts, openProfile builds that activity, and tab selects a
 * page and waits for its view. Views are measured and laid out by hand because rows only exist
 * after a layout pass. The main looper is idled so posted work runs. Tests that switch an endpoint
 * to an error status or rewrite seed data put it back in a finally block, so the tests after them
 * still see the seed state.
 */
package com.lorvolio.teacherapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.fragment.AssignElectiveFragment;
import com.lorvolio.teacherapp.fragment.ClassTeacherSectionFragment;
import com.lorvolio.teacherapp.fragment.StudentCornerManagementFragment;
import com.lorvolio.teacherapp.fragment.StudentEditMainFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Students: section lists, student profile, transport, electives, subject teachers, corner. */
public class StudentTest extends AppTest {

    /** Waits as {@link #waitFor} does, letting the app's clock run too (posted and delayed work, layout). */
    private static void settle(BooleanSupplier condition) {
        // Each poll first advances the main looper's clock by 50 ms, so delayed callbacks such as
        // dialog dismissals and queued loads can fire. Without this, the condition would be
        // checked against a frozen clock and could never turn true.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /**
     * Setting the text directly skips key events, but TextView.setText still notifies any text
     * watchers, so the form reacts as if the value had been typed.
     */
    private static void type(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    /**
     * Nothing lays views out on its own here, so this forces a pass: exactly 1000 px wide and at
     * most 5000 px tall, tall enough that a short list binds every row.
     */
    private static View laidOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1000, 5000);
        return view;
    }

    /** Row {@code position} of a recycler, laid out. */
    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position with no bound row, so the
        // list must already hold more than position items or the next line throws.
        laidOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Fragment screen(MainActivity main) {
        // The fragment in container_body is whichever drawer screen is current; it can be null or
        // an older screen until the transaction has run, hence the settle calls on its type.
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    private JsonObject student(String id) {
        // This returns the server's own row object, so tests that change it do so under
        // server.lock(), the same lock the server holds while answering.
        return server.find("students", "student_id", id);
    }

    /** The Students screen with the first section's list loaded. */
    private static RecyclerView openStudents(MainActivity main) {
        openFromDrawer(main, "Students");
        // The fragment appears before its pager has pages, and a page's list fills only when the
        // section's answer arrives, so both waits are needed before a row can be read.
        settle(() -> screen(main) instanceof StudentEditMainFragment);
        ViewPager pager = screen(main).getView().findViewById(R.id.itemViewPager);
        settle(() -> pager.getChildCount() > 0
                && ((RecyclerView) pager.getChildAt(0).findViewById(R.id.list_student)).getAdapter().getItemCount() > 0);
        return pager.getChildAt(0).findViewById(R.id.list_student);
    }

    /** The profile of the first student of the first section, as the list's view button opens it. */
    private static Intent profileIntent() {
        // A fresh sign-in each time means every caller starts from a new main activity. The
        // captured intent is returned rather than an activity, because under Robolectric
        // startActivity only records the intent.
        MainActivity main = signIn();
        row(openStudents(main), 0).findViewById(R.id.img_view).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static StudentEditActivity openProfile(Intent intent) {
        // setup runs create, start and resume; studentData is set only after the profile answer
        // comes back, and every tab reads from it.
        StudentEditActivity profile = Robolectric.buildActivity(StudentEditActivity.class, intent).setup().get();
        settle(() -> profile.studentData != null);
        return profile;
    }

    /** Tab {@code index} of the profile, selected, with its fragment's view. */
    private static View tab(StudentEditActivity profile, int index) {
        ViewPager pager = profile.findViewById(R.id.itemViewPager);
        pager.setCurrentItem(index);
        // The fragment returned by getItem must be the one the pager attached; otherwise its view
        // stays null and the wait below runs out.
        Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index);
        settle(() -> page.getView() != null);
        return page.getView();
    }

    /** Presses the page's submit, answers the confirmation with yes, and waits for the server's answer. */
    private static void submitConfirmed(View page, String answer) {
        page.findViewById(R.id.tv_submit).performClick();
        // Two dialogs come in turn: first the yes/no question, whose confirm starts the request,
        // then the server's answer, which is dismissed once its text matches.
        confirm((SweetAlertDialog) ShadowDialog.getLatestDialog());
        confirm(waitForMessage(answer));
    }

    /** A 1x1 PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    @Test
    public void sectionTabsListStudentsAndOpenProfile() {
        MainActivity main = signIn();
        RecyclerView list = openStudents(main);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // The counts and names here come from the server's seed data: three sections, with two
        // students in the first one.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Grade 5 - A", tabs.getTabAt(0).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("Aisha Khan", text(first, R.id.tv_name));
        assertEquals("GPS-S-001", text(first, R.id.tv_reg_no));
        ViewPager pager = main.findViewById(R.id.itemViewPager);
        // Moving the pager to page 1 makes it load the second section; its list fills
        // asynchronously, hence the settle before reading its first row.
        pager.setCurrentItem(1);
        RecyclerView second = pager.getChildAt(1).findViewById(R.id.list_student);
        settle(() -> second.getAdapter().getItemCount() == 2);
        assertEquals("Chloe Davis", text(row(second, 0), R.id.tv_name));

        // first is still the laid-out row from the list above, so its view button can be clicked
        // without another layout.
        first.findViewById(R.id.img_view).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(StudentEditActivity.class.getName(), open.getComponent().getClassName());
        StudentEditActivity profile = openProfile(open);
        // The header lives outside the tab pager, so the activity's content root is searched for
        // it.
        View content = profile.findViewById(android.R.id.content);
        assertEquals("Aisha Khan", text(content, R.id.titleHeader));
        assertEquals("Grade 5 - A", text(content, R.id.subTitleHeader));
        assertEquals(8, ((TabLayout) profile.findViewById(R.id.tab_layout)).getTabCount());
        View personal = tab(profile, 0);
        assertEquals("Aisha", text(personal, R.id.et_first_name));
        // The form shows dates as dd-MMM-yyyy, while the server keeps them as yyyy-MM-dd (the
        // later check reads 2013-02-14 for this same date).
        assertEquals("14-Feb-2013", text(personal, R.id.et_dob));
        assertEquals("Imran", text(tab(profile, 1), R.id.et_f_first_name));
    }

    @Test
    public void studentWhoseRollNumberWasClearedIsListedAfterTheOthers() {
        MainActivity main = signIn();
        row(openStudents(main), 0).findViewById(R.id.img_view).performClick();
        View personal = tab(openProfile(shadowOf(main).getNextStartedActivity()), 0);
        // With the roll number blank, the seed's first student (roll 1) should sort after Ben
        // Carter instead of before him.
        type(personal, R.id.et_roll_no, "");
        try {
            submitConfirmed(personal, "Student details updated successfully.");
            // Going to another screen and back makes the Students list be fetched again, so it
            // reflects the update just stored.
            openFromDrawer(main, "Overview");
            RecyclerView list = openStudents(main);
            assertEquals("Ben Carter", text(row(list, 0), R.id.tv_name));
            assertEquals("Aisha Khan", text(row(list, 1), R.id.tv_name));
        } finally {
            // The seed roll number is written back under the server's lock, even if an assertion
            // failed, so later tests see the original order.
            synchronized (server.lock()) {
                student("1").addProperty("student_roll_no", "1");
            }
        }
    }

    /**
     * Tests whose endpoint answers 500 expect this same text.
     */
    private static final String NETWORK_ISSUE = "Could not reach the server. Please check your connection and try again.";

    @Test
    public void profileAnsweredWithAnErrorStatusSaysSo() {
        Intent open = profileIntent();
        // The endpoint is broken only after profileIntent has signed in and loaded the list, so
        // only the profile request gets the 500.
        server.answerWithStatus("Teacherstudentprofile/student_edit", 500);
        try {
            Robolectric.buildActivity(StudentEditActivity.class, open).setup();
            waitForMessage(NETWORK_ISSUE);
        } finally {
            server.answerNormally("Teacherstudentprofile/student_edit");
        }
    }

    @Test
    public void personalUpdateAnsweredWithAnErrorStatusSaysSo() {
        // The profile loads while the server is healthy; only the update request that follows gets
        // the error status.
        View personal = tab(openProfile(profileIntent()), 0);
        server.answerWithStatus("Teacherstudentprofile/student_update", 500);
        try {
            submitConfirmed(personal, NETWORK_ISSUE);
        } finally {
            server.answerNormally("Teacherstudentprofile/student_update");
        }
    }

    @Test
    public void personalParentsContactAndCertificateAreStoredAndShownOnReopening() throws Exception {
        Intent open = profileIntent();
        StudentEditActivity profile = openProfile(open);
        View personal = tab(profile, 0);
        type(personal, R.id.et_blood_group, "AB-");
        type(personal, R.id.et_caste_detail, "General");
        // The upload icon opens a chooser that belongs to the activity's layout, which is why
        // tv_gallery is found on profile rather than on the tab.
        personal.findViewById(R.id.img_upload_student).performClick();
        profile.findViewById(R.id.tv_gallery).performClick();
        // The started intent is kept so the result below is delivered to the same request the
        // gallery was opened for.
        Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("aisha", ".png");
        // The decoded image bytes are written to a real temp file, so the app has a readable file
        // URI to upload.
        Files.write(photo.toPath(), Base64.getDecoder().decode(PNG));
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        submitConfirmed(personal, "Student details updated successfully.");
        assertEquals("AB-", server.str(student("1"), "blood_group"));
        assertEquals("General", server.str(student("1"), "caste"));
        // The birth date was not touched, yet the submit sends it back: 14-Feb-2013 in the form is
        // stored as 2013-02-14.
        assertEquals("2013-02-14", server.str(student("1"), "student_bdate"));
        // The server serves stored photos under api/dl/s/ plus the stored file name; a 200 with an
        // image content type shows the upload was kept as an image.
        HttpURLConnection photoServed = (HttpURLConnection) new URL(server.baseUrl() + "api/dl/s/"
                + server.str(student("1"), "student_profile_image")).openConnection();
        assertEquals(200, photoServed.getResponseCode());
        assertTrue(photoServed.getContentType().startsWith("image/"));

        View parents = tab(profile, 1);
        type(parents, R.id.et_f_occupation, "Architect");
        type(parents, R.id.et_m_contact, "5551099");
        submitConfirmed(parents, "Parent details updated successfully.");
        assertEquals("Architect", server.str(student("1"), "parent_occupation"));
        // The father's civil ID expiry was not edited but is still stored as 2028-03-05, so the
        // parents submit sends the loaded value back.
        assertEquals("2028-03-05", server.str(student("1"), "parent_civil_expire"));

        View contact = tab(profile, 2);
        type(contact, R.id.et_full_name, "Omar Khan");
        submitConfirmed(contact, "Contact details updated successfully.");
        assertEquals("Omar Khan", server.str(student("1"), "emergency_contact_name"));

        View certificates = tab(profile, 3);
        RecyclerView list = certificates.findViewById(R.id.list_certificate);
        settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // the transport tab beside it loads its routes and buses now; its loading dialog is let go
        // first, so that it does not come up over the answers below
        ViewPager pager = profile.findViewById(R.id.itemViewPager);
        // Page 4 of the profile pager is the transport tab; three entries in its bus spinner mark
        // its loading as finished.
        settle(() -> ((Spinner) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(4).getView()
                .findViewById(R.id.sp_bus)).getAdapter().getCount() == 3);
        waitForCalls();
        // a pick answered No is dropped: a later Yes has no file to send
        row(list, 0).findViewById(R.id.img_upload).performClick();
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(File.createTempFile("dropped", ".pdf"))));
        certificates.findViewById(R.id.tv_submit).performClick();
        // Pressing cancel on the confirmation is the No answer from the comment above.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        submitConfirmed(certificates, "Please choose a certificate file to upload.");
        row(list, 0).findViewById(R.id.img_upload).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        // Certificates are picked with a generic get-content request rather than the gallery used
        // for the photo.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File file = File.createTempFile("birth", ".pdf");
        Files.write(file.toPath(), "%PDF-1.4 birth certificate".getBytes());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        submitConfirmed(certificates, "Certificates uploaded successfully.");
        // The first seed certificate row has certificate_id 1, and the stored name ends with the
        // temp file's name, tying the upload to that row.
        JsonObject stored = server.where("student_certificates", "student_id", "1").get(0);
        assertEquals("1", server.str(stored, "certificate_id"));
        assertTrue(server.str(stored, "certificate").endsWith(file.getName()));

        // A new activity built from the same intent reloads everything from the server, so the
        // checks below read stored values, not leftovers in the old form.
        StudentEditActivity again = openProfile(open);
        assertEquals("AB-", text(tab(again, 0), R.id.et_blood_group));
        assertEquals("Architect", text(tab(again, 1), R.id.et_f_occupation));
        assertEquals("5551099", text(tab(again, 1), R.id.et_m_contact));
        assertEquals("Omar Khan", text(tab(again, 2), R.id.et_full_name));
        RecyclerView reopened = tab(again, 3).findViewById(R.id.list_certificate);
        settle(() -> reopened.getAdapter() != null && reopened.getAdapter().getItemCount() == 2);
        assertEquals("Birth certificate", text(row(reopened, 0), R.id.tvName));
        // the stored certificate is served
        assertArrayEquals(Files.readAllBytes(file.toPath()), served(server.baseUrl() + "api/dl/cert/" + server.str(stored, "certificate")));
    }

    @Test
    public void certificatesOpenedOfflineAreSubmittedOnceOnlineAgain() {
        StudentEditActivity profile = openProfile(profileIntent());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The active network is removed only while the certificates tab first builds its view, so
        // its list is never fetched; the saved NetworkInfo is put back before submitting.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        View certificates = tab(profile, 3);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // no certificates were loaded, so there is no file to send
        submitConfirmed(certificates, "Please choose a certificate file to upload.");
    }

    /** A spinner takes a new selection once its list is laid out, and reports it from its layout pass. */
    private static void selectRoute(Spinner routes, int position) {
        // A first measure and layout gives the spinner a size; setSelection before that may not
        // take.
        routes.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        routes.layout(0, 0, 600, 100);
        routes.setSelection(position);
        // The second pass is where the new position is reported to the spinner's listener, which
        // is what reloads the buses.
        routes.requestLayout();
        routes.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        routes.layout(0, 0, 600, 100);
        // Running the looper delivers anything the selection posted before the caller checks the
        // bus list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void transportTabLoadsRoutesAndBusesAndSubmitIsRefused() {
        StudentEditActivity profile = openProfile(profileIntent());
        View transport = tab(profile, 4);
        Spinner routes = transport.findViewById(R.id.sp_route);
        Spinner buses = transport.findViewById(R.id.sp_bus);
        settle(() -> routes.getAdapter() != null && routes.getAdapter().getCount() == 3
                && buses.getAdapter() != null && buses.getAdapter().getCount() == 3);
        // The preselected positions come from the student's stored route and bus in the seed data.
        assertEquals(1, routes.getSelectedItemPosition());
        assertEquals(2, buses.getSelectedItemPosition());
        assertEquals("Elm Street stop", text(transport, R.id.et_pickup));

        // the buses of the first route have all come in before the route is changed
        waitForCalls();
        // Moving to route position 2 leaves two entries in the bus spinner, against three for
        // route position 1.
        selectRoute(routes, 2);
        settle(() -> buses.getAdapter().getCount() == 2);
        waitForCalls();
        // the teacher picks the first route and then the second again before the server answers:
        // only the second route's bus is offered
        synchronized (server.lock()) {
            // While the test holds the server's lock, the server cannot answer, so both route
            // changes happen before either bus request is answered. Finishing with two entries
            // shows the late answer for route 1 does not replace route 2's buses.
            selectRoute(routes, 1);
            selectRoute(routes, 2);
        }
        waitForCalls();
        assertEquals(2, buses.getAdapter().getCount());
        // The call count is taken after all loads have finished, so the equality at the end shows
        // the refused submit sent nothing.
        int calls = server.calls().size();
        assertEquals(View.VISIBLE, transport.findViewById(R.id.tv_submit).getVisibility());
        // The submit button is visible, yet pressing it is refused in the app with a message.
        transport.findViewById(R.id.tv_submit).performClick();
        waitForMessage("Sorry! You are not authorized to make this change.");
        assertEquals(calls, server.calls().size());
    }

    @Test
    public void electiveAssignedToStudentIsStoredAndListed() {
        MainActivity main = signIn();
        openFromDrawer(main, "Elective Subjects");
        settle(() -> screen(main) instanceof AssignElectiveFragment);
        RecyclerView students = screen(main).getView().findViewById(R.id.list_students);
        // Four students are listed, with Ben Carter in row 1; his id is 2 in the server's
        // student_electives check below.
        settle(() -> students.getAdapter() != null && students.getAdapter().getItemCount() == 4);
        assertEquals("Ben Carter", text(row(students, 1), R.id.tv_student));
        row(students, 1).findViewById(R.id.img_view).performClick();
        // Started for a result, so main can be handed the elective screen's result code
        // afterwards.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;

        ElectiveSujectActivity electives = Robolectric.buildActivity(ElectiveSujectActivity.class, open).setup().get();
        ListView subjects = electives.findViewById(R.id.list_subjects);
        settle(() -> subjects.getAdapter() != null && subjects.getAdapter().getCount() == 1);
        // Music is the only elective offered to this student; its subject id is 7, the value
        // expected in subject_ids.
        assertEquals("Music", subjects.getAdapter().getItem(0));
        shadowOf(subjects).performItemClick(0);
        electives.findViewById(R.id.tv_submit).performClick();
        confirm(waitForMessage("Elective subjects saved successfully."));
        // A successful save closes the elective screen once the message is confirmed.
        assertTrue(electives.isFinishing());
        assertEquals("7", server.str(server.find("student_electives", "student_id", "2"), "subject_ids"));

        // The elective screen's result code is fed back into main's pending request; the student
        // list then reloads and row 1 shows Music.
        shadowOf(main).receiveResult(open, shadowOf(electives).getResultCode(), null);
        settle(() -> students.getAdapter().getItemCount() == 4 && text(row(students, 1), R.id.tv_subjects).equals("Music"));
    }

    @Test
    public void electiveStudentsAnsweredWithAnErrorStatusSaySo() {
        MainActivity main = signIn();
        // The student list is requested when the screen opens, so the error message comes without
        // any click.
        server.answerWithStatus("Teachers_elective/student_list", 500);
        try {
            openFromDrawer(main, "Elective Subjects");
            waitForMessage(NETWORK_ISSUE);
        } finally {
            server.answerNormally("Teachers_elective/student_list");
        }
    }

    /** Picks row {@code position} in the open teacher dialog and presses OK. */
    private static void chooseTeacher(String title, int position) {
        // The picker is an AppCompat AlertDialog; waiting until it is showing keeps a dialog that
        // is still closing from being picked.
        settle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, text(dialog.getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));
        // Clicking a row only marks the choice; the positive button is what accepts it.
        row(dialog.findViewById(R.id.recyclerTeacher), position).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog close and the next picker, or the save, start before the caller
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void primaryAndSecondarySubjectTeachersAreStored() {
        MainActivity main = signIn();
        openFromDrawer(main, "Assign Subject Teacher");
        settle(() -> screen(main) instanceof ClassTeacherSectionFragment);
        RecyclerView sections = screen(main).getView().findViewById(R.id.list_class_teacher_sections);
        assertEquals("Grade 5 - A", text(row(sections, 0), R.id.tv_class_section));
        row(sections, 0).findViewById(R.id.img_edit).performClick();

        SectionSubjectTeacherActivity teachers = Robolectric.buildActivity(SectionSubjectTeacherActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView subjects = teachers.findViewById(R.id.recyclerView);
        settle(() -> subjects.getAdapter().getItemCount() == 4);
        View music = row(subjects, 3);
        assertEquals("Music", text(music, R.id.tv_subject_name));
        music.findViewById(R.id.img_edit_subject).performClick();
        // Primary row 1 and secondary row 0 should be stored as teacher_id 2 and
        // secondary_teacher_id 1, shown as Samuel Lee and Demo Teacher.
        chooseTeacher("Primary teacher", 1);
        chooseTeacher("Secondary teacher", 0);
        // the list reloads behind the answer, so its progress dialog is the latest one
        settle(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d instanceof SweetAlertDialog
                && "Subject teachers saved successfully.".equals(((SweetAlertDialog) d).getContentText())));

        // The stored row is keyed by Music's subject id 7 and carries the first section's id 1.
        JsonObject stored = server.where("subject_teachers", "subject_id", "7").get(0);
        assertEquals("1", server.str(stored, "section_id"));
        assertEquals("2", server.str(stored, "teacher_id"));
        assertEquals("1", server.str(stored, "secondary_teacher_id"));
        // The list reloads after the save, so the new names are awaited rather than read at once.
        settle(() -> text(row(subjects, 3), R.id.tv_primary_teacher).equals("Samuel Lee"));
        assertEquals("Demo Teacher", text(row(subjects, 3), R.id.tv_secondary_teacher));
    }

    @Test
    public void civilIdsAreCheckedInTheAppAndOnTheServer() {
        StudentEditActivity profile = openProfile(profileIntent());
        View personal = tab(profile, 0);
        View parents = tab(profile, 1);
        // Both tabs have loaded before the call count is taken, so later equality proves the
        // checks below stayed in the app.
        waitForCalls();
        int calls = server.calls().size();
        // Eight digits fail the 12-digit length check before any confirmation is asked.
        type(personal, R.id.et_civil_id, "31302141");
        personal.findViewById(R.id.tv_submit).performClick();
        confirm(waitForMessage("Please enter a 12-digit civil ID"));
        type(parents, R.id.et_f_civil_id, "2780305");
        parents.findViewById(R.id.tv_submit).performClick();
        confirm(waitForMessage("Please enter the father's 12-digit civil ID"));
        type(parents, R.id.et_f_civil_id, "278030512345");
        type(parents, R.id.et_m_civil_id, "28111");
        parents.findViewById(R.id.tv_submit).performClick();
        confirm(waitForMessage("Please enter the mother's 12-digit civil ID"));
        // A mother's ID equal to the student's own ID is caught in the app as a duplicate.
        type(parents, R.id.et_m_civil_id, profile.studentData.getStudentCivilNumber());
        parents.findViewById(R.id.tv_submit).performClick();
        confirm(waitForMessage("Civil ID " + profile.studentData.getStudentCivilNumber() + " is already in use"));
        // The same number as the father's ID just entered is also refused locally.
        type(parents, R.id.et_m_civil_id, "278030512345");
        parents.findViewById(R.id.tv_submit).performClick();
        confirm(waitForMessage("Civil ID 278030512345 is already in use"));
        assertEquals(calls, server.calls().size());

        // another student's civil id: only the server knows it
        type(personal, R.id.et_civil_id, "313060222222");
        // The server's message ends with a full stop, unlike the app's own, which tells the two
        // checks apart. The stored ID stays the one loaded.
        submitConfirmed(personal, "Civil ID 313060222222 is already in use.");
        assertEquals(profile.studentData.getStudentCivilNumber(), server.str(student("1"), "student_civil_number"));
    }

    @Test
    public void futureBirthDateIsRefusedAndDecliningTheUpdateRestoresTheForm() {
        StudentEditActivity profile = openProfile(profileIntent());
        View personal = tab(profile, 0);
        personal.findViewById(R.id.et_dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // January 15 of next year is always in the future, whatever day the test runs.
        picker.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        confirm(waitForMessage("A future date is not allowed"));
        // A refused date clears the field rather than keeping the previous value.
        assertEquals("", text(personal, R.id.et_dob));

        waitForCalls();

        int calls = server.calls().size();
        type(personal, R.id.et_religion, "Other");
        personal.findViewById(R.id.tv_submit).performClick();
        SweetAlertDialog ask = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to update this student?", ask.getContentText());
        // Cancel is the No answer; the form then returns to the loaded values: religion goes back
        // to Islam, and the birth date cleared above comes back as 14-Feb-2013.
        ask.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Islam", text(personal, R.id.et_religion));
        assertEquals("14-Feb-2013", text(personal, R.id.et_dob));
        // Declining sends nothing to the server.
        assertEquals(calls, server.calls().size());
    }

    /** Page {@code index} of the student corner's pager: its list, with group 0 expanded and laid out. */
    private static ExpandableListView cornerPage(MainActivity main, int index) {
        Fragment corner = screen(main);
        ViewPager pager = corner.getView().findViewById(R.id.itemViewPager);
        settle(() -> pager.getAdapter() != null);
        pager.setCurrentItem(index);
        // Pages are matched by their position argument, not by pager child index, because the
        // pager's child order need not follow page order.
        settle(() -> pageView(corner, index) != null);
        ExpandableListView list = pageView(corner, index).findViewById(R.id.lvExp);
        // Child 0 of the expanded list is the group header with the subject title; child 1 is the
        // first item in the group.
        list.expandGroup(0);
        laidOut(list);
        return list;
    }

    private static View pageView(Fragment corner, int index) {
        for (Fragment page : corner.getChildFragmentManager().getFragments()) {
            // A fragment with no such argument counts as position 0, since Bundle.getInt returns 0
            // for a missing key.
            if (page.getArguments().getInt("position") == index) return page.getView();
        }
        return null;
    }

    private static void openCorner(MainActivity main) {
        openFromDrawer(main, "Student Corner");
        settle(() -> screen(main) instanceof StudentCornerManagementFragment);
    }

    @Test
    public void studentCornerListsFilesBySubjectAndOpensThemInViewer() throws Exception {
        MainActivity main = signIn();
        openCorner(main);
        ExpandableListView syllabus = cornerPage(main, 0);
        assertEquals(1, syllabus.getExpandableListAdapter().getGroupCount());
        // Group 0 is Mathematics and its first item is the Term 3 syllabus; the first view in its
        // attachment row holds the download link.
        assertEquals("Mathematics", text(syllabus.getChildAt(0), R.id.tv_subjectTitle));
        assertEquals("Term 3 syllabus", text(syllabus.getChildAt(1), R.id.tv_meta_title));
        ((ViewGroup) syllabus.getChildAt(1).findViewById(R.id.lin_attachment)).getChildAt(0)
                .findViewById(R.id.img_download_link).performClick();
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the server's api/dl/sc/ URL for the file, plus the bare file name as a
        // separate extra.
        String file = server.baseUrl() + "api/dl/sc/grade5-math-syllabus.pdf";
        assertEquals(file, viewer.getStringExtra("URL"));
        assertEquals("grade5-math-syllabus.pdf", viewer.getStringExtra("file_name"));
        HttpURLConnection served = (HttpURLConnection) new URL(file).openConnection();
        assertEquals(200, served.getResponseCode());
        assertEquals("application/pdf", served.getContentType());

        // On page 2 the download link is found directly in the item row rather than through an
        // attachment row.
        cornerPage(main, 2).getChildAt(1).findViewById(R.id.img_download_link).performClick();
        // peek leaves the intent in place so the next call can read its URL; get then takes it off
        // the queue.
        assertEquals("grade5-math-midterm-2023-key.pdf", shadowOf(main).peekNextStartedActivity().getStringExtra("file_name"));
        assertEquals(server.baseUrl() + "api/dl/sc/grade5-math-midterm-2023-key.pdf",
                shadowOf(main).getNextStartedActivity().getStringExtra("URL"));
        assertEquals("Mid-term 2023", text(cornerPage(main, 1).getChildAt(1), R.id.tv_meta_title));
    }

    @Test
    public void cornerItemWithoutFileSaysInvalidUrl() {
        MainActivity main = signIn();
        openCorner(main);
        ((ViewGroup) cornerPage(main, 3).getChildAt(1).findViewById(R.id.lin_attachment)).getChildAt(0)
                .findViewById(R.id.img_download_link).performClick();
        // An item with no file shows this toast and starts nothing, which the null from
        // getNextStartedActivity confirms.
        assertEquals("Invalid Url", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
