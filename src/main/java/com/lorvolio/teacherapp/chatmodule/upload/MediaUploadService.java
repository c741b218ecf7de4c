/*
 * Uploads queued chat media files to Firebase Storage one at a time as a foreground service, then
 * stores each as a Firestore group message and sends FCM pushes to group members. Each start
 * intent becomes a JSON task appended to pendingTasks, and only the head of that list is ever in
 * flight. Upload progress updates the ongoing notification. A finished upload leads to a download
 * URL lookup, a message write and a merge update of the group document. Each success or failure
 * path ends in finishCurrentTask, which reports the status, drops the head and either starts the
 * next task or stops the service.
 */
package com.lorvolio.teacherapp.chatmodule.upload;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.Group;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.MediaInfo;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.MessageItem;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.User;
import com.lorvolio.teacherapp.chatmodule.roomdb.repository.GroupRepository;
import com.lorvolio.teacherapp.chatmodule.roomdb.repository.UserRepository;
import com.lorvolio.teacherapp.chatmodule.utility.ChatPrefs;
import com.lorvolio.teacherapp.chatmodule.utility.ChatUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaUploadService extends Service {
    private static final String logTag = "MediaUploadService";
    /**
     * Set when the first task starts so later start commands only enqueue instead of starting a
     * second concurrent upload.
     */
    boolean isProcessing = false;
    /**
     * FIFO queue of tasks; index 0 is always the task currently uploading, and finishCurrentTask
     * removes it.
     */
    List<JSONObject> pendingTasks = new ArrayList<>();

    private FirebaseFirestore firestore;
    private CollectionReference testGroupsCollection;
    private StorageReference storageRoot;
    private UploadTask uploadTask;
    private NotificationManager notificationManager;
    private UserRepository userRepository;
    private GroupRepository groupRepository;
    String currentUserId;
    User currentUser;
    ChatPrefs chatPrefs;

    /**
     * Indeterminate mode passes a max of 0 so the bar just animates; otherwise progress is shown
     * out of 100, e.g. progress 40 draws a bar 40 percent full.
     */
    private Notification buildProgressNotification(int progress, boolean indeterminate) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(MediaUploadService.this, "channel_send_file")
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Sending file")
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSmallIcon(R.drawable.icsk_launcher_icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setTicker("Sending file")
                .setProgress(indeterminate ? 0 : 100, progress, indeterminate)
                .setStyle(new NotificationCompat.BigTextStyle().bigText("Sending file"))
                .setWhen(System.currentTimeMillis());
        return builder.build();
    }

    /**
     * Also assigns notificationManager, which startUpload and onUploadProgress use later, so this
     * must run before any upload starts.
     */
    private void createUploadChannel() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26 on; on older versions only the manager is fetched and
        // notifications are posted without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is deleted and then recreated under the same id with low importance and
            // no vibration.
            notificationManager.deleteNotificationChannel("channel_send_file");
            NotificationChannel notificationChannel = new NotificationChannel("channel_send_file", "Channel Upload", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Only started with intents; binding is not supported, so null is returned.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // The channel has to exist before startForeground posts a notification on it.
        createUploadChannel();
        // Goes to the foreground at once with an indeterminate bar, and later progress updates
        // reuse the same notification id.
        startForeground(-1027, buildProgressNotification(0, true));
        chatPrefs = ChatPrefs.getInstance(this);
        // Falls back to an empty id if none is stored; currentUser is then looked up with that
        // value and used later as sender id and name.
        currentUserId = chatPrefs.getString("user_id", "");
        userRepository = new UserRepository(getApplication());
        groupRepository = new GroupRepository(getApplication());
        currentUser = userRepository.getUser(currentUserId);
        firestore = FirebaseFirestore.getInstance();
        testGroupsCollection = firestore.collection("test_groups");
        storageRoot = FirebaseStorage.getInstance().getReference();
    }

    /**
     * Copies the five extras into a JSON task and queues it; the upload only starts here when
     * nothing is already processing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(logTag, "Service started");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("messageId", intent.getExtras().getString("messageId"));
            jsonObject.put("groupId", intent.getExtras().getString("groupId"));
            jsonObject.put("filePath", intent.getExtras().getString("filePath"));
            jsonObject.put("fileOriginalName", intent.getExtras().getString("fileOriginalName"));
            jsonObject.put("media_type", intent.getExtras().getString("media_type"));
            pendingTasks.add(jsonObject);
            if (!isProcessing) {
                isProcessing = true;
                startUpload(pendingTasks.get(0));
            } else {
                Log.d(logTag, "onStartCommand: Added in queue.... Total tasks : { " + pendingTasks.size() + " } -> " + jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With START_NOT_STICKY the system does not recreate the service after killing it, so
        // tasks still queued in memory are not resumed.
        return START_NOT_STICKY;
    }

    /**
     * Reads the task fields, points a storage reference at groupDocumentId/fileName and starts the
     * upload with progress, failure and success listeners.
     */
    private void startUpload(JSONObject jsonObject) {
        String uploadFilePath, mediaType, msgId, groupId, fileOriginalName;
        try {
            msgId = jsonObject.getString("messageId");
            groupId = jsonObject.getString("groupId");
            uploadFilePath = jsonObject.getString("filePath");
            fileOriginalName = jsonObject.getString("fileOriginalName");
            mediaType = jsonObject.getString("media_type");
        } catch (JSONException e) {
            // A task missing any field is reported as failed and skipped so the rest of the queue
            // keeps moving.
            e.printStackTrace();
            finishCurrentTask(false);
            return;
        }

        // Resets the bar to indeterminate for each new file so it does not keep the previous
        // file's final percentage.
        notificationManager.notify(-1027, buildProgressNotification(0, true));
        Group group = groupRepository.getGroupDao().getGroup(groupId);
        File file = new File(uploadFilePath);
        String fileName = file.getName();
        String fileSize = ChatUtils.formatFileSize(file.length());
        // The extension is upper-cased, e.g. "/x/notes.pdf" gives "PDF", and this form is stored
        // in MediaInfo.
        String fileExt = FilenameUtils.getExtension(file.getAbsolutePath()).toUpperCase();
        // The storage path uses only the group document id and the file's own name, so two files
        // with the same name in one group share one reference.
        StorageReference sRef = storageRoot.child(group.getDocumentId() + "/" + fileName);
        // APK files get an explicit package-archive content type; all other files are uploaded
        // without metadata.
        if (fileExt.equalsIgnoreCase("APK")) {
            StorageMetadata metadata = new StorageMetadata.Builder()
                    .setContentType("application/vnd.android.package-archive").build();
            uploadTask = sRef.putFile(Uri.fromFile(file), metadata);
        } else {
            uploadTask = sRef.putFile(Uri.fromFile(file));
        }
        uploadTask.addOnProgressListener(snapshot -> onUploadProgress(snapshot))
                .addOnFailureListener(e -> onUploadFailed(e))
                .addOnSuccessListener(taskSnapshot -> onUploadComplete(sRef, mediaType, fileOriginalName, fileExt, fileSize, msgId, group, taskSnapshot));
    }

    /**
     * Worked example: 512 of 2048 bytes gives 25.0, shown as 25 after the int cast. A zero total
     * yields NaN in floating-point division, which casts to 0.
     */
    private void onUploadProgress(UploadTask.TaskSnapshot snapshot) {
        double progress = (100.0 * snapshot.getBytesTransferred()) / snapshot.getTotalByteCount();
        Log.d(logTag, "onProgress: -=-=-=-=-=-=>>>> Upload is " + progress + "% done");
        notificationManager.notify(-1027, buildProgressNotification((int) progress, false));
    }

    /**
     * Upload failures go straight to finishCurrentTask(false); no message document is written.
     */
    private void onUploadFailed(Exception e) {
        Log.e(logTag, "uploadImageToStorage: Failed -=-=-=-=-=-=>>>> ", e);
        finishCurrentTask(false);
    }

    /**
     * Asks Storage for the download URL and then saves the message either way. Only the success
     * branch sets downloadUrl on MediaInfo.
     */
    private void onUploadComplete(StorageReference sRef, String mediaType, String fileOriginalName, String fileExt, String fileSize, String msgId, Group group, UploadTask.TaskSnapshot snapshot) {
        sRef.getDownloadUrl()
                .addOnSuccessListener(uri -> {
                    Log.d(logTag, "uploadImageToStorage: -=-=-=-=-=-=>>>> " + sRef.getPath());
                    Log.d(logTag, "uploadImageToStorage: -=-=-=-=-=-=>>>> " + uri.toString());
                    long modifiedAt = System.currentTimeMillis();
                    String mediaTitle;
                    // The label depends only on the media type string: "image", "video", or
                    // anything else, which counts as a document.
                    if (mediaType.equals("image")) {
                        mediaTitle = "\ud83d\udcf7 Photo";
                    } else if (mediaType.equals("video")) {
                        mediaTitle = "\ud83c\udfa5 Video";
                    } else {
                        mediaTitle = "\ud83d\udcc2 Document";
                    }
                    MessageItem message = new MessageItem(StringEscapeUtils.escapeJava(mediaTitle), mediaType, currentUser.documentId, modifiedAt);
                    message.mediaInfo = new MediaInfo(sRef.getPath(), fileOriginalName, fileExt, fileSize);
                    message.mediaInfo.downloadUrl = uri.toString();
                    // The escaped label becomes the group's last message, and the unescaped one is
                    // the title for personal-token pushes.
                    saveMessageToGroup(
                            msgId,
                            group, StringEscapeUtils.escapeJava(mediaTitle), mediaTitle,
                            message, modifiedAt);
                })
                .addOnFailureListener(e -> {
                    // The message is still saved, only without a download URL
                    long modifiedAt = System.currentTimeMillis();
                    String mediaTitle;
                    if (mediaType.equals("image")) {
                        mediaTitle = "\ud83d\udcf7 Photo";
                    } else if (mediaType.equals("video")) {
                        mediaTitle = "\ud83c\udfa5 Video";
                    } else {
                        mediaTitle = "\ud83d\udcc2 Document";
                    }
                    MessageItem message = new MessageItem(StringEscapeUtils.escapeJava(mediaTitle), mediaType, currentUser.documentId, modifiedAt);
                    message.mediaInfo = new MediaInfo(sRef.getPath(), fileOriginalName, fileExt, fileSize);
                    saveMessageToGroup(
                            msgId,
                            group, StringEscapeUtils.escapeJava(mediaTitle), mediaTitle,
                            message, modifiedAt);
                });
    }

    /**
     * Writes the message to test_groups/{group}/group_messages/{messageId}, using the caller's
     * messageId so the remote document id matches the queued task's id.
     */
    private void saveMessageToGroup(String messageId, final Group currentGroup, final String latestMessage, final String title, MessageItem item, final long modifiedAt) {
        testGroupsCollection.document(currentGroup.getDocumentId()).collection("group_messages")
                .document(messageId)
                .set(item)
                .addOnSuccessListener(v -> onMessageSaved(latestMessage, modifiedAt, currentGroup, title, v))
                .addOnFailureListener(e -> onMessageFailed(e));
    }

    /**
     * Updates the group's last-message fields, starts the push thread, and finishes the task
     * without waiting for either.
     */
    private void onMessageSaved(String latestMessage, long modifiedAt, Group group, String title, Void v) {
        Map<String, Object> updateParams = new HashMap<>();
        updateParams.put("lastMessage", latestMessage);
        updateParams.put("lastSenderId", currentUser.documentId);
        updateParams.put("lastMessageTime", modifiedAt);
        updateParams.put("modified_at", modifiedAt);
        // A merge set changes only these four fields and keeps the rest of the group document; its
        // result is not observed.
        firestore.collection("test_groups").document(group.getDocumentId())
                .set(updateParams, SetOptions.merge());
        // Push notifications to the group members off the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Members come from the local repository, read on this background thread.
                    List<User> users = userRepository.getUsersByGroupId(group.getDocumentId());
                    List<String> teacherGroupFcmTokens = new ArrayList<>();
                    List<String> teacherPersonalFcmTokens = new ArrayList<>();
                    List<String> studentGroupFcmTokens = new ArrayList<>();
                    List<String> studentPersonalFcmTokens = new ArrayList<>();
                    // Sorts each member's groupIds and contactIds into four lists by userType,
                    // compared case-insensitively. Members of any other type are ignored, and ids
                    // repeated across members stay repeated.
                    for (int i = 0; i < users.size(); i++) {
                        User user = users.get(i);
                        if (user.userType.equalsIgnoreCase("teacher") && user.groupIds != null && user.groupIds.size() > 0) {
                            teacherGroupFcmTokens.addAll(user.groupIds);
                        }
                        if (user.userType.equalsIgnoreCase("teacher") && user.contactIds != null && user.contactIds.size() > 0) {
                            teacherPersonalFcmTokens.addAll(user.contactIds);
                        }
                        if (user.userType.equalsIgnoreCase("student") && user.groupIds != null && user.groupIds.size() > 0) {
                            studentGroupFcmTokens.addAll(user.groupIds);
                        }
                        if (user.userType.equalsIgnoreCase("student") && user.contactIds != null && user.contactIds.size() > 0) {
                            studentPersonalFcmTokens.addAll(user.contactIds);
                        }
                    }
                    // The sender does not notify their own devices
                    if (currentUser.groupIds != null && currentUser.groupIds.size() > 0) {
                        // removeAll drops every occurrence, so ids the sender shares with other
                        // teachers are removed too.
                        teacherGroupFcmTokens.removeAll(currentUser.groupIds);
                    }
                    if (currentUser.contactIds != null && currentUser.contactIds.size() > 0) {
                        teacherPersonalFcmTokens.removeAll(currentUser.contactIds);
                    }
                    // Each list is sent only when non-empty. Group-id lists use the "sender @
                    // group: message" body, and contact-id lists use the titled variant with the
                    // raw label.
                    if (teacherGroupFcmTokens.size() > 0) {
                        sendFcmGroupChat(
                                group,
                                latestMessage,
                                modifiedAt,
                                teacherGroupFcmTokens,
                                "key=YOUR_TEACHER_APP_SERVER_KEY"
                        );
                    }
                    if (teacherPersonalFcmTokens.size() > 0) {
                        sendFcmGroupChatWithTitle(
                                group,
                                title,
                                modifiedAt,
                                teacherPersonalFcmTokens,
                                "key=YOUR_TEACHER_APP_SERVER_KEY"
                        );
                    }
                    if (studentGroupFcmTokens.size() > 0) {
                        sendFcmGroupChat(
                                group,
                                latestMessage,
                                modifiedAt,
                                studentGroupFcmTokens,
                                "key=YOUR_STUDENT_APP_SERVER_KEY"
                        );
                    }
                    if (studentPersonalFcmTokens.size() > 0) {
                        sendFcmGroupChatWithTitle(
                                group,
                                title,
                                modifiedAt,
                                studentPersonalFcmTokens,
                                "key=YOUR_STUDENT_APP_SERVER_KEY"
                        );
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // Called right after the thread starts, so the next upload does not wait for the pushes.
        finishCurrentTask(true);
    }

    private void onMessageFailed(Exception e) {
        e.printStackTrace();
        // The toast is shown from the Firestore failure callback before the task is reported as
        // failed.
        Toast.makeText(MediaUploadService.this, "Send media failed!", Toast.LENGTH_SHORT).show();
        finishCurrentTask(false);
    }

    // Reports the head of the queue and moves on to the next upload, or stops when none is left
    private void finishCurrentTask(boolean status) {
        // Requires a non-empty queue, since the head is read with get(0). A success status is sent
        // as 3 and a failure as 2.
        try {
            JSONObject currentTaskInJson = pendingTasks.get(0);
            broadcastUploadStatus(currentTaskInJson.getString("messageId"), currentTaskInJson.getString("groupId"), status ? 3 : 2);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The head is removed even when reading its ids failed, so one bad task cannot stall the
        // queue.
        pendingTasks.remove(0);
        if (pendingTasks.size() > 0) {
            startUpload(pendingTasks.get(0));
        } else {
            // Removes the ongoing notification and stops the service once the queue is empty.
            stopForeground(true);
            stopSelf();
        }
    }

    /**
     * The status is written to the local database before the broadcast, so a receiver that reloads
     * on the broadcast sees the new value. LocalBroadcastManager delivers only within this app's
     * process.
     */
    private void broadcastUploadStatus(String messageId, String groupId, int status) {
        groupRepository.updateUploadStatus(messageId, status);
        Intent intent = new Intent("com.lorvolio.teacher.uploadBroadcast");
        intent.putExtra("messageId", messageId);
        intent.putExtra("groupId", groupId);
        intent.putExtra("uploadStatus", status);
        LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Sends a data-only message to every token in one request through the FCM HTTP send endpoint.
     * The notification fields travel nested inside data, and the body reads "<sender> @ <group
     * name>: <message>".
     */
    private void sendFcmGroupChat(Group group, String messageTxt, long sendAt, List<String> tokens, String serverKey) throws JSONException {
        JSONArray jArray = new JSONArray();
        for (int i = 0; i < tokens.size(); i++) {
            jArray.put(tokens.get(i));
        }
        JSONObject jPayload = new JSONObject();
        JSONObject jData = new JSONObject();
        jData.put("type", "group_chat");
        jData.put("group_id", group.getDocumentId());
        jData.put("last_message_time", String.valueOf(sendAt));
        JSONObject jNotification = new JSONObject();
        jNotification.put("title", "Group chat");
        // Group names are unescaped for display because they are stored in escaped form.
        jNotification.put("body", currentUser.name + " @ " + StringEscapeUtils.unescapeJava(group.getName()) + ": " + messageTxt);
        jNotification.put("badge", "1");
        jNotification.put("sound", "default");
        jData.put("notification", jNotification);
        jPayload.put("data", jData);
        jPayload.put("registration_ids", jArray);
        Log.d(logTag, "sendNotification2: PARAMS " + jPayload.toString());
        OkHttpClient client = new OkHttpClient();
        // Media type
        MediaType JSON = MediaType.parse("application/json");
        // RequestBody body
        RequestBody body = RequestBody.create(JSON, jPayload.toString());
        // Request
        Request request = new Request.Builder()
                .url("https://fcm.googleapis.com/fcm/send")
                .post(body)
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", serverKey)
                .build();
        try {
            // The call runs synchronously on the caller's thread. A non-success HTTP status is
            // only logged and an IOException only printed, with no retry.
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                Log.d(logTag, "sendNotification2: Notification success !!!!!!!");
            } else {
                Log.d(logTag, "sendNotification2: Notification failed !!!!!!!");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like sendFcmGroupChat, but the title is "<sender> @ <group name>" and the body is the bare
     * media label.
     */
    private void sendFcmGroupChatWithTitle(Group group, String title, long sendAt, List<String> tokens, String serverKey) throws JSONException {
        JSONArray jArray = new JSONArray();
        for (int i = 0; i < tokens.size(); i++) {
            jArray.put(tokens.get(i));
        }
        JSONObject jPayload = new JSONObject();
        JSONObject jData = new JSONObject();
        jData.put("type", "group_chat");
        jData.put("group_id", group.getDocumentId());
        jData.put("last_message_time", String.valueOf(sendAt));
        JSONObject jNotification = new JSONObject();
        jNotification.put("title", currentUser.name + " @ " + StringEscapeUtils.unescapeJava(group.getName()));
        jNotification.put("body", title);
        jNotification.put("badge", "1");
        jNotification.put("sound", "default");
        jData.put("notification", jNotification);
        // The same notification object is also placed at the top level, where the FCM send API
        // treats it as a displayable notification rather than only data.
        jPayload.put("notification", jNotification);
        jPayload.put("data", jData);
        jPayload.put("registration_ids", jArray);
        Log.d(logTag, "sendNotification2: PARAMS " + jPayload.toString());
        OkHttpClient client = new OkHttpClient();
        // Media type
        MediaType JSON = MediaType.parse("application/json");
        // RequestBody body
        RequestBody body = RequestBody.create(JSON, jPayload.toString());
        // Request
        Request request = new Request.Builder()
                .url("https://fcm.googleapis.com/fcm/send")
                .post(body)
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", serverKey)
                .build();
        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                Log.d(logTag, "sendNotification2: Notification success !!!!!!!");
            } else {
                Log.d(logTag, "sendNotification2: Notification failed !!!!!!!");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
