package com.lorvolio.teacherapp.chatmodule.roomdb.repository;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import com.lorvolio.teacherapp.chatmodule.models.FSGroup;
import com.lorvolio.teacherapp.chatmodule.roomdb.ChatDatabase;
import com.lorvolio.teacherapp.chatmodule.roomdb.dao.GroupDao;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.Group;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.GroupMemberId;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.GroupMeta;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.GroupRemovedMemberId;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.JoinGroupMessage;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.Member;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.MessageItem;
import com.lorvolio.teacherapp.chatmodule.utility.ChatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Database access for groups, members and messages. Calls that run straight on the DAO must not be
 * made on the main thread, because Room rejects that by default.
 */
public class GroupRepository {

    private GroupDao groupDao ;

    public GroupRepository (Application application) {
        ChatDatabase database = ChatDatabase.getInstance(application);
        groupDao = database.getGroupDao();
    }


    /**
     * Despite the name, only the group's messages are cleared through the DAO here.
     */
    public void deleteGroup (String groupId) {
        groupDao.clearGroupMessages(groupId);
    }

    public GroupDao getGroupDao() {
        return groupDao;
    }

    public List<String> getMemberIds (String groupId) {
        return groupDao.getMemberIds(groupId);

    }


    /**
     * Returns whatever getMemberNames yields for the group.
     */
    public List<String> getRemovedMemberIds (String groupId) {
        return groupDao.getMemberNames(groupId);
    }

    public List<MessageItem> getMessages (String groupId, int count) {
        return groupDao.getRecentMessages(groupId, count);
    }

    public Member getMember (String groupId, String userId) {
        return groupDao.getMember(groupId, userId);
    }

    public List<JoinGroupMessage> getJoinGroupMessages (String groupId) {
        return groupDao.getJoinMessages(groupId);
    }

    public List<MessageItem> getMessagesSince (String groupId, long time, int count) {
        return groupDao.getMessagesSince(groupId, time, count);
    }

    /**
     * Returns the result of countMessages for the group.
     */
    public int getMemberCount (String groupId) {
        return groupDao.countMessages(groupId);
    }

    public long insertMessage (MessageItem messageItem) {
        return groupDao.insertMessage(messageItem);
    }


    public void insertMessages (List<MessageItem> messageItems) {
        groupDao.insertMessages(messageItems);
    }

    /**
     * The second argument reaches the task as its groupId field and is compared with each group's
     * lastSenderId.
     */
    public void insertGroup (FSGroup fsGroup, String userId) {
        new insertFSGroupAsyncTask(groupDao, userId).execute(fsGroup);
    }

    public void insertMember (Member member) {
        new insertMemberAsyncTask(groupDao).execute(member);
    }

    /**
     * A group is treated as present when a name can be read for its id.
     */
    public boolean hasGroup (String groupId) {
        return groupDao.getGroupName(groupId) != null;

    }

    public long getLastMessageTime (String groupDocId) {
        return groupDao.getLastMessageTime(groupDocId);
    }

    public void updateMemberStatus (String userId, long lasMessageTime, boolean enabled) {
        groupDao.updateLastRead(userId, lasMessageTime, enabled);

    }

    public void updateCount (String groupId, int unreadCount) {
        groupDao.resetUnreadCount(groupId, unreadCount);

    }

    public void updateGroupMeta (String groupId, int uStatus, int isRead, String messageId) {
        groupDao.updateMessageStatus(groupId, uStatus, isRead, messageId);
    }

    public void updateStatus (String messageId, int isRead) {
        groupDao.markMessagesRead(messageId, isRead);
    }

    /**
     * Upsert by hand: update the member when a role row exists for this id and name, otherwise
     * insert it.
     */
    private static class insertMemberAsyncTask extends AsyncTask<Member, Void, Void> {

        private GroupDao groupDao ;

        insertMemberAsyncTask (GroupDao groupDao) {
            this.groupDao = groupDao ;
        }

        @Override
        protected Void doInBackground(Member... members) {

            for (int i = 0; i < members.length; i++) {
                Member groupDoc = members[i];

                if (groupDao.getMemberRole(groupDoc.userId, groupDoc.getName()) != null) {
                    groupDao.updateMembers(groupDoc);
                } else {
                    groupDao.insertMembers(groupDoc);
                }
            }
            return null;
        }
    }

    /**
     * Writes each Firestore group into Room, replacing an existing row or inserting a new one
     * along with a meta row, and then stores its member and removed-member id links.
     */
    private static class insertFSGroupAsyncTask extends AsyncTask<FSGroup, Void, Void> {

        private GroupDao groupDao ;
        private String groupId ;

        insertFSGroupAsyncTask (GroupDao groupDao, String groupId) {
            this.groupDao = groupDao ;
            this.groupId = groupId ;
        }

        @Override
        protected Void doInBackground(FSGroup... fsGroups) {

            for (int i = 0; i < fsGroups.length; i++) {
                FSGroup groupDoc = fsGroups[i];



                Log.d("GroupRepository", "doInBackground: " + groupDoc.getName());
                Log.d("GroupRepository", "doInBackground: " + groupDoc.getMemberIds());
                Log.d("GroupRepository", "doInBackground: " + groupDoc.getRemovedMemberIds());
                Log.d("GroupRepository", "doInBackground: " + "-----------------------");

                // The Firestore fields are copied into a Room row; documentId has to be set before
                // any DAO call because it is the primary key.
                Group group = new Group(
                        groupDoc.getName(),
                        groupDoc.getCreatedBy(),
                        groupDoc.getLastMessage(),
                        groupDoc.getLastSenderId(),
                        groupDoc.getLastMessageTime(),
                        groupDoc.getCreatedAt(),
                        groupDoc.getModifiedAt()
                );


                group.setEnabled(groupDoc.isEnabled());
                group.setLastSenderName(groupDoc.getLastSenderName());
                group.setDocumentId(groupDoc.getDocumentId());

                // Link rows are built up front so the same lists can be written after either
                // branch below.
                List<GroupMemberId> memberIdList = new ArrayList<>();

                if (groupDoc.getMemberIds() != null) {
                    for (int j = 0; j < groupDoc.getMemberIds().size(); j++) {
                        memberIdList.add(new GroupMemberId(
                                        groupDoc.getMemberIds().get(j),
                                        groupDoc.getDocumentId()
                                )
                        );

                    }
                }

                List<GroupRemovedMemberId> removeMemberList = new ArrayList<>();

                if (groupDoc.getRemovedMemberIds() != null) {
                    for (int j = 0; j < groupDoc.getRemovedMemberIds().size(); j++) {
                        removeMemberList.add(new GroupRemovedMemberId(
                                        groupDoc.getRemovedMemberIds().get(j),
                                        groupDoc.getDocumentId()
                                )
                        );
                    }
                }

                // An existing row is found by name lookup; in that case the group is updated and
                // its link tables are reconciled.
                if (groupDao.getGroupName(group.getDocumentId()) != null) {
                    groupDao.updateGroups(group);
                    // A non-empty id list goes to removeMembers, while an empty or null list calls
                    // clearGroup for the whole group.
                    if (groupDoc.getMemberIds() != null && groupDoc.getMemberIds().size() > 0) {
                        groupDao.removeMembers(groupDoc.getDocumentId(), groupDoc.getMemberIds());
                    } else {
                        groupDao.clearGroup(groupDoc.getDocumentId());
                    }
                    if (groupDoc.getRemovedMemberIds() != null && groupDoc.getRemovedMemberIds().size() > 0) {
                        groupDao.restoreMembers(groupDoc.getDocumentId(), groupDoc.getRemovedMemberIds());
                    } else {
                        groupDao.deleteGroup(groupDoc.getDocumentId());
                    }
                } else {
                    // New group: insert the row and a meta row that records the last message time
                    // with a random code and a false flag.
                    groupDao.insertGroups(group);
                    // Both branches build the same GroupMeta, so the sender comparison has no
                    // effect except that a null lastSenderId throws here.
                    if (groupDoc.getLastSenderId().equals(groupId)) {
                        groupDao.insertGroupMeta(
                                new GroupMeta(
                                        groupDoc.getDocumentId(),
                                        ChatUtils.randomCode(),
                                        groupDoc.getLastMessageTime(),
                                        false
                                )
                        );
                    } else {
                        groupDao.insertGroupMeta(
                                new GroupMeta(
                                        groupDoc.getDocumentId(),
                                        ChatUtils.randomCode(),
                                        groupDoc.getLastMessageTime(),
                                        false
                                )
                        );
                    }
                }


                // The links are inserted after the reconciliation above, so they follow its
                // removal or clearing calls.
                if (memberIdList.size() > 0) {
                    groupDao.insertMemberIds(memberIdList);

                }

                if (removeMemberList.size() > 0) {
                    groupDao.insertRemovedMembers(removeMemberList);

                }
            }
            return null;
        }
    }
}
