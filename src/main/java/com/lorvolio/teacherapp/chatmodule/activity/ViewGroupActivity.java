/*
 * Shows a chat group's details and live member list, and offers exit, delete, disable, add-member,
 * promote and remove actions. onCreate reads the user and group from serializable extras, binds
 * views, then registers a local broadcast receiver and a Firestore snapshot listener on the
 * group's members subcollection; onDestroy tears both down. Each snapshot rebuilds the shared
 * members list that MemberAdapter renders and refreshes currentMember, whose admin and member
 * flags decide which option rows are visible. Writes go to the group document and its members and
 * group_messages subcollections with merge, and the local list is edited at once rather than
 * waiting for the next snapshot.
 */
package com.lorvolio.teacherapp.chatmodule.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.chatmodule.adapter.MemberAdapter;
import com.lorvolio.teacherapp.chatmodule.interfaces.DialogButtonClickListener;
import com.lorvolio.teacherapp.chatmodule.models.FSGroup;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.Member;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.MessageInfo;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.MessageItem;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.User;
import com.lorvolio.teacherapp.chatmodule.roomdb.repository.GroupRepository;
import com.lorvolio.teacherapp.chatmodule.roomdb.repository.UserRepository;
import com.lorvolio.teacherapp.chatmodule.utility.ChatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

public class ViewGroupActivity extends BaseActivity implements MemberAdapter.GroupItemClickListener {

    User currentUser;
    FSGroup group;
    /**
     * The signed-in user's own member record. It is null until a snapshot holds their document,
     * and it is set even when isMember() is false.
     */
    Member currentMember;
    /**
     * MemberAdapter is built over this same list, so it is cleared and refilled in place, never
     * replaced. It holds only entries whose isMember() was true, with the current user first.
     */
    List<Member> members = new ArrayList<>();
    MemberAdapter memberAdapter;
    FirebaseFirestore firestore;
    CollectionReference membersCollection;
    /**
     * Kept so onDestroy can detach the snapshot listener.
     */
    ListenerRegistration membersListener;
    UserRepository userRepository;
    GroupRepository groupRepository;

    TextView groupNameText;
    TextView createdByText;
    TextView createdAtText;
    TextView participantsText;
    LinearLayout addParticipantsLayout;
    LinearLayout exitGroupLayout;
    LinearLayout deleteGroupLayout;
    LinearLayout disableGroupLayout;
    SwitchCompat groupEnableSwitch;
    RecyclerView membersRecycler;
    MyReceiver receiver;

    public static Intent createIntent(Context context, User currentUser, FSGroup group) {
        Intent intent = new Intent(context, ViewGroupActivity.class);
        intent.putExtra("user", currentUser);
        intent.putExtra("group", group);
        return intent;
    }

    /**
     * Mirrors the is_group_disabled extra of a disable-group broadcast into the switch, where
     * checked means enabled. Intents without that extra are ignored.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("is_group_disabled")) {
                boolean isDisabled = intent.getBooleanExtra("is_group_disabled", false);
                String disabledBy = intent.getStringExtra("group_disabled_by");
                groupEnableSwitch.setChecked(!isDisabled);
            }
        }
    }

    /**
     * Removes the current user's id from both the members and removed_members arrays of the group
     * document; merge leaves other fields untouched. Only after the write succeeds is the group
     * deleted from the local repository and the activity finished with RESULT_OK. On failure a
     * toast is shown and the screen stays open.
     */
    private void deleteGroup() {
        super.toggleProgressDialog(true);
        final HashMap<String, Object> map = new HashMap<>();
        map.put("members", FieldValue.arrayRemove(currentUser.documentId));
        map.put("removed_members", FieldValue.arrayRemove(currentUser.documentId));
        firestore.collection("test_groups")
                .document(group.getGroupId())
                .set(map, SetOptions.merge())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            groupRepository.deleteGroup(group.getGroupId());
                            toggleProgressDialog(false);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(ViewGroupActivity.this, "Deleting group failed!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void listenForMembers() {
        // Fires once with the current members and again on every change to the subcollection.
        membersListener = membersCollection.addSnapshotListener((value, error) -> onMembersChanged(value, error));
    }

    /**
     * Member documents are keyed by the value returned by getMemberId(), so these are the ids of the
     * currently active members.
     */
    private ArrayList<String> getMemberIds() {
        // Ids follow list order, so the current user comes first while still a member.
        ArrayList<String> ids = new ArrayList<>();
        for (int i = 0; i < members.size(); i++) {
            ids.add(members.get(i).getMemberId());
        }
        return ids;
    }

    /**
     * On an error a toast is shown and the list keeps its previous contents. Otherwise the list is
     * rebuilt: the current user's document goes to the front if still a member and always updates
     * currentMember, and other documents are appended only when isMember() is true. Example:
     * documents A (current user, member), B (member), C (removed) give members [A, B] and "2
     * members".
     */
    private void onMembersChanged(QuerySnapshot snapshots, FirebaseFirestoreException e) {
        if (e != null) {
            Toast.makeText(this, "Error in get members: " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (snapshots == null) {
            return;
        }
        // Cleared before the empty check, so an empty snapshot shows zero members.
        members.clear();
        if (!snapshots.isEmpty()) {
            for (DocumentSnapshot item : snapshots) {
                Log.d("ViewGroupActivity", ":====>>>>> " + item.getData());
                Member member = item.toObject(Member.class);
                // Member documents are matched by id against the user's documentId, which is how
                // the user's own record is found.
                if (currentUser.documentId.equals(item.getId())) {
                    if (member.isMember()) {
                        members.add(0, member);
                    }
                    currentMember = member;
                } else {
                    if (member.isMember()) {
                        members.add(item.toObject(Member.class));
                    }
                }
            }
        }
        // currentMember stays null until a snapshot contains the current user's document, so the
        // options below wait for it.
        if (currentMember == null) {
            participantsText.setText(members.size() + " members");
            memberAdapter.notifyDataSetChanged();
            return;
        }
        // Only admins see the add-participants and disable-group rows.
        addParticipantsLayout.setVisibility(currentMember.isAdmin() ? View.VISIBLE : View.GONE);
        disableGroupLayout.setVisibility(currentMember.isAdmin() ? View.VISIBLE : View.GONE);
        participantsText.setText(members.size() + " members");
        // A user still in the group is offered exit; one already removed is offered delete
        // instead, which drops the group from their side.
        if (currentMember.isMember()) {
            exitGroupLayout.setVisibility(View.VISIBLE);
            deleteGroupLayout.setVisibility(View.GONE);
        } else {
            exitGroupLayout.setVisibility(View.GONE);
            deleteGroupLayout.setVisibility(View.VISIBLE);
        }
        memberAdapter.notifyDataSetChanged();
    }

    private void onAddMemberClicked(View v) {
        if (!isInternetConnected()) {
            return;
        }
        // Passes the current member ids along with the group and user, under request code 101.
        startActivityForResult(AddNewMemberActivity.newIntent(this, group, currentUser, getMemberIds()), 101);
    }

    private void onExitGroupClicked(View v) {
        // currentMember arrives asynchronously, so the handler does nothing until the first
        // snapshot containing the user is in.
        if (currentMember == null || !isInternetConnected()) {
            return;
        }
        super.showConfirmDialog("Are you sure you want to exit group?", new DialogButtonClickListener() {
            @Override
            public void onButtonClick() {
                if (currentMember.isAdmin()) {
                    int totalAdmins = 0;
                    for (int i = 0; i < members.size(); i++) {
                        if (members.get(i).isAdmin()) {
                            totalAdmins++;
                        }
                    }
                    // The last admin leaving disables the group
                    if (totalAdmins == 1) {
                        updateGroupDisabledState(true);
                    }
                }
                removeMember(currentMember);
            }
        });
    }

    private void onDeleteGroupClicked(View v) {
        if (!isInternetConnected()) {
            return;
        }
        super.showConfirmDialog("Are you sure you want to delete group?", new DialogButtonClickListener() {
            @Override
            public void onButtonClick() {
                deleteGroup();
            }
        });
    }

    /**
     * Makes three separate writes that are not awaited: it marks the member document removed, adds
     * the id to the group's removed_members and bumps its times, and posts a system message. It
     * then drops the member from the local list immediately.
     */
    private void removeMember(Member member) {
        // One timestamp is shared by removedAt, lastMessageTime, modified_at and the message, so
        // all of them agree.
        long time = System.currentTimeMillis();
        // The passed object is changed in place before the merge, so an instance also held in
        // members shows the removal until it is dropped below.
        member.setAdmin(false);
        member.setRemovedAt(time);
        member.setMember(false);
        membersCollection.document(member.getMemberId()).set(member, SetOptions.merge());

        Map<String, Object> map = new HashMap<>();
        map.put("removed_members", FieldValue.arrayUnion(member.getMemberId()));
        map.put("lastMessageTime", time);
        map.put("modified_at", time);
        firestore.collection("test_groups").document(group.getGroupId()).set(map, SetOptions.merge());

        MessageItem messageItem;
        // Removing oneself posts a left_group message and removing another posts removed. In both,
        // actionBy is the current user and members holds the affected id.
        if (member.getMemberId().equals(currentUser.documentId)) {
            messageItem = new MessageItem ("Left", "left_group", currentUser.documentId, time);
        } else {
            messageItem = new MessageItem ("Removed", "removed", currentUser.documentId, time);
        }
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.actionBy = currentUser.documentId;
        messageInfo.members = new ArrayList<String>() {{add(member.getMemberId());}};
        messageItem.messageInfo = messageInfo;
        firestore.collection("test_groups").document(group.getGroupId()).collection("group_messages").add(messageItem);

        // Removes the first entry with a matching id; if none matches, the list is unchanged.
        for (int i = 0; i < members.size(); i++) {
            if (member.getMemberId().equals(members.get(i).getMemberId())) {
                members.remove(i);
                break;
            }
        }
        participantsText.setText(members.size() + " members");
        memberAdapter.notifyDataSetChanged();
    }

    private void onToggleAdminClicked(Member member, Dialog dialog, View v) {
        toggleAdmin(member);
        dialog.dismiss();
    }

    private void onRemoveMemberClicked(Member member, Dialog dialog, View v) {
        removeMember(member);
        dialog.dismiss();
    }

    /**
     * Bound to the dialog's root layout, so a tap on the background closes it.
     */
    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void showMemberOptions(Member member) {
        final Dialog dialog = new Dialog(this, R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.chapter_selection_dialog);
        dialog.setCancelable(true);
        FrameLayout rootLayout = dialog.findViewById(R.id.rootLayout);
        TextView txtType = dialog.findViewById(R.id.txtType);
        TextView txtAdmin = dialog.findViewById(R.id.txtAdmin);
        TextView txtRemoveMember = dialog.findViewById(R.id.txtRemoveMember);
        // Only teachers get the admin toggle, labelled by their current state; remove is offered
        // to everyone.
        if (member.isTeacher()) {
            txtType.setText("TEACHER");
        } else {
            txtType.setText("STUDENT");
        }
        if (member.isTeacher()) {
            if (member.isAdmin()) {
                txtAdmin.setText("Dismiss as admin");
            } else {
                txtAdmin.setText("Set as admin");
            }
            txtAdmin.setVisibility(View.VISIBLE);
        } else {
            txtAdmin.setVisibility(View.GONE);
        }
        txtAdmin.setOnClickListener((v) -> onToggleAdminClicked(member, dialog, v));
        txtRemoveMember.setOnClickListener((v) -> onRemoveMemberClicked(member, dialog, v));
        rootLayout.setOnClickListener((v) -> dismissDialog(dialog, v));
        dialog.show();
    }

    /**
     * Flips the flag, then merges only is_admin into the member document. The loop syncs the list
     * entry by id in case it is a different instance. Example: an admin becomes is_admin false.
     */
    private void toggleAdmin(Member member) {
        member.setAdmin(!member.isAdmin());
        final HashMap<String, Object> map = new HashMap<>();
        map.put("is_admin", member.isAdmin());
        membersCollection.document(member.getMemberId()).set(map, SetOptions.merge());

        for (int i = 0; i < members.size(); i++) {
            if (member.getMemberId().equals(members.get(i).getMemberId())) {
                members.get(i).setAdmin(member.isAdmin());
                break;
            }
        }
        memberAdapter.notifyDataSetChanged();
    }

    private void updateGroupDisabledState(boolean isDisabled) {
        // The switch is updated before the write, so the screen reflects the change even if the
        // write is still pending.
        groupEnableSwitch.setChecked(!isDisabled);
        Map<String, Object> map = new HashMap<>();
        map.put("is_group_disabled", isDisabled);
        // group_disabled_by holds the current user's id when disabling and an empty string when
        // re-enabling.
        map.put("group_disabled_by", isDisabled ? currentUser.documentId : "");
        firestore.collection("test_groups").document(group.getGroupId()).set(map, SetOptions.merge());
    }

    private void registerDisableGroupReceiver() {
        receiver = new MyReceiver();
        // A LocalBroadcastManager registration, so only in-process broadcasts with this action
        // arrive; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("com.lorvolio.teacher.disable_group_broadcast"));
    }

    @Override
    public void onMemberClick(Member member) {
        // Tapping one's own row does nothing; leaving goes through the exit row instead.
        if (currentUser.documentId.equals(member.getMemberId())) {
            return;
        }
        if (currentMember == null || !currentMember.isAdmin()) {
            return;
        }
        // If logged in user is not admin then there is no option available for member items
        if (isInternetConnected()) {
            // Without a connection no options dialog is shown.
            showMemberOptions(member);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the adapter wraps members before listening starts, and firestore is
        // set before membersCollection and the listener that depend on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_group);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Group details");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        currentUser = (User) getIntent().getSerializableExtra("user");
        group = (FSGroup) getIntent().getSerializableExtra("group");
        userRepository = new UserRepository(getApplication());
        groupRepository = new GroupRepository(getApplication());

        groupNameText = findViewById(R.id.txtGroupName);
        createdByText = findViewById(R.id.txtCreatedBy);
        createdAtText = findViewById(R.id.txtCreatedAt);
        participantsText = findViewById(R.id.txtParticipants);
        addParticipantsLayout = findViewById(R.id.addParticipants);
        exitGroupLayout = findViewById(R.id.layoutExitGroup);
        deleteGroupLayout = findViewById(R.id.layoutDeleteGroup);
        disableGroupLayout = findViewById(R.id.layoutDisableGroup);
        groupEnableSwitch = findViewById(R.id.switchGroupEnable);
        membersRecycler = findViewById(R.id.recyclerView);
        // The switch starts in the checked state when the group is not disabled.
        groupEnableSwitch.setChecked(!group.isGroupDisabled());
        disableGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isInternetConnected()) {
                    return;
                }
                // A checked switch means the group is enabled. Disabling asks for confirmation,
                // while re-enabling happens at once.
                if (groupEnableSwitch.isChecked()) {
                    showConfirmDialog("Are you sure you want to disable group?", new DialogButtonClickListener() {
                        @Override
                        public void onButtonClick() {
                            updateGroupDisabledState(true);
                        }
                    });
                } else {
                    updateGroupDisabledState(false);
                }
            }
        });
        addParticipantsLayout.setOnClickListener((v) -> onAddMemberClicked(v));
        exitGroupLayout.setOnClickListener((v) -> onExitGroupClicked(v));
        deleteGroupLayout.setOnClickListener((v) -> onDeleteGroupClicked(v));
        membersRecycler.setLayoutManager(new LinearLayoutManager(this));
        membersRecycler.setHasFixedSize(true);
        memberAdapter = new MemberAdapter(members, currentUser.documentId, userRepository, this);
        membersRecycler.setAdapter(memberAdapter);

        // The stored name is passed through Java unescaping, so escape sequences in it are shown
        // as the characters they encode.
        groupNameText.setText("Group Name : " + StringEscapeUtils.unescapeJava(group.getGroupName()));
        // The owner is shown as "You" when the owner id equals the current user's document id;
        // otherwise the display name comes from the local user repository.
        if (group.getOwnerId().equals(currentUser.documentId)) {
            createdByText.setText("Created by : You");
        } else {
            createdByText.setText("Created by : " + userRepository.getDisplayName(group.getOwnerId()));
        }
        createdAtText.setText("Created at : " + ChatUtils.formatChatDate(group.getCreatedAt()));
        firestore = FirebaseFirestore.getInstance();
        membersCollection = firestore.collection("test_groups/" + group.getGroupId() + "/members");
        registerDisableGroupReceiver();
        listenForMembers();
    }

    @Override
    protected void onDestroy() {
        if (membersListener != null) {
            // Detached and nulled so no snapshot reaches views after the activity is gone.
            membersListener.remove();
            membersListener = null;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow closes the screen like back.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
