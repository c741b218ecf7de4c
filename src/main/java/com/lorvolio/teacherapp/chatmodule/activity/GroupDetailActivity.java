/*
 * Shows one chat group's messages and lets the current user send text, images, videos and
 * documents to it. onCreate rebuilds an FSGroup from the local Room row and loads the newest
 * stored messages. A Firestore member listener then drives a message listener, whose new documents
 * are saved to Room and appended to messageItems, the list the adapter renders. Text goes to
 * Firestore first, then the group summary is merged and FCM pushes are sent from a worker thread.
 * Media is copied locally and uploaded by MediaUploadService, which reports back by local
 * broadcast, while downloads run in a Fetch group keyed by the group id's hashCode.
 */
package com.lorvolio.teacherapp.chatmodule.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.chatmodule.adapter.ChatDetailListAdatper;
import com.lorvolio.teacherapp.chatmodule.models.FSGroup;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.Group;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.MediaInfo;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.Member;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.MessageItem;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.User;
import com.lorvolio.teacherapp.chatmodule.roomdb.repository.GroupRepository;
import com.lorvolio.teacherapp.chatmodule.roomdb.repository.UserRepository;
import com.lorvolio.teacherapp.chatmodule.upload.MediaUploadService;
import com.lorvolio.teacherapp.chatmodule.utility.ChatPrefs;
import com.lorvolio.teacherapp.chatmodule.utility.ChatUtils;
import com.lorvolio.teacherapp.chatmodule.utility.FileUtility;
import com.lorvolio.teacherapp.chatmodule.utility.RecyclerSectionItemDecoration;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.DownloadBlock;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.leolin.shortcutbadger.ShortcutBadger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetailActivity extends BaseActivity implements View.OnClickListener,
        ChatDetailListAdatper.MessageItemClickListener {

    RecyclerView recyclerView;
    /**
     * Kept as a field so onDestroy can detach the same decoration instance it added.
     */
    RecyclerSectionItemDecoration sectionDecoration;
    EditText messageEditText;
    ImageView imgSend, imgAttachment;
    LinearLayout layoutMenu, imgSelectPhoto, imgSelectVideo, imgSelectDoc;

    /**
     * Built from Room in onCreate and replaced wholesale by every Firestore snapshot in
     * onGroupChanged. getGroupId().hashCode() is also used as the Fetch group id, so it must stay
     * set for the lifetime of the activity.
     */
    private FSGroup group;
    private User currentUser;
    /**
     * Membership row of the current user in this group. It is read from Room in onCreate and may
     * be null there, and it is later replaced by each snapshot in onMemberChanged.
     */
    private Member member;
    /**
     * Read once in onCreate, before onResume marks the group as read. It sets the size of the
     * first page and where the unread marker row goes.
     */
    private int unreadCount;

    FirebaseFirestore firestore;
    CollectionReference usersCollection;
    CollectionReference groupMessagesCollection;
    StorageReference storageReference;

    UserRepository userRepository;
    GroupRepository groupRepository;
    LinearLayoutManager layoutManager;

    /**
     * The same list object is handed to the adapter, so every add here must be followed by an
     * adapter notify call for the rows to appear.
     */
    private List<MessageItem> messageItems;

    ChatDetailListAdatper adapter;

    /**
     * The shared default Fetch instance. Downloads from this screen are tagged with their
     * messageId and grouped under the group id's hashCode.
     */
    private Fetch fetch;
    FetchListener fetchListener;

    ListenerRegistration messagesListener, memberListener, groupListener;

    /**
     * Updated on every scroll event. Only the first and last visible positions feed the paging
     * logic.
     */
    int firstVisiblePosition, visibleItemCount, lastVisiblePosition;

    private MyReceiver uploadReceiver;
    /**
     * Acts as a reentry guard for paging. Paging is allowed only when this is false, and it is set
     * true while loadOlderMessages runs.
     */
    private boolean initialLoad = true;
    /**
     * Highest last-visible position seen while initialLoad was true. Scrolling past it re-enables
     * paging.
     */
    private int lastLoadedCount = 0;
    /**
     * Cleared as soon as a local query returns fewer rows than were asked for, which stops further
     * calls to loadOlderMessages.
     */
    private boolean hasMoreMessages = true;

    /**
     * Ids of Firestore documents already handled by onMessagesChanged. Each snapshot carries the
     * whole matching result set, so without this list earlier documents would be processed again
     * on every change.
     */
    ArrayList<String> sentMessageIds = new ArrayList<>();

    /**
     * These request codes are passed to both startActivityForResult and launchMediaPicker, and
     * they choose the MIME filter and the send path when the result comes back.
     */
    private final int pickImageRequest = 10101;
    private final int pickVideoRequest = 10102;
    private final int pickDocumentRequest = 10103;

    /**
     * Set from the picker result in onActivityResult. It is read by sendSelectedImage,
     * sendSelectedVideo and sendSelectedDocument after the user confirms.
     */
    Uri selectedUri = null;

    /**
     * Receives upload status updates broadcast for uploads started here. The broadcast action is
     * shared by all groups, so onReceive filters on groupId before it touches the adapter.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The hasExtra check comes first so equals is not called on a null value when the
            // sender left out the groupId extra.
            if (intent.hasExtra("groupId") && intent.getStringExtra("groupId").equals(group.getGroupId())) {
                String messageId = intent.getStringExtra("messageId");
                // Defaults to 0 when the broadcast carries no uploadStatus, and the adapter
                // receives that 0 as is.
                int status = intent.getIntExtra("uploadStatus", 0);
                adapter.updateSendStatus(messageId, status);
            }
        }
    }

    // region Life-Cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);

        getWindow().setBackgroundDrawableResource(R.drawable.background);

        // Supplied by createIntent.
        String groupId = getIntent().getStringExtra("groupId");
        groupRepository = new GroupRepository(getApplication());
        // The group row must already exist in Room, because its fields are read straight away to
        // build the FSGroup.
        Group group = groupRepository.getGroupDao().getGroup(groupId);
        this.group = new FSGroup();
        this.group.setGroupId(group.getDocumentId());
        this.group.setGroupName(group.getName());
        this.group.setLastMessage(group.getLastMessage());
        this.group.setLastMessageTime(group.getLastMessageTime());
        this.group.setLastSenderId(group.getLastSenderId());
        this.group.setCreatedAt(group.getCreatedAt());
        this.group.setOwnerId(group.getCreatedBy());
        this.group.setModifiedAt(group.getModifiedAt());
        // Member and removed-member id lists come from separate repository queries, not from the
        // Group row.
        this.group.setMembers(groupRepository.getMemberIds(groupId));
        this.group.setRemovedMembers(groupRepository.getRemovedMemberIds(groupId));

        if (getSupportActionBar() != null) {
            // Group names are kept Java-escaped, so they are unescaped here for display. The same
            // is done when the name goes into notification text.
            getSupportActionBar().setTitle(StringEscapeUtils.unescapeJava(this.group.getGroupName()));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // This must run before onResume, because updateLastSeen(true) there records a new read
        // time.
        this.unreadCount = groupRepository.getGroupDao().countUnread(groupId);

        this.userRepository = new UserRepository(getApplication());
        ChatPrefs chatPrefs = ChatPrefs.getInstance(this);
        // The current user's id comes from ChatPrefs. The returned User is dereferenced below, so
        // a matching local user row is required.
        currentUser = userRepository.getUser(chatPrefs.getString("user_id", ""));

        // This may return null. loadInitialMessages handles the null case separately.
        member = groupRepository.getMember(this.group.getGroupId(), currentUser.documentId);

        recyclerView = findViewById(R.id.recyclerView);
        messageEditText = findViewById(R.id.editMessage);
        imgSend = findViewById(R.id.imgSend);

        imgAttachment = findViewById(R.id.imgAttachment);
        imgSelectPhoto = findViewById(R.id.imgSelectPhoto);
        imgSelectVideo = findViewById(R.id.imgSelectVideo);
        imgSelectDoc = findViewById(R.id.imgSelectDoc);
        layoutMenu = findViewById(R.id.layoutMenu);

        imgSend.setOnClickListener(this);
        imgAttachment.setOnClickListener(this);
        imgSelectPhoto.setOnClickListener(this);
        imgSelectVideo.setOnClickListener(this);
        imgSelectDoc.setOnClickListener(this);
        layoutMenu.setOnClickListener(this);

        storageReference = FirebaseStorage.getInstance().getReference();

        firestore = FirebaseFirestore.getInstance();
        usersCollection = firestore.collection("test_users");
        // Messages live in a subcollection of the group document, for example
        // test_groups/<groupId>/group_messages.
        groupMessagesCollection = firestore.collection("test_groups" + "/" + this.group.getGroupId() + "/group_messages");

        layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the newest messages at the bottom when the list opens.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);

        messageItems = new ArrayList<>();
        // The adapter gets the same list instance, the user's document id to tell own messages
        // apart, and this activity as its click listener.
        adapter = new ChatDetailListAdatper(this, (ArrayList<MessageItem>) messageItems,
                userRepository, storageReference, currentUser.documentId, this);
        recyclerView.setAdapter(adapter);

        // Date headers between messages of different days
        sectionDecoration =
                new RecyclerSectionItemDecoration(getResources().getDimensionPixelSize(R.dimen._42sdp),
                        true, new RecyclerSectionItemDecoration.SectionCallback() {
                    @Override
                    public boolean isSection(int position) {
                        // A header is drawn above position 0 and wherever the formatted day
                        // differs from the previous item. For example, messages at 23:59 and 00:01
                        // on the next day get a header above the second one.
                        return position == 0 || !ChatUtils.formatDate(messageItems.get(position).timestamp)
                                .equals(ChatUtils.formatDate(messageItems.get(position - 1).timestamp));
                    }

                    @Override
                    public String getSectionHeader(int position) {
                        // Upper-cases whatever ChatUtils.formatDate returns for that item's
                        // timestamp.
                        return ChatUtils.formatDate(messageItems.get(position).timestamp).toUpperCase();
                    }
                });
        recyclerView.addItemDecoration(sectionDecoration);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Called for layout passes as well as user scrolls, so these values are also
                // refreshed when items are inserted.
                visibleItemCount = recyclerView.getChildCount();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                // While initialLoad is true, paging is re-armed only once the last visible
                // position passes the highest position seen before. After that, lastLoadedCount
                // remembers the new position.
                if (initialLoad) {
                    if (lastVisiblePosition > lastLoadedCount) {
                        initialLoad = false;
                        lastLoadedCount = lastVisiblePosition;
                    }
                }

                // Reaching the top five rows loads older messages. initialLoad is set first so
                // that nested scroll events fired during the insert cannot start a second load.
                if (!initialLoad && hasMoreMessages) {
                    if (firstVisiblePosition < 5) {
                        // Load older messages
                        initialLoad = true;
                        loadOlderMessages();
                    }
                }
            }
        });

        // setFetchListener must run after this.group is built, because it reads the group id
        // hashCode.
        fetch = Fetch.Impl.getDefaultInstance();
        setFetchListener();

        // loadInitialMessages fills the list from Room and then starts the member listener, which
        // in turn starts the message listener. This is why loading the initial messages comes
        // before the Firestore listeners attach.
        loadInitialMessages();
        registerUploadReceiver();
        setGroupListener();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_group_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes the activity but still falls through to the super call and
        // returns its result.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        if (id == R.id.action_view_group) {
            hideMenu();

            // Request code 1010 is matched in onActivityResult. An OK result from the group view
            // closes this chat as well.
            startActivityForResult(ViewGroupActivity.createIntent(GroupDetailActivity.this,
                    currentUser, group), 1010);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Only messagesListener is cleared back to null, because listenToMessages checks it before
        // re-attaching.
        if (messagesListener != null) {
            messagesListener.remove();
            messagesListener = null;
        }

        if (memberListener != null)
            memberListener.remove();

        if (groupListener != null)
            groupListener.remove();

        // The upload receiver is unregistered and the Fetch group is paused here. setFetchListener
        // resumes that group the next time the screen opens.
        recyclerView.removeItemDecoration(sectionDecoration);
        messageItems.clear();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver);
        removeFetchListeners();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Records the read time with the group marked as closed whenever the screen leaves the
        // foreground.
        updateLastSeen(false);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Marks the group open and read now, then cancels the notification with id 2019.
        updateLastSeen(true);
        NotificationManagerCompat.from(this).cancel(2019);

        // The launcher badge shows the sum of unread counts across all groups. For example, counts
        // [2, 0, 5] give a badge of 7, and a total of 0 removes the badge.
        List<Integer> countList = groupRepository.getGroupDao().getUnreadCounts();
        Log.e("GroupDetailActivity", "showGroupNotification() called ---->>> " + countList.toString());

        int count = 0;
        for (int i = 0; i < countList.size(); i++) {
            count += countList.get(i);
        }

        if (ShortcutBadger.isBadgeCounterSupported(getApplicationContext())) {
            if (count > 0)
                ShortcutBadger.applyCount(getApplicationContext(), count);
            else ShortcutBadger.removeCount(getApplicationContext());
        } else {
            Log.e("GroupDetailActivity", "showMessagingStyleNotification: ---->>> Not supported !!!!");
        }
    }

    // endregion


    // region Upload Media
    @Override
    public void onCancel(int position, MessageItem item) {
        // Cancels the Fetch download and stores download status 2 in Room and on the item, so the
        // row redraws from the updated item.
        fetch.cancel(item.mediaInfo.downloadId);
        groupRepository.updateDownloadStatus(item.messageId, 2);

        // Update UI
        item.mediaInfo.downloadStatus = 2;
        adapter.updateItemDownload(item);
    }

    @Override
    public void onRetry(int position, MessageItem item) {
        // The stored file name is the last path segment of mediaPath. For example, "g1/abc.jpeg"
        // resolves to abc.jpeg inside the sent folder.
        String[] media_array = item.mediaInfo.mediaPath.split("/");
        Log.d("GroupDetailActivity", "onBindViewHolder: media_array --->>>" + media_array[media_array.length - 1]);
        final String sendFileName = media_array[media_array.length - 1];
        File soruceFile = new File(ChatUtils.getSentFolder(this), sendFileName);

        if (!soruceFile.exists()) {
            showMessageDialog("Sending file is not exist in your device.");
        }

        // The upload status is reset to 1 in Room and in the adapter before the service starts, so
        // the row shows as sending again right away.
        groupRepository.updateUploadStatus(item.messageId, 1);
        adapter.updateSendStatus(item.messageId, 1);

        // Uses the same extras as uploadMedia, so MediaUploadService handles a retry exactly like
        // a first upload of the file in the sent folder.
        Intent intent = new Intent(this, MediaUploadService.class);
        intent.putExtra("messageId", item.messageId);
        intent.putExtra("groupId", group.getGroupId());
        intent.putExtra("filePath", soruceFile.getAbsolutePath());
        intent.putExtra("fileOriginalName", item.mediaInfo.mediaName);
        intent.putExtra("media_type", item.messageType);

        Log.d("GroupDetailActivity", "uploadImageToStorage: " + intent.getExtras().toString());

        // From Android O on, a service started from the app has to be started as a foreground
        // service, and the service must then call startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            startForegroundService(intent);
        else startService(intent);
    }

    @Override
    public void onMediaOpen(int position, String type, File file) {
        Log.d("GroupDetailActivity", "onClickViewPhotoVideo() called with: position = " +
                "[" + position + "], fileType = [" + type + "], file = [" +
                file.getAbsolutePath() + "]");

        // Images open in FullImageActivity. Every other type is handed to whichever external app
        // FileUtility's intent resolves to.
        if (type.equals("image")) {
            startActivity(FullImageActivity.createIntent(GroupDetailActivity.this, file.getAbsolutePath()));
        } else {
            try {
                startActivity(FileUtility.getOpenFileIntent(GroupDetailActivity.this, file));
            } catch (ActivityNotFoundException e) {
                // ActivityNotFoundException means no installed app handles the intent, so a dialog
                // is shown instead of a crash.
                showMessageDialog("You do not have any app on this phone to open this document. " +
                        "Kindly download from PlayStore.");
            }
        }
    }

    @Override
    public void onDownload(int position, MessageItem item) {
        // Does nothing when offline. The result of isInternetConnected decides this on its own.
        if (!isInternetConnected()) return;

        // RxPermissions emits a single boolean that is true only when both storage permissions are
        // granted.
        new RxPermissions(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> onMediaPermissionResult(item, granted));
    }

    private void onMediaPermissionResult(MessageItem item, Boolean granted) throws Exception {
        if (granted) {

            // Downloads are saved in the app folder under the same last path segment that the
            // sender's storage path ends with.
            String[] media_array = item.mediaInfo.mediaPath.split("/");
            Log.d("GroupDetailActivity", "onBindViewHolder: media_array --->>>" + media_array[media_array.length - 1]);
            final String sendFileName = media_array[media_array.length - 1];
            File soruceFile = new File(ChatUtils.getAppFolder(this), sendFileName);

            // With no cached download URL, it is first resolved from Firebase Storage. The
            // download request is created only after that lookup succeeds.
            if (TextUtils.isEmpty(item.mediaInfo.downloadUrl)) {
                storageReference.child(item.mediaInfo.mediaPath).getDownloadUrl()
                        .addOnSuccessListener(uri -> onDownloadUrlReady(item, soruceFile, uri))
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                e.printStackTrace();
                                // When the URL lookup fails, the item is marked with download id 0
                                // and status 4 in memory, in Room and in the adapter.
                                item.mediaInfo.downloadId = 0;
                                item.mediaInfo.downloadStatus = 4;
                                groupRepository.updateDownloadStatus(item.messageId, 4);
                                adapter.updateItemDownload(item);
                            }
                        });
            } else createDownloadRequest(item, soruceFile.getAbsolutePath());

        } else {
            // On a permission refusal, status 0 is set on the item and in the adapter only, not in
            // Room. A snackbar then offers the settings screen.
            item.mediaInfo.downloadId = 0;
            item.mediaInfo.downloadStatus = 0;
            adapter.updateItemDownload(item);

            Snackbar.make(findViewById(R.id.main_container),
                    R.string.storage_permission_denied_explanation, Snackbar.LENGTH_LONG)
                    .setAction(R.string.settings, this::openAppSettings)
                    .show();
        }
    }

    private void onDownloadUrlReady(MessageItem item, File soruceFile, Uri uri) {
        Log.d("GroupDetailActivity", "onSuccess: getDownloadUrl()--> " + uri);
        // The resolved URL is cached on the item in memory. It is persisted later through
        // updateDownloadInfo when the request is enqueued.
        item.mediaInfo.downloadUrl = uri.toString();

        createDownloadRequest(item, soruceFile.getAbsolutePath());
    }


    private void setFetchListener() {

        // Most callbacks only log. onError and onCompleted act, and only for downloads whose Fetch
        // group equals this group's id hashCode, because the shared Fetch instance reports
        // downloads from every group.
        fetchListener = new FetchListener() {
            @Override
            public void onQueued(@NotNull com.tonyodev.fetch2.Download download, boolean b) {
                Log.d("GroupDetailActivity", "onQueued() called with->: " +
                        "download = [" + download.getTag() + "], b = [" + b + "]");
            }

            @Override
            public void onStarted(@NotNull com.tonyodev.fetch2.Download download, @NotNull List<? extends DownloadBlock> list, int i) {
                Log.d("GroupDetailActivity", "onStarted() called with->: " +
                        "download = [" + download.getTag() + "], list = [" + list + "], i = [" + i + "]");
            }

            @Override
            public void onDownloadBlockUpdated(@NotNull com.tonyodev.fetch2.Download download, @NotNull DownloadBlock downloadBlock, int i) {
                Log.d("GroupDetailActivity", "onDownloadBlockUpdated() called with->: " +
                        "download = [" + download.getTag() + "], downloadBlock = [" + downloadBlock + "], i = [" + i + "]");
            }

            @Override
            public void onWaitingNetwork(@NotNull com.tonyodev.fetch2.Download download) {
                Log.d("GroupDetailActivity", "onWaitingNetwork() called with->: " +
                        "download = [" + download.getTag() + "]");
            }

            @Override
            public void onPaused(@NotNull com.tonyodev.fetch2.Download download) {
                Log.d("GroupDetailActivity", "onPaused() called with->: " +
                        "download = [" + download.getTag() + "]");
            }

            @Override
            public void onResumed(@NotNull com.tonyodev.fetch2.Download download) {
                Log.d("GroupDetailActivity", "onResumed() called with->: " +
                        "download = [" + download.getTag() + "]");
            }

            @Override
            public void onCancelled(@NotNull com.tonyodev.fetch2.Download download) {
                Log.d("GroupDetailActivity", "onCancelled() called with->: " +
                        "download = [" + download.getTag() + "]");
            }

            @Override
            public void onError(@NotNull com.tonyodev.fetch2.Download download,
                          @NotNull com.tonyodev.fetch2.Error error, @Nullable Throwable throwable) {
                Log.d("GroupDetailActivity", "onError() called with->: " +
                        "download = [" + download.getTag() + "], error = [" + error + "], throwable = [" + throwable + "]");

                // On error, status 2 is stored under the download's tag (the messageId), the row
                // is refreshed, and the record is removed from Fetch.
                if (download.getGroup() == group.getGroupId().hashCode()) {
                    groupRepository.updateDownloadStatus(download.getTag(), 2);
                    adapter.updateDownload(download);
                    fetch.remove(download.getId());
                }
            }

            @Override
            public void onProgress(@NotNull com.tonyodev.fetch2.Download download, long l, long l1) {
                Log.d("GroupDetailActivity", "onProgress() called with->: " +
                        "download = [" + download.getTag() + "], l = [" + l + "], l1 = [" + l1 + "]");

            }

            @Override
            public void onRemoved(@NotNull com.tonyodev.fetch2.Download download) {
                Log.d("GroupDetailActivity", "onRemoved() called with->: " +
                        "download = [" + download.getTag() + "]");
            }

            @Override
            public void onDeleted(@NotNull com.tonyodev.fetch2.Download download) {
                Log.d("GroupDetailActivity", "onDeleted() called with->: " +
                        "download = [" + download.getTag() + "]");
            }

            @Override
            public void onAdded(@NotNull com.tonyodev.fetch2.Download download) {
                Log.d("GroupDetailActivity", "onAdded() called with->: " +
                        "download = [" + download + "]");
            }

            @Override
            public void onCompleted(@NotNull com.tonyodev.fetch2.Download download) {
                Log.d("GroupDetailActivity", "onCompleted() called with->: " +
                        "download = [" + download.getTag() + "]");

                // On completion, status 3 is stored under the messageId, the row is refreshed, and
                // the finished record is removed from Fetch.
                if (download.getGroup() == group.getGroupId().hashCode()) {
                    groupRepository.updateDownloadStatus(download.getTag(), 3);
                    adapter.updateDownload(download);

                    fetch.remove(download.getId());
                }
            }
        };

        // getDownloadsInGroup returns the Fetch instance, which lets addListener be chained here.
        // The callback only logs the group's downloads.
        fetch.getDownloadsInGroup(group.getGroupId().hashCode(), GroupDetailActivity::logDownloadedStatus)
                .addListener(fetchListener);

        // Resumes downloads that removeFetchListeners paused when this group's screen was last
        // destroyed.
        fetch.resumeGroup(group.getGroupId().hashCode());
        // This query exists only to log the downloads in this group that are currently
        // downloading.
        fetch.getDownloadsInGroupWithStatus(group.getGroupId().hashCode(),
                Collections.singletonList(Status.DOWNLOADING),
                GroupDetailActivity::logDownloadingStatus);
    }

    /**
     * Logs the count, then each download's tag and target file.
     */
    private static void logDownloadingStatus(List<? extends com.tonyodev.fetch2.Download> downloads) {
        Log.d("GroupDetailActivity", "setFetchListener: Downloading called with->: " + downloads.size());

        for (int i = 0; i < downloads.size(); i++) {
            Log.d("GroupDetailActivity", "setFetchListener: Downloading called with->: " +
                    downloads.get(i).getTag() + " <-> " + downloads.get(i).getFile());
        }
    }

    /**
     * Same logging as logDownloadingStatus, for the full list of this group's downloads.
     */
    private static void logDownloadedStatus(List<? extends com.tonyodev.fetch2.Download> downloads) {
        Log.d("GroupDetailActivity", "setFetchListener:  called with->: " + downloads.size());

        for (int i = 0; i < downloads.size(); i++) {
            Log.d("GroupDetailActivity", "setFetchListener:  called with->: " +
                    downloads.get(i).getTag() + " <-> " + downloads.get(i).getFile());
        }
    }

    private void setGroupListener() {
        Log.d("GroupDetailActivity", "setListenerForGroupEnableDisable() called");

        // Listens to the group document itself so that admin disable and enable changes reach an
        // open chat.
        groupListener = firestore.collection("test_groups").document(group.getGroupId())
                .addSnapshotListener(this::onGroupChanged);
    }

    private void onGroupChanged(DocumentSnapshot documentSnapshot, FirebaseFirestoreException e) {
        if (e != null) {
            Log.e("GroupDetailActivity", "onEvent: ", e);
            return;
        }

        if (documentSnapshot == null || !documentSnapshot.exists()) return;

        // The previous disabled flag is read before group is replaced, so the two states can be
        // compared.
        boolean lastStatus = group.isGroupDisabled();
        group = documentSnapshot.toObject(FSGroup.class);
        // toObject does not fill in the document id, so it is copied from the snapshot.
        group.setGroupId(documentSnapshot.getId());

        // Snapshots that leave the disabled flag unchanged end here. Nothing is broadcast, saved
        // or redrawn for them.
        if (lastStatus == group.isGroupDisabled()) return;

        // Other screens learn of the change through this local broadcast, which carries the new
        // flag and who set it.
        Intent intent = new Intent("com.lorvolio.teacher.disable_group_broadcast");
        intent.putExtra("is_group_disabled", group.isGroupDisabled());
        intent.putExtra("group_disabled_by", group.getGroupDisabledBy());
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

        groupRepository.insertGroup(group, currentUser.documentId);

        // Lost membership takes priority over the disabled state. Either one blanks and locks the
        // input and hides the send and attachment controls.
        if (!member.isMember()) {
            messageEditText.setText("You can't send messages to this group because you're no longer a member.");
            messageEditText.setEnabled(false);
            messageEditText.setGravity(Gravity.CENTER_HORIZONTAL);
            imgSend.setVisibility(View.GONE);
            imgAttachment.setVisibility(View.GONE);

            hideMenu();
        } else {
            if (group.isGroupDisabled()) {
                messageEditText.setText("Group is disabled by Admin.");
                messageEditText.setEnabled(false);
                messageEditText.setGravity(Gravity.CENTER_HORIZONTAL);
                imgSend.setVisibility(View.GONE);
                imgAttachment.setVisibility(View.GONE);

                hideMenu();
            } else {
                messageEditText.setText("");
                messageEditText.setEnabled(true);
                messageEditText.setGravity(Gravity.LEFT);
                imgSend.setVisibility(View.VISIBLE);
                imgAttachment.setVisibility(View.VISIBLE);
            }
        }
    }

    private void removeFetchListeners() {
        // Pausing the whole group stops this group's downloads when the screen closes.
        // setFetchListener resumes them on the next open.
        fetch.pauseGroup(group.getGroupId().hashCode());
        if (fetchListener != null) {
            fetch.removeListener(fetchListener);
        }
    }

    private void createDownloadRequest(MessageItem item, String path) {
        // A download id of 0 means Fetch holds no record for this item yet, so a new request is
        // built. Any other id is resumed, and a failed resume falls back to retryDownload.
        if (item.mediaInfo.downloadId == 0) {
            // The request targets the local path computed by the caller. It is tagged with
            // messageId so the listener callbacks can update the right Room row.
            final com.tonyodev.fetch2.Request request = new com.tonyodev.fetch2.Request(item.mediaInfo.downloadUrl, path);
            request.setPriority(Priority.HIGH);
            request.setNetworkType(NetworkType.ALL);
            request.setTag(item.messageId);
            request.addHeader("Referer", "https://firebasestorage.googleapis.com/");
            request.setGroupId(group.getGroupId().hashCode());

            // The id is taken from the request object itself, not from the enqueued copy, and it
            // is stored in both outcomes.
            fetch.enqueue(request, enqueued ->
                    onEnqueueSuccess(item, request, enqueued), error ->
                    onEnqueueFailed(item, request, error));

        } else {
            Log.d("GroupDetailActivity", "createDownloadRequest: {RESUME} called with->:" +
                    item.mediaInfo.downloadId);

            fetch.resume(item.mediaInfo.downloadId, com ->
                    onDownloadResumed(item, com), error ->
                    retryDownload(item, path, error));
        }
    }

    private void onEnqueueSuccess(MessageItem item, com.tonyodev.fetch2.Request request,
                                  com.tonyodev.fetch2.Request enqueued) {
        // Status 1 and the new download id are saved to Room together with the URL, so a later
        // retry can reuse the URL without another Storage lookup.
        item.mediaInfo.downloadId = request.getId();
        item.mediaInfo.downloadStatus = 1;

        groupRepository.updateDownloadInfo(item.messageId, request.getId(),
                1, request.getUrl());
        adapter.updateItemDownload(item);
    }

    private void onEnqueueFailed(MessageItem item, com.tonyodev.fetch2.Request request,
                                 com.tonyodev.fetch2.Error error) {
        Toast.makeText(this, "error enqueue download!!!", Toast.LENGTH_SHORT).show();

        // Even on failure, the request id is stored with status 4. A later onDownload therefore
        // takes the resume branch, and if that fails too it falls through to retryDownload.
        item.mediaInfo.downloadId = request.getId();
        item.mediaInfo.downloadStatus = 4;
        groupRepository.updateDownloadInfo(item.messageId, request.getId(),
                4, request.getUrl());
        adapter.updateItemDownload(item);
    }

    private void onDownloadResumed(MessageItem item, Download com) {
        Log.d("GroupDetailActivity", "createDownloadRequest: Resumed called with->: " + com.getTag());
        // A successful resume only moves the status back to 1. The id and URL already in Room stay
        // as they are.
        groupRepository.updateDownloadStatus(item.messageId, 1);
        item.mediaInfo.downloadStatus = 1;
        adapter.updateItemDownload(item);
    }

    private void retryDownload(MessageItem item, String path, com.tonyodev.fetch2.Error error) {
        // The stale record is removed first so the fresh request with the same URL and path can be
        // enqueued.
        fetch.remove(item.mediaInfo.downloadId);

        final com.tonyodev.fetch2.Request request = new com.tonyodev.fetch2.Request(item.mediaInfo.downloadUrl, path);
        request.setPriority(Priority.HIGH);
        request.setNetworkType(NetworkType.ALL);
        request.setTag(item.messageId);
        request.addHeader("Referer", "https://firebasestorage.googleapis.com/");
        request.setGroupId(group.getGroupId().hashCode());

        // If this enqueue also fails, the only result is a toast, and the item keeps its earlier
        // status.
        fetch.enqueue(request, enqueued ->
                onRetryEnqueueSuccess(item, request, enqueued), error1 ->
                onRetryEnqueueFailed(error1));
    }

    private void onRetryEnqueueSuccess(MessageItem item, com.tonyodev.fetch2.Request request,
                                       com.tonyodev.fetch2.Request enqueued) {
        item.mediaInfo.downloadId = request.getId();
        item.mediaInfo.downloadStatus = 1;

        groupRepository.updateDownloadInfo(item.messageId, request.getId(),
                1, request.getUrl());
        adapter.updateItemDownload(item);
    }

    private void onRetryEnqueueFailed(com.tonyodev.fetch2.Error error) {
        Toast.makeText(this, "error enqueue download!!!", Toast.LENGTH_SHORT).show();
    }

    // endregion

    // region Activty-Object
    public static Intent createIntent(Context context, String groupId) {
        // GroupDetailActivity reads this groupId extra in onCreate.
        Intent intent = new Intent(context, GroupDetailActivity.class);
        intent.putExtra("groupId", groupId);
        return intent;
    }

    private void hideMenu() {
        // Hides the attachment menu only when it is showing. The explicit checks in onClick,
        // onGroupChanged and loadInitialMessages all call this.
        if (layoutMenu.getVisibility() == View.VISIBLE)
            layoutMenu.setVisibility(View.GONE);
    }

    private void showMenu() {
        layoutMenu.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open attachment menu. Only a second press leaves the screen.
        if (layoutMenu.getVisibility() == View.VISIBLE)
            hideMenu();
        else super.onBackPressed();
    }

    // endregion

    // region View
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgSend:
                Log.d("GroupDetailActivity", "onClick() called with: v = [ imgSend ]");

                // Whitespace-only input is ignored. An offline state returns without clearing the
                // text, so nothing typed is lost.
                if (TextUtils.isEmpty(getTrimmedText(messageEditText)))
                    break;

                if (!isInternetConnected()) return;

                long currentTimeMillis = System.currentTimeMillis();

                // The stored text is Java-escaped, so a line break is saved as a backslash
                // followed by n. The item has no messageId until Firestore assigns one.
                MessageItem item = new MessageItem(
                        StringEscapeUtils.escapeJava(getTrimmedText(messageEditText)),
                        "message", currentUser.documentId,
                        currentTimeMillis);

                // The escaped text becomes the group's lastMessage and the Android push body,
                // while the raw trimmed text is used for the iOS push body.
                sendMessage(StringEscapeUtils.escapeJava(getTrimmedText(messageEditText)),
                        getTrimmedText(messageEditText), item, currentTimeMillis);

                // The field is cleared right after the write starts, before Firestore confirms it.
                // A failure then shows only a toast.
                messageEditText.setText("");

                break;
            case R.id.imgAttachment:
                showMenu();
                break;
            case R.id.imgSelectPhoto:
                hideMenu();
                requestMediaPermission(pickImageRequest);
                break;
            case R.id.imgSelectVideo:
                hideMenu();
                requestMediaPermission(pickVideoRequest);
                break;
            case R.id.imgSelectDoc:
                hideMenu();
                requestMediaPermission(pickDocumentRequest);
                break;
            case R.id.layoutMenu:
                hideMenu();
                break;
        }
    }

    /**
     * Returns an empty string for a null field. Otherwise it trims leading and trailing
     * whitespace.
     */
    protected String getTrimmedText(EditText editText) {
        if (editText == null) return "";
        return editText.getText().toString().trim();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An OK result from the group view started in onOptionsItemSelected closes this chat as
        // well.
        if (resultCode == Activity.RESULT_OK && requestCode == 1010) {
            finish();
        } else if (resultCode == Activity.RESULT_OK &&
                requestCode == pickImageRequest) {
            // On an OK result the picker intent is assumed to carry data. The Uri is kept in
            // selectedUri until the confirmation dialog's callback sends it.
            selectedUri = data.getData();
            Log.d("GroupDetailActivity", "onActivityResult: " + selectedUri.toString());

            if (!isInternetConnected()) return;
            showSendDialog("Are you sure want to send this image?", this::sendSelectedImage);

        } else if (resultCode == Activity.RESULT_OK &&
                requestCode == pickVideoRequest) {
            selectedUri = data.getData();
            Log.d("GroupDetailActivity", "onActivityResult: " + selectedUri.toString());

            if (!isInternetConnected()) return;
            showSendDialog("Are you sure want to send this video?", this::sendSelectedVideo);

        } else if (resultCode == Activity.RESULT_OK &&
                requestCode == pickDocumentRequest) {
            selectedUri = data.getData();
            Log.d("GroupDetailActivity", "onActivityResult: " + selectedUri.toString());

            if (!isInternetConnected()) return;
            showSendDialog("Are you sure want to send this document?", this::sendSelectedDocument);
        }
    }

    // endregion

    // region Select/Send Media
    private void requestMediaPermission(int pickRequest) {
        // Asks for both storage permissions before opening any picker. The picker's request code
        // is passed through to launchMediaPicker.
        new RxPermissions(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> launchMediaPicker(pickRequest, granted));
    }

    private void launchMediaPicker(int requestCode, Boolean granted) throws Exception {
        if (granted) {
            // The no-media marker files are created before picking starts.
            ChatUtils.createNoMediaFiles(this);

            Intent intent = new Intent();

            String type = "Picture";

            if (requestCode == pickImageRequest) {
                intent.setType("image/*");
                type = "Picture";
            } else if (requestCode == pickVideoRequest) {
                intent.setType("video/*");
                type = "Video";
            } else {
                intent.setType("*/*");
                type = "Document";
            }

            // GET_CONTENT with CATEGORY_OPENABLE limits the results to content that can be opened
            // as a stream, which FileUtility.getPath later resolves.
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            startActivityForResult(Intent.createChooser(intent, "Select " + type),
                    requestCode);
        } else {
            Snackbar.make(findViewById(R.id.main_container),
                    R.string.storage_permission_denied_explanation,
                    Snackbar.LENGTH_LONG)
                    .setAction(R.string.settings, this::openAppSettingsFromSnackbar)
                    .show();
        }
    }

    private void sendSelectedImage() {
        // selectedUri can be null here if no picker result has been stored. uploadMedia handles
        // that case with a toast.
        uploadMedia(selectedUri, "image");
    }

    private void sendSelectedVideo() {
        uploadMedia(selectedUri, "video");
    }

    private void sendSelectedDocument() {
        uploadMedia(selectedUri, "document");
    }

    private void uploadMedia(Uri uri, String mediaType) {
        // A null Uri or an unresolvable file path ends the send with a toast, before anything is
        // written or saved.
        if (uri == null) {
            Toast.makeText(this, "Please select other " + mediaType + " !",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        Log.d("GroupDetailActivity", "uploadImageToStorage: Uri path -------->>>> " + uri.toString());

        String imagePath = FileUtility.getPath(this, uri);

        if (imagePath == null) {
            Toast.makeText(this, "Please select other " + mediaType + " !!!",
                    Toast.LENGTH_SHORT).show();

            Log.d("GroupDetailActivity", "uploadImageToStorage: File path -------->>>> " + imagePath);
            return;
        }

        File sourceFile = new File(imagePath);
        long imageSize = sourceFile.length();

        // The limit is 25 × 1048576 = 26,214,400 bytes. It is checked on the original file, before
        // any compression.
        if (imageSize > (25 * 1048576)) {
            showMessageDialog("Please select file of less than 25 MB");
            return;
        }

        // Images are re-encoded as JPEG. If compression throws IOException, the original file is
        // kept and sent unchanged.
        if (mediaType.equals("image")) {
            try {
                sourceFile = new Compressor(this).setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .compressToFile(sourceFile);
            } catch (IOException ignored) {
            }
        }

        // Name and size are taken after compression, so an image reports the compressed file's
        // size.
        final String originalFileName = sourceFile.getName();
        final String fileSizeString = ChatUtils.formatFileSize(sourceFile.length());
        final String fileExt = FilenameUtils.getExtension(sourceFile.getAbsolutePath());

        // Fall back to the content type's extension when the path has none
        final String extension = TextUtils.isEmpty(fileExt) ?
                StringUtils.defaultString(MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri))).toUpperCase() :
                fileExt.toUpperCase();

        // A random UUID name avoids clashes in the sent folder and in Storage. Images always end
        // in .jpeg, and other files use the lowercased extension, such as <uuid>.pdf.
        final String sendFileName = UUID.randomUUID().toString() +
                (mediaType.equals("image") ? ".jpeg" : ("." + extension.toLowerCase()));

        final File targetFile = new File(ChatUtils.getSentFolder(this), sendFileName);

        try {
            // A failed copy is only logged, and the send continues. The temp folder is cleared on
            // a separate thread whether or not the copy worked.
            FileUtils.copyFile(sourceFile, targetFile);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            new Thread(this::clearTempFiles).start();
        }

        final long time = System.currentTimeMillis();

        String message = "";

        if (mediaType.equals("image")) message = "\uD83D\uDCF7 Photo";
        else if (mediaType.equals("video")) message = "\uD83C\uDFA5 Video";
        else message = "\uD83D\uDCC2 Document";

        // The object path is groupId/sendFileName. The reference's path is stored in MediaInfo,
        // and onRetry and downloads split that path later.
        StorageReference ref = storageReference.child(group.getGroupId() + "/" + sendFileName);

        final MessageItem item = new MessageItem(StringEscapeUtils.escapeJava(message), mediaType,
                currentUser.documentId, time);

        item.mediaInfo = new MediaInfo(ref.getPath(), originalFileName,
                extension, fileSizeString);


        // Upload status 1 is set before the local insert, so the new row shows as sending.
        item.mediaInfo.uploadStatus = 1;

        // document() creates an id on the client without writing anything. The message is saved
        // locally under this id before the service uploads it.
        item.messageId = groupMessagesCollection.document().getId();
        item.groupId = group.getGroupId();

        // A return of -1 is treated as not inserted, and the item is then not added to the list.
        // The upload service below is started either way.
        long returnId = groupRepository.insertMessage(item);

        if (returnId != -1) {
            messageItems.add(item);
            adapter.notifyItemInserted(messageItems.size() - 1);
            // Scrolls once now and once more after the next layout pass, since the inserted row
            // may not be laid out yet.
            layoutManager.scrollToPosition(adapter.getItemCount() - 1);

            if (adapter.getItemCount() > 0) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.scrollToPosition(adapter.getItemCount() - 1);
                    }
                });
            }
        }

        Intent intent = new Intent(this, MediaUploadService.class);
        intent.putExtra("messageId", item.messageId);
        intent.putExtra("groupId", group.getGroupId());
        intent.putExtra("filePath", targetFile.getAbsolutePath());
        intent.putExtra("fileOriginalName", originalFileName);
        intent.putExtra("media_type", mediaType);

        Log.d("GroupDetailActivity", "uploadImageToStorage: " + intent.getExtras().toString());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            startForegroundService(intent);
        else startService(intent);

    }

    // endregion

    // region Messages

    private void onSendFailed(Exception e) {
        e.printStackTrace();
        Toast.makeText(this, "Send message failed!", Toast.LENGTH_SHORT).show();
    }

    private void sendMessage(String lastMessage, String normalMessage, MessageItem item, long time) {
        // add lets Firestore assign the document id. The local save, the group summary update and
        // the push notifications all run only after the write succeeds.
        groupMessagesCollection.add(item)
                .addOnSuccessListener(doc -> sendGroupMessageToFirestore(item, normalMessage, lastMessage, time, doc))
                .addOnFailureListener(this::onSendFailed);
    }

    private void sendGroupMessageToFirestore(MessageItem item, String normalMessage,
                                             String lastMessage, long time, DocumentReference documentReference) {
        // The local Room row and the list entry are added here only when the list already holds at
        // least one item. Otherwise the message shows up only through the snapshot listener.
        if (adapter.getItemCount() > 0) {
            item.messageId = documentReference.getId();
            item.groupId = group.getGroupId();

            long returnId = groupRepository.insertMessage(item);
            Log.d("GroupDetailActivity", "sendGroupMessage() called with: returnId = " +
                    "[" + returnId + "], normalMessage = [" + normalMessage + "]");

            if (returnId != -1) {
                messageItems.add(item);
                adapter.notifyItemInserted(messageItems.size() - 1);
                layoutManager.scrollToPosition(messageItems.size() - 1);

                adapter.notifyDataSetChanged();
            }
        }

        // These fields are merged into the group document, so other fields stay untouched.
        // lastMessage keeps its escaped form.
        Map<String, Object> postMap = new HashMap<>();
        postMap.put("lastMessage", lastMessage);
        postMap.put("lastSenderId", currentUser.documentId);
        postMap.put("lastMessageTime", time);
        postMap.put("modified_at", time);

        firestore.collection("test_groups").document(group.getGroupId())
                .set(postMap, SetOptions.merge());

        // The network calls below run synchronously with OkHttp's execute, so they are kept off
        // the main thread on this worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each group user's groupIds are collected as Android recipients and their
                    // contactIds as iOS recipients, split into teacher and student lists by
                    // userType.
                    List<User> users = userRepository.getUsersByGroupId(group.getGroupId());

                    List<String> sendToTeacherAndroid = new ArrayList<>();
                    List<String> sendToTeacherIOS = new ArrayList<>();
                    List<String> sendToStudentAndroid = new ArrayList<>();
                    List<String> sendToStudentIOS = new ArrayList<>();

                    for (int index = 0; index < users.size(); index++) {
                        User user = users.get(index);
                        // userType is compared without regard to case. Users of any other type are
                        // skipped.
                        if (user.userType.equalsIgnoreCase("teacher") && user.groupIds != null &&
                                user.groupIds.size() > 0) {
                            sendToTeacherAndroid.addAll(user.groupIds);
                        }
                        if (user.userType.equalsIgnoreCase("teacher") && user.contactIds != null &&
                                user.contactIds.size() > 0) {
                            sendToTeacherIOS.addAll(user.contactIds);
                        }
                        if (user.userType.equalsIgnoreCase("student") && user.groupIds != null &&
                                user.groupIds.size() > 0) {
                            sendToStudentAndroid.addAll(user.groupIds);
                        }
                        if (user.userType.equalsIgnoreCase("student") && user.contactIds != null &&
                                user.contactIds.size() > 0) {
                            sendToStudentIOS.addAll(user.contactIds);
                        }
                    }

                    // Do not notify the sender's own devices
                    if (currentUser.groupIds != null && currentUser.groupIds.size() > 0)
                        sendToTeacherAndroid.removeAll(currentUser.groupIds);

                    // Only the teacher lists are filtered against the sender's own ids. The
                    // student lists are sent as collected.
                    if (currentUser.contactIds != null && currentUser.contactIds.size() > 0)
                        sendToTeacherIOS.removeAll(currentUser.contactIds);

                    if (sendToTeacherAndroid.size() > 0) {
                        Log.d("GroupDetailActivity", "run: sendToTeacherAndroid");
                        // Each non-empty list gets one request with the server key header for its
                        // recipient type. Android recipients get the escaped text, and iOS
                        // recipients get the raw text.
                        sendLongAndroidNotification(lastMessage, time,
                                sendToTeacherAndroid, "key=TEACHER_SERVER_KEY_PLACEHOLDER");
                    }

                    if (sendToTeacherIOS.size() > 0) {
                        Log.d("GroupDetailActivity", "run: sendToTeacherIOS");
                        sendShortIosNotification(normalMessage, time,
                                sendToTeacherIOS, "key=TEACHER_SERVER_KEY_PLACEHOLDER");
                    }

                    if (sendToStudentAndroid.size() > 0) {
                        Log.d("GroupDetailActivity", "run: sendToStudentAndroid");
                        sendLongAndroidNotification(lastMessage, time,
                                sendToStudentAndroid, "key=STUDENT_SERVER_KEY_PLACEHOLDER");
                    }

                    if (sendToStudentIOS.size() > 0) {
                        Log.d("GroupDetailActivity", "run: sendToStudentIOS");
                        sendShortIosNotification(normalMessage, time,
                                sendToStudentIOS, "key=STUDENT_SERVER_KEY_PLACEHOLDER");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void sendLongAndroidNotification(String lastMessage, long time,
                                             List<String> receiverTokenList, String server_key) throws JSONException {

        // The body is capped at 1000 characters plus "...". For example, a 1500-character message
        // is sent as 1003 characters.
        String messageBody = lastMessage.length() > 1000 ? lastMessage.substring(0, 1000) + "..." : lastMessage;

        JSONArray jsonArray = new JSONArray();
        for (int index = 0; index < receiverTokenList.size(); index++)
            jsonArray.put(receiverTokenList.get(index));

        // Create a JSON payload
        JSONObject data = new JSONObject();
        JSONObject data2 = new JSONObject();
        data2.put("type", "group_chat");
        data2.put("group_id", this.group.getGroupId());
        data2.put("last_message_time", String.valueOf(time));
        JSONObject notification = new JSONObject();
        notification.put("title", "Group chat");
        // The body reads "sender @ group: message". The group name is unescaped, but the message
        // text is sent as passed in.
        notification.put("body", this.currentUser.name + " @ "
                + StringEscapeUtils.unescapeJava(group.getGroupName()) + ": " + messageBody);
        notification.put("badge", "1");
        notification.put("sound", "default");
        data2.put("notification", notification);
        data.put("data", data2);
        data.put("registration_ids", jsonArray);

        Log.d("GroupDetailActivity", "sendNotificationAndroid: " + "PARAMS " + data.toString());

        MediaType JSON = MediaType.parse("application/json");

        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, data.toString());
        // A legacy FCM HTTP send with registration_ids. The Authorization header value is passed
        // in whole, including its "key=" prefix.
        Request request = new Request.Builder()
                .url("https://fcm.googleapis.com/fcm/send")
                .post(body)
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", server_key)
                .build();

        try {
            // A blocking call, so callers must run it off the main thread. An IOException is
            // logged, and the other sends still go ahead.
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                Log.d("GroupDetailActivity", "sendNotificationAndroid: Notification success !!!!!!!");
            } else {
                Log.d("GroupDetailActivity", "sendNotificationAndroid: Notification failed !!!!!!!");
                Log.d("GroupDetailActivity", "sendNotificationAndroid: " + response.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void sendShortIosNotification(String lastMessage, long time,
                                          List<String> receiverTokenList, String server_key) throws JSONException {

        // The body is capped at 300 characters plus "...". For example, a 450-character message is
        // sent as 303 characters.
        String messageBody = lastMessage.length() > 300 ? lastMessage.substring(0, 300) + "..." : lastMessage;

        // Create an array of device IDs to send notification to
        JSONArray jsonArray = new JSONArray();
        for (int index = 0; index < receiverTokenList.size(); index++)
            jsonArray.put(receiverTokenList.get(index));

        // Create a JSON payload
        JSONObject data = new JSONObject();
        JSONObject data2 = new JSONObject();
        data2.put("type", "group_chat");
        data2.put("group_id", this.group.getGroupId());
        data2.put("last_message_time", String.valueOf(time));
        JSONObject notification = new JSONObject();
        // The sender and group go into the title, and the body is the message alone.
        notification.put("title", this.currentUser.name + " @ " +
                StringEscapeUtils.unescapeJava(group.getGroupName()));
        notification.put("body", messageBody);
        notification.put("badge", "1");
        notification.put("sound", "default");
        data2.put("notification", notification);

        // Unlike the Android payload, the same notification object is also placed at the top
        // level, where it can be shown without app code.
        data.put("notification", notification);
        data.put("data", data2);
        data.put("registration_ids", jsonArray);

        Log.d("GroupDetailActivity", "sendNotification2: " + "PARAMS " + data.toString());

        MediaType JSON = MediaType.parse("application/json");

        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, data.toString());
        Request request = new Request.Builder()
                .url("https://fcm.googleapis.com/fcm/send")
                .post(body)
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", server_key)
                .build();

        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                Log.d("GroupDetailActivity", "sendNotification2: Notification success !!!!!!!");
            } else {
                Log.d("GroupDetailActivity", "sendNotification2: Notification failed !!!!!!!");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadInitialMessages() {
        Log.d("GroupDetailActivity", "getLastMessagesData() called");
        List<MessageItem> temp;

        // With a member row, a lost membership takes priority over the disabled state. With no
        // member row yet, only the disabled state is checked, and the input is left unchanged
        // otherwise.
        if (member != null) {
            if (!member.isMember()) {
                messageEditText.setText("You can't send messages to this group because you're no longer a member.");
                messageEditText.setEnabled(false);
                messageEditText.setGravity(Gravity.CENTER_HORIZONTAL);
                imgSend.setVisibility(View.GONE);
                imgAttachment.setVisibility(View.GONE);

                hideMenu();
            } else {
                if (this.group.isGroupDisabled()) {
                    messageEditText.setText("Group is disabled by Admin.");
                    messageEditText.setEnabled(false);
                    messageEditText.setGravity(Gravity.CENTER_HORIZONTAL);
                    imgSend.setVisibility(View.GONE);
                    imgAttachment.setVisibility(View.GONE);

                    hideMenu();
                } else {
                    messageEditText.setText("");
                    messageEditText.setEnabled(true);
                    messageEditText.setGravity(Gravity.LEFT);
                    imgSend.setVisibility(View.VISIBLE);
                    imgAttachment.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (this.group.isGroupDisabled()) {
                messageEditText.setText("Group is disabled by Admin.");
                messageEditText.setEnabled(false);
                messageEditText.setGravity(Gravity.CENTER_HORIZONTAL);
                imgSend.setVisibility(View.GONE);
                imgAttachment.setVisibility(View.GONE);

                hideMenu();
            }
        }

        if (unreadCount > 0) {
            // Fewer than 10 unread gives a page of 20. Otherwise the page holds all unread plus 10
            // older messages, so 15 unread gives 25.
            int size = unreadCount < 10 ? 20 : unreadCount + 10;
            temp = groupRepository.getMessages(this.group.getGroupId(), size);
            // Fewer rows than requested means the group has no older local messages, so paging is
            // switched off.
            if (temp.size() < size) {
                hasMoreMessages = false;
            }

            // The repository rows arrive newest first and are reversed into display order, oldest
            // first.
            Collections.reverse(temp);

            // Marker row placed before the first unread message
            MessageItem messageItem = new MessageItem();
            messageItem.setMessage(this.unreadCount + (this.unreadCount == 1 ?
                    " UNREAD MESSAGE" : " UNREAD MESSAGES"));
            messageItem.messageType = "unread_count";

            if (temp.size() == unreadCount) {
                messageItem.timestamp = temp.get(0).timestamp;
                temp.add(0, messageItem);
            } else {
                // With 25 rows and 15 unread, the marker goes in at index 10, just before the
                // oldest unread row. When every row is unread, it goes at index 0.
                messageItem.timestamp = temp.get(temp.size() - unreadCount).timestamp;
                temp.add(temp.size() - unreadCount, messageItem);
            }

            messageItems.addAll(temp);
            adapter.notifyItemRangeInserted(0, temp.size());
            initialLoad = false;

            if (adapter.getItemCount() > 0) {
                // With 26 rows including the marker and 15 unread, this scrolls to position 11,
                // the first unread message.
                layoutManager.scrollToPosition(adapter.getItemCount() - unreadCount);
            }

        } else {
            // With nothing unread, the newest 20 messages are shown and the list scrolls to the
            // last one.
            temp = groupRepository.getMessages(this.group.getGroupId(), 20);
            if (temp.size() < 20) {
                hasMoreMessages = false;
            }

            Collections.reverse(temp);
            messageItems.addAll(temp);
            adapter.notifyItemRangeInserted(0, temp.size());
            initialLoad = false;

            if (adapter.getItemCount() > 0) {
                layoutManager.scrollToPosition(adapter.getItemCount() - 1);
            }
        }

        // The member listener is started only after the local messages are in the list, so
        // Firestore results append after them.
        listenToMembers();
    }

    private void listenToMembers() {
        Log.d("GroupDetailActivity", "getGroupMember() called");

        // Watches the current user's own document in the group's members subcollection.
        memberListener = firestore.collection("test_groups")
                .document(this.group.getGroupId()).collection("members")
                .document(this.currentUser.documentId)
                .addSnapshotListener(this::onMemberChanged);
    }

    private void onMemberChanged(DocumentSnapshot documentSnapshot, FirebaseFirestoreException e) {
        if (e != null) {
            Log.e("GroupDetailActivity", "onEvent: ", e);
            return;
        }

        if (documentSnapshot == null || !documentSnapshot.exists()) return;
        // The snapshot replaces the Room-based member. addedAt and removedAt from this object
        // bound the message query.
        member = documentSnapshot.toObject(Member.class);
        Log.d("GroupDetailActivity", "onEvent: member updated ==>> " + member.toString());

        // This handler checks membership only, not the group's disabled state, when it redraws the
        // input.
        if (!member.isMember()) {
            messageEditText.setText("You can't send messages to this group because you're no longer a member.");
            messageEditText.setEnabled(false);
            messageEditText.setGravity(Gravity.CENTER_HORIZONTAL);
            imgSend.setVisibility(View.GONE);
            imgAttachment.setVisibility(View.GONE);

            hideMenu();
        } else {
            messageEditText.setText("");
            messageEditText.setEnabled(true);
            messageEditText.setGravity(Gravity.LEFT);
            imgSend.setVisibility(View.VISIBLE);
            imgAttachment.setVisibility(View.VISIBLE);
        }

        // The message listener is rebuilt on every member change, so a changed addedAt or
        // removedAt takes effect at once.
        listenToMessages();
    }

    private void listenToMessages() {
        // Removes any previous listener so that only one message query is active at a time.
        if (messagesListener != null) {
            messagesListener.remove();
            messagesListener = null;
        }

        // The newest locally stored timestamp for this group. A value of 0 means nothing is stored
        // yet.
        long lastFetchTime = groupRepository.getLastMessageTime(this.group.getGroupId());

        // Only listen for messages sent while the user is a member
        if (lastFetchTime == 0) {
            // whereGreaterThan is exclusive, so subtracting 1 includes a message sent exactly at
            // addedAt. For example, addedAt 1000 gives timestamp > 999.
            lastFetchTime = member.getAddedAt() - 1;

            // A removed member is also bounded above by removedAt. Without a removal, the query
            // stays open-ended for future messages.
            messagesListener = (member.getRemovedAt() > 0) ?
                    groupMessagesCollection.whereGreaterThan("timestamp", lastFetchTime)
                            .whereLessThanOrEqualTo("timestamp", member.getRemovedAt())
                            .orderBy("timestamp", Query.Direction.ASCENDING)
                            .addSnapshotListener(this::onMessagesChanged) :
                    groupMessagesCollection.whereGreaterThan("timestamp", lastFetchTime)
                            .orderBy("timestamp", Query.Direction.ASCENDING)
                            .addSnapshotListener(this::onMessagesChanged);
        } else if (member.getRemovedAt() > 0) {
            // If removal happened at or before the newest stored message, there is nothing left to
            // fetch, and no listener is attached.
            if (member.getRemovedAt() <= lastFetchTime) return;

            // The lower bound never drops below addedAt - 1, even when older messages are stored
            // locally.
            if (lastFetchTime < member.getAddedAt()) lastFetchTime = member.getAddedAt() - 1;

            messagesListener = groupMessagesCollection.whereGreaterThan("timestamp", lastFetchTime)
                    .whereLessThanOrEqualTo("timestamp", member.getRemovedAt())
                    .orderBy("timestamp", Query.Direction.ASCENDING)
                    .addSnapshotListener(this::onMessagesChanged);
        } else {
            if (lastFetchTime < member.getAddedAt()) lastFetchTime = member.getAddedAt() - 1;

            messagesListener = groupMessagesCollection.whereGreaterThan("timestamp", lastFetchTime)
                    .orderBy("timestamp", Query.Direction.ASCENDING)
                    .addSnapshotListener(this::onMessagesChanged);
        }
    }

    private void onMessagesChanged(QuerySnapshot queryDocumentSnapshots, FirebaseFirestoreException e) {
        if (e != null) {
            Log.e("GroupDetailActivity", "onEvent: ", e);
            return;
        }

        if (queryDocumentSnapshots == null) return;

        // Documents arrive in ascending timestamp order, so appending keeps the list in time
        // order.
        if (!queryDocumentSnapshots.isEmpty()) {
            long returnId;

            for (DocumentSnapshot doc : queryDocumentSnapshots) {
                // sentMessageIds skips documents handled by earlier snapshots. Only rows that
                // insertMessage reports as inserted, that is not -1, are added to the list.
                if (!sentMessageIds.contains(doc.getId())) {
                    sentMessageIds.add(doc.getId());
                    MessageItem item = doc.toObject(MessageItem.class);
                    item.messageId = doc.getId();
                    item.groupId = group.getGroupId();
                    // hasPendingWrites marks a local write that has not reached the server yet.
                    // Here it is only logged.
                    boolean isLocal = doc.getMetadata().hasPendingWrites();
                    returnId = groupRepository.insertMessage(item);
                    Log.d("GroupDetailActivity", isLocal + " :====>>>>> " + returnId + " :::: " + item.message);

                    Log.d("GroupDetailActivity", "getGroupChat() called with::: " +
                            "returnId = [" + returnId + "], normalMessage = [" + item.message + "]");

                    if (returnId != -1) {
                        messageItems.add(item);
                        adapter.notifyItemInserted(messageItems.size() - 1);
                        layoutManager.scrollToPosition(messageItems.size() - 1);
                    }
                }
            }

            // A full redraw follows the individual inserts, and a final scroll is posted until
            // after that layout.
            adapter.notifyDataSetChanged();

            if (adapter.getItemCount() > 0) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.scrollToPosition(adapter.getItemCount() - 1);
                    }
                });
            }

            Log.d("GroupDetailActivity", "getGroupChat() called with::: count = [" + messageItems.size() + "]");
        }
    }

    private void updateLastSeen(boolean isGroupOpen) {
        // Stores the current time as this group's last read time together with the open flag.
        groupRepository.updateLastRead(group.getGroupId(), System.currentTimeMillis(), isGroupOpen);
    }

    // endregion

    // region Utility
    private void loadOlderMessages() {
        // The timestamp of the first list item, which may be the unread marker, is the cutoff for
        // older rows.
        long timestamp = messageItems.get(0).timestamp;

        // Up to 50 rows older than that timestamp. A shorter result means the start of the local
        // history.
        final List<MessageItem> temp = groupRepository.getMessagesBefore(this.group.getGroupId(), timestamp, 50);
        if (temp.size() < 50) {
            hasMoreMessages = false;
        }

        Collections.reverse(temp);

        // Rows are prepended in display order. The notify call is posted because this runs inside
        // onScrolled, where RecyclerView rejects adapter changes.
        messageItems.addAll(0, temp);

        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyItemRangeInserted(0, temp.size());
            }
        });
        // Paging is re-armed at once, so onScrolled can trigger another page once the top five
        // rows show again.
        initialLoad = false;
    }

    private void registerUploadReceiver() {
        // The receiver instance is kept in a field so onDestroy can unregister the same object.
        uploadReceiver = new MyReceiver();

        LocalBroadcastManager.getInstance(this)
                .registerReceiver(uploadReceiver, new IntentFilter("com.lorvolio.teacher.uploadBroadcast"));
    }

    private void clearTempFiles() {
        try {
            // Deletes the whole temp folder. A failure is ignored, and this method runs on its own
            // thread from uploadMedia.
            FileUtils.deleteDirectory(FileUtility.getTempFolder(this));
        } catch (IOException e) { }
    }

    // endregion

    private void openAppSettings(View view) {
        // Opens this app's system details screen by package name. NEW_TASK starts it as a separate
        // task.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", "com.lorvolio.teacher", null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void openAppSettingsFromSnackbar(View view) {
        // Same settings intent as openAppSettings. This one is used by the picker's permission
        // snackbar.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", "com.lorvolio.teacher", null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
