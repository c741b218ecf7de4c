/*
 * Checks the gallery albums, photo upload and deletion, the library's issued-books and search
 * tabs, the events calendar and the transport payments screen against the test server. Small
 * helpers open a drawer screen and wait until its fragment is in the container, force a layout of
 * recycler lists to reach their row views, and walk view trees to find the agenda list and the
 * pager's shown page. Cases that add records to server lists (a library issue, an event) remove
 * them again in a finally block, so other tests still see only the seed data. The error-status
 * case switches one path to a 500 answer and restores it in finally.
 */
package com.lorvolio.teacherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.tibolte.agendacalendarview.AgendaCalendarView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvolio.schoolserver.SchoolServer;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.fragment.EventsNewFragment;
import com.lorvolio.teacherapp.fragment.GalleryAlbumFregment;
import com.lorvolio.teacherapp.fragment.GalleryItemsFragment;
import com.lorvolio.teacherapp.fragment.LibraryMainFragment;
import com.lorvolio.teacherapp.fragment.LibraryManagementFragment;
import com.lorvolio.teacherapp.fragment.LibrarySearchBookFragment;
import com.lorvolio.teacherapp.fragment.TransportPaymentFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/** Gallery, library, events and transport payment (bus tracking: BusTrackingTest). */
public class GalleryTest extends AppTest {

    /**
     * Opening from the drawer replaces the fragment asynchronously, so this waits for the new
     * screen and returns it typed.
     */
    private static <T extends Fragment> T open(MainActivity main, String drawerTitle, Class<T> screen) {
        openFromDrawer(main, drawerTitle);
        return waitForScreen(main, screen);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T waitForScreen(MainActivity main, Class<T> screen) {
        // The unchecked cast below is safe in practice because this wait has already checked the
        // fragment's type.
        waitFor(() -> screen.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.container_body)));
        return (T) main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    private static View row(RecyclerView list, int position) {
        // measure(0, 0) is UNSPECIFIED in both directions, so the list sizes itself to its content
        // before the 1080 by 5000 layout binds the rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Waits until the screen has given the list an adapter, then returns the list.
     */
    private static RecyclerView loaded(View root, int id) {
        RecyclerView list = root.findViewById(id);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** The agenda list of the calendar view. */
    private static ListView findList(View view) {
        // Depth-first search in child order; the first ListView found is taken as the agenda list.
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }

    /** The album of this class section, opened from the gallery's album grid. */
    private static GalleryItemsFragment openAlbum(MainActivity main, String name) {
        RecyclerView albums = loaded(open(main, "Gallery", GalleryAlbumFregment.class).getView(), R.id.list_album);
        for (int i = 0; i < albums.getAdapter().getItemCount(); i++) {
            // Album names are matched exactly; rows are laid out again for each position read.
            if (text(row(albums, i), R.id.tv_album_name).equals(name)) {
                row(albums, i).findViewById(R.id.rel_main).performClick();
                return waitForScreen(main, GalleryItemsFragment.class);
            }
        }
        // Reached only when no album has this name.
        throw new AssertionError("no album " + name);
    }

    /** The page of the pager's current item. */
    private static View shownPage(ViewPager pager) {
        // ViewPager keeps the neighbouring pages as children too, so the shown page is found
        // through the position stored in its LayoutParams, a field that is not public and is read
        // by reflection.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if ((int) ReflectionHelpers.getField(page.getLayoutParams(), "position") == pager.getCurrentItem()) return page;
        }
        throw new AssertionError("no page shown");
    }

    /** A finger drawn across the pager from fromX to toX. */
    private static void swipe(View view, float fromX, float toX) {
        // One down event, five moves 10 ms apart and an up event at 60 ms, all at y 900. From 200
        // to 900, step 3 is at 200 + 700 * 3 / 5 = 620.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 900, 0));
        for (int step = 1; step <= 5; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step / 5, 900, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, toX, 900, 0));
        // Runs the pager's settle and its page change before the caller reads getCurrentItem.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void albumsPerSectionShowPhotosByDateFullScreenWithSwipe() {
        MainActivity main = signIn();
        RecyclerView albums = loaded(open(main, "Gallery", GalleryAlbumFregment.class).getView(), R.id.list_album);
        // Three albums, one per class section.
        assertEquals(3, albums.getAdapter().getItemCount());
        assertEquals("Grade 5 - B", text(row(albums, 1), R.id.tv_album_name));

        GalleryItemsFragment album = openAlbum(main, "Grade 5 - A");
        assertEquals("Grade 5 - A", text(main.findViewById(android.R.id.content), R.id.titleHeader));
        RecyclerView dates = loaded(album.getView(), R.id.list_album);
        // Date groups come newest first.
        assertEquals(2, dates.getAdapter().getItemCount());
        assertEquals("01-Dec-2026", text(row(dates, 0), R.id.tv_date));
        assertEquals("20-Nov-2026", text(row(dates, 1), R.id.tv_date));
        // Each date row holds its own nested list of photos.
        RecyclerView own = row(dates, 0).findViewById(R.id.list_album);
        RecyclerView others = row(dates, 1).findViewById(R.id.list_album);
        assertEquals("Maths quiz winners", text(row(own, 0), R.id.tv_caption));
        assertEquals(View.VISIBLE, row(own, 0).findViewById(R.id.img_remove).getVisibility());
        ImageView photo = row(own, 0).findViewById(R.id.img_image);
        // The image is set only once it has loaded.
        waitFor(() -> photo.getDrawable() != null);
        assertEquals(2, others.getAdapter().getItemCount());
        assertEquals("Seedlings after one week", text(row(others, 1), R.id.tv_caption));
        assertEquals(View.GONE, row(others, 1).findViewById(R.id.img_remove).getVisibility());

        // full screen at the tapped photo, then a swipe back to the one before it
        row(others, 1).findViewById(R.id.rel_main).performClick();
        Intent show = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), show.getComponent().getClassName());
        PhotoActivity photos = Robolectric.buildActivity(PhotoActivity.class, show).setup().get();
        ViewPager pager = photos.findViewById(R.id.itemViewPager);
        // The pager holds every photo of the album across both dates, 1 + 2 = 3, in list order, so
        // the tapped photo is index 2.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Seedlings after one week", text(shownPage(pager), R.id.tv_caption));
        // A drag to the right moves to the previous page, from 2 to 1.
        swipe(pager, 200, 900);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Our plant project", text(shownPage(pager), R.id.tv_caption));
    }

    @Test
    public void uploadedPhotosShowInTheAlbumAndADeletedOneIsGone() {
        Activity login = submitLogin(SchoolServer.DEMO_USERNAME, SchoolServer.DEMO_PASSWORD);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // A controller is kept here, unlike signIn, so the main screen can be stopped and
        // restarted around the upload screen.
        ActivityController<MainActivity> mainScreen =
                Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        MainActivity main = mainScreen.get();
        GalleryItemsFragment album = openAlbum(main, "Grade 5 - B");
        loaded(album.getView(), R.id.list_album);
        album.getView().findViewById(R.id.iv_add).performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        // Stops the main screen the way the upload screen covering it would.
        mainScreen.pause().stop();
        AddImageActivity upload = Robolectric.buildActivity(AddImageActivity.class, add).setup().get();

        // nothing picked yet: the screen says so and sends nothing
        waitForCalls();
        int calls = server.calls().size();
        upload.findViewById(R.id.tv_submit).performClick();
        Dialog check = ShadowDialog.getLatestDialog();
        assertEquals("Please add at least one photo.", text(check.getWindow().getDecorView(), android.R.id.message));
        check.dismiss();
        assertEquals(calls, server.calls().size());

        // two photos picked from the device, each with a caption
        upload.findViewById(R.id.tv_gallery).performClick();
        // The gallery button asks for a result, so the picker intent comes from the for-result
        // list; receiveResult matches the result to it.
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        Uri first = Uri.parse("content://media/picker/0/class-play.jpg");
        Uri second = Uri.parse("content://media/picker/0/class-play-2.jpg");
        // Both content URIs must have streams registered, or the upload could not read the picked
        // photos.
        shadowOf(upload.getContentResolver()).registerInputStream(first, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(upload.getContentResolver()).registerInputStream(second, new ByteArrayInputStream(new byte[]{4, 5}));
        // A ClipData with two items is how a multi-select picker returns its photos.
        ClipData picked = ClipData.newRawUri("photos", first);
        picked.addItem(new ClipData.Item(second));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, result);
        RecyclerView list = upload.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        ((EditText) row(list, 0).findViewById(R.id.et_caption)).setText("5 B class play, act one");
        ((EditText) row(list, 1).findViewById(R.id.et_caption)).setText("5 B class play, bows");
        upload.findViewById(R.id.tv_submit).performClick();
        // The message counts the photos that were uploaded.
        confirm(waitForMessage("2 photos uploaded successfully."));
        assertTrue(upload.isFinishing());
        JsonObject actOne;
        synchronized (server.lock()) {
            actOne = server.find("gallery_photos", "caption", "5 B class play, act one");
            JsonObject bows = server.find("gallery_photos", "caption", "5 B class play, bows");
            // Grade 5 - B is section "2", teacher "1" is the demo teacher, and both photos of one
            // upload share a gallery_id.
            assertEquals("2", SchoolServer.str(actOne, "section_id"));
            assertEquals("1", SchoolServer.str(actOne, "teacher_id"));
            assertEquals(SchoolServer.str(actOne, "gallery_id"), SchoolServer.str(bows, "gallery_id"));
        }

        // back in the album, which reloads: the photos of today come first
        mainScreen.restart().start().resume();
        // Locale.US keeps month abbreviations like "Dec" no matter what the device locale is,
        // matching the list's dd-MMM-yyyy dates such as "01-Dec-2026".
        String today = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(Calendar.getInstance().getTime());
        RecyclerView dates = album.getView().findViewById(R.id.list_album);
        // All three conditions are polled together, because the rows may not be bound yet and the
        // reload may still show the old dates.
        waitFor(() -> dates.getAdapter().getItemCount() > 0 && row(dates, 0) != null && today.equals(text(row(dates, 0), R.id.tv_date)));
        RecyclerView todays = row(dates, 0).findViewById(R.id.list_album);
        assertEquals(2, todays.getAdapter().getItemCount());
        assertEquals("5 B class play, act one", text(row(todays, 0), R.id.tv_caption));

        // delete the first of them: after the reload only the other one is left
        row(todays, 0).findViewById(R.id.img_remove).performClick();
        confirm(waitForMessage("Are you sure want to remove this image?"));
        // The deletion also reloads the list, so this waits until today's group holds one photo.
        waitFor(() -> row(dates, 0) != null && ((RecyclerView) row(dates, 0).findViewById(R.id.list_album)).getAdapter().getItemCount() == 1);
        assertEquals("5 B class play, bows", text(row(row(dates, 0).findViewById(R.id.list_album), 0), R.id.tv_caption));
        synchronized (server.lock()) {
            assertNull(server.find("gallery_photos", "id", SchoolServer.str(actOne, "id")));
        }
    }

    @Test
    public void libraryListsIssuedBooksFiltersThemAndSearchesByTitle() {
        MainActivity main = signIn();
        LibraryMainFragment library = open(main, "Library", LibraryMainFragment.class);
        LibraryManagementFragment issued = null;
        LibrarySearchBookFragment search = null;
        // Both tabs are child fragments of the library screen; each is picked out by its type.
        for (Fragment tab : library.getChildFragmentManager().getFragments()) {
            if (tab instanceof LibraryManagementFragment) issued = (LibraryManagementFragment) tab;
            if (tab instanceof LibrarySearchBookFragment) search = (LibrarySearchBookFragment) tab;
        }
        RecyclerView books = loaded(issued.getView(), R.id.libraryRecycler);
        // Three seed issues for the demo teacher, the latest first.
        assertEquals(3, books.getAdapter().getItemCount());
        View latest = row(books, 0);
        assertEquals("The Secret Garden", text(latest, R.id.notiText));
        assertEquals("Written by F. H. Burnett", text(latest, R.id.notiDate));
        assertEquals("Issued on 07-Dec-2026", text(latest, R.id.tv_issue_date));
        assertEquals("Due on 21-Dec-2026", text(latest, R.id.tv_return_date));
        assertEquals(View.VISIBLE, latest.findViewById(R.id.lin_book_detail).getVisibility());
        // Only a renewed issue shows the renew line, as row 1 does.
        assertEquals(View.VISIBLE, row(books, 1).findViewById(R.id.lin_renew).getVisibility());
        assertEquals("Renewed on 08-Dec-2026", text(row(books, 1), R.id.tv_rnew_date));

        ((EditText) issued.getView().findViewById(R.id.searchText)).setText("FRACTION");
        assertEquals(1, books.getAdapter().getItemCount());
        assertEquals("Teaching Fractions", text(row(books, 0), R.id.notiText));

        // the second tab searches the whole library by title, with the copies not on loan
        TabLayout tabs = library.getView().findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        EditText searchText = search.getView().findViewById(R.id.searchText);
        searchText.setText("science");
        // Moves the main looper's clock 500 ms forward, so a search posted with a delay of up to
        // that long runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView found = search.getView().findViewById(R.id.libraryRecycler);
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getItemCount() == 1);
        assertEquals("Everyday Science", text(row(found, 0), R.id.tvTitle));
        assertEquals("P. Grant", text(row(found, 0), R.id.tvAuther));
        // tvAvailable shows the number of copies not on loan.
        assertEquals("1", text(row(found, 0), R.id.tvAvailable));

        searchText.setText("dragons");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A search with no results shows a message…
        waitForMessage("No books found for \"dragons\".");
        // …and the list keeps the previous result instead of being emptied.
        assertEquals(1, found.getAdapter().getItemCount());
    }

    @Test
    public void issuedBookWithoutARenewDateIsListed() {
        // An issue of book 4 with an empty renual_date, which the list must still show.
        JsonObject issue = JsonParser.parseString("{\"issue_id\":\"9001\",\"book_id\":\"4\",\"teacher_id\":\"1\","
                + "\"issue_date\":\"2026-12-10\",\"return_date\":\"2026-12-24\",\"renual_date\":\"\",\"fine\":\"0\","
                + "\"remark\":\"\",\"status\":\"Issued\"}").getAsJsonObject();
        synchronized (server.lock()) {
            server.list("library_issues").add(issue);
        }
        try {
            LibraryMainFragment library = open(signIn(), "Library", LibraryMainFragment.class);
            View issued = library.getChildFragmentManager().getFragments().stream()
                    .filter(tab -> tab instanceof LibraryManagementFragment).findFirst().get().getView();
            RecyclerView books = loaded(issued, R.id.libraryRecycler);
            // The three seed issues plus the one added above.
            assertEquals(4, books.getAdapter().getItemCount());
            for (int i = 0; i < 4; i++) {
                if (text(row(books, i), R.id.notiText).equals("Everyday Science")) {
                    assertEquals("Due on 24-Dec-2026", text(row(books, i), R.id.tv_return_date));
                    // The return inside try still runs the finally, so the added issue is always
                    // removed.
                    return;
                }
            }
            throw new AssertionError("Everyday Science not listed");
        } finally {
            synchronized (server.lock()) {
                server.list("library_issues").remove(issue);
            }
        }
    }

    @Test
    public void issuedBooksAnsweredWithAnErrorStatusSaySo() {
        MainActivity main = signIn();
        // Switched before the screen opens, so its first request already gets the 500 answer.
        server.answerWithStatus("teacherapp-library/issued-books", 500);
        try {
            open(main, "Library", LibraryMainFragment.class);
            waitForMessage("Could not reach the server. Please check your connection and try again.");
        } finally {
            server.answerNormally("teacherapp-library/issued-books");
        }
    }

    @Test
    public void eventsAreOnTheCalendarAndAgendaAndADayShowsItsEvents() {
        Calendar day = Calendar.getInstance();
        // Two days ahead, unless that falls in next month; then four back, two days before today,
        // so the event stays in the current month. For example, today the 30th of a 31-day month
        // gives the 1st of next month, and then the 28th.
        day.add(Calendar.DAY_OF_MONTH, 2);
        if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) day.add(Calendar.DAY_OF_MONTH, -4);
        JsonObject event = new JsonObject();
        event.addProperty("event_id", "9301");
        event.addProperty("school_id", "1");
        event.addProperty("branch_id", "1");
        event.addProperty("event_title", "Grade 5 puppet show");
        event.addProperty("description", "In the music room.");
        event.addProperty("event_from_date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()));
        event.addProperty("event_to_date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()));
        synchronized (server.lock()) {
            server.list("events").add(event);
        }
        try {
            EventsNewFragment events = open(signIn(), "Events", EventsNewFragment.class);
            AgendaCalendarView agenda = events.getView().findViewById(R.id.agenda_calendar_view);
            // Built with the default locale, like the calendar cell's content description that is
            // searched below.
            String dayName = new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.getDefault()).format(day.getTime());
            ArrayList<View> cells = new ArrayList<>();
            // Relies on the latest dialog being the loading one; it must be gone before the
            // calendar is searched.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            // The day's cell is found by its content description, the day name followed by its
            // event count.
            agenda.findViewsWithText(cells, dayName + ", 1 event", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            assertEquals(1, cells.size());
            cells.get(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // the agenda lists the day with its event under it
            ListAdapter agendaRows = findList(agenda).getAdapter();
            int row = 0;
            // Finds the day's header row in the agenda; if none matches, row ends at the count and
            // the getView below fails.
            for (; row < agendaRows.getCount(); row++) {
                View shownRow = agendaRows.getView(row, null, agenda);
                if (shownRow instanceof TextView && dayName.equals(((TextView) shownRow).getText().toString())) break;
            }
            // The row just after the header is the day's first event, with its title and
            // description as its first two children.
            ViewGroup shown = (ViewGroup) agendaRows.getView(row + 1, null, agenda);
            assertEquals("Grade 5 puppet show", ((TextView) shown.getChildAt(0)).getText().toString());
            assertEquals("In the music room.", ((TextView) shown.getChildAt(1)).getText().toString());
        } finally {
            synchronized (server.lock()) {
                server.list("events").remove(event);
            }
        }
    }

    @Test
    public void transportPaymentShowsTermsFeesDueAndPaid() {
        MainActivity main = signIn();
        View screen = open(main, "Transport Payment", TransportPaymentFragment.class).getView();
        RecyclerView payments = loaded(screen, R.id.list_payment);
        // The adapter may be set before both payments are in, so this waits for the count.
        waitFor(() -> payments.getAdapter().getItemCount() == 2);
        View first = row(payments, 0);
        assertEquals("TR-1001", text(first, R.id.tv_receipt_no));
        assertEquals("Installment 1", text(first, R.id.tv_term));
        // Amounts are shown with three decimals and a "KD" prefix.
        assertEquals("KD 45.000", text(first, R.id.tv_transport_fee));
        assertEquals("45.000", text(first, R.id.tv_paid_fee));
        assertEquals("06-Sep-2026", text(first, R.id.tv_paid_date));
        // The total is 130 and the paid sum 65, so the dues still open are 0 + 25 + 40 = 65 = 130
        // - 65.
        assertEquals("KD 130.000", text(screen, R.id.tv_total_fees));
        assertEquals("KD 65.000", text(screen, R.id.tv_total_paid_fees));
        assertEquals("KD 0.000", text(screen, R.id.tv_term_1));
        assertEquals("KD 25.000", text(screen, R.id.tv_term_2));
        assertEquals("KD 40.000", text(screen, R.id.tv_term_3));

        // to the library and back: the list again, the totals not added twice
        open(main, "Library", LibraryMainFragment.class);
        main.onBackPressed();
        View back = waitForScreen(main, TransportPaymentFragment.class).getView();
        RecyclerView again = loaded(back, R.id.list_payment);
        // The total must again be 130.000 and not 260.000, so the sums are rebuilt rather than
        // added to the earlier ones.
        waitFor(() -> again.getAdapter().getItemCount() == 2 && text(back, R.id.tv_total_fees).equals("KD 130.000"));
        assertEquals("KD 65.000", text(back, R.id.tv_total_paid_fees));
    }
}
