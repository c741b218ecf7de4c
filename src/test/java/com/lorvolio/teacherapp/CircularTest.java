/*
 * Robolectric tests drive the teacher app's Circulars screen against an in-process school server.
 * Each test signs in, opens the screen from the drawer, acts on tabs, rows, search and the row
 * menu, then compares what the views show with records read from the server under its lock. The
 * helpers lay out a RecyclerView at a fixed size so every position has a bound row, find rows by
 * their title text, and count recorded server calls. One test changes a stored circular's file
 * name and puts the old value back in a finally block, because other tests expect the original
 * name.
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
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorvolio.schoolserver.SchoolServer;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.fragment.CircularFragment;
import com.lorvolio.teacherapp.fragment.OverviewFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Circulars: teacher, student and starred lists, search, stars, reading, attachments. */
public class CircularTest extends AppTest {

    /** Opens Circulars from the drawer and waits for both lists. */
    private static View openCirculars(MainActivity main) {
        if (main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof CircularFragment) {
            // the same screen on top is not opened again: go through the overview
            openFromDrawer(main, "Overview");
            waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof OverviewFragment);
        }
        // The fragment shown now is kept so the wait below succeeds only once a different fragment
        // instance, a CircularFragment, has replaced it, not while the old one is still showing.
        Fragment before = main.getSupportFragmentManager().findFragmentById(R.id.container_body);
        openFromDrawer(main, "Circulars");
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container_body) != before
                && main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof CircularFragment);
        View view = main.getSupportFragmentManager().findFragmentById(R.id.container_body).getView();
        // Callers read rows straight after this, so both the teacher and the student adapters must
        // have items; a server with no circulars in either list would never satisfy this wait.
        waitFor(() -> count(view, R.id.list_circiler) > 0 && count(view, R.id.studentlist_circiler) > 0);
        return view;
    }

    /**
     * Counts adapter items, not laid-out children, so it gives the full size before layout and
     * includes rows that would be off screen.
     */
    private static int count(View screen, int listId) {
        return ((RecyclerView) screen.findViewById(listId)).getAdapter().getItemCount();
    }

    /** The rows of a list, laid out. */
    private static List<View> rows(View screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        // An exact 1000px width with an unspecified height, then a 5000px tall layout, gives the
        // list room to bind a view holder for each position, so findViewHolderForAdapterPosition
        // below does not return null for rows a smaller viewport would leave unbound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1000, 5000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    private static List<String> titles(View screen, int listId) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(screen, listId)) {
            titles.add(((TextView) row.findViewById(R.id.tv_notification)).getText().toString());
        }
        return titles;
    }

    /**
     * Returns the first row whose title matches exactly; throwing AssertionError fails the test
     * with the missing title instead of a NullPointerException further on.
     */
    private static View row(View screen, int listId, String title) {
        for (View row : rows(screen, listId)) {
            if (title.equals(((TextView) row.findViewById(R.id.tv_notification)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Titles of the branch's circulars of this data list, newest first. */
    private List<String> serverTitles(String list, String classFilter) {
        List<JsonObject> items = new ArrayList<>();
        // The list is walked under the server's lock so requests handled at the same time cannot
        // change it mid-read.
        synchronized (server.lock()) {
            for (JsonElement e : server.list(list)) {
                JsonObject c = e.getAsJsonObject();
                // Only branch 1 items pass, and classFilter is matched with String.contains, so
                // the filter "1,2" admits items with class_id "1" or "2"; null admits every class.
                if ("1".equals(SchoolServer.str(c, "branch_id"))
                        && (classFilter == null || classFilter.contains(SchoolServer.str(c, "class_id")))) {
                    items.add(c);
                }
            }
        }
        // Comparing b to a gives descending order of the add_date strings, which is newest first
        // only while the stored dates sort correctly as text.
        items.sort((a, b) -> SchoolServer.str(b, "add_date").compareTo(SchoolServer.str(a, "add_date")));
        List<String> titles = new ArrayList<>();
        for (JsonObject c : items) titles.add(SchoolServer.str(c, "title"));
        return titles;
    }

    /**
     * Counts exact matches of the path among the calls the server has recorded; tests take a count
     * before an action and compare it afterwards.
     */
    private int callsTo(String path) {
        int n = 0;
        for (String call : server.calls()) if (call.equals(path)) n++;
        return n;
    }

    /**
     * The type must match as well as the id because teacher and student circulars can share an id,
     * as student circular 1 and teacher circular 2 in the starred test.
     */
    private boolean starred(String circularId, String type) {
        synchronized (server.lock()) {
            for (JsonObject s : server.where("circular_stars", "circular_id", circularId)) {
                if ("1".equals(SchoolServer.str(s, "teacher_id")) && type.equals(SchoolServer.str(s, "circular_type"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Robolectric shows no real popup to tap, so the menu's click listener is called directly with
     * the star item; the same item stars an unstarred row and unstars a starred one.
     */
    private void toggleStar(View row) {
        row.findViewById(R.id.img_circular_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.marked_as_star));
    }

    /**
     * The indicator background must be a ColorDrawable, or the cast throws ClassCastException.
     */
    private static int indicatorColor(View row) {
        return ((ColorDrawable) row.findViewById(R.id.starredIndicator).getBackground()).getColor();
    }

    @Test
    public void teacherCircularsListedNewestFirst() {
        View screen = openCirculars(signIn());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.list_circiler).getVisibility());
        // The screen's order must equal the server's branch 1 teacher circulars sorted newest
        // first, so seeded data and the expected list change together.
        assertEquals(serverTitles("circulars", null), titles(screen, R.id.list_circiler));
        View first = rows(screen, R.id.list_circiler).get(0);
        assertEquals("Term 3 exam timetable", ((TextView) first.findViewById(R.id.tv_notification)).getText().toString());
        // Times are shown as day-month-year with a 12-hour clock and AM/PM, for example
        // 05-Mar-2024 09:30 AM.
        assertEquals("05-Mar-2024 09:30 AM", ((TextView) first.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("04-Mar-2024 04:05 PM", ((TextView) row(screen, R.id.list_circiler, "Parent-teacher meeting").findViewById(R.id.tv_time)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.img_attachment).getVisibility());
        assertEquals(View.GONE, row(screen, R.id.list_circiler, "Science fair").findViewById(R.id.img_attachment).getVisibility());
    }

    @Test
    public void studentCircularsTabAndNotificationIntentShowTheTeachersClasses() {
        MainActivity main = signIn();
        View screen = openCirculars(main);
        screen.findViewById(R.id.lin_student_circiler).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.studentlist_circiler).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.list_circiler).getVisibility());
        // Grade 7 is not one of the teacher's classes
        List<String> expected = serverTitles("student_circulars", "1,2");
        // Pinning the filtered server titles keeps the next comparison from passing with both
        // sides empty.
        assertEquals(List.of("Museum floor plan", "Field trip to the science museum"), expected);
        assertEquals(expected, titles(screen, R.id.studentlist_circiler));

        // A second MainActivity started with the extras a notification would carry must open
        // straight on the student tab without the drawer.
        MainActivity fromNotification = openMain(new Intent(main, MainActivity.class)
                .putExtra("open_frag", "Circulars").putExtra("is_student_circular", true));
        View list = fromNotification.getSupportFragmentManager().findFragmentById(R.id.container_body).getView();
        waitFor(() -> count(list, R.id.studentlist_circiler) > 0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.studentlist_circiler).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.list_circiler).getVisibility());
        assertEquals(expected, titles(list, R.id.studentlist_circiler));
    }

    @Test
    public void starredTabGroupsStarredCircularsAndSearchFiltersEachList() {
        // Stars are seeded before sign-in so the first load already shows them: student circular 1
        // and teacher circular 2, both for teacher 1.
        synchronized (server.lock()) {
            for (String[] star : new String[][]{{"1", "student_circular"}, {"2", "teacher_circular"}}) {
                JsonObject s = new JsonObject();
                s.addProperty("teacher_id", "1");
                s.addProperty("circular_id", star[0]);
                s.addProperty("circular_type", star[1]);
                server.list("circular_stars").add(s);
            }
        }
        MainActivity main = signIn();
        View screen = openCirculars(main);
        EditText search = screen.findViewById(R.id.searchText);

        screen.findViewById(R.id.lin_starred).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.starred_circular).getVisibility());
        // The starred list holds the student circular first, then the teacher one.
        assertEquals(List.of("Field trip to the science museum", "Science fair"), titles(screen, R.id.starred_circular));
        assertEquals("03-Mar-2024 12:20 PM", ((TextView) row(screen, R.id.starred_circular, "Science fair").findViewById(R.id.tv_time)).getText().toString());
        // a row tap opens the circular, the menu's star action unstars it
        row(screen, R.id.starred_circular, "Field trip to the science museum").findViewById(R.id.lin_main).performClick();
        assertEquals("Field trip to the science museum", ((TextView) inWindow(main, R.id.tv_title)).getText().toString());
        inWindow(main, R.id.tv_cancel).performClick();
        // Closing the opened circular leaves its star stored; only the menu action removes it.
        assertTrue(starred("1", "student_circular"));
        toggleStar(row(screen, R.id.starred_circular, "Field trip to the science museum"));
        waitFor(() -> !starred("1", "student_circular"));
        // a section header above the first student and the first teacher circular
        RecyclerView starredList = screen.findViewById(R.id.starred_circular);
        // Every row checked here is expected to start its own section, so each must carry a top
        // decoration exactly as tall as the _42sdp header.
        int header = screen.getResources().getDimensionPixelSize(R.dimen._42sdp);
        for (View row : rows(screen, R.id.starred_circular)) {
            assertEquals(header, starredList.getLayoutManager().getTopDecorationHeight(row));
        }
        // Search filters the list of the tab shown; the wait lets the adapter shrink to the one
        // match before titles are read.
        search.setText("fair");
        waitFor(() -> count(screen, R.id.starred_circular) == 1);
        assertEquals(List.of("Science fair"), titles(screen, R.id.starred_circular));

        screen.findViewById(R.id.lin_circiler).performClick();
        // Upper-case EXAM finds "Term 3 exam timetable", so matching ignores case.
        search.setText("EXAM");
        waitFor(() -> count(screen, R.id.list_circiler) == 1);
        assertEquals(List.of("Term 3 exam timetable"), titles(screen, R.id.list_circiler));

        screen.findViewById(R.id.lin_student_circiler).performClick();
        // Switching tabs must leave the teacher list with more than one item again before the next
        // search is typed.
        waitFor(() -> count(screen, R.id.list_circiler) > 1);
        search.setText("plan");
        waitFor(() -> count(screen, R.id.studentlist_circiler) == 1);
        assertEquals(List.of("Museum floor plan"), titles(screen, R.id.studentlist_circiler));
    }

    @Test
    public void starAndUnstarAreStoredAndShownAfterReload() {
        MainActivity main = signIn();
        View screen = openCirculars(main);
        int red = ContextCompat.getColor(main, R.color.red);
        int black = ContextCompat.getColor(main, R.color.black);
        assertFalse(starred("1", "teacher_circular"));

        // Starting from unstarred, the menu action stores a teacher_circular star and then turns
        // the row's indicator red.
        toggleStar(row(screen, R.id.list_circiler, "Parent-teacher meeting"));
        waitFor(() -> starred("1", "teacher_circular"));
        waitFor(() -> indicatorColor(row(screen, R.id.list_circiler, "Parent-teacher meeting")) == red);

        // openCirculars goes through Overview and back, so the red indicator here comes from a
        // fresh load, not from the row changed above.
        View reloaded = openCirculars(main);
        assertEquals(red, indicatorColor(row(reloaded, R.id.list_circiler, "Parent-teacher meeting")));
        reloaded.findViewById(R.id.lin_starred).performClick();
        assertTrue(titles(reloaded, R.id.starred_circular).contains("Parent-teacher meeting"));

        reloaded.findViewById(R.id.lin_circiler).performClick();
        toggleStar(row(reloaded, R.id.list_circiler, "Parent-teacher meeting"));
        waitFor(() -> !starred("1", "teacher_circular"));
        // After unstarring, a fresh load shows the indicator black again.
        View again = openCirculars(main);
        assertEquals(black, indicatorColor(row(again, R.id.list_circiler, "Parent-teacher meeting")));
    }

    @Test
    public void readingACircularShowsItAndRecordsTheTeacherOnce() throws Exception {
        MainActivity main = signIn();
        View screen = openCirculars(main);
        // Taking the count now lets the final check measure only the calls made by the two opens
        // below.
        int views = callsTo("Teachersapi/view-circular");

        row(screen, R.id.list_circiler, "Science fair").findViewById(R.id.lin_main).performClick();
        assertEquals("Science fair", ((TextView) inWindow(main, R.id.tv_title)).getText().toString());
        assertEquals("Science fair entries are due on Friday. Each section sends two projects.",
                shadowOf((WebView) inWindow(main, R.id.web_data)).getLastLoadData().data);
        // lin_view stays hidden for Science fair, which has no attachment icon in the list.
        assertEquals(View.GONE, inWindow(main, R.id.lin_view).getVisibility());
        // Reading records the viewer as teacher id "1" on the stored circular.
        waitFor(() -> "1".equals(viewerOf("2")));
        // The read row's background turns gray.
        waitFor(() -> ((ColorDrawable) row(screen, R.id.list_circiler, "Science fair").findViewById(R.id.lin_main).getBackground()).getColor()
                == ContextCompat.getColor(main, R.color.gray));
        inWindow(main, R.id.tv_cancel).performClick();

        row(screen, R.id.list_circiler, "Science fair").findViewById(R.id.lin_main).performClick();
        // The second open has no state to wait on, so a fixed sleep and an always-true wait give
        // any request it sends time to arrive; the count must have risen by one in all.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(views + 1, callsTo("Teachersapi/view-circular"));
        assertEquals("1", viewerOf("2"));
    }

    private String viewerOf(String circularId) {
        synchronized (server.lock()) {
            return SchoolServer.str(server.find("circulars", "circular_id", circularId), "viewer");
        }
    }

    private static byte[] resource(String path) throws Exception {
        // Expected bytes come from the class loader that loaded SchoolServer; a missing resource
        // gives a null stream and a NullPointerException on the read.
        try (InputStream in = SchoolServer.class.getClassLoader().getResourceAsStream(path)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void attachmentIsDownloadedToTheAppFolderOpenedAndShared() throws Exception {
        MainActivity main = signIn();
        View screen = openCirculars(main);
        row(screen, R.id.list_circiler, "Term 3 exam timetable").findViewById(R.id.lin_main).performClick();
        inWindow(main, R.id.tv_view).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), open.getComponent().getClassName());
        // The attachment address is the server base URL, then api/dl/c/, then the circular's
        // file_path.
        assertEquals(server.baseUrl() + "api/dl/c/exam-timetable.pdf", open.getStringExtra("URL"));

        File file = new File(MyApp.getInstance().appRootPath, "exam-timetable.pdf");
        // Removing any earlier copy makes the byte comparison prove this run's download wrote the
        // file.
        file.delete();
        WebviewActivity viewer = Robolectric.buildActivity(WebviewActivity.class, open).setup().get();
        // The viewer starts its external intent only after saving the file, so this wait marks the
        // download as finished.
        waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        assertArrayEquals(resource("dl/c/exam-timetable.pdf"), Files.readAllBytes(file.toPath()));
        Intent external = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("application/pdf", external.getType());
        // The saved file is handed on through a content URI, not a file path.
        assertEquals("content", external.getData().getScheme());

        viewer.findViewById(R.id.shareButton).performClick();
        Intent share = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Sharing sends the attachment's address as text, not the file.
        assertEquals(open.getStringExtra("URL"), share.getStringExtra(Intent.EXTRA_TEXT));

        file.delete();
        // With the file deleted again, the download button must write it anew.
        viewer.findViewById(R.id.btn_download).performClick();
        waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        assertTrue(file.exists());
    }

    @Test
    public void sharingAnAttachmentWhoseNameHasAnEncodedSpaceSharesItsAddress() {
        JsonObject circular;
        synchronized (server.lock()) {
            circular = server.find("circulars", "circular_id", "3");
            // The name already holds %20; the share text must keep it as is, not encode it a
            // second time.
            circular.addProperty("file_path", "exam%20timetable.pdf");
        }
        try {
            MainActivity main = signIn();
            View screen = openCirculars(main);
            row(screen, R.id.list_circiler, "Term 3 exam timetable").findViewById(R.id.lin_main).performClick();
            inWindow(main, R.id.tv_share).performClick();
            Intent share = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(server.baseUrl() + "api/dl/c/exam%20timetable.pdf", share.getStringExtra(Intent.EXTRA_TEXT));
        } finally {
            synchronized (server.lock()) {
                // Restores the name the other attachment tests expect.
                circular.addProperty("file_path", "exam-timetable.pdf");
            }
        }
    }

    /**
     * Builds and fully starts a viewer for the given address and file name, with "c" as the last
     * createIntent argument.
     */
    private static WebviewActivity viewer(String url, String fileName) {
        return Robolectric.buildActivity(WebviewActivity.class,
                WebviewActivity.createIntent(RuntimeEnvironment.getApplication(), url, fileName, "c")).setup().get();
    }

    private static String loaded(WebviewActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.url_webview)).getLastLoadedUrl();
    }

    @Test
    public void viewerShowsImageDirectlyDocumentThroughViewerAndChecksUrlAndType() throws Exception {
        String image = server.baseUrl() + "api/dl/c/museum-plan.png";
        String document = server.baseUrl() + "api/dl/c/exam-timetable.pdf";
        // An image address loads directly in the web view.
        assertEquals(image, loaded(viewer(image, "")));
        // Any other document is wrapped in Google's embedded viewer, with the address appended
        // unencoded.
        assertEquals("https://drive.google.com/viewerng/viewer?embedded=true&url=" + document, loaded(viewer(document, "")));

        // Both an empty address and one that is not a URL show Invalid URL.; only the first
        // message is confirmed.
        viewer("", "");
        confirm(waitForMessage("Invalid URL."));
        viewer("not a url", "");
        waitForMessage("Invalid URL.");

        // no app on the device opens the type: the message, then the file is shown in the viewer
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Deleting the image makes the viewer download it before trying to open it.
        new File(MyApp.getInstance().appRootPath, "museum-plan.png").delete();
        WebviewActivity unknown = viewer(image, "museum-plan.png");
        confirm(waitForMessage("Unknown file format."));
        assertEquals(image, loaded(unknown));
        // Nothing is started once no app can open the type; the viewer keeps showing the image
        // itself.
        assertNull(shadowOf(unknown).getNextStartedActivity());
        assertNotNull(resource("dl/c/museum-plan.png"));
    }
}
