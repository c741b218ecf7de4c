/*
 * Repository over the GroupDao taken from the ChatDatabase singleton, used to read and write
 * groups, members, member links and messages in Room. Apart from insertGroup, insertMember,
 * hasGroup and getGroupDao, each method forwards its arguments to one DAO call on the calling
 * thread and returns that result unchanged. insertGroup and insertMember run AsyncTask subclasses
 * through executeOnExecutor(Runnable::run), so their work also finishes before the call returns.
 * insertGroup turns an FSGroup into a Group row, a GroupMeta row for a new group, and
 * GroupMemberId and GroupRemovedMemberId link rows; insertMember inserts or updates one Member
 * row.
 */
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

public class GroupRepository {

    private GroupDao groupDao ;

    /**
     * The DAO is fetched once here and shared by every method and by both tasks, which receive it
     * through their constructors.
     */
    public GroupRepository (Application application) {
        ChatDatabase database = ChatDatabase.getInstance(application);
        groupDao = database.getGroupDao();
    }


    public void deleteGroup (String groupId) {
        groupDao.deleteGroup(groupId);
    }

    /**
     * Exposes the DAO so callers can reach queries this class does not wrap.
     */
    public GroupDao getGroupDao() {
        return groupDao;
    }

    public List<String> getMemberIds (String groupId) {
        return groupDao.getMemberIds(groupId);

    }


    public List<String> getRemovedMemberIds (String groupId) {
        return groupDao.getRemovedMemberIds(groupId);
    }

    public List<MessageItem> getMessages (String groupId, int count) {
        return groupDao.getRecentMessages(groupId, count);
    }

    public Member getMember (String groupId, String userId) {
        return groupDao.getMember(groupId, userId);
    }

    /**
     * Returns JoinGroupMessage rows, each pairing a MessageItem with a Group and a count, for the
     * given user id.
     */
    public List<JoinGroupMessage> getJoinGroupMessages (String userId) {
        return groupDao.getJoinMessages(userId);
    }

    public List<MessageItem> getMessagesSince (String groupId, long time, int count) {
        return groupDao.getMessagesSince(groupId, time, count);
    }

    public List<MessageItem> getMessagesBefore (String groupId, long time, int count) {
        return groupDao.getMessagesBefore(groupId, time, count);
    }

    public int getMessageCount (String groupId) {
        return groupDao.countMessages(groupId);
    }

    public long insertMessage (MessageItem messageItem) {
        return groupDao.insertMessage(messageItem);
    }


    public void insertMessages (List<MessageItem> messageItems) {
        groupDao.insertMessages(messageItems);
    }

    /**
     * The second argument reaches the task as its userId field and is compared with each group's
     * lastSenderId.
     * The tasks run on the calling thread, so the group row exists before the member and message
     * rows that callers store next (they reference it).
     */
    public void insertGroup (FSGroup fsGroup, String userId) {
        // A new task object is made on every call because an AsyncTask instance can be executed
        // only once.
        new insertFSGroupAsyncTask(groupDao, userId).executeOnExecutor(Runnable::run, fsGroup);
    }

    public void insertMember (Member member) {
        // member.groupId must be set before this call, since the task looks the row up by groupId
        // and memberId and that column is non-null.
        new insertMemberAsyncTask(groupDao).executeOnExecutor(Runnable::run, member);
    }

    /**
     * A group is treated as present when its row can be read.
     */
    public boolean hasGroup (String groupId) {
        return groupDao.getGroup(groupId) != null;

    }

    public long getLastMessageTime (String groupDocId) {
        return groupDao.getLastMessageTime(groupDocId);
    }

    public void updateLastRead (String groupId, long lastReadTime, boolean isGroupOpen) {
        groupDao.updateLastRead(groupId, lastReadTime, isGroupOpen);

    }

    public void updateCount (String groupId, int unreadCount) {
        groupDao.setUnreadCount(groupId, unreadCount);

    }

    public void updateMessageStatus (String groupId, int downloadStatus, int uploadStatus, String timestamp) {
        groupDao.updateMessageStatus(groupId, downloadStatus, uploadStatus, timestamp);
    }

    public void updateUploadStatus (String messageId, int uploadStatus) {
        groupDao.updateUploadStatus(messageId, uploadStatus);
    }

    public void updateDownloadStatus (String messageId, int downloadStatus) {
        groupDao.updateDownloadStatus(messageId, downloadStatus);
    }

    public void updateDownloadInfo (String messageId, int downloadId, int downloadStatus, String downloadUrl) {
        groupDao.updateDownloadInfo(messageId, downloadId, downloadStatus, downloadUrl);
    }

    /**
     * Inserts each given Member, or updates it when a row for its group id and member id already
     * exists.
     */
    private static class insertMemberAsyncTask extends AsyncTask<Member, Void, Void> {

        private GroupDao groupDao ;

        insertMemberAsyncTask (GroupDao groupDao) {
            this.groupDao = groupDao ;
        }

        @Override
        protected Void doInBackground(Member... members) {

            for (int i = 0; i < members.length; i++) {
                Member member = members[i];

                // A non-null role from getMemberRole is taken as proof that the (groupId,
                // memberId) row exists; updateMembers then overwrites it, otherwise insertMembers
                // adds it.
                if (groupDao.getMemberRole(member.groupId, member.getMemberId()) != null) {
                    groupDao.updateMembers(member);
                } else {
                    groupDao.insertMembers(member);
                }
            }
            return null;
        }
    }

    /**
     * Stores FSGroup documents; userId is kept for comparison with each group's lastSenderId when
     * a new group's meta row is written.
     */
    private static class insertFSGroupAsyncTask extends AsyncTask<FSGroup, Void, Void> {

        private GroupDao groupDao ;
        private String userId ;

        insertFSGroupAsyncTask (GroupDao groupDao, String userId) {
            this.groupDao = groupDao ;
            this.userId = userId ;
        }

        @Override
        protected Void doInBackground(FSGroup... fsGroups) {

            for (int i = 0; i < fsGroups.length; i++) {
                FSGroup groupDoc = fsGroups[i];



                // Debug logs of the group name, member list and removed-member list for each
                // document.
                Log.d("GroupRepository", "doInBackground: " + groupDoc.getGroupName());
                Log.d("GroupRepository", "doInBackground: " + groupDoc.getMembers());
                Log.d("GroupRepository", "doInBackground: " + groupDoc.getRemovedMembers());
                Log.d("GroupRepository", "doInBackground: " + "-----------------------");

                // The FSGroup's owner id becomes createdBy; argument order must match Group's
                // constructor: name, createdBy, lastMessage, lastSenderId, lastMessageTime,
                // createdAt, modifiedAt.
                Group group = new Group(
                        groupDoc.getGroupName(),
                        groupDoc.getOwnerId(),
                        groupDoc.getLastMessage(),
                        groupDoc.getLastSenderId(),
                        groupDoc.getLastMessageTime(),
                        groupDoc.getCreatedAt(),
                        groupDoc.getModifiedAt()
                );


                // The constructor leaves these three out; documentId has to be set here because
                // the existence check and the insert below both depend on it.
                group.setGroupDisabled(groupDoc.isGroupDisabled());
                group.setGroupDisabledBy(groupDoc.getGroupDisabledBy());
                group.setDocumentId(groupDoc.getGroupId());

                // One link per listed member id, all with this group's id: members [a, b] in group
                // g give (a, g) and (b, g); a null list leaves this list empty and no links are
                // inserted.
                List<GroupMemberId> memberIdList = new ArrayList<>();

                if (groupDoc.getMembers() != null) {
                    for (int j = 0; j < groupDoc.getMembers().size(); j++) {
                        memberIdList.add(new GroupMemberId(
                                        groupDoc.getMembers().get(j),
                                        groupDoc.getGroupId()
                                )
                        );

                    }
                }

                // Built the same way from the removed-member ids; each row pairs one removed id
                // with this group's id.
                List<GroupRemovedMemberId> removeMemberList = new ArrayList<>();

                if (groupDoc.getRemovedMembers() != null) {
                    for (int j = 0; j < groupDoc.getRemovedMembers().size(); j++) {
                        removeMemberList.add(new GroupRemovedMemberId(
                                        groupDoc.getRemovedMembers().get(j),
                                        groupDoc.getGroupId()
                                )
                        );
                    }
                }

                // An existing row is found by id lookup; in that case the group is updated and the
                // link rows of the listed ids are replaced by the ones inserted below.
                if (groupDao.getGroup(group.getDocumentId()) != null) {
                    groupDao.updateGroups(group);
                    // Null or empty lists skip the DAO call. Example: members [a, b] and removed
                    // [c] in group g run removeMembers(g, [a, b]) and restoreMembers(g, [c]),
                    // after which the links (a, g), (b, g) and the removed link (c, g) are
                    // inserted below.
                    if (groupDoc.getMembers() != null && groupDoc.getMembers().size() > 0) {
                        groupDao.removeMembers(groupDoc.getGroupId(), groupDoc.getMembers());
                    }
                    if (groupDoc.getRemovedMembers() != null && groupDoc.getRemovedMembers().size() > 0) {
                        groupDao.restoreMembers(groupDoc.getGroupId(), groupDoc.getRemovedMembers());
                    }
                } else {
                    // New group: insert the row and a meta row that records its creation time as
                    // the last visit (later messages count as unread), a random code and a false flag.
                    groupDao.insertGroups(group);
                    if (groupDoc.getLastSenderId().equals(userId)) {
                        groupDao.insertGroupMeta(
                                new GroupMeta(
                                        groupDoc.getGroupId(),
                                        ChatUtils.randomCode(),
                                        groupDoc.getCreatedAt(),
                                        false
                                )
                        );
                    } else {
                        groupDao.insertGroupMeta(
                                new GroupMeta(
                                        groupDoc.getGroupId(),
                                        ChatUtils.randomCode(),
                                        groupDoc.getCreatedAt(),
                                        false
                                )
                        );
                    }
                }


                // The links are inserted after the reconciliation above, so they follow its
                // removal calls.
                if (memberIdList.size() > 0) {
                    groupDao.insertMemberIds(memberIdList);

                }

                // Same rule for removed-member links: inserted only when at least one was listed.
                if (removeMemberList.size() > 0) {
                    groupDao.insertRemovedMembers(removeMemberList);

                }
            }
            return null;
        }
    }
}
