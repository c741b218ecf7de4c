/*
 * Robolectric tests that drive the teacher app's leave, substitution, notification alert, help and
 * profile screens through their views and then check the records the shared server object holds.
 * The static helpers come first and are combined by each test: open waits for a drawer fragment,
 * rows and row find list items, pickDate works the date picker, and leaves, tapAddLeave and
 * openApply lead into the apply screen. Any read of server data happens while holding
 * server.lock(). Tests that edit teacher 1 take a deep copy first and put it back in a finally
 * block, and tests that force error statuses restore normal answers the same way.
 */
package com.lorvolio.teacherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorvolio.schoolserver.SchoolServer;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.fragment.EditProfileFragment;
import com.lorvolio.teacherapp.fragment.HelpFragment;
import com.lorvolio.teacherapp.fragment.LeaveListFragment;
import com.lorvolio.teacherapp.fragment.NotificationFragment;
import com.lorvolio.teacherapp.fragment.SubstitutionFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Leave, substitutions, notification alerts, help and my profile. */
public class LeaveTest extends AppTest {

    /** Opens a drawer screen and waits until it is the current fragment; answers its view. */
    private static View open(MainActivity main, String title, Class<? extends Fragment> type) {
        openFromDrawer(main, title);
        // Polling until the container holds the wanted fragment type means the view returned
        // belongs to the new screen and not to the one it replaces.
        waitFor(() -> type.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.container_body)));
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body).getView();
    }

    /** The laid-out rows of a list. */
    private static List<View> rows(RecyclerView list) {
        // The list gets a fixed 1000 px width and an unspecified height, then a 5000 px tall
        // layout, so that every row has a bound view holder. Each row must fit inside those 5000
        // px, because a row without a holder gives null at findViewHolderForAdapterPosition.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1000, 5000);
        List<View> rows = new ArrayList<>();
        // The adapter is checked on every pass, so a list with no adapter yet gives an empty
        // result, row() answers null and the waitFor callers simply keep polling.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /** The row whose text view {@code id} shows {@code text}, or null. */
    private static View row(RecyclerView list, int id, String text) {
        for (View row : rows(list)) {
            // Calling equals on the expected text means a row whose view yields null just fails to
            // match. When several rows share the same text, the first one in adapter order is
            // returned.
            if (text.equals(text(row, id))) return row;
        }
        return null;
    }

    private static void type(View view, int id, String text) {
        ((EditText) view.findViewById(id)).setText(text);
    }

    private static void idle() {
        // Runs everything queued on the main looper, so the work posted by clicks, dialog showing
        // and result callbacks is done before the next step checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A date {@code days} from today, as the leave screen shows it (dd-MM-yyyy). */
    private static Calendar inDays(int days) {
        // Adding days carries over month and year ends, so 30 January plus 3 gives 2 February.
        // Negative counts give past dates, which the validation test uses.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    private static String shown(Calendar c) {
        // Gives the text a date field should show, for example 5 March 2024 as "05-03-2024".
        // Locale.ENGLISH keeps the digits the same on any device locale.
        return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(c.getTime());
    }

    /** Taps a date field of the leave screen and picks the date in its picker. */
    private static void pickDate(Activity screen, int field, Calendar date) {
        // The field click should open a picker, and idling lets it show so that getLatestDialog
        // returns it. The cast assumes the newest dialog is that picker.
        screen.findViewById(field).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, the same as the month DatePicker expects, so it is passed
        // through with no adjustment.
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // Pressing the positive button runs the screen's date-set handling. The idle after it lets
        // any warning dialog from that handling appear before the caller waits for it.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Leave list from the drawer, waiting for the row with this comment. */
    private static RecyclerView leaves(MainActivity main, String comment) {
        RecyclerView list = open(main, "Apply for Leave", LeaveListFragment.class).findViewById(R.id.list_leave);
        // Waiting for a known comment shows the list has been filled from the server, not merely
        // created empty.
        waitFor(() -> row(list, R.id.tv_comment, comment) != null);
        return list;
    }

    /** Taps the list's add icon; answers the intent of the apply screen it starts. */
    private static Intent tapAddLeave(MainActivity main, RecyclerView list) {
        ((View) list.getParent()).findViewById(R.id.iv_add_leave).performClick();
        // Robolectric records the started intent instead of launching anything, so the caller has
        // to build the apply screen itself from this intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ApplyForLeaveActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static ApplyForLeaveActivity openApply(Intent intent) {
        // Building with the captured intent hands its extras to the new activity. setup() takes it
        // through create, start and resume so its views exist.
        return Robolectric.buildActivity(ApplyForLeaveActivity.class, intent).setup().get();
    }

    /** Taps a leave row, then "cancel leave" in its detail dialog; answers the comment dialog. */
    private static Dialog cancelDialog(MainActivity main, RecyclerView list, String comment) {
        // The tap goes to the rel_main view inside the row. The cancel action is then looked up
        // with inWindow in the detail dialog shown over main.
        row(list, R.id.tv_comment, comment).findViewById(R.id.rel_main).performClick();
        inWindow(main, R.id.tv_cancel_leave).performClick();
        idle();
        // After idling, the newest dialog is the comment dialog opened by "cancel leave", not the
        // detail dialog.
        return ShadowDialog.getLatestDialog();
    }

    private JsonObject leave(String comment) {
        // Holding the server lock during the lookup and returning a Gson deep copy gives a
        // snapshot that later changes to the stored record do not alter.
        synchronized (server.lock()) {
            return server.find("leaves", "comment", comment).deepCopy();
        }
    }

    @Test
    public void leavesListedApplyThenCancelWithComment() {
        MainActivity main = signIn();
        RecyclerView list = leaves(main, "Family event");
        // The seeded "Family event" leave should show its type and status before anything is
        // applied.
        assertEquals("Casual leave", text(row(list, R.id.tv_comment, "Family event"), R.id.tv_title));
        assertEquals("Approved", text(row(list, R.id.tv_comment, "Family event"), R.id.tv_status));

        Intent apply = tapAddLeave(main, list);
        ApplyForLeaveActivity screen = openApply(apply);
        Spinner types = screen.findViewById(R.id.spinner);
        // The spinner is filled only once the leave types arrive, so the test waits for both
        // entries before selecting one.
        waitFor(() -> types.getAdapter().getCount() == 2);
        types.setSelection(1);
        idle();
        // Position 1 is "Casual leave", which the server later stores as type_id "2".
        assertEquals("Casual leave", types.getSelectedItem());
        Calendar from = inDays(10);
        Calendar to = inDays(12);
        pickDate(screen, R.id.fromDate, from);
        pickDate(screen, R.id.toDate, to);
        // The to-date field should show the picked date in dd-MM-yyyy form, as shown() formats it.
        assertEquals(shown(to), text(screen.getWindow().getDecorView(), R.id.toDate));
        String reason = "Regional maths teachers' conference";
        type(screen.getWindow().getDecorView(), R.id.commentText, reason);
        screen.findViewById(R.id.submitBtn).performClick();
        // The screen finishing is taken as the sign that the submit went through.
        waitFor(screen::isFinishing);

        JsonObject stored = leave(reason);
        assertEquals("pending", SchoolServer.str(stored, "status"));
        assertEquals("2", SchoolServer.str(stored, "type_id"));
        // The server keeps ISO dates (yyyy-MM-dd with Locale.ROOT), while the apply screen shows
        // dd-MM-yyyy, so the same day is formatted twice in different ways.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(from.getTime()), SchoolServer.str(stored, "start_date"));

        // back on the list: the new leave is listed as pending
        shadowOf(main).receiveResult(apply, 123, new Intent());
        waitFor(() -> row(list, R.id.tv_comment, reason) != null);
        View mine = row(list, R.id.tv_comment, reason);
        assertEquals("Pending", text(mine, R.id.tv_status));
        // List rows show dates as dd-MMM-yyyy in the device locale. For example, "20-Mar-2024 to "
        // must begin the text for a leave from 20 March.
        String display = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(from.getTime());
        assertTrue(text(mine, R.id.tv_date).startsWith(display + " to "));

        Dialog cancel = cancelDialog(main, list, reason);
        type(cancel.getWindow().getDecorView(), R.id.commentText, "The conference was moved online");
        cancel.findViewById(R.id.submitBtn).performClick();
        // Both checks sit in one condition because the row may be rebound before its status text
        // changes.
        waitFor(() -> row(list, R.id.tv_comment, reason) != null
                && "Cancelled".equals(text(row(list, R.id.tv_comment, reason), R.id.tv_status)));
        assertEquals("cancelled", SchoolServer.str(leave(reason), "status"));
        assertEquals("The conference was moved online", SchoolServer.str(leave(reason), "cancel_comment"));
    }

    @Test
    public void applyChecksDatesReasonAndTypeInOrder() {
        MainActivity main = signIn();
        RecyclerView list = leaves(main, "Family event");
        ApplyForLeaveActivity screen = openApply(tapAddLeave(main, list));
        Spinner types = screen.findViewById(R.id.spinner);
        waitFor(() -> types.getAdapter().getCount() == 2);
        // Pending calls are allowed to settle before the count is taken. Each check that follows
        // can then be shown to fail locally without any new request.
        waitForCalls();
        int calls = server.calls().size();

        // Picking a to-date before any from-date is refused at once.
        screen.findViewById(R.id.toDate).performClick();
        confirm(waitForMessage("Please select From Date First"));
        screen.findViewById(R.id.submitBtn).performClick();
        confirm(waitForMessage("Please select dates for leave"));

        // A from-date three days back is rejected and the field is left empty.
        pickDate(screen, R.id.fromDate, inDays(-3));
        confirm(waitForMessage("Please select future date"));
        assertEquals("", text(screen.getWindow().getDecorView(), R.id.fromDate));

        pickDate(screen, R.id.fromDate, inDays(5));
        // A to-date of day 3 against a from-date of day 5 is rejected and cleared.
        pickDate(screen, R.id.toDate, inDays(3));
        confirm(waitForMessage("Please select greater then from date"));
        assertEquals("", text(screen.getWindow().getDecorView(), R.id.toDate));
        pickDate(screen, R.id.toDate, inDays(6));
        // Moving the from-date to day 8, past the to-date of day 6, is rejected and the earlier
        // day-5 value is kept.
        pickDate(screen, R.id.fromDate, inDays(8));
        confirm(waitForMessage("Please select lesser than to date"));
        assertEquals(shown(inDays(5)), text(screen.getWindow().getDecorView(), R.id.fromDate));

        // Once the dates are valid, the next check in order is the missing reason.
        screen.findViewById(R.id.submitBtn).performClick();
        confirm(waitForMessage("Please mention reason for leave"));
        assertEquals(calls, server.calls().size());

        // Offline the leave types never load, so no type is chosen.
        ActivityController<ApplyForLeaveActivity> offline = Robolectric.buildActivity(ApplyForLeaveActivity.class);
        shadowOf((ConnectivityManager) offline.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ApplyForLeaveActivity noTypes = offline.setup().get();
        pickDate(noTypes, R.id.fromDate, inDays(5));
        pickDate(noTypes, R.id.toDate, inDays(5));
        type(noTypes.getWindow().getDecorView(), R.id.commentText, "Family matter");
        noTypes.findViewById(R.id.submitBtn).performClick();
        // With dates and reason valid but no types loaded, the remaining check is the leave type.
        confirm(waitForMessage("Please select leave type"));
        assertEquals(calls, server.calls().size());
    }

    @Test
    public void leaveListAndApplyShowTheNetworkMessageOnAServerError() {
        MainActivity main = signIn();
        String message = main.getString(R.string.NETWORK_ISSUE_MSG);
        // The list endpoint answers 500 only inside this try. The finally block restores normal
        // answers even if an assertion fails, so later steps and other tests are not affected.
        server.answerWithStatus("Teacherleaveapi/teachers_leaves", 500);
        RecyclerView list;
        try {
            // If opening fails, the method exits, so list is always assigned whenever the code
            // after the try runs.
            list = open(main, "Apply for Leave", LeaveListFragment.class).findViewById(R.id.list_leave);
            confirm(waitForMessage(message));
        } finally {
            server.answerNormally("Teacherleaveapi/teachers_leaves");
        }

        ApplyForLeaveActivity screen = openApply(tapAddLeave(main, list));
        Spinner types = screen.findViewById(R.id.spinner);
        waitFor(() -> types.getAdapter().getCount() == 2);
        pickDate(screen, R.id.fromDate, inDays(10));
        pickDate(screen, R.id.toDate, inDays(11));
        type(screen.getWindow().getDecorView(), R.id.commentText, "Family matter");
        // Only the add endpoint fails now, after the types have loaded normally.
        server.answerWithStatus("Teacherleaveapi/add_leave_teacher", 500);
        try {
            screen.findViewById(R.id.submitBtn).performClick();
            confirm(waitForMessage(message));
            // The screen stays open after the error, so the filled-in form is still there to
            // submit again.
            assertFalse(screen.isFinishing());
        } finally {
            server.answerNormally("Teacherleaveapi/add_leave_teacher");
        }
    }

    @Test
    public void cancellingNeedsAComment() {
        MainActivity main = signIn();
        RecyclerView list = leaves(main, "Dentist appointment");
        assertEquals("Pending", text(row(list, R.id.tv_comment, "Dentist appointment"), R.id.tv_status));
        Dialog cancel = cancelDialog(main, list, "Dentist appointment");
        // Submitting with an empty comment must be stopped inside the dialog.
        cancel.findViewById(R.id.submitBtn).performClick();
        idle();
        // The refusal shows up as an error on the comment field, not as a message dialog, and the
        // dialog stays open.
        assertEquals("Please enter a comment", ((EditText) cancel.findViewById(R.id.commentText)).getError().toString());
        assertTrue(cancel.isShowing());
        // The server record still says "pending", so no cancel request was stored.
        assertEquals("pending", SchoolServer.str(leave("Dentist appointment"), "status"));
    }

    @Test
    public void substitutionsListedAndTapShowsAbsentTeacher() {
        MainActivity main = signIn();
        RecyclerView list = open(main, "Substitution", SubstitutionFragment.class).findViewById(R.id.list_substitution);
        waitFor(() -> row(list, R.id.tv_substitution, "Grade 5 B - Science (period 3)") != null);
        View substitution = row(list, R.id.tv_substitution, "Grade 5 B - Science (period 3)");
        // Row dates are shown as dd-MMM-yyyy, for example "07-Mar-2024".
        assertEquals("07-Mar-2024", text(substitution, R.id.tv_time));
        // a later row was bound after it: the tap still shows this row's date
        assertEquals("08-Mar-2024", text(row(list, R.id.tv_substitution, "Grade 5 B - Mathematics (period 1)"), R.id.tv_time));
        substitution.findViewById(R.id.lin_main).performClick();
        // The tap shows each detail on its own line, taken from this row's own data.
        waitForMessage("Absent teacher: Samuel Lee\nClass: Grade 5\nSubject: Science\nPeriod: 3\nDate: 07-Mar-2024");
    }

    @Test
    public void notificationTapMarksViewedAndOpensItsScreen() {
        MainActivity main = signIn();
        RecyclerView list = open(main, "Notification Alerts", NotificationFragment.class).findViewById(R.id.list_notification);
        // viewed so far by teacher 12 only, not by teacher 1
        String text = "Substitution: Grade 5 B, lecture 3 on Thursday";
        // Viewers are kept as text, so the test waits for the row rather than assuming the list is
        // already filled.
        waitFor(() -> row(list, R.id.tv_notification, text) != null);
        row(list, R.id.tv_notification, text).findViewById(R.id.lin_main).performClick();
        // Tapping the alert switches the main container to the substitution screen and updates the
        // header title.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof SubstitutionFragment);
        assertEquals("Substitution", text(main.getWindow().getDecorView(), R.id.titleHeader));
        waitFor(() -> {
            synchronized (server.lock()) {
                // The viewer field is split on commas and whole entries are compared, so "12,1"
                // contains "1" but "12" alone does not.
                return List.of(SchoolServer.str(server.find("notifications", "notification", text), "viewer").split(",")).contains("1");
            }
        });
    }

    @Test
    public void helpListsTutorialsByTopicAndPlaysVideo() {
        MainActivity main = signIn();
        ExpandableListView topics = open(main, "Help", HelpFragment.class).findViewById(R.id.list_tutorials);
        // The adapter is set only after the tutorials load, so both its presence and its two topic
        // groups are awaited.
        waitFor(() -> topics.getExpandableListAdapter() != null && topics.getExpandableListAdapter().getGroupCount() == 2);
        ExpandableListAdapter adapter = topics.getExpandableListAdapter();
        // Passing null as convertView makes the adapter inflate a new view for each call,
        // independent of what the list shows.
        assertEquals("Attendance", text(adapter.getGroupView(0, false, null, topics), R.id.tv_title));
        assertEquals("Leave", text(adapter.getGroupView(1, false, null, topics), R.id.tv_title));
        assertEquals(2, adapter.getChildrenCount(1));
        // Group 1, child 1 is the second tutorial under "Leave".
        View video = adapter.getChildView(1, 1, true, null, topics);
        assertEquals("Cancelling a leave", text(video, R.id.tv_title));
        assertEquals("12-Jan-2024", text(video, R.id.tv_date));
        video.findViewById(R.id.img_play).performClick();
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        // The play button opens a vnd.youtube: URI with ACTION_VIEW, leaving the choice of player
        // to the system.
        assertEquals("vnd.youtube:leave-202", player.getDataString());
    }

    private static View openProfile(MainActivity main) {
        View screen = open(main, "My Profile", EditProfileFragment.class);
        // A non-empty civil ID field is taken as the sign that the profile has loaded from the
        // server.
        waitFor(() -> text(screen, R.id.et_civil_id).length() > 0);
        return screen;
    }

    @Test
    public void profileShownEditedWithPhotoAndShownAgain() throws Exception {
        MainActivity main = signIn();
        // This copy is what the finally block puts back, because teacher 1 is shared with the
        // other test classes.
        JsonObject before = copyOfTeacher();
        try {
            View screen = openProfile(main);
            assertEquals("285041212345", text(screen, R.id.et_civil_id));
            assertEquals("Demo", text(screen, R.id.et_first_name));
            assertEquals("12-Apr-1985", text(screen, R.id.tv_birth_date));
            assertEquals("Head of Mathematics", text(screen, R.id.tv_designation));
            assertEquals("Female", ((Spinner) screen.findViewById(R.id.tv_gender)).getSelectedItem().toString());
            // Submit stays hidden until edit mode is turned on with view_edit.
            assertEquals(View.GONE, screen.findViewById(R.id.tv_submit).getVisibility());

            screen.findViewById(R.id.view_edit).performClick();
            type(screen, R.id.et_middle_name, "Anne");
            type(screen, R.id.et_contact, "5550199");
            type(screen, R.id.et_qualification, "M.Sc. Mathematics, B.Ed., PGCE");

            // the gallery holds the teacher's portrait
            ContentValues media = new ContentValues();
            media.put(MediaStore.Images.Media.DISPLAY_NAME, "portrait.png");
            media.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // Inserting into MediaStore gives a content URI whose DATA column holds a file path
            // the app can read.
            Uri picked = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media);
            String path;
            try (Cursor row = main.getContentResolver().query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                row.moveToFirst();
                path = row.getString(0);
            }
            // The folder may not exist yet, so it is created before the image is written.
            new File(path).getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(path)) {
                // A 4×4 PNG gives the file real bytes, so the upload size and the download length
                // checked later are both above zero.
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            screen.findViewById(R.id.img_upload_teacher).performClick();
            inWindow(main, R.id.tv_gallery).performClick();
            Intent pick = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // Returning the picked URI as a RESULT_OK result stands for the user choosing this
            // image in the gallery.
            shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

            screen.findViewById(R.id.tv_submit).performClick();
            confirm(waitForMessage("Do you want to update your profile?"));
            waitForMessage("Your profile has been updated.");

            synchronized (server.lock()) {
                JsonObject teacher = server.teacherById("1");
                assertEquals("Anne", SchoolServer.str(teacher, "teacher_middle_name"));
                assertEquals("5550199", SchoolServer.str(teacher, "teacher_contact"));
                // The birth date shown as "12-Apr-1985" is stored back unchanged in ISO form.
                assertEquals("1985-04-12", SchoolServer.str(teacher, "birthdate"));
                // The stored name is "t1-" followed by the file name, for example
                // "t1-portrait.png" for a file called portrait.png.
                String stored = "t1-" + new File(path).getName();
                assertEquals(stored, SchoolServer.str(teacher, "teacher_profile_image"));
                JsonObject upload = server.find("uploads", "path", "dl/t/" + stored);
                assertNotNull(upload);
                assertTrue(upload.get("size").getAsLong() > 0);
            }
            // Downloading the file again through the base URL must return as many bytes as the
            // local file holds.
            try (InputStream in = new URL(server.baseUrl() + "api/dl/t/t1-" + new File(path).getName()).openStream()) {
                assertEquals(new File(path).length(), in.readAllBytes().length);
            }

            // Going to another screen and coming back makes the profile load again, proving the
            // edits came from the server.
            open(main, "Overview", com.lorvolio.teacherapp.fragment.OverviewFragment.class);
            View again = openProfile(main);
            assertEquals("Anne", text(again, R.id.et_middle_name));
            assertEquals("5550199", text(again, R.id.et_contact));
            assertEquals("M.Sc. Mathematics, B.Ed., PGCE", text(again, R.id.et_qualification));
        } finally {
            // This runs even when an assertion fails, so other tests still see the original
            // teacher.
            restoreTeacher(before);
        }
    }

    private JsonObject copyOfTeacher() {
        synchronized (server.lock()) {
            // A deep copy keeps the snapshot apart from the live record that this test then edits.
            return server.teacherById("1").deepCopy();
        }
    }

    /** Puts back the demo teacher's name and details, which are shared with the other test classes. */
    private void restoreTeacher(JsonObject before) {
        synchronized (server.lock()) {
            JsonObject teacher = server.teacherById("1");
            for (String key : before.keySet()) {
                // Each key from the snapshot except tea_token is written back, and the token stays
                // as it is now. Keys added after the snapshot are left in place.
                if (!key.equals("tea_token")) teacher.add(key, before.get(key));
            }
        }
    }

    @Test
    public void galleryPhotoWithoutAReadablePathIsCopiedAndUploaded() throws Exception {
        MainActivity main = signIn();
        JsonObject before = copyOfTeacher();
        try {
            View screen = openProfile(main);
            screen.findViewById(R.id.view_edit).performClick();
            // the gallery gives the photo's content, but no file path that the app may read
            ContentValues media = new ContentValues();
            media.put(MediaStore.Images.Media.DISPLAY_NAME, "badge.png");
            media.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            Uri picked = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            // Registering an input stream makes the resolver serve the PNG bytes for this URI
            // without any file at its DATA path, so the app has to copy the content.
            shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
            screen.findViewById(R.id.img_upload_teacher).performClick();
            inWindow(main, R.id.tv_gallery).performClick();
            shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
            // the demo teacher has no middle name, which the form asks for
            type(screen, R.id.et_middle_name, "Anne");
            screen.findViewById(R.id.tv_submit).performClick();
            confirm(waitForMessage("Do you want to update your profile?"));
            waitForMessage("Your profile has been updated.");
            synchronized (server.lock()) {
                String stored = SchoolServer.str(server.teacherById("1"), "teacher_profile_image");
                // A stored size equal to png.size() shows the whole stream was copied and
                // uploaded.
                assertEquals(png.size(), server.find("uploads", "path", "dl/t/" + stored).get("size").getAsLong());
            }
        } finally {
            restoreTeacher(before);
        }
    }

    @Test
    public void profileChecksRunInOrderWithoutCall() {
        MainActivity main = signIn();
        View screen = openProfile(main);
        screen.findViewById(R.id.view_edit).performClick();
        waitForCalls();
        int calls = server.calls().size();
        // Each step gives a field id, a value to type into it, and either the message submit
        // should raise or null to just type. Typing "28504121234", which is 11 digits, must give
        // the twelve-digit message.
        Object[][] steps = {
                {R.id.et_civil_id, "", "Please enter your civil ID"},
                {R.id.et_civil_id, "28504121234", "Civil ID must be 12 digits"},
                {R.id.et_civil_id, "285041212345", null},
                {R.id.et_first_name, "", "Please enter your first name"},
                {R.id.et_first_name, "Demo", "Please enter your middle name"},
                {R.id.et_middle_name, "Anne", null},
                {R.id.et_last_name, "", "Please enter your last name"},
                {R.id.et_last_name, "Teacher", null},
        };
        // Each step fixes the field the one before complained about, which proves the checks run
        // in this order, one failure at a time.
        for (Object[] step : steps) {
            type(screen, (Integer) step[0], (String) step[1]);
            if (step[2] != null) {
                screen.findViewById(R.id.tv_submit).performClick();
                confirm(waitForMessage((String) step[2]));
            }
        }
        Spinner gender = screen.findViewById(R.id.tv_gender);
        // Position 0 counts as no gender chosen. Position 2 is set next so the later checks can be
        // reached.
        gender.setSelection(0);
        idle();
        screen.findViewById(R.id.tv_submit).performClick();
        confirm(waitForMessage("Please select your gender"));
        gender.setSelection(2);
        idle();
        // The remaining checks in order: birth date, joining date, contact number, qualification,
        // and last the email.
        Object[][] rest = {
                {R.id.tv_birth_date, "", "Please select your birth date"},
                {R.id.tv_birth_date, "12-Apr-1985", null},
                {R.id.tv_joining_date, "", "Please select your joining date"},
                {R.id.tv_joining_date, "20-Aug-2012", null},
                {R.id.et_contact, "", "Please enter your contact number"},
                {R.id.et_contact, "5550101", null},
                {R.id.et_qualification, "", "Please enter your qualification"},
                {R.id.et_qualification, "M.Sc.", null},
                {R.id.et_email, "", "Please enter a valid email"},
        };
        for (Object[] step : rest) {
            type(screen, (Integer) step[0], (String) step[1]);
            if (step[2] != null) {
                screen.findViewById(R.id.tv_submit).performClick();
                confirm(waitForMessage((String) step[2]));
            }
        }
        // None of the failed submits made a request to the server.
        assertEquals(calls, server.calls().size());
    }
}
