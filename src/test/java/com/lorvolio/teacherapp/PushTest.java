/*
 * Robolectric tests of the app's FCM service. They cover token storage, data messages routed by
 * type, notification-only messages, and group chat pushes that sync a Firestore group into the
 * Room chat database. `receive` builds the service, calls `onMessageReceived` directly and idles
 * the main looper. Posted notifications are read from the shadow NotificationManager and found by
 * their text, and each tap is checked through the intent saved in the notification's
 * PendingIntent. Group chat data is written to Firestore by `samuelsGroup` before the push names
 * that group.
 */
package com.lorvolio.teacherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.RemoteMessage;
import com.lorvolio.schoolserver.SchoolServer;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.chatmodule.activity.GroupDetailActivity;
import com.lorvolio.teacherapp.chatmodule.roomdb.ChatDatabase;
import com.lorvolio.teacherapp.chatmodule.roomdb.dao.GroupDao;
import com.lorvolio.teacherapp.fcm.MyFirebaseMessagingServiceNew;
import com.lorvolio.teacherapp.fragment.CircularFragment;
import com.lorvolio.teacherapp.fragment.LessonPlanListFragent;
import com.lorvolio.teacherapp.fragment.TeacherLessonPlanListFragent;
import com.lorvolio.teacherapp.utils.SecurePreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Push messages: token, data messages by type, plain notifications, group chat sync. */
public class PushTest extends AppTest {

    /**
     * Unique ids used in the chat data for the signed-in teacher and for Samuel.
     */
    private static final String ME = "GPS-T-101";
    private static final String SAMUEL = "GPS-T-102";

    /** The messaging service as the app declares it, with an FCM message handed to it. */
    private static MyFirebaseMessagingServiceNew receive(RemoteMessage message) {
        // The service is created through Robolectric's controller so it has a context, and the
        // message is then passed in directly.
        MyFirebaseMessagingServiceNew service = Robolectric.buildService(MyFirebaseMessagingServiceNew.class).create().get();
        service.onMessageReceived(message);
        // Idling lets the work the service posts to the main thread run before the caller looks at
        // notifications.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    private static RemoteMessage data(Map<String, String> data) {
        // The builder needs a destination address; only the data map matters to these tests.
        return new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build();
    }

    private static RemoteMessage typed(String type, String body) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        // The body is pasted into the JSON text unescaped, so bodies used here must not contain
        // quotes or backslashes.
        data.put("notification", "{\"title\":\"School\",\"body\":\"" + body + "\"}");
        return data(data);
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification posted so far during the test, read from the shadow manager.
        return shadowOf(manager).getAllNotifications();
    }

    /** The posted notification whose text is this, or null. */
    private static Notification notificationWithText(String text) {
        for (Notification notification : notifications()) {
            // `String.valueOf` turns a missing text into "null", so notifications without text are
            // skipped rather than throwing.
            if (text.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return notification;
            }
        }
        return null;
    }

    /** The screen that a tap on a just received message of this type opens. */
    private static Intent tap(String type) {
        // The "Tap " body keeps this notification apart from the "About " ones posted earlier for
        // the same type.
        receive(typed(type, "Tap " + type));
        return shadowOf(notificationWithText("Tap " + type).contentIntent).getSavedIntent();
    }

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.titleHeader)).getText().toString();
    }

    @Test
    public void newTokenIsStoredAsFcmToken() {
        // Calls `onNewToken` on a created service; the token must land in SecurePreferences under
        // FCM_TOKEN.
        Robolectric.buildService(MyFirebaseMessagingServiceNew.class).create().get().onNewToken("token-4711");
        assertEquals("token-4711", SecurePreferences.getString("FCM_TOKEN", ""));
        signIn();
        // After sign-in the server holds the same token as the demo teacher's device_token.
        assertEquals("token-4711", SchoolServer.str(server.teacherByUsername(SchoolServer.DEMO_USERNAME), "device_token"));
    }

    @Test
    public void dataMessagesOpenMainActivityOnTheScreenOfTheirType() {
        signIn();
        // type -> screen title (and the extra that picks a prefiltered list)
        String[][] routes = {
                {"substittution", "Substitution", null},
                {"timetable", "Timetable", null},
                {"assign-subject", "Timetable", null},
                {"assign-class", "Timetable", null},
                {"fees", "Notification Alerts", null},
                {"leave", "Apply for Leave", null},
                {"leave-management", "Apply for Leave", null},
                {"communications", "Teacher Communication", null},
                {"circular", "Circulars", null},
                {"circulars", "Circulars", null},
                {"student-circulars", "Circulars", "is_student_circular"},
                {"class-note", "Class Notes", null},
                {"class_note", "Class Notes", null},
                {"photo-gallery", "Gallery", null},
                {"photo_gallery", "Gallery", null},
                {"teachers", "Notification Alerts", null},
                {"assignments", "Assignments", null},
                {"lesson-plan-Approved", "Lesson Plan", null},
                {"lesson_plan_Approved", "Lesson Plan", null},
                {"lesson_plan", "Lesson Plan", "is_not_approved"},
                {"lesson-plan", "Lesson Plan", "is_not_approved"},
                {"attendance", "My Attendance", null},
                {"teacher_lesson_plan", "Teacher Lesson Plans", "teacher_lesson_plan_is_not_approved"},
                {"teacher-lesson-plan", "Teacher Lesson Plans", "teacher_lesson_plan_is_not_approved"},
                {"exam-result", "Notification Alerts", null},
        };
        // Each route lists the type sent, the expected open_frag value, and the name of a boolean
        // extra that must be true, or null when none is expected.
        for (String[] route : routes) {
            receive(typed(route[0], "About " + route[0]));
            Notification notification = notificationWithText("About " + route[0]);
            assertNotNull(route[0], notification);
            assertEquals("School", notification.extras.getString(Notification.EXTRA_TITLE));
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
            // The type is used as the assertion message so a failure names the route.
            assertEquals(route[0], route[1], tap.getStringExtra("open_frag"));
            // With a named extra the extra must be true. With null the check expects false and
            // never reads an extra; for example "leave" gives false on both sides.
            assertEquals(route[0], route[2] != null, route[2] != null && tap.getBooleanExtra(route[2], false));
        }

        // tapping opens the screen, prefiltered where the extra says so
        MainActivity circulars = openMain(tap("student-circulars"));
        assertEquals("Circulars", title(circulars));
        assertTrue(((CircularFragment) screen(circulars)).getArguments().getBoolean("is_student_circular"));
        MainActivity lessonPlans = openMain(tap("lesson-plan"));
        assertEquals("Lesson Plan", title(lessonPlans));
        assertTrue(((LessonPlanListFragent) screen(lessonPlans)).getArguments().getBoolean("is_not_approved"));
        MainActivity teacherPlans = openMain(tap("teacher_lesson_plan"));
        assertTrue(((TeacherLessonPlanListFragent) screen(teacherPlans)).getArguments().getBoolean("teacher_lesson_plan_is_not_approved"));
        MainActivity substitution = openMain(tap("substittution"));
        assertEquals("Substitution", title(substitution));
    }

    private static Fragment screen(MainActivity main) {
        // Waits for any fragment in the container; the callers cast it to the screen they expect.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container_body) != null);
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    @Test
    public void messageWithoutDataShowsItsBody() {
        signIn();
        Bundle bundle = new Bundle();
        // These gcm.n keys make the RemoteMessage carry a notification payload with a title and
        // body and no data map.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Holiday");
        bundle.putString("gcm.n.body", "School is closed on Monday.");
        receive(new RemoteMessage(bundle));
        Notification notification = notificationWithText("School is closed on Monday.");
        assertNotNull(notification);
        assertEquals("Holiday", notification.extras.getString(Notification.EXTRA_TITLE));
        // The tap on such a notification opens MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** A group that Samuel's app created with the demo teacher in it, and two of his messages. */
    private static String samuelsGroup(String name, long created) {
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        // A new document id is generated first so the group, its members and its messages all
        // share it.
        String groupId = firestore.collection("test_groups").document().getId();
        Map<String, Object> group = new HashMap<>();
        group.put("groupName", name);
        group.put("ownerId", SAMUEL);
        group.put("thumbnail", "Welcome to " + name);
        group.put("description", SAMUEL);
        group.put("createdAt", created);
        group.put("modifiedAt", created);
        // modified_at is put again below with created + 2, which replaces this value.
        group.put("modified_at", created);
        group.put("members", Arrays.asList(SAMUEL, ME));
        group.put("is_group_disabled", false);
        group.put("group_disabled_by", "");
        // his two messages since then
        group.put("lastMessage", "Meeting at 3");
        group.put("lastSenderId", SAMUEL);
        group.put("lastMessageTime", created + 2);
        group.put("modified_at", created + 2);
        firestore.collection("test_groups").document(groupId).set(group);
        for (String member : new String[]{SAMUEL, ME}) {
            Map<String, Object> doc = new HashMap<>();
            doc.put("name", member);
            doc.put("addedAt", created);
            doc.put("removedAt", 0L);
            doc.put("teacher", true);
            doc.put("member", true);
            // Only Samuel is marked as admin; the test later expects the demo teacher not to be.
            doc.put("is_admin", member.equals(SAMUEL));
            firestore.collection("test_groups/" + groupId + "/members").document(member).set(doc);
        }
        // Three messages with timestamps created, created + 1 and created + 2: a create_group
        // entry and two ordinary messages.
        String[] texts = {name, "Bring the forms", "Meeting at 3"};
        String[] types = {"create_group", "message", "message"};
        for (int i = 0; i < texts.length; i++) {
            Map<String, Object> message = new HashMap<>();
            message.put("message", texts[i]);
            message.put("messageType", types[i]);
            message.put("senderId", SAMUEL);
            message.put("timestamp", created + i);
            firestore.collection("test_groups/" + groupId + "/group_messages").add(message);
        }
        // Samuel's user record gives the name used in the notification text.
        Map<String, Object> user = new HashMap<>();
        user.put("uniqueId", SAMUEL);
        user.put("name", "Samuel Lee");
        user.put("userType", "teacher");
        firestore.collection("test_users").document(SAMUEL).set(user);
        return groupId;
    }

    private static RemoteMessage groupChat(String groupId, long lastMessageTime) {
        Map<String, String> data = new HashMap<>();
        data.put("type", "group_chat");
        data.put("group_id", groupId);
        // The push carries the group id and the time of its newest message; these are the only
        // chat values the data map holds.
        data.put("last_message_time", String.valueOf(lastMessageTime));
        data.put("notification", "{\"title\":\"Group chat\",\"body\":\"Samuel Lee @ PTA: Meeting at 3\"}");
        return data(data);
    }

    @Test
    public void groupChatForUnknownGroupSyncsItAndNotifiesUnlessTheGroupIsOpen() {
        signIn();
        GroupDao rooms = ChatDatabase.getInstance(RuntimeEnvironment.getApplication()).getGroupDao();
        long created = System.currentTimeMillis();
        String groupId = samuelsGroup("PTA", created);
        // The group is not in Room before the push, so the push is what brings it in.
        assertNull(rooms.getGroup(groupId));

        receive(groupChat(groupId, created + 2));
        // The sync and the notification come after asynchronous reads, hence the wait on the
        // notification text.
        waitFor(() -> notificationWithText("Samuel Lee: Meeting at 3") != null);
        assertEquals("PTA", rooms.getGroup(groupId).getName());
        assertFalse(rooms.getMember(groupId, ME).isAdmin());
        // All three Firestore messages are stored, and two of them count as unread.
        assertEquals(3, rooms.countMessages(groupId));
        assertEquals(2, rooms.countUnread(groupId));

        Notification chat = notificationWithText("Samuel Lee: Meeting at 3");
        assertEquals("PTA", chat.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Campus Chat", chat.getGroup());
        assertEquals("android.app.Notification$InboxStyle", chat.extras.getString(Notification.EXTRA_TEMPLATE));
        // the summary counts the unread messages of every group on this device
        int unread = 0;
        int groups = 0;
        for (int count : rooms.getUnreadCounts()) {
            unread += count;
            groups += count > 0 ? 1 : 0;
        }
        Notification summary = notificationWithText(unread + " messages from " + groups + (groups > 1 ? " groups" : " group"));
        assertTrue((summary.flags & Notification.FLAG_GROUP_SUMMARY) != 0);
        assertEquals("Campus Chat", summary.getGroup());
        // The tap holds two intents: MainActivity opened on Teacher Communication, then
        // `GroupDetailActivity` on top of it.
        List<Intent> tap = Arrays.asList(shadowOf(chat.contentIntent).getSavedIntents());
        assertEquals(MainActivity.class.getName(), tap.get(0).getComponent().getClassName());
        assertEquals("Teacher Communication", tap.get(0).getStringExtra("open_frag"));
        Intent open = tap.get(1);
        assertEquals(GroupDetailActivity.class.getName(), open.getComponent().getClassName());

        // the tap opens the group; while it is open, its pushes give no notification
        ActivityController<GroupDetailActivity> group = Robolectric.buildActivity(GroupDetailActivity.class, open).setup();
        assertEquals("PTA", group.get().getSupportActionBar().getTitle().toString());
        // Notifications are counted before the second push so any new post would show.
        int posted = notifications().size();
        receive(groupChat(groupId, created + 5));
        // Idles the looper for 500 ms so delayed work from the push has time to run before the
        // count is compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(posted, notifications().size());
        // Room reports the group as open while its detail screen is shown.
        assertTrue(rooms.isGroupOpen(groupId));
    }
}
