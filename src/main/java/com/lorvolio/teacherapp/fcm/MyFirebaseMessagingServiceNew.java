/*
 * Receives Firebase Cloud Messaging pushes and turns them into Android notifications. A data push
 * of type "group_chat" starts an asynchronous chain. syncGroup compares the push's last-message
 * time with the local one, fetches the group document if the group is unknown, and then fetches
 * the user's member document. It then queries the messages inside the window that membership
 * allows, stores them through GroupRepository, and posts notifications built from local unread
 * counts. Other pushes produce one notification whose intent opens MainActivity at a screen chosen
 * by the push type. The fields groupRepository, chatPrefs and firestore are set in syncGroup and
 * read by the later callbacks, so fetchMembership and syncGroupMessages depend on syncGroup having
 * run first.
 */
package com.lorvolio.teacherapp.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.MainActivity;
import com.lorvolio.teacherapp.chatmodule.activity.GroupDetailActivity;
import com.lorvolio.teacherapp.chatmodule.models.FSGroup;
import com.lorvolio.teacherapp.chatmodule.roomdb.ChatDatabase;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.Member;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.MessageItem;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.NotificationMessage;
import com.lorvolio.teacherapp.chatmodule.roomdb.repository.GroupRepository;
import com.lorvolio.teacherapp.chatmodule.utility.ChatPrefs;
import com.lorvolio.teacherapp.utils.SecurePreferences;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONObject;

public class MyFirebaseMessagingServiceNew extends FirebaseMessagingService {

    /**
     * Channel for non-chat pushes; showNotification creates it on Android O and later before
     * posting.
     */
    String defaultChannelId = "iies_teacher";

    /**
     * Channel for the chat summary, and for per-group chat notifications from Android P onward.
     */
    String chatChannelId = "Channel_CHAT_DEMO";
    /**
     * Channel for per-group chat notifications on Android O and O_MR1 only; it is created with low
     * importance.
     */
    String chatSubChannelId = "Channel_CHAT_DEMO_SUB";
    /**
     * Besides naming the chat channel, this string is the group key passed to setGroup, which
     * bundles the per-group notifications under the summary.
     */
    String chatChannelName = "Campus Chat";
    String chatSubChannelName = "Campus Chat Group";

    //==========CHAT
    GroupRepository groupRepository;
    /**
     * These fields and groupRepository are assigned in syncGroup, and the Firestore callbacks
     * below read them. They stay null until a group_chat push reaches syncGroup.
     */
    ChatPrefs chatPrefs;
    FirebaseFirestore firestore;

    /**
     * Runs when the group document read completes. Only a successful read of an existing document
     * continues the chain: the document is mapped to FSGroup, the id is taken from the snapshot,
     * and the group is stored for the current user id. Any other outcome ends the chain with no
     * notification.
     */
    private void onGroupDocumentFetched(String groupId, long localGroupUpdatedTimestamp, Task<DocumentSnapshot> task) {
        if (task.isSuccessful() && task.getResult().exists()) {
            FSGroup fsGroup = task.getResult().toObject(FSGroup.class);
            fsGroup.setGroupId(task.getResult().getId());
            groupRepository.insertGroup(fsGroup, chatPrefs.getString("user_id", ""));

            // Membership is fetched only after the group row is inserted, so the members and
            // messages stored later belong to a known group.
            fetchMembership(groupId, localGroupUpdatedTimestamp);
        }
    }

    /**
     * Chooses the message window from the member document and the local last-message time. The
     * lower bound passed on is exclusive, which is why addedAt - 1 is used. For example, addedAt =
     * 1000 gives a query for timestamps above 999, so the message at 1000 is included.
     */
    private void onMembershipFetched(String groupId, long localGroupUpdatedTimestamp, Task<DocumentSnapshot> task) {
        if (task.isSuccessful() && task.getResult().exists()) {
            Member member = task.getResult().toObject(Member.class);
            member.groupId = groupId;

            groupRepository.insertMember(member);

            // A local time of 0 is treated as no local history, so the whole membership window
            // from addedAt to removedAt is fetched. A removedAt of 0 leaves the window open-ended.
            if (localGroupUpdatedTimestamp == 0) {
                syncGroupMessages(groupId, member.getAddedAt() - 1, member.getRemovedAt());
            } else {
                // A positive removedAt closes the window at that time.
                if (member.getRemovedAt() > 0) {
                    // Example: local = 1500, addedAt = 1000, removedAt = 2000 fetches timestamps
                    // in (1500, 2000]. When removedAt is at or before the local time, nothing
                    // newer falls inside the window.
                    if (member.getRemovedAt() > localGroupUpdatedTimestamp) {
                        // The start is the later of the local time and addedAt - 1. For example,
                        // local = 500 and addedAt = 1000 gives 999.
                        syncGroupMessages(groupId,
                                localGroupUpdatedTimestamp < member.getAddedAt() ? member.getAddedAt() - 1 : localGroupUpdatedTimestamp,
                                member.getRemovedAt()
                        );
                    } else {
                        // Nothing new can be fetched here, so the notifications are only re-posted
                        // from local data.
                        showGroupNotification();
                    }
                } else {
                    // An end bound of 0 tells syncGroupMessages to leave the range open-ended.
                    syncGroupMessages(groupId,
                            localGroupUpdatedTimestamp < member.getAddedAt() ? member.getAddedAt() - 1 : localGroupUpdatedTimestamp,
                            0
                    );
                }
            }
        }
    }

    /**
     * Maps each returned document to a MessageItem, taking messageId from the document id and
     * groupId from the request. The batch is stored, then notifications are posted. An empty
     * result or a failed task is only logged and posts nothing.
     */
    private void onGroupMessagesFetched(String groupId, Task<QuerySnapshot> task) {
        if (task.isSuccessful()) {
            QuerySnapshot qSnap = task.getResult();

            if (!qSnap.isEmpty()) {
                List<MessageItem> messageItems = new ArrayList<>();
                for (DocumentSnapshot doc : qSnap) {
                    MessageItem msg = doc.toObject(MessageItem.class);
                    msg.messageId = doc.getId();
                    msg.groupId = groupId;

                    messageItems.add(msg);
                }

                Log.d("MyFirebaseMsgService", ":-=-=-=-=-=-=-=-=- >>>>> " + groupId + "(" + messageItems.size() + ")\n" + messageItems.toString());
                // Messages are inserted before showGroupNotification runs, because it reads the
                // unread counts and notification rows back from the DAO.
                groupRepository.insertMessages(messageItems);

                showGroupNotification();
            } else {
                // Nothing to show here
                Log.d("MyFirebaseMsgService", "syncGroupMessages() onComplete() called with: task = isEmpty [" + task.getResult().isEmpty() + "]");
            }

        } else {
            Log.d("MyFirebaseMsgService", "syncGroupMessages() onComplete() called with: task = isCanceled [" + task.isCanceled() + "]");
        }
    }

    /**
     * Both ends are inclusive. For example, min = 100 and max = 9999 give nextInt(9900), which is
     * 0..9899, plus 100, which is 100..9999. The method needs max >= min and a span that fits in
     * an int; otherwise nextInt gets a nonpositive bound and throws.
     */
    public static int randomInRange(int min, int max) {
        Random r = new Random();
        return r.nextInt((max - min) + 1) + min;
    }

    /**
     * setFlags replaces any flags already on the intent. NEW_TASK with CLEAR_TASK makes the tapped
     * notification start the activity in a fresh task, with that task's earlier activities
     * cleared.
     */
    private void addClearTopFlags(Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /**
     * Below Android N, posts one inbox-style notification covering all groups. The totals sum only
     * the positive unread counts. For example, counts [3, 0, 1] give sum 4 and count 2, which
     * produces "4 messages from 2 groups".
     */
    private void showGroupNotification() {
        // Android N and later use the per-group notifications plus a summary instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            showMessagingStyleNotification();
            return;
        }

        List<Integer> unreadCounts = groupRepository.getGroupDao().getUnreadCounts();
        Log.d("MyFirebaseMsgService", "showGroupNotification() called ---->>> " + unreadCounts.toString());
        int sum = 0;
        int count = 0;
        for (int i = 0; i < unreadCounts.size(); i++) {
            if (unreadCounts.get(i) > 0) {
                sum += unreadCounts.get(i);
                count++;
            }
        }

        // With no unread messages, nothing is posted, and any notification already shown is left
        // as it is.
        if (sum == 0)
            return;

        String message = MessageFormat.format("{0} {1} from {2} {3}", sum, sum > 1 ? "messages" : "message", count, count > 1 ? "groups" : "group");

        List<NotificationMessage> messages = groupRepository.getGroupDao().getNotifications();
        Log.d("MyFirebaseMsgService", "showGroupNotification() called ---->>> " + messages.toString());
        // The rows are reversed, so the lines appear opposite to the DAO's order, and the totals
        // line is added last.
        Collections.reverse(messages);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        for (int j = 0; j < messages.size(); j++) {
            NotificationMessage nm = messages.get(j);
            inboxStyle.addLine(StringEscapeUtils.unescapeJava(nm.sender + " @ " + nm.name + ": " + nm.message));
        }
        inboxStyle.addLine(message);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("open_frag", getString(R.string.nav_item_teacher_communication));
        addClearTopFlags(intent);

        Intent[] bridgeIntents = new Intent[]{intent};

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), chatChannelId);
        // The request code and notification id 2019 are fixed, so each call replaces the previous
        // notification. FLAG_IMMUTABLE satisfies Android 12's requirement that every PendingIntent
        // declare its mutability.
        builder.setContentIntent(PendingIntent.getActivities(getApplicationContext(), 2019, bridgeIntents, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        Notification notification = builder.setAutoCancel(true)
                .setContentTitle(getString(R.string.app_name))
                .setTicker(message)
                .setContentText(message)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher_notif)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary))
                .setNumber(sum)
                .setStyle(inboxStyle)
                .build();

        // When the launcher supports badge counts, the notification is posted and the count set
        // directly. Otherwise ShortcutBadger is handed the notification to carry the count before
        // it is posted.
        if (ShortcutBadger.isBadgeCounterSupported(getApplicationContext())) {
            notificationManager.notify(2019, notification);
            ShortcutBadger.applyCount(getApplicationContext(), sum);
        } else {
            Log.e("MyFirebaseMsgService", "showMessagingStyleNotification: Not supported !!!!");
            ShortcutBadger.applyNotification(getApplicationContext(), notification, sum);
            notificationManager.notify(2019, notification);
        }
    }

    /**
     * On Android N and later, posts one notification per group, keyed by group name and built from
     * the notification history. A summary notification with id 2019 then bundles them under the
     * shared group key.
     */
    private void showMessagingStyleNotification() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("open_frag", getString(R.string.nav_item_teacher_communication));
        addClearTopFlags(intent);

        Intent[] bridgeIntents = new Intent[]{intent};

        // The totals are computed exactly as in showGroupNotification; a sum of 0 returns before
        // anything is posted.
        List<Integer> unreadCounts = groupRepository.getGroupDao().getUnreadCounts();
        Log.d("MyFirebaseMsgService", "showMessagingStyleNotification() called ---->>> " + unreadCounts.toString());
        int sum = 0;
        int count = 0;
        for (int i = 0; i < unreadCounts.size(); i++) {
            if (unreadCounts.get(i) > 0) {
                sum += unreadCounts.get(i);
                count++;
            }
        }

        if (sum == 0)
            return;

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        String message = MessageFormat.format("{0} {1} from {2} {3}", sum, sum > 1 ? "messages" : "message", count, count > 1 ? "groups" : "group");

        List<NotificationMessage> messages = groupRepository.getGroupDao().getNotificationHistory();
        Log.d("MyFirebaseMsgService", "showMessagingStyleNotification() called ---->>> " + messages.toString());

        // The first row seen for a name is appended, and later rows for that name are inserted at
        // the front, up to 7 entries. Further rows are dropped. History rows m1, m2, m3 for one
        // name give [m3, m2, m1], so the last element is the first row the DAO returned for that
        // name.
        Map<String, List<NotificationMessage>> stringListMap = new HashMap<>();
        for (int j = 0; j < messages.size(); j++) {
            NotificationMessage nm = messages.get(j);
            if (!stringListMap.containsKey(nm.name)) {
                List<NotificationMessage> msg = new ArrayList<>();
                msg.add(nm);
                stringListMap.put(nm.name, msg);
            } else {
                List<NotificationMessage> oldMsg = stringListMap.get(nm.name);
                if (oldMsg.size() < 7) {
                    oldMsg.add(0, nm);
                    stringListMap.put(nm.name, oldMsg);
                }
            }
        }

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        // The totals line comes first in the summary, followed by one line per group.
        inboxStyle.addLine(message);

        // HashMap iteration order is unspecified, so the order in which groups are posted, and
        // which group is handled last, can vary.
        for (Iterator<Map.Entry<String, List<NotificationMessage>>> it = stringListMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, List<NotificationMessage>> entry = it.next();
            String name = entry.getKey();
            List<NotificationMessage> nMessages = entry.getValue();

            // The entry is removed only after its key and list are held in locals, so the map is
            // empty once the loop ends.
            it.remove();

            // The summary line for the group uses the list's last element, the first history row
            // for that name, formatted as "name @ sender: message".
            inboxStyle.addLine(StringEscapeUtils.unescapeJava(nMessages.get(nMessages.size() - 1).name + " @ " + nMessages.get(nMessages.size() - 1).sender + ": " + nMessages.get(nMessages.size() - 1).message));

            NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
            // The lines follow list order, which is the reverse of the history order because of
            // the insert-at-front above.
            for (int j = 0; j < nMessages.size(); j++) {
                NotificationMessage nm = nMessages.get(j);
                style.addLine(StringEscapeUtils.unescapeJava(nm.sender + ": " + nm.message));
            }

            // Channel importance governs behavior from Android O, and builder priority below it. O
            // and O_MR1 use the low-importance sub channel with minimum priority; P and later use
            // the main channel with high priority.
            String channelId = Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? chatSubChannelId : chatChannelId;
            int notifyPriority = Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? NotificationCompat.PRIORITY_MIN : NotificationCompat.PRIORITY_HIGH;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelId);

            // The per-group id from the DAO is both the notification id and the request code. A
            // repeated push for the same group therefore replaces that group's notification and
            // its PendingIntent.
            int gNotifyId = groupRepository.getGroupDao().getNotificationId(nMessages.get(nMessages.size() - 1).groupId);
            Intent intent2 = GroupDetailActivity.createIntent(getApplicationContext(), nMessages.get(nMessages.size() - 1).groupId);
            // Launching both intents puts MainActivity, on the communication screen, beneath
            // GroupDetailActivity, so pressing back from the group lands there.
            Intent[] bridgeIntents2 = new Intent[]{
                    intent,
                    intent2
            };
            builder.setContentIntent(PendingIntent.getActivities(getApplicationContext(), gNotifyId, bridgeIntents2, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));

            // This per-group unread count is used only to badge this group's notification on
            // launchers without count support.
            int totalMessages = groupRepository.getGroupDao().countUnread(nMessages.get(nMessages.size() - 1).groupId);
            Notification notification = builder.setAutoCancel(true)
                    .setContentTitle(StringEscapeUtils.unescapeJava(name))
                    .setContentText(StringEscapeUtils.unescapeJava(nMessages.get(nMessages.size() - 1).sender + ": " + nMessages.get(nMessages.size() - 1).message))
                    .setSmallIcon(R.mipmap.ic_launcher_notif)
                    .setPriority(notifyPriority)
                    .setCategory("msg")
                    .setWhen(nMessages.get(nMessages.size() - 1).timestamp)
                    .setGroup(chatChannelName)
                    .setStyle(style)
                    .build();

            // A supporting launcher shows the overall sum; otherwise this group's own count is
            // attached to its notification.
            if (ShortcutBadger.isBadgeCounterSupported(getApplicationContext())) {
                ShortcutBadger.applyCount(getApplicationContext(), sum);
            } else {
                Log.e("MyFirebaseMsgService", "showMessagingStyleNotification: Not supported !!!!");
                ShortcutBadger.applyNotification(getApplicationContext(), notification, totalMessages);
            }

            notificationManagerCompat.notify(gNotifyId, notification);

            // The summary notification opens the last group handled here
            bridgeIntents = bridgeIntents2;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), chatChannelId);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // From Android O the channel decides the sound, so the builder sound is set only on older
        // versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setSound(sound);
        }

        builder.setContentIntent(PendingIntent.getActivities(getApplicationContext(), 2019, bridgeIntents, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
        Notification notification = builder.setAutoCancel(true)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setSmallIcon(R.mipmap.ic_launcher_notif)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setCategory("msg")
                .setWhen(messages.get(0).timestamp)
                .setGroup(chatChannelName)
                .setGroupSummary(true)
                .setStyle(inboxStyle)
                .build();

        if (ShortcutBadger.isBadgeCounterSupported(getApplicationContext())) {
            ShortcutBadger.applyCount(getApplicationContext(), sum);
        } else {
            Log.e("MyFirebaseMsgService", "showMessagingStyleNotification: Not supported !!!!");
        }

        // The fixed id makes each summary replace the previous one.
        notificationManagerCompat.notify(2019, notification);
    }


    /**
     * Posts a single big-text notification on the default channel, with a random id so separate
     * pushes can stack.
     */
    private void showNotification(Context context, String title, String message, Intent intent) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        style.addLine(message);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, defaultChannelId)
                .setSmallIcon(R.mipmap.ic_launcher_notif)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                        R.mipmap.ic_launcher_notif))
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark))
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(style)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        // A random id lets notifications stack rather than replace each other, but two can collide
        // within the 9900 possible values; the newer one then replaces the older.
        int notifyId = randomInRange(100, 9999);
        // A null intent leaves the notification without a content intent. Otherwise its flags are
        // overwritten so the tap starts a fresh task.
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The random id is also the request code, so each notification keeps its own intent
            // extras, and a notification that replaces another carries its own.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationBuilder.setContentIntent(pendingIntent);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId(defaultChannelId);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The channel is created before every notify on Android O and later. Re-creating an
        // existing id only updates its name and description, so the sound and vibration settings
        // take effect only the first time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelDesc = getString(R.string.app_name);
            ChannelSetup.prepare();
            NotificationChannel mChannel = new NotificationChannel(defaultChannelId, channelDesc, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mChannel.enableVibration(true);
            mChannel.setSound(
                    defaultSoundUri,
                    new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build()
            );
            notificationManager.createNotificationChannel(mChannel);
        }
        notificationManager.notify(notifyId, notificationBuilder.build());
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Returns before anything is touched when no message is delivered.
        if (remoteMessage == null)
            return;

        // The chat channels are created before any handling, so they exist by the time an
        // asynchronous chat callback posts to them.
        createNotificationChannels();

        //data handling
        if (remoteMessage.getData().size() > 0) {
            // Any non-empty data map goes to handlePushData, and the message's notification
            // payload is ignored on that path.
            handlePushData(remoteMessage.getData());
        } else {
            // TextUtils.isEmpty is true for both null and "", so either falls back to the app
            // name. The intent carries no open_frag extra.
            String title = TextUtils.isEmpty(remoteMessage.getNotification().getTitle()) ? getString(R.string.app_name) : remoteMessage.getNotification().getTitle();
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            showNotification(getApplicationContext(), title, remoteMessage.getNotification().getBody(), intent);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d("MyFirebaseMsgService", "onNewToken:=====>>>> received");

        // The token is stored under "FCM_TOKEN".
        SecurePreferences.putString("FCM_TOKEN", token);
    }

    //region :: Chat Handler-2
    private void syncGroup(String groupId, long updatedTimestamp) {
        //firestore group updated time with local group updated time
        groupRepository = new GroupRepository(getApplication());
        // onMembershipFetched treats a 0 from this call as no local history.
        long localGroupUpdatedTimestamp = groupRepository.getLastMessageTime(groupId);
        Log.d("MyFirebaseMsgService", "syncGroup() called with: fsGroup = [" + (updatedTimestamp - localGroupUpdatedTimestamp) + "ms ]");

        // Equal times mean the local data is current. The method returns before chatPrefs and
        // firestore are set, which is enough here because showGroupNotification needs only
        // groupRepository.
        if (updatedTimestamp == localGroupUpdatedTimestamp) {
            showGroupNotification();
            return;
        }

        // These are set here, and fetchMembership and the later callbacks read them.
        chatPrefs = ChatPrefs.getInstance(getApplicationContext());
        firestore = FirebaseFirestore.getInstance();

        // An unknown group has its document fetched and stored first; a known group goes straight
        // to the membership read.
        if (!groupRepository.hasGroup(groupId)) {
            firestore.collection("test_groups").document(groupId)
                    .get()
                    .addOnCompleteListener(task -> {
                        onGroupDocumentFetched(groupId, localGroupUpdatedTimestamp, task);
                    });
        } else {
            fetchMembership(groupId, localGroupUpdatedTimestamp);
        }
    }

    /**
     * Reads the current user's document under the group's members subcollection. The result goes
     * to onMembershipFetched along with the local time.
     */
    private void fetchMembership(String groupId, long localGroupUpdatedTimestamp) {
        firestore.collection("test_groups").document(groupId)
                .collection("members").document(chatPrefs.getString("user_id", ""))
                .get()
                .addOnCompleteListener(task -> {
                    onMembershipFetched(groupId, localGroupUpdatedTimestamp, task);
                });
    }

    /**
     * The start bound is exclusive and the end bound is inclusive, with results in ascending
     * timestamp order. For example, start 999 and end 2000 return messages timestamped 1000
     * through 2000.
     */
    private void syncGroupMessages(String groupId, long startTimestamp, long endTimestamp) {
        Log.d("MyFirebaseMsgService", "syncGroupMessages() called with: groupId = [" + groupId + "], startTime = [" + startTimestamp + "], endTime = [" + endTimestamp + "]");
        Query query;
        if (endTimestamp > 0) {
            query = firestore
                    .collection("test_groups").document(groupId).collection("group_messages")
                    .whereGreaterThan("timestamp", startTimestamp)
                    .whereLessThanOrEqualTo("timestamp", endTimestamp)
                    .orderBy("timestamp", Query.Direction.ASCENDING);
        } else {
            query = firestore
                    .collection("test_groups").document(groupId).collection("group_messages")
                    .whereGreaterThan("timestamp", startTimestamp)
                    .orderBy("timestamp", Query.Direction.ASCENDING);
        }

        query.get()
                .addOnCompleteListener(task -> {
                    onGroupMessagesFetched(groupId, task);
                });
    }
    //endregion


    //region :: Notification channels for Android Oreo and above.
    private void createNotificationChannels() {

        // The main chat channel is created on Android O and later. The low-importance sub channel
        // is added only on O and O_MR1, matching the channel chosen per group in
        // showMessagingStyleNotification.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ChannelSetup.prepare();
            NotificationChannel notifyChannel = new NotificationChannel(chatChannelId, chatChannelName, NotificationManager.IMPORTANCE_DEFAULT);
            notifyChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notifyChannel);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                ChannelSetup.prepare();
                notifyChannel = new NotificationChannel(chatSubChannelId, chatSubChannelName, NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(notifyChannel);
            }
        }
    }
    //endregion


    //region :: Push data Handler-1
    private void handlePushData(Map<String, String> remoteMessageData) {
        Log.e("MyFirebaseMsgService", "push json: " + remoteMessageData.toString());
        // A missing "type" or "notification" entry, a non-numeric last_message_time, or malformed
        // JSON ends in the catch below. There the push is logged and dropped without a
        // notification.
        try {
            final String notifyType = remoteMessageData.get("type");
            /*Check Notification Type*/
            if (notifyType.equalsIgnoreCase("group_chat")) {
                //chat notification
                String groupId = remoteMessageData.get("group_id");
                // Long.parseLong throws NumberFormatException on a null or non-numeric value; that
                // is caught below.
                long lastUpdateTime = Long.parseLong(remoteMessageData.get("last_message_time"));
                String nData = remoteMessageData.get("notification");

                // Groups open on screen are skipped completely; the screen's listener receives their
                // messages.
                if (!ChatDatabase.getInstance(getApplicationContext()).getGroupDao().isGroupOpen(groupId)) {
                    // The group's sync chain is entered only for groups not reported open by the
                    // DAO.
                    syncGroup(groupId, lastUpdateTime);
                }
            } else {
                final String curJsonData = remoteMessageData.get("notification");
                JSONObject recordsObj = null;
                // The JSON is parsed only when the notification entry is non-empty.
                if (!TextUtils.isEmpty(curJsonData)) {
                    recordsObj = new JSONObject(curJsonData);
                }
                // getString throws JSONException when "title" or "body" is absent, which the catch
                // below handles.
                final String title = recordsObj.getString("title");
                final String message = recordsObj.getString("body");

                Log.d("MyFirebaseMsgService", "title: " + title);
                Log.d("MyFirebaseMsgService", "message: " + message);
                Log.d("MyFirebaseMsgService", "type: " + notifyType);
                Log.d("MyFirebaseMsgService", "extraData: " + curJsonData);

                // The intent carries, under open_frag, the string resource of the screen chosen
                // below.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // Unlike the case-insensitive group_chat check, this switch matches type strings
                // exactly. Several screens accept both hyphen and underscore spellings, and any
                // unlisted type falls to the default alerts screen.
                switch (notifyType) {
                    case "substittution":
                        intent.putExtra("open_frag", getString(R.string.nav_item_substitution));
                        break;
                    case "timetable":
                    case "assign-subject":
                    case "assign-class":
                        intent.putExtra("open_frag", getString(R.string.nav_item_timetable));
                        break;
                    case "fees":
                        intent.putExtra("open_frag", getString(R.string.nav_item_noti_alerts));
                        break;
                    case "leave":
                    case "leave-management":
                        intent.putExtra("open_frag", getString(R.string.nav_item_apply_for_leave));
                        break;
                    case "communications":
                        intent.putExtra("open_frag", getString(R.string.nav_item_teacher_communication));
                        break;
                    case "circular":
                    case "circulars":
                        intent.putExtra("open_frag", getString(R.string.nav_item_circulars));
                        break;
                    case "student-circulars":
                        intent.putExtra("open_frag", getString(R.string.nav_item_circulars));
                        // Student circulars reuse the circulars screen and are marked by this
                        // extra flag.
                        intent.putExtra("is_student_circular", true);
                        break;
                    case "class-note":
                    case "class_note":
                        intent.putExtra("open_frag", getString(R.string.nav_item_classnotes));
                        break;
                    case "photo-gallery":
                    case "photo_gallery":
                        intent.putExtra("open_frag", getString(R.string.nav_item_gallery));
                        break;
                    case "teachers":
                        intent.putExtra("open_frag", getString(R.string.nav_item_noti_alerts));
                        break;
                    case "assignments":
                        intent.putExtra("open_frag", getString(R.string.nav_item_create_assignment));
                        break;
                    case "lesson-plan-Approved":
                    case "lesson_plan_Approved":
                        // The approved variants open the lesson plan screen without the
                        // is_not_approved flag that the cases below add.
                        intent.putExtra("open_frag", getString(R.string.nav_item_lesson_plan));

                        break;
                    case "lesson_plan":
                    case "lesson-plan":
                        intent.putExtra("open_frag", getString(R.string.nav_item_lesson_plan));
                        intent.putExtra("is_not_approved", true);
                        break;
                    case "attendance":
                        intent.putExtra("open_frag", getString(R.string.nav_item_myAttendance));
                        break;
                    case "teacher_lesson_plan":
                    case "teacher-lesson-plan":
                        intent.putExtra("open_frag", getString(R.string.nav_item_teacher_lesson_plan));
                        intent.putExtra("teacher_lesson_plan_is_not_approved", true);
                        break;
                    default:
                        intent.putExtra("open_frag", getString(R.string.nav_item_noti_alerts));
                        break;
                }
                // The built intent is passed on, and showNotification overwrites its flags before
                // wrapping it.
                showNotification(getApplicationContext(), title, message, intent);
            }

        } catch (Exception ex) {
            Log.e("MyFirebaseMsgService", "Exception: " + ex.getMessage());
        }
    }
    //endregion
}
