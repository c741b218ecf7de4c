/*
 * Drives the app's group chat as a user would: it signs in, opens the chat list from the drawer,
 * clicks through the chat screens, and then checks the UI, the Firestore documents under the test_
 * collections and the local Room group store. Helpers build on each other: openChat finds the
 * nested list fragment, createGroup runs the whole create screen and waits for the new row,
 * openChatOf and openGroup open a chat from that row, and openInfo reaches the group info screen.
 * Robolectric only records started activities and services, so each next screen is built by hand
 * from the intent the previous one recorded. postAs writes messages straight into Firestore, as
 * another member's app would, so tests can watch the app react to incoming data.
 */
package com.lorvolio.teacherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.chatmodule.activity.AddNewMemberActivity;
import com.lorvolio.teacherapp.chatmodule.activity.CreateGroupActivity;
import com.lorvolio.teacherapp.chatmodule.activity.FullImageActivity;
import com.lorvolio.teacherapp.chatmodule.activity.GroupDetailActivity;
import com.lorvolio.teacherapp.chatmodule.activity.ViewGroupActivity;
import com.lorvolio.teacherapp.chatmodule.fragments.ChatMainFragment;
import com.lorvolio.teacherapp.chatmodule.roomdb.ChatDatabase;
import com.lorvolio.teacherapp.chatmodule.roomdb.dao.GroupDao;
import com.lorvolio.teacherapp.chatmodule.upload.MediaUploadService;
import com.lorvolio.teacherapp.chatmodule.utility.ChatUtils;
import com.lorvolio.teacherapp.fragment.CommunicationFragment;

import org.apache.commons.lang3.StringEscapeUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Group chat: list, create, chat, group info, add members, checks. */
public class ChatTest extends AppTest {

    /**
     * The demo teacher's id; after signIn the created groups have this owner and a test_users
     * entry named "Demo Teacher".
     */
    private static final String ME = "GPS-T-101";
    /**
     * Samuel Lee's id; picking "Samuel Lee" in the teacher picker adds this id to a group's
     * members.
     */
    private static final String SAMUEL = "GPS-T-102";

    /** Like waitFor, and lets the app's delayed posts (the chat list refresh after 400 ms) run. */
    private static void waitForChat(BooleanSupplier condition) {
        // waitFor idles the looper at the current clock only; advancing the clock 100 ms on every
        // poll makes delayed posts come due.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /**
     * Every call returns the app's default instance, which AppTest clears after each test.
     */
    private static FirebaseFirestore firestore() {
        return FirebaseFirestore.getInstance();
    }

    /**
     * The same Room database the app writes to, so unread counts, groups and members can be
     * checked against what the UI shows.
     */
    private static GroupDao rooms() {
        return ChatDatabase.getInstance(RuntimeEnvironment.getApplication()).getGroupDao();
    }

    /** The chat list part of the Teacher Communication screen, once its view exists. */
    private static ChatMainFragment chatList(MainActivity main) {
        // The list sits three fragment levels down: the main screen's body, then the communication
        // screen's chat container, then the chat list container.
        Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.container_body);
        // Each missing level gives null instead of throwing, so waitFor can poll until the whole
        // chain and the list's view exist.
        if (!(screen instanceof CommunicationFragment)) return null;
        Fragment chat = screen.getChildFragmentManager().findFragmentById(R.id.chat_container);
        if (chat == null) return null;
        Fragment list = chat.getChildFragmentManager().findFragmentById(R.id.chat_main_container);
        return list != null && list.getView() != null ? (ChatMainFragment) list : null;
    }

    private static RecyclerView openChat(MainActivity main) {
        openFromDrawer(main, "Teacher Communication");
        waitFor(() -> chatList(main) != null);
        // chatList is non-null here because the wait above has already seen it.
        return chatList(main).getView().findViewById(R.id.recyclerView);
    }

    /** Lays a list out on a tall screen (every row visible). */
    private static void layOut(RecyclerView list) {
        // Exactly 1000 wide and unconstrained in height (a spec of 0 is UNSPECIFIED), then laid
        // out 100000 tall, so every adapter position gets a view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1000, 100_000);
    }

    /** The rows of a list, laid out. */
    private static List<View> rows(RecyclerView list) {
        layOut(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A position without a holder throws a NullPointerException here, which waitFor counts
            // as not met yet.
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /** The row of a list whose text view {@code id} starts with this text, or null. */
    private static View row(RecyclerView list, int id, String start) {
        for (View row : rows(list)) {
            TextView view = row.findViewById(id);
            // Rows without this view are skipped, since one list can hold several row layouts; the
            // match is by prefix and the first matching row wins.
            if (view != null && view.getText().toString().startsWith(start)) return row;
        }
        return null;
    }

    /** The data of the stand-in's documents in this collection. */
    private static List<Map<String, Object>> docs(String path) {
        List<Map<String, Object>> docs = new ArrayList<>();
        // getResult is read without waiting, so this expects the query task to be complete as soon
        // as get returns.
        for (DocumentSnapshot doc : firestore().collection(path).get().getResult()) {
            docs.add(doc.getData());
        }
        return docs;
    }

    private static Map<String, Object> doc(String path) {
        // Splits at the last slash: "test_groups/g1/members/GPS-T-102" reads document "GPS-T-102"
        // in collection "test_groups/g1/members".
        return firestore().collection(path.substring(0, path.lastIndexOf('/')))
                .document(path.substring(path.lastIndexOf('/') + 1)).get().getResult().getData();
    }

    /** The id of the stored group with this name. */
    private static String groupId(String name) {
        // Scans every stored group; with duplicate names the first found wins, and no match gives
        // null, which the checks test asserts.
        for (DocumentSnapshot group : firestore().collection("test_groups").get().getResult()) {
            if (name.equals(group.getData().get("groupName"))) return group.getId();
        }
        return null;
    }

    /**
     * Collects the type of each message in the group in query order; tests check either membership
     * or a one-element list.
     */
    private static List<Object> messageTypes(String groupId) {
        List<Object> types = new ArrayList<>();
        for (Map<String, Object> message : docs("test_groups/" + groupId + "/group_messages")) {
            types.add(message.get("messageType"));
        }
        return types;
    }

    /** Waits until both people lists of a create or add-members screen have loaded (the student list's progress is gone). */
    /** Taps the create-group button of the chat list and waits until the new screen has its people. */
    private CreateGroupActivity openCreateGroup(MainActivity main) {
        // The click only records the start intent; that intent is read below to build the screen.
        chatList(main).getView().findViewById(R.id.ivCreateGroup).performClick();
        // Earlier calls are let finish before the count is taken, so a student-list call made for
        // a previous screen is not mistaken for this screen's.
        waitForCalls();
        int calls = server.calls().size();
        // The recorded intent is turned into a real activity here, because Robolectric never
        // starts it.
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        waitForPeople(calls);
        return create;
    }

    private void waitForPeople(int callsBefore) {
        // Only calls made after the snapshot are searched: with 12 calls before and 14 now,
        // entries 12 and 13. The latest dialog must also be hidden; with no dialog at all this
        // throws, which counts as not met.
        waitFor(() -> server.calls().subList(callsBefore, server.calls().size()).contains("chat-communication/my-students")
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** In the teacher picker of a create/add screen, picks this teacher and confirms. */
    private static void chooseTeacher(Activity screen, String name) {
        // Assumes the teacher list has already loaded; the picker opens, the row is chosen by name
        // prefix and txtOk confirms the choice.
        screen.findViewById(R.id.txtChooseTeacher).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        row(dialog.findViewById(R.id.chapterRecycler), R.id.text_view, name).performClick();
        dialog.findViewById(R.id.txtOk).performClick();
    }

    /** Creates a group with the demo teacher, Samuel Lee and one student, as the user does it. */
    private String createGroup(MainActivity main, RecyclerView chatList, String name) {
        chatList(main).getView().findViewById(R.id.ivCreateGroup).performClick();
        // Read before waitForCalls so this click's intent is the one taken, and checked to be the
        // create screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateGroupActivity.class.getName(), next.getComponent().getClassName());
        waitForCalls();
        // Same call-count snapshot as openCreateGroup, kept so waitForPeople looks only at this
        // screen's calls.
        int calls = server.calls().size();
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class, next).setup().get();
        waitForPeople(calls);
        ((EditText) create.findViewById(R.id.edtCreateGroup)).setText(name);
        chooseTeacher(create, "Samuel Lee");
        // "Aisha Khan" is the only student picked, so every group made here has three members: the
        // owner, Samuel Lee and Aisha.
        create.findViewById(R.id.txtChooseStudents).performClick();
        Dialog students = ShadowDialog.getLatestDialog();
        row(students.findViewById(R.id.chapterRecycler), R.id.text_view, "Aisha Khan").performClick();
        students.findViewById(R.id.txtOk).performClick();
        create.findViewById(R.id.ivCreateGroup).performClick();
        // The create screen finishes itself once the group is saved, so finishing marks the save
        // as done.
        waitFor(create::isFinishing);
        // The chat list is refreshed by a delayed post, so the plain waitFor would not let the new
        // row show up.
        waitForChat(() -> row(chatList, R.id.txtGroupName, name) != null);
        return groupId(name);
    }

    /** Opens a listed group by its row, as the user does it. */
    private static ActivityController<GroupDetailActivity> openChatOf(MainActivity main, RecyclerView chatList, String name) {
        // The click records the chat's start intent, which carries the group id.
        row(chatList, R.id.txtGroupName, name).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<GroupDetailActivity> group = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup();
        // Runs what the chat posted while it was created, such as its first message load.
        shadowOf(Looper.getMainLooper()).idle();
        // The controller is returned so a test can later pause, stop and destroy this chat, as the
        // document test does.
        return group;
    }

    private static GroupDetailActivity openGroup(MainActivity main, RecyclerView chatList, String name) {
        return openChatOf(main, chatList, name).get();
    }

    private static void send(GroupDetailActivity group, String message) {
        ((EditText) group.findViewById(R.id.editMessage)).setText(message);
        group.findViewById(R.id.imgSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String groupId(GroupDetailActivity group) {
        // The id the chat list put into the intent when the group row was clicked.
        return group.getIntent().getStringExtra("groupId");
    }

    /** Opens the group info screen from the chat's menu. */
    private static ViewGroupActivity openInfo(GroupDetailActivity group) {
        // The stored name is compared after undoing Java escapes, so a name kept in escaped form
        // still matches the plain title.
        assertEquals(StringEscapeUtils.unescapeJava(doc("test_groups/" + groupId(group)).get("groupName").toString()),
                group.getSupportActionBar().getTitle().toString());
        // The menu item starts the info screen for a result; the exit test later feeds that result
        // back to this chat.
        shadowOf(group).clickMenuItem(R.id.action_view_group);
        Intent intent = shadowOf(group).getNextStartedActivityForResult().intent;
        ViewGroupActivity info = Robolectric.buildActivity(ViewGroupActivity.class, intent).setup().get();
        // The member list fills in asynchronously; a non-empty adapter shows it has loaded.
        waitForChat(() -> ((RecyclerView) info.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
        return info;
    }

    private static String message(Dialog dialog) {
        // android.R.id.message is the message text view of an AlertDialog.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Presses the positive button of the latest dialog, which must be an AlertDialog, and runs
     * what the press posted.
     */
    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void grantStorage() {
        // Granted on the application shadow, so the grant holds for every screen of the app.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void postAs(String sender, String groupId, String text, long time) {
        // A plain text message with no media map.
        postAs(sender, groupId, "message", text, null, time);
    }

    /** A message written into the stand-in as another member's app writes it. */
    private static void postAs(String sender, String groupId, String type, String text, Map<String, Object> media, long time) {
        Map<String, Object> message = new HashMap<>();
        message.put("message", text);
        message.put("messageType", type);
        message.put("senderId", sender);
        message.put("timestamp", time);
        if (media != null) message.put("mediaInfo", media);
        firestore().collection("test_groups/" + groupId + "/group_messages").add(message);
        Map<String, Object> group = new HashMap<>();
        group.put("lastMessage", text);
        group.put("lastSenderId", sender);
        group.put("lastMessageTime", time);
        group.put("modified_at", time);
        // Merged, so the group's other fields such as its name and members stay; the last-message
        // fields and modified_at all take the same time.
        firestore().collection("test_groups").document(groupId).set(group, SetOptions.merge());
    }

    @Test
    public void chatListShowsNewMessagesWithUnreadCountAndDrawerBadge() {
        MainActivity main = signIn();
        RecyclerView list = openChat(main);
        String groupId = createGroup(main, list, "Maths staff");
        long now = System.currentTimeMillis();
        // Times 1 and 2 ms after now make both messages newer than the group's creation message.
        postAs(SAMUEL, groupId, "Meeting moved", now + 1);
        postAs(SAMUEL, groupId, "Room 12", now + 2);

        // Two messages from another member give an unread count of 2; the list only updates after
        // its delayed refresh.
        waitForChat(() -> text(row(list, R.id.txtGroupName, "Maths staff"), R.id.txtUnreadCount).equals("2"));
        View group = row(list, R.id.txtGroupName, "Maths staff");
        // A message from another member is shown as the sender's name, a colon and the text.
        assertEquals("Samuel Lee: Room 12", text(group, R.id.txtLastMsg));
        assertEquals(View.VISIBLE, group.findViewById(R.id.txtUnreadCount).getVisibility());
        assertEquals(2, rooms().countUnread(groupId));

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.LEFT, false);
        drawer.closeDrawer(Gravity.LEFT, false);
        shadowOf(Looper.getMainLooper()).idle();
        View badgeRow = row(main.findViewById(R.id.drawerList), R.id.title, "Teacher Communication");
        // The badge is compared to Room's unread total over all groups, not to this group's count
        // alone.
        assertEquals(String.valueOf(rooms().getUnreadCount()), text(badgeRow, R.id.badge_count));
        assertEquals(View.VISIBLE, badgeRow.findViewById(R.id.badge_count).getVisibility());
    }

    @Test
    public void createGroupWithTeacherAndFilteredStudentsIsStoredAndListed() {
        MainActivity main = signIn();
        RecyclerView list = openChat(main);
        CreateGroupActivity create = openCreateGroup(main);

        ((EditText) create.findViewById(R.id.edtCreateGroup)).setText("Science club");
        chooseTeacher(create, "Samuel Lee");
        create.findViewById(R.id.txtChooseStudents).performClick();
        Dialog students = ShadowDialog.getLatestDialog();
        RecyclerView picker = students.findViewById(R.id.chapterRecycler);
        ((Spinner) students.findViewById(R.id.spinnerClass)).setSelection(2); // Grade 5-B
        // The spinner's third entry is a section holding two students.
        waitFor(() -> rows(picker).size() == 2);
        ((EditText) students.findViewById(R.id.edtSearch)).setText("chl");
        // "chl" must match "Chloe Davis", so the search ignores case; one row is left.
        waitFor(() -> rows(picker).size() == 1);
        row(picker, R.id.text_view, "Chloe Davis").performClick();
        students.findViewById(R.id.txtOk).performClick();
        // Two picked: Samuel Lee as teacher and Chloe Davis as student.
        assertEquals("(Selected : 2)", text(create.findViewById(android.R.id.content), R.id.txtSelectedCount));

        create.findViewById(R.id.ivCreateGroup).performClick();
        waitFor(create::isFinishing);
        assertEquals("Group Science club created successfully.", ShadowToast.getTextOfLatestToast());

        String groupId = groupId("Science club");
        Map<String, Object> group = doc("test_groups/" + groupId);
        assertEquals(ME, group.get("ownerId"));
        // Picked teacher first, then the student, with the owner added last.
        assertEquals(Arrays.asList("GPS-T-102", "GPS-S-003", ME), group.get("members"));
        // One member document is written for each of the three members.
        assertEquals(3, docs("test_groups/" + groupId + "/members").size());
        // A new group holds exactly one message, of type create_group.
        assertEquals(Arrays.asList("create_group"), messageTypes(groupId));
        assertEquals("Demo Teacher", doc("test_users/" + ME).get("name"));
        assertEquals("Chloe Davis", doc("test_users/GPS-S-003").get("name"));

        waitForChat(() -> row(list, R.id.txtGroupName, "Science club") != null);
        // The creator sees the creation message phrased from the "You" side.
        assertEquals("You created group \"Science club\"", text(row(list, R.id.txtGroupName, "Science club"), R.id.txtLastMsg));
        assertEquals("Science club", rooms().getGroup(groupId).getName());
        assertEquals(3, rooms().countMembers(groupId));
    }

    @Test
    public void createGroupStaysOpenWhenTheStudentListAnswersAnError() {
        MainActivity main = signIn();
        openChat(main);
        // The error status is set only after the click and waitForCalls, so only the new screen's
        // student request fails.
        chatList(main).getView().findViewById(R.id.ivCreateGroup).performClick();
        waitForCalls();
        server.answerWithStatus("chat-communication/my-students", 500);
        try {
            CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            waitForCalls();
            chooseTeacher(create, "Samuel Lee");
            // One selection counts: the teacher picker still works after the student list failed.
            assertEquals("(Selected : 1)", text(create.findViewById(android.R.id.content), R.id.txtSelectedCount));
        } finally {
            server.answerNormally("chat-communication/my-students");
        }
    }

    @Test
    public void classFilterListsStudentsOfASectionWithoutTitle() {
        MainActivity main = signIn();
        openChat(main);
        JsonObject section;
        JsonElement title;
        // The server is shared across the JVM and answers on other threads, so its data is changed
        // under its lock.
        synchronized (server.lock()) {
            section = server.find("sections", "section_id", "2");
            // The removed element is kept so the finally block can put it back for the tests that
            // follow.
            title = section.remove("section_title");
        }
        try {
            CreateGroupActivity create = openCreateGroup(main);
            create.findViewById(R.id.txtChooseStudents).performClick();
            Dialog students = ShadowDialog.getLatestDialog();
            RecyclerView picker = students.findViewById(R.id.chapterRecycler);
            Spinner classes = students.findViewById(R.id.spinnerClass);
            // With no title the class label ends in "null", and the entry still lists the
            // section's two students.
            assertEquals("Grade 5-null", classes.getItemAtPosition(2));
            classes.setSelection(2);
            waitFor(() -> rows(picker).size() == 2);
        } finally {
            synchronized (server.lock()) {
                // Restored in finally, because the same server serves every later test in this
                // JVM.
                section.add("section_title", title);
            }
        }
    }

    @Test
    public void chatSendsTextAndUploadsImageThatOpensFullScreen() throws Exception {
        MainActivity main = signIn();
        RecyclerView list = openChat(main);
        String groupId = createGroup(main, list, "Class 5A parents");
        GroupDetailActivity group = openGroup(main, list, "Class 5A parents");
        RecyclerView messages = group.findViewById(R.id.recyclerView);

        send(group, "Hello class");
        // Waits first for the Firestore message, then for its row in the chat, which shows it
        // later.
        waitFor(() -> messageTypes(groupId).contains("message"));
        waitFor(() -> row(messages, R.id.title, "Hello class") != null);
        assertEquals("Hello class", doc("test_groups/" + groupId).get("lastMessage"));

        // a photo from the gallery: uploaded by the upload service, then shown and opened full screen
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "board.jpg");
        // A 40 by 30 pixel JPEG written to the cache acts as the gallery photo.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        grantStorage();
        group.findViewById(R.id.imgAttachment).performClick();
        group.findViewById(R.id.imgSelectPhoto).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(group).getNextStartedActivityForResult().intent;
        // The picker's result is fed back to the chat by hand, carrying the photo's file URI.
        shadowOf(group).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals("Are you sure want to send this image?", message(ShadowDialog.getLatestDialog()));
        yes();
        // Confirming starts the upload service, which Robolectric only records, so it is built and
        // run by hand.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MediaUploadService.class.getName(), upload.getComponent().getClassName());
        MediaUploadService service = Robolectric.buildService(MediaUploadService.class, upload).create().get();
        // create already shows the foreground notification, before any upload has started.
        assertEquals("Sending file", shadowOf(service).getLastForegroundNotification().extras.getString("android.text"));
        // This call runs the upload; the image message appears in Firestore afterwards.
        service.onStartCommand(upload, 0, 1);
        waitForChat(() -> messageTypes(groupId).contains("image"));
        Map<?, ?> media = null;
        for (Map<String, Object> message : docs("test_groups/" + groupId + "/group_messages")) {
            if ("image".equals(message.get("messageType"))) media = (Map<?, ?>) message.get("mediaInfo");
        }
        // The download URL is a file URI whose path must point at a file that exists.
        assertTrue(new File(Uri.parse((String) media.get("downloadUrl")).getPath()).isFile());
        assertEquals("board.jpg", media.get("mediaName"));
        // lastMessage is stored in Java-escaped form, the same escaping openInfo undoes for group
        // names.
        assertEquals("\\uD83D\\uDCF7 Photo", doc("test_groups/" + groupId).get("lastMessage"));
        View photo = null;
        for (View row : rows(messages)) {
            TextView size = row.findViewById(R.id.txtSize);
            // A photo row is told apart by its size text ending in "• Photo"; the last such row is
            // kept.
            if (size != null && size.getText().toString().endsWith("• Photo")) photo = row;
        }
        assertEquals(View.GONE, photo.findViewById(R.id.uploadingProgress).getVisibility());
        photo.findViewById(R.id.imageView).performClick();
        Intent full = shadowOf(group).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), full.getComponent().getClassName());
        // The full-screen viewer receives the path of a local copy of the image.
        assertTrue(new File(full.getStringExtra("path")).isFile());
        // Building the viewer checks that it opens with this intent without throwing.
        Robolectric.buildActivity(FullImageActivity.class, full).setup();
    }

    @Test
    public void chatDownloadsReceivedDocumentAndPagesInOlderMessages() throws Exception {
        MainActivity main = signIn();
        RecyclerView list = openChat(main);
        String groupId = createGroup(main, list, "Class 5B parents");

        // Samuel's app uploads a document and posts it, then 30 notes
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rules.pdf");
        // The content is 21 bytes long, which is where the "21 B" size below comes from.
        Files.write(pdf.toPath(), "%PDF-1.4 school rules".getBytes());
        StorageReference stored = FirebaseStorage.getInstance().getReference().child(groupId + "/rules.pdf");
        stored.putFile(Uri.fromFile(pdf));
        // The download URL becomes available only once the upload has finished.
        waitFor(() -> stored.getDownloadUrl().isSuccessful());
        Map<String, Object> media = new HashMap<>();
        media.put("mediaPath", stored.getPath());
        media.put("mediaName", "rules.pdf");
        media.put("mediaFormat", "PDF");
        media.put("mediaSize", "21 B");
        media.put("downloadUrl", stored.getDownloadUrl().getResult().toString());
        long now = System.currentTimeMillis();
        // The document comes at now+1 and the notes at now+2 to now+31, after the creation
        // message, which makes 32 messages in all.
        postAs(SAMUEL, groupId, "document", "Document", media, now + 1);
        for (int i = 1; i <= 30; i++) {
            postAs(SAMUEL, groupId, "message", "Note " + i, null, now + 1 + i);
        }
        ActivityController<GroupDetailActivity> first = openChatOf(main, list, "Class 5B parents");
        RecyclerView messages = first.get().findViewById(R.id.recyclerView);
        // The newest note showing proves the messages have loaded before the document row is used.
        waitForChat(() -> row(messages, R.id.title, "Note 30") != null);

        grantStorage();
        View document = row(messages, R.id.txt_doc_name, "rules.pdf");
        assertEquals("21 B • PDF", text(document, R.id.txtSize));
        document.findViewById(R.id.imgDownload).performClick();
        // The document row is looked up afresh on every poll, since the list rebinds its rows
        // while the download progresses.
        waitForChat(() -> "Completed...".equals(text(row(messages, R.id.txt_doc_name, "rules.pdf"), R.id.txtProgress)));
        File downloaded = new File(ChatUtils.getAppFolder(first.get()), "rules.pdf");
        // The downloaded bytes must equal the uploaded ones.
        assertEquals("%PDF-1.4 school rules", new String(Files.readAllBytes(downloaded.toPath())));
        row(messages, R.id.txt_doc_name, "rules.pdf").findViewById(R.id.rltDocument).performClick();
        // Tapping a downloaded document asks the system to view it with its PDF type.
        Intent open = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());

        // opened again: the newest 20 first, the older ones page in as the list is laid out
        first.pause().stop().destroy();
        GroupDetailActivity again = openGroup(main, list, "Class 5B parents");
        RecyclerView page = again.findViewById(R.id.recyclerView);
        // A reopened chat first loads the newest 20 of the 32 messages.
        assertEquals(20, page.getAdapter().getItemCount());
        layOut(page);
        // Laying the list out makes it page in the older ones until all 32 are there.
        waitForChat(() -> page.getAdapter().getItemCount() == 32);
        // The oldest message, the group's creation, ends up at the top.
        assertEquals("You created group \"Class 5B parents\"", text(rows(page).get(0), R.id.txtMessage));
    }

    @Test
    public void groupInfoMakesAdminRemovesMemberAndDisablesGroup() {
        MainActivity main = signIn();
        RecyclerView list = openChat(main);
        String groupId = createGroup(main, list, "Sports day");
        GroupDetailActivity group = openGroup(main, list, "Sports day");
        ViewGroupActivity info = openInfo(group);
        RecyclerView members = info.findViewById(R.id.recyclerView);
        // Three members: the demo teacher, Samuel Lee and Aisha Khan.
        assertEquals("3 members", text(info.findViewById(android.R.id.content), R.id.txtParticipants));
        // The signed-in teacher's own row is listed first, named "You".
        assertEquals("You", text(rows(members).get(0), R.id.txtName));

        row(members, R.id.txtName, "Samuel Lee").performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        assertEquals("Set as admin", ((TextView) options.findViewById(R.id.txtAdmin)).getText().toString());
        options.findViewById(R.id.txtAdmin).performClick();
        // The admin flag is written to Samuel's member document; the list badge shows only after
        // that.
        waitForChat(() -> Boolean.TRUE.equals(doc("test_groups/" + groupId + "/members/" + SAMUEL).get("is_admin")));
        assertEquals(View.VISIBLE, row(members, R.id.txtName, "Samuel Lee").findViewById(R.id.txtAdmin).getVisibility());

        row(members, R.id.txtName, "Aisha Khan").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtRemoveMember).performClick();
        waitForChat(() -> "2 members".equals(text(info.findViewById(android.R.id.content), R.id.txtParticipants)));
        // Aisha's member document stays but is marked as no longer a member, and her id goes into
        // removed_members.
        assertEquals(false, doc("test_groups/" + groupId + "/members/GPS-S-001").get("member"));
        assertEquals(Arrays.asList("GPS-S-001"), doc("test_groups/" + groupId).get("removed_members"));
        assertTrue(messageTypes(groupId).contains("removed"));

        // Disabling is written on confirm; the open chat then shows the notice in its input and
        // hides send.
        info.findViewById(R.id.layoutDisableGroup).performClick();
        yes();
        assertEquals(true, doc("test_groups/" + groupId).get("is_group_disabled"));
        assertEquals(ME, doc("test_groups/" + groupId).get("group_disabled_by"));
        waitForChat(() -> "Group is disabled by Admin.".equals(((EditText) group.findViewById(R.id.editMessage)).getText().toString()));
        assertEquals(View.GONE, group.findViewById(R.id.imgSend).getVisibility());
    }

    @Test
    public void openChatStaysWhenItsGroupDocumentsAreGone() {
        MainActivity main = signIn();
        RecyclerView list = openChat(main);
        String groupId = createGroup(main, list, "Old club");
        GroupDetailActivity group = openGroup(main, list, "Old club");
        firestore().collection("test_groups/" + groupId + "/members").document(ME).delete();
        firestore().collection("test_groups").document(groupId).delete();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Old club", group.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void exitThenDeleteGroupTakesItOffTheList() {
        MainActivity main = signIn();
        RecyclerView list = openChat(main);
        String groupId = createGroup(main, list, "Trip committee");
        GroupDetailActivity group = openGroup(main, list, "Trip committee");
        ViewGroupActivity info = openInfo(group);

        info.findViewById(R.id.layoutExitGroup).performClick();
        yes();
        // After leaving, the info screen shows a delete option instead of the exit one.
        waitForChat(() -> info.findViewById(R.id.layoutDeleteGroup).getVisibility() == View.VISIBLE);
        assertEquals(false, doc("test_groups/" + groupId + "/members/" + ME).get("member"));
        assertTrue(messageTypes(groupId).contains("left_group"));
        // the last admin left: the group is disabled
        assertEquals(true, doc("test_groups/" + groupId).get("is_group_disabled"));

        info.findViewById(R.id.layoutDeleteGroup).performClick();
        yes();
        waitFor(info::isFinishing);
        // The group document remains; only this teacher's id leaves its members array.
        assertFalse(((List<?>) doc("test_groups/" + groupId).get("members")).contains(ME));
        // The group is also removed from the local Room store, which may happen after the screen
        // finishes.
        waitFor(() -> rooms().getGroup(groupId) == null);
        // the info screen's result closes the chat
        shadowOf(group).receiveResult(new Intent(group, ViewGroupActivity.class),
                shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        // The chat finishes once it receives the info screen's result.
        assertTrue(group.isFinishing());
    }

    @Test
    public void addMembersWritesMembersAndAddedMessage() {
        MainActivity main = signIn();
        RecyclerView list = openChat(main);
        String groupId = createGroup(main, list, "Art week");
        GroupDetailActivity group = openGroup(main, list, "Art week");
        ViewGroupActivity info = openInfo(group);

        info.findViewById(R.id.addParticipants).performClick();
        // The add screen is started for a result; its intent is taken from the info screen.
        Intent intent = shadowOf(info).getNextStartedActivityForResult().intent;
        waitForCalls();
        int calls = server.calls().size();
        AddNewMemberActivity add = Robolectric.buildActivity(AddNewMemberActivity.class, intent).setup().get();
        // The add screen loads the same people lists as the create screen, so the same wait
        // applies.
        waitForPeople(calls);
        chooseTeacher(add, "Nina Patel");
        add.findViewById(R.id.ivAddMembers).performClick();
        waitFor(add::isFinishing);
        assertEquals("Add new members successfully!!!", ShadowToast.getTextOfLatestToast());

        // Nina Patel is stored as GPS-T-103, with a member document marked as a member.
        assertTrue(((List<?>) doc("test_groups/" + groupId).get("members")).contains("GPS-T-103"));
        assertEquals(true, doc("test_groups/" + groupId + "/members/GPS-T-103").get("member"));
        assertTrue(messageTypes(groupId).contains("added"));
        waitForChat(() -> row(info.findViewById(R.id.recyclerView), R.id.txtName, "Nina Patel") != null);
        assertEquals("4 members", text(info.findViewById(android.R.id.content), R.id.txtParticipants));
        // The chat list shows the add message from the "You" side.
        waitForChat(() -> text(row(list, R.id.txtGroupName, "Art week"), R.id.txtLastMsg).equals("You added Nina Patel"));
    }

    @Test
    public void checksGroupNameMembersEmptyMessageAndNoNetwork() {
        MainActivity main = signIn();
        RecyclerView list = openChat(main);
        CreateGroupActivity create = openCreateGroup(main);
        // Checked in order: first an empty name, then a name with nobody chosen; neither stores a
        // group.
        create.findViewById(R.id.ivCreateGroup).performClick();
        assertEquals("Enter Group name", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.edtCreateGroup)).setText("Nobody here");
        create.findViewById(R.id.ivCreateGroup).performClick();
        assertEquals("Please select minimum 1 member.", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        assertNull(groupId("Nobody here"));

        String groupId = createGroup(main, list, "Quiet group");
        GroupDetailActivity group = openGroup(main, list, "Quiet group");
        send(group, "   ");
        // A whitespace-only message is not sent; the one message is the creation message.
        assertEquals(1, docs("test_groups/" + groupId + "/group_messages").size());

        ConnectivityManager connectivity = (ConnectivityManager) group.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the chat show the offline dialog instead of sending.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        send(group, "Anyone?");
        AlertDialog offline = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());
        assertEquals("Please connect to internet.", message(offline));
        assertEquals(1, docs("test_groups/" + groupId + "/group_messages").size());
    }
}
