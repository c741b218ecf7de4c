/*
 * Shows the signed-in user's chat groups and keeps the local database in step with Firestore. On
 * view creation it looks up the current user in the local repository, or else in the test_users
 * collection. Once the user is known, it reads every group whose members array holds the user's
 * document id, stores each group locally and pulls any missing messages for it. It then listens
 * for groups modified from that moment on. The rows shown come from joinGroupMessages, refilled
 * from the local repository 400 ms after each load or sync, and onResume also sets the launcher
 * badge to the total unread count.
 */
package com.lorvolio.teacherapp.chatmodule.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.chatmodule.activity.BaseFragment;
import com.lorvolio.teacherapp.chatmodule.activity.CreateGroupActivity;
import com.lorvolio.teacherapp.chatmodule.activity.GroupDetailActivity;
import com.lorvolio.teacherapp.chatmodule.adapter.GroupListAdapter;
import com.lorvolio.teacherapp.chatmodule.models.FSGroup;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.Group;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.JoinGroupMessage;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.Member;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.MessageItem;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.User;
import com.lorvolio.teacherapp.chatmodule.roomdb.repository.GroupRepository;
import com.lorvolio.teacherapp.chatmodule.roomdb.repository.UserRepository;
import com.lorvolio.teacherapp.chatmodule.roomdb.viewmodel.UserViewModel;
import com.lorvolio.teacherapp.chatmodule.utility.ChatPrefs;
import com.lorvolio.teacherapp.chatmodule.utility.ChatUtils;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Acts as the adapter's click listener, so a tapped row opens that group's detail screen.
 */
public class ChatMainFragment extends BaseFragment implements GroupListAdapter.GroupItemClickListener {
    ImageView createGroupButton;
    RecyclerView recyclerView;
    TextView emptyText;
    GroupListAdapter adapter;
    /**
     * Null until loadCurrentUser or onUserFetched sets it; its documentId is used in every group
     * and member query, so those run only after it is set.
     */
    User currentUser;
    /**
     * Read once from ChatPrefs under "user_id" in onCreateView; used both as the local lookup key
     * and as the test_users document id.
     */
    String userId;
    private UserViewModel userViewModel;
    ChatPrefs prefs;
    CollectionReference usersCollection;
    CollectionReference groupsCollection;
    FirebaseFirestore firestore;
    /**
     * Set by listenForGroupChanges and removed in onDestroyView, so Firestore stops delivering
     * group events once the view is gone.
     */
    ListenerRegistration groupListener;

    UserRepository userRepository;

    GroupRepository groupRepository;

    /**
     * The list instance handed to the adapter; refreshJoinGroupMessages clears and refills this
     * same instance rather than assigning a new list, then notifies the adapter.
     */
    List<JoinGroupMessage> joinGroupMessages = new ArrayList<>();

    public ChatMainFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_chat_main, container, false);
        prefs = ChatPrefs.getInstance(getActivity());
        userId = prefs.getString("user_id", "");
        userRepository = new UserRepository(getActivity().getApplication());

        groupRepository = new GroupRepository(getActivity().getApplication());

        createGroupButton = v.findViewById(R.id.ivCreateGroup);
        emptyText = v.findViewById(R.id.txtEmptyGroups);


        recyclerView = v.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        createGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatMainFragment.this.getActivity(), CreateGroupActivity.class);

                ChatMainFragment.this.startActivity(intent);
            }
        });

        // The adapter gets both repositories and this fragment as its click listener;
        // setCurrentUser is called on it later, once the user is loaded.
        adapter = new GroupListAdapter(joinGroupMessages, groupRepository, userRepository, ChatMainFragment.this);

        recyclerView.setAdapter(adapter);

        firestore = FirebaseFirestore.getInstance();
        // syncGroup and syncGroupMessages name test_groups again directly instead of going through
        // groupsCollection.
        usersCollection = firestore.collection("test_users");
        groupsCollection = firestore.collection("test_groups");


        // Must come after the adapter and the collections are created, since both branches of
        // loadCurrentUser use them.
        loadCurrentUser();


        observeUsers();
        // Gives every locally stored group a fresh ChatUtils.randomCode() value each time the view
        // is created.
        updateNotificationIds();
        return v;
    }

    private void observeUsers() {

        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        // Observation is tied to the fragment's lifecycle; the callback only logs the list.
        userViewModel.getUsers().observe(this, ChatMainFragment::logUserList);


    }

    private static void logUserList(List<User> users) {

       Log.d("ChatMainFragment", "setUserListener:---> " + users.toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();



    }

    @Override
    public void onDestroyView() {

        // Null when the group fetch never completed, so there is nothing to remove.
        if (groupListener != null) {

            groupListener.remove();
        }

        super.onDestroyView();
    }

    @Override
    public void onResume() {

        super.onResume();

        // Before the user is loaded, the success paths of loadCurrentUser schedule the refresh
        // instead.
        if (currentUser != null) {


            scheduleGroupRefresh();



        }

        // Summed below, so [2, 0, 3] gives a badge of 5; an empty list or all zeros gives 0, which
        // clears the badge rather than showing a count.
        List<Integer> result = groupRepository.getGroupDao().getUnreadCounts();
        Log.e("ChatMainFragment", "showGroupNotification() called ---->>> " + result.toString());
        int ss = 0;
        for (int i = 0; i < result.size(); i++) {
            ss += result.get(i);
        }

        if (ShortcutBadger.isBadgeCounterSupported(getActivity().getApplicationContext())) {

            if (ss > 0)

                ShortcutBadger.applyCount(getActivity().getApplicationContext(), ss);

            else

                ShortcutBadger.removeCount(getActivity().getApplicationContext());

        } else {
            Log.e("ChatMainFragment", "showMessagingStyleNotification: ---->>> Not supported !!!!");
        }


    }

    private void loadCurrentUser() {
        // Local copy first; Firestore is read only when the repository has no user for this id.
        User user = userRepository.getUser(userId);
        if (user != null) {
            currentUser = user;
            Log.d("ChatMainFragment", "onSuccessFromDB: ===>>>> current User : " + currentUser.toString());
            adapter.setCurrentUser(currentUser);
            scheduleGroupRefresh();
            fetchGroupsForUser();
        } else {

            // Only success is handled; a failed read leaves currentUser null, and no groups are
            // fetched.
            usersCollection.document(userId).get().addOnSuccessListener(this::onUserFetched);

        }
    }

    private void onUserFetched(DocumentSnapshot snapshot) {
        // A missing document also leaves currentUser null, so no group query or listener is
        // started.
        if (snapshot.exists()) {
            currentUser = snapshot.toObject(User.class);
            // toObject does not fill documentId, so it is copied from the snapshot id; all later
            // group and member queries depend on it.
            currentUser.documentId = snapshot.getId();
            Log.d("ChatMainFragment", "onSuccess: ===>>>> current User : " + currentUser.toString());
            adapter.setCurrentUser(currentUser);
            scheduleGroupRefresh();
            fetchGroupsForUser();
        }
    }

    private void scheduleGroupRefresh() {
        // Runs refreshJoinGroupMessages after 400 ms on the calling thread's looper; each call
        // posts its own run, so several syncs finishing close together each trigger a separate
        // refresh.
        new Handler().postDelayed(this::refreshJoinGroupMessages, 400);
    }

    private void refreshJoinGroupMessages() {
        joinGroupMessages.clear();
        joinGroupMessages.addAll(groupRepository.getJoinGroupMessages(userId));
        Log.d("ChatMainFragment", "onCreate: joinGroupMessages --->>>>> " + joinGroupMessages.toString());
        adapter.notifyDataSetChanged();

        // The empty-state text is visible exactly when the refreshed list has zero rows.
        emptyText.setVisibility(joinGroupMessages.size() > 0 ? View.GONE : View.VISIBLE);
    }


    private void updateNotificationIds() {
        List<String> groupIds = groupRepository.getGroupDao().getGroupIds();
        Log.d("ChatMainFragment", "setNotificationIdForGroup: " + groupIds.toString());

        for (int i = 0; i < groupIds.size(); i++) {
            groupRepository.getGroupDao().updateNotificationId(groupIds.get(i), ChatUtils.randomCode());
        }
    }

    private void listenForGroupChanges() {
        // A fetch callback can arrive after onDestroyView; a listener registered then would never
        // be removed, so registration is skipped when there is no view.
        if (getView() == null) return;
        // The lower bound is the moment of registration, so only groups whose modified_at is at or
        // after it are delivered; groups already present were handled by fetchGroupsForUser.
        groupListener = groupsCollection.whereGreaterThanOrEqualTo("modified_at", System.currentTimeMillis())
                .whereArrayContains("members", currentUser.documentId)
                .addSnapshotListener(this::onGroupsEvent);
    }
    private void fetchGroupsForUser() {
        // One-time read whose callback stores the groups and only then starts the live listener,
        // so the listener never starts unless this read succeeds.
        groupsCollection.whereArrayContains("members", currentUser.documentId)
                .get().addOnSuccessListener(this::onGroupsSnapshot);

    }

    private void onGroupsSnapshot(QuerySnapshot queryDocumentSnapshots) {
        if (!queryDocumentSnapshots.isEmpty()) {
            for (DocumentSnapshot document : queryDocumentSnapshots) {
                Log.d("ChatMainFragment", ":====>>>>> " + document.getData());
                FSGroup fsGroup = document.toObject(FSGroup.class);
                fsGroup.setGroupId(document.getId());
                groupRepository.insertGroup(fsGroup, userId);
                syncGroup(fsGroup);

            }
        } else {
            Log.d("ChatMainFragment", ":====>>>>> groups are empty !!!!");
        }

        // Called whether or not any group was found, so a user with no groups still receives
        // groups that later list them as members.
        listenForGroupChanges();
    }

    private void onGroupsEvent(QuerySnapshot queryDocumentSnapshots, FirebaseFirestoreException e) {
        // An error is only logged; the registration stays in groupListener and is still removed in
        // onDestroyView.
        if (e != null) {
            Log.e("ChatMainFragment", "onEvent: ", e);
            return;
        }
        if (queryDocumentSnapshots == null) return;

        if (!queryDocumentSnapshots.isEmpty()) {
            // Same storing and syncing as onGroupsSnapshot, but the listener is not registered
            // again.
            for (DocumentSnapshot document : queryDocumentSnapshots) {
                Log.d("ChatMainFragment", ":====>>>>> " + document.getData());
                FSGroup fsGroup = document.toObject(FSGroup.class);
                fsGroup.setGroupId(document.getId());
                groupRepository.insertGroup(fsGroup, userId);
                syncGroup(fsGroup);
            }
        } else {
            Log.d("ChatMainFragment", ":====>>>>> latest groups are empty !!!!");
        }
    }


    private void syncGroup(FSGroup fsGroup) {
        // Time of the newest locally stored message for this group, compared with the document's
        // lastMessageTime to decide whether anything needs fetching.
        long lastMessageTime = groupRepository.getLastMessageTime(fsGroup.getGroupId());

        Log.d("ChatMainFragment", "syncGroup() called with: fsGroup = [" + fsGroup.getGroupName() + "]");
        Log.d("ChatMainFragment", "syncGroup() called with: fsGroup = [" + (fsGroup.getLastMessageTime() - lastMessageTime) + "ms ]");

        // Only exact equality skips the sync. Any difference in either direction goes on to read
        // the member document, so remote 5000 against local 4000 triggers a sync.
        if (fsGroup.getLastMessageTime() == lastMessageTime) return;

        // The member document keyed by the current user's id holds the join and removal times that
        // bound which messages are fetched.
        firestore.collection("test_groups")
                .document(fsGroup.getGroupId())
                .collection("members")
                .document(this.currentUser.documentId).get()
                .addOnCompleteListener(task -> onMemberFetched(fsGroup, lastMessageTime, task));

    }

    /**
     * The member document stores the group id in groupId before it is saved locally.
     */
    private void onMemberFetched(FSGroup fsGroup, long lastMessageTime, Task<DocumentSnapshot> task) {
        // A failed read or a missing member document ends the sync for this group without retry.
        if (task.isSuccessful() && task.getResult().exists()) {
            Member member = task.getResult().toObject(Member.class);
            member.groupId = fsGroup.getGroupId();
            groupRepository.insertMember(member);

            // Sync from the later of join time and last local message, up to the removal time if the member was removed
            if (lastMessageTime != 0) {
                // With addedAt 1000, removedAt 1500 and local last message 2000, nothing is
                // fetched, because the removal predates what is stored; with removedAt 3000
                // instead, messages after 2000 up to 3000 are fetched.
                if (member.getRemovedAt() > 0) {
                    if (member.getRemovedAt() > lastMessageTime) {
                        // Subtracting 1 lets the strict greater-than query include a message
                        // stamped exactly at addedAt. With local 500 and addedAt 1000 the start is
                        // 999; with local 2000 it stays 2000, so the message already stored at
                        // 2000 is not fetched again.
                        syncGroupMessages(fsGroup.getGroupId(), (lastMessageTime < member.getAddedAt()) ? member.getAddedAt() - 1 : lastMessageTime, member.getRemovedAt());
                    }
                } else {
                    // Here removedAt is 0 or less, so syncGroupMessages issues a query with no
                    // upper bound.
                    syncGroupMessages(fsGroup.getGroupId(), (lastMessageTime < member.getAddedAt()) ? member.getAddedAt() - 1 : lastMessageTime, member.getRemovedAt());
                }
            } else {
                // With no local messages the start is addedAt - 1 even for a removed member, so
                // the whole membership window is fetched.
                syncGroupMessages(fsGroup.getGroupId(), member.getAddedAt() - 1, member.getRemovedAt());
            }
        }
    }

    private void syncGroupMessages(String groupId, long startTime, long endTime) {

        Log.d("ChatMainFragment", "syncGroupMessages() called with: groupId = [" + groupId + "], " +
                "startTime = [" + startTime + "], endTime = [" + endTime + "]");

        Query query;
        // An endTime of 0 or less means no upper bound. The start is exclusive and the end
        // inclusive, and both branches sort by ascending timestamp.
        if (endTime > 0) {
            query = firestore.collection("test_groups")
                    .document(groupId)
                    .collection("group_messages")
                    .whereGreaterThan("timestamp", startTime)
                    .whereLessThanOrEqualTo("timestamp", endTime)
                    .orderBy("timestamp", Query.Direction.ASCENDING);
        } else {
            query = firestore.collection("test_groups")
                    .document(groupId)
                    .collection("group_messages")
                    .whereGreaterThan("timestamp", startTime)
                    .orderBy("timestamp", Query.Direction.ASCENDING);
        }

        query.get()
                .addOnCompleteListener(task -> onMessagesFetched(groupId, task));

    }

    private void onMessagesFetched(String groupId, Task<QuerySnapshot> task) {
        if (task.isSuccessful()) {
            // An empty result is only logged, and no refresh is scheduled.
            if (!task.getResult().isEmpty()) {

                List<MessageItem> messageItems = new ArrayList<>();

                for (DocumentSnapshot documentSnapshot : task.getResult()) {
                    MessageItem messageItem = documentSnapshot.toObject(MessageItem.class);
                    // The Firestore document id and the group id are not message fields, so they
                    // are set here before storing.
                    messageItem.messageId = documentSnapshot.getId();
                    messageItem.groupId = groupId;

                    messageItems.add(messageItem);
                }
                Log.d("ChatMainFragment", ":-=-=-=-=-=-=-=-=- >>>>> " + groupId + "(" + messageItems.size() + ")\n" + messageItems.toString());

                groupRepository.insertMessages(messageItems);

                // The delayed refresh rebuilds the visible list from the local store after these
                // messages are handed to insertMessages.
                scheduleGroupRefresh();



            } else {
                Log.d("ChatMainFragment","syncGroupMessages() onComplete() called with: task = isEmpty ["+task.getResult().isEmpty()+"]");
            }

        } else {
            // Covers both failure and cancellation; only the cancelled flag is logged and no retry
            // is made.
            Log.d("ChatMainFragment","syncGroupMessages() onComplete() called with: task = isCanceled ["+task.isCanceled()+"]");
        }
    }

    @Override
    public void onGroupClick(JoinGroupMessage joinGroupMessage) {
        // Only the group's document id is passed on to GroupDetailActivity.
        Group group = joinGroupMessage.myGroup;
        Intent intent = GroupDetailActivity.createIntent(getActivity(), group.getDocumentId());

        startActivity(intent);
    }
}
