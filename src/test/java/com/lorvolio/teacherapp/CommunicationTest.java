/*
 * Robolectric tests that drive the staff communication screens against the in-process school
 * server held in the inherited `server` field. The helpers chain the navigation. `communications`
 * opens the screen from the drawer and waits for a known subject row. `openThread` and `compose`
 * take each intent the app starts and build that activity themselves, because nothing launches it
 * on its own. Every test signs in first, acts through real clicks and text entry, and then checks
 * the stored record. Records are read under `server.lock()` through `message` and `upload`, and
 * uploaded bytes are fetched back over HTTP from the server's own URLs.
 */
package com.lorvolio.teacherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.androidbuts.multispinnerfilter.MultiSpinnerSearch;
import com.google.gson.JsonObject;
import com.lorvolio.schoolserver.SchoolServer;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.fragment.CommunicationFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Staff communication: inbox, reading a thread, composing, replying, deleting. */
public class CommunicationTest extends AppTest {

    private static void idle() {
        // Runs every task queued on the main looper, so click and dialog callbacks have finished
        // before the caller reads views or server state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        // Searches from the window's decor view, so it finds views in toolbars and headers as well
        // as in the content area.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The laid-out rows of a list. */
    private static List<View> rows(RecyclerView list) {
        // The height spec of 0 is UNSPECIFIED with size 0. Laying out 1000 by 5000 px makes the
        // RecyclerView bind a holder for each row that fits, which is what
        // `findViewHolderForAdapterPosition` needs to return a view and not null, so every row of
        // the list is expected to fit in that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1000, 5000);
        List<View> rows = new ArrayList<>();
        // A list with no adapter yet gives an empty result, so `row` can be polled before the
        // screen has loaded its data.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /** The row whose text view {@code id} shows {@code text}, or null. */
    private static View row(RecyclerView list, int id, String text) {
        for (View row : rows(list)) {
            // `text.equals` is called on the search string, so a row whose text view is missing or
            // empty simply does not match.
            if (text.equals(text(row, id))) return row;
        }
        // Null means no row shows that text yet; `waitFor` callers poll on exactly that.
        return null;
    }

    /** The communication screen from the drawer; answers its view once the thread is listed. */
    private static View communications(MainActivity main, String subject) {
        openFromDrawer(main, "Teacher Communication");
        // Two waits are needed: first for the fragment to take `container_body`, then below for
        // the inbox to list the subject, since the rows arrive after a server call.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof CommunicationFragment);
        View screen = main.getSupportFragmentManager().findFragmentById(R.id.container_body).getView();
        RecyclerView inbox = screen.findViewById(R.id.list_inbox);
        waitFor(() -> row(inbox, R.id.tv_subject, subject) != null);
        return screen;
    }

    /** Taps a thread of the inbox; answers the started thread screen, its replies loaded. */
    private static CommunicationDetailActivity openThread(MainActivity main, String subject) {
        RecyclerView inbox = communications(main, subject).findViewById(R.id.list_inbox);
        row(inbox, R.id.tv_subject, subject).performClick();
        // `getNextStartedActivity` consumes the recorded intent. Robolectric does not start the
        // activity, so it is built from that intent and taken through `setup()`.
        Intent intent = shadowOf(main).getNextStartedActivity();
        CommunicationDetailActivity thread = Robolectric.buildActivity(CommunicationDetailActivity.class, intent).setup().get();
        // A non-null adapter on the reply list is taken as the sign that the thread's replies have
        // been loaded.
        waitFor(() -> ((RecyclerView) thread.findViewById(R.id.list_reply)).getAdapter() != null);
        return thread;
    }

    /** The compose screen for a recipient group, reached through the compose button. */
    private static CommunicationComposeActivity compose(MainActivity main, int roleButton) {
        // Waits on the seeded thread "Science fair judging" only to know the inbox has loaded
        // before the compose button is pressed.
        communications(main, "Science fair judging").findViewById(R.id.btnCompose).performClick();
        Intent choose = shadowOf(main).getNextStartedActivity();
        ChooseRoleActivity roles = Robolectric.buildActivity(ChooseRoleActivity.class, choose).setup().get();
        // `roleButton` is the id of a recipient-group button on the role chooser; the compose
        // screen it starts is built from the second captured intent.
        roles.findViewById(roleButton).performClick();
        Intent intent = shadowOf(roles).getNextStartedActivity();
        return Robolectric.buildActivity(CommunicationComposeActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search in child order that returns the view itself when it already has the type,
     * the first match among descendants otherwise, and null when none match.
     */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the spinner's dialog, searches, answers the labels shown and ticks the first if asked. */
    private static List<String> search(MultiSpinnerSearch spinner, String query, boolean tickFirst) {
        spinner.performClick();
        // Assumes the spinner's click showed an `AlertDialog` and that it is the latest dialog,
        // since the cast would fail on another dialog type.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Types the query into the first `EditText` of the dialog, which is its search field.
        first(dialog.getWindow().getDecorView(), EditText.class).setText(query);
        ListView list = first(dialog.getWindow().getDecorView(), ListView.class);
        List<String> labels = new ArrayList<>();
        // Labels are read from the dialog list's adapter after the query was set, so the result is
        // what the dialog lists for that query, in order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) labels.add((String) list.getAdapter().getItem(i));
        // `tickFirst` selects position 0 of that filtered list. With query "sam" and a single
        // match, that is the one matching name.
        if (tickFirst) list.performItemClick(null, 0, 0);
        // The positive button applies the selection to the spinner, and the idle call lets its
        // listener run before returning.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return labels;
    }

    /** Adds a file through the attachment grid's "add" tile and the document picker. */
    private static File attach(CommunicationComposeActivity compose, String name, String content) throws Exception {
        RecyclerView files = compose.findViewById(R.id.attachrcylist);
        int before = files.getAdapter().getItemCount();
        // Row 0 of the attachment grid is the "add" tile; clicking it starts the document picker,
        // whose intent is captured next.
        rows(files).get(0).performClick();
        Intent picker = shadowOf(compose).getNextStartedActivity();
        File file = new File(compose.getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        shadowOf(compose).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The new file is appended after the existing items. With only the add tile, `before` is 1
        // and the file's row is position 1.
        assertEquals(before + 1, files.getAdapter().getItemCount());
        assertEquals(name, text(rows(files).get(before), R.id.txt_doc_name));
        return file;
    }

    private JsonObject message(String key, String value) {
        // The server changes its data on its own threads, so lookups hold its lock and return a
        // deep copy that stays fixed after the lock is released.
        synchronized (server.lock()) {
            JsonObject m = server.find("communications", key, value);
            // Null means no communication has that key and value, which lets tests assert absence.
            return m == null ? null : m.deepCopy();
        }
    }

    private JsonObject upload(String name) {
        synchronized (server.lock()) {
            // The upload is looked up by its path under "dl/cm/". No null check is made, so the
            // upload must exist or the call throws.
            return server.find("uploads", "path", "dl/cm/" + name).deepCopy();
        }
    }

    /** The bytes the server answers for a URL. */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole body; try-with-resources closes the stream even when the read fails.
            return in.readAllBytes();
        }
    }

    private static boolean listed(String list, String id) {
        // Ids are compared as whole comma-separated entries, so "1" is not found in "11,12". A
        // null list counts as not listed.
        return list != null && List.of(list.split(",")).contains(id);
    }

    @Test
    public void inboxListedAndThreadReadMarksItRead() throws Exception {
        // Checks the inbox row for a thread the signed-in teacher has not opened, then the thread
        // screen, the read marks and the attachment link.
        MainActivity main = signIn();
        RecyclerView inbox = communications(main, "Science fair judging").findViewById(R.id.list_inbox);
        View thread = row(inbox, R.id.tv_subject, "Science fair judging");
        assertEquals("Samuel Lee", text(thread, R.id.tv_sender));
        assertEquals("05-Mar-2024 09:40 AM", text(thread, R.id.tv_date));
        // A bold subject marks the thread as unread in the inbox.
        assertEquals(Typeface.BOLD, ((TextView) thread.findViewById(R.id.tv_subject)).getTypeface().getStyle());
        // Before the thread is opened, teacher 1 is not on the viewer list of record 2.
        assertFalse(listed(SchoolServer.str(message("id", "2"), "viewer"), "1"));

        CommunicationDetailActivity read = openThread(main, "Science fair judging");
        assertEquals("Science fair judging", text(read, R.id.tv_subject));
        assertEquals("Could you judge the Grade 5 entries on Friday afternoon?", text(read, R.id.tv_data));
        // The thread shows one reply, laid out through `rows` so its views can be read.
        List<View> replies = rows(read.findViewById(R.id.list_reply));
        assertEquals(1, replies.size());
        assertEquals("Samuel Lee", text(replies.get(0), R.id.tv_sender));
        assertEquals("Judging starts at 14:00 in the main hall.", text(replies.get(0), R.id.tv_data));
        // After the thread is shown, both record 1 and record 2 list teacher 1 as a viewer.
        assertTrue(listed(SchoolServer.str(message("id", "1"), "viewer"), "1"));
        assertTrue(listed(SchoolServer.str(message("id", "2"), "viewer"), "1"));

        // the attachment opens from this server's files
        read.findViewById(R.id.img_attachment).performClick();
        Intent file = shadowOf(read).getNextStartedActivity();
        // The attachment opens in `WebviewActivity`, with the file address passed as the "URL"
        // extra.
        assertEquals(WebviewActivity.class.getName(), file.getComponent().getClassName());
        String url = file.getStringExtra("URL");
        assertEquals(server.baseUrl() + "api/dl/cm/science-fair-rules.pdf", url);
        // ISO-8859-1 maps each byte to one char, so decoding the binary PDF cannot fail and the
        // "%PDF" magic prefix can be checked.
        assertTrue(new String(fetch(url), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
    }

    @Test
    public void composeToTeachingStaffWithFileReachesRecipientsThreads() throws Exception {
        MainActivity main = signIn();
        CommunicationComposeActivity compose = compose(main, R.id.tv_teaching_staff);
        // Waits for the recipient list to be filled before searching it, since it is loaded from
        // the server.
        waitFor(() -> compose.roleItems.size() > 0);
        // For a staff group the class-section picker stays hidden; the student test expects it
        // visible.
        assertEquals(View.GONE, compose.findViewById(R.id.relSection).getVisibility());
        String subject = "Sports day volunteers";
        ((EditText) compose.findViewById(R.id.et_subject)).setText(subject);
        // Searching "sam" lists only Samuel Lee and ticks him, which is why `receiverids` below is
        // "2".
        assertEquals(List.of("Samuel Lee"), search(compose.findViewById(R.id.tvName), "sam", true));
        ((EditText) compose.findViewById(R.id.et_desc)).setText("Who can help with the relay races on Friday?");
        File plan = attach(compose, "relay-plan.pdf", "%PDF-1.4 relay plan");
        compose.findViewById(R.id.btnSubmit).performClick();
        // The compose screen finishes once the send has succeeded, so waiting on `isFinishing`
        // waits for the server write.
        waitFor(compose::isFinishing);

        JsonObject sent = message("subject", subject);
        assertNotNull(sent);
        assertEquals("Teaching", SchoolServer.str(sent, "staff_type"));
        assertEquals("2", SchoolServer.str(sent, "receiverids"));
        assertEquals("Samuel Lee", SchoolServer.str(sent, "receivername"));
        assertEquals("1", SchoolServer.str(sent, "sender_id"));
        String stored = SchoolServer.str(sent, "communication_attachment");
        // Only the ending of the stored attachment name is checked, because the stored value can
        // carry more before the original file name.
        assertTrue(stored.endsWith("relay-plan.pdf"));
        // Byte size recorded by the server must equal the local file's length, and the download
        // below must return the same text.
        assertEquals(plan.length(), upload(stored).get("size").getAsLong());
        assertEquals("%PDF-1.4 relay plan", new String(fetch(server.baseUrl() + "api/dl/cm/" + stored), StandardCharsets.UTF_8));

        // the teacher signs out; the recipient signs in and finds the new thread, unread
        openFromDrawer(main, "Logout");
        // Logout asks for confirmation in a SweetAlertDialog, which `confirm` accepts before the
        // main activity finishes.
        confirm((SweetAlertDialog) ShadowDialog.getLatestDialog());
        waitFor(main::isFinishing);
        Activity login = submitLogin("samuel.lee", "lee2024");
        // `peekNextStartedActivity` polls without consuming, so the following
        // `getNextStartedActivity` still gets the main-screen intent.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity samuel = openMain(shadowOf(login).getNextStartedActivity());
        View thread = row(communications(samuel, subject).findViewById(R.id.list_inbox), R.id.tv_subject, subject);
        // The recipient sees the thread from the demo teacher, in bold because he has not read it.
        assertEquals("Demo Teacher", text(thread, R.id.tv_sender));
        assertEquals(Typeface.BOLD, ((TextView) thread.findViewById(R.id.tv_subject)).getTypeface().getStyle());
    }

    @Test
    public void studentsAreChosenByClassSection() {
        MainActivity main = signIn();
        CommunicationComposeActivity compose = compose(main, R.id.tv_student);
        assertEquals(View.VISIBLE, compose.findViewById(R.id.relSection).getVisibility());
        // The section list comes from the server, so it is waited for before being searched.
        waitFor(() -> compose.sectionItems.size() > 0);
        assertEquals(List.of("Grade 5 - B"), search(compose.findViewById(R.id.tvSections), "5 - B", true));
        waitFor(() -> compose.roleItems.size() > 0);
        // An empty query leaves the list unfiltered, so it lists every student of Grade 5 - B;
        // nothing is ticked.
        assertEquals(List.of("Chloe Davis", "Daniel Evans"), search(compose.findViewById(R.id.tvName), "", false));
    }

    @Test
    public void replyWithFileIsShownInTheThread() throws Exception {
        MainActivity main = signIn();
        CommunicationDetailActivity thread = openThread(main, "Lab cover on Monday");
        RecyclerView replies = thread.findViewById(R.id.list_reply);
        // Each reply row has its own reply button; the compose screen it starts is built from the
        // captured intent.
        row(replies, R.id.tv_data, "It is period 2 in Lab 1; the worksheets are on my desk.").findViewById(R.id.tv_reply).performClick();
        Intent intent = shadowOf(thread).getNextStartedActivity();
        CommunicationComposeActivity reply = Robolectric.buildActivity(CommunicationComposeActivity.class, intent).setup().get();
        assertEquals("Lab cover on Monday", text(reply, R.id.et_subject));
        // A reply keeps the thread's subject, shown but not editable.
        assertFalse(reply.findViewById(R.id.et_subject).isEnabled());
        String answer = "Yes, I will take the lab period.";
        ((EditText) reply.findViewById(R.id.et_desc)).setText(answer);
        File sheet = attach(reply, "lab-register.pdf", "%PDF-1.4 lab register");
        reply.findViewById(R.id.btnSubmit).performClick();
        waitFor(reply::isFinishing);

        JsonObject stored = message("message", answer);
        // The stored reply carries reply_id "3", the value asserted for this thread.
        assertEquals("3", SchoolServer.str(stored, "reply_id"));
        assertEquals("1", SchoolServer.str(stored, "sender_id"));
        assertEquals(sheet.length(), upload(SchoolServer.str(stored, "communication_attachment")).get("size").getAsLong());

        // Robolectric does not pass results between separately built activities. The reply
        // screen's result code and intent are handed to the thread by hand, and the thread then
        // lists the new reply.
        shadowOf(thread).receiveResult(intent, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        waitFor(() -> row(replies, R.id.tv_data, answer) != null);
        assertEquals("Demo Teacher", text(row(replies, R.id.tv_data, answer), R.id.tv_sender));
    }

    @Test
    public void deletingAReplyAsksThenArchivesIt() {
        MainActivity main = signIn();
        CommunicationDetailActivity thread = openThread(main, "Display boards");
        RecyclerView replies = thread.findViewById(R.id.list_reply);
        String text = "Thanks, we will bring them back on Friday.";
        // The row count is taken before deleting so the wait below can expect exactly one fewer
        // row.
        int count = replies.getAdapter().getItemCount();
        row(replies, R.id.tv_data, text).findViewById(R.id.tv_delete).performClick();
        // The delete button asks for confirmation first; nothing is removed until it is confirmed.
        confirm(waitForMessage("Do you want to delete this message?"));
        waitFor(() -> replies.getAdapter().getItemCount() == count - 1);
        assertNull(row(replies, R.id.tv_data, text));
        // `message` still finds the reply on the server, with teacher 1 on its archived_by list,
        // so deleting archives the reply and does not remove the record.
        assertTrue(listed(SchoolServer.str(message("message", text), "archived_by"), "1"));
    }

    @Test
    public void composeChecksTitleRecipientsAndDescription() {
        MainActivity main = signIn();
        CommunicationComposeActivity compose = compose(main, R.id.tv_branch_admin);
        waitFor(() -> compose.roleItems.size() > 0);
        // Lets the calls of the opening screens finish before the count is taken, so only calls
        // made by the submit presses could change it.
        waitForCalls();
        int calls = server.calls().size();
        compose.findViewById(R.id.btnSubmit).performClick();
        // Each press stops at the first missing field, in the order title, then recipients, then
        // description.
        confirm(waitForMessage("Please enter a title"));
        ((EditText) compose.findViewById(R.id.et_subject)).setText("Projector repair");
        compose.findViewById(R.id.btnSubmit).performClick();
        confirm(waitForMessage("Please select recipients"));
        // The branch admin group has a single member, so the empty query lists only Helen Park and
        // ticks her.
        assertEquals(List.of("Helen Park"), search(compose.findViewById(R.id.tvName), "", true));
        compose.findViewById(R.id.btnSubmit).performClick();
        confirm(waitForMessage("Please enter a description"));
        // An unchanged call count shows that none of the rejected submits reached the server.
        assertEquals(calls, server.calls().size());
    }
}
