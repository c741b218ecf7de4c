package com.lorvolio.teacherapp.chatmodule.roomdb.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.lorvolio.teacherapp.chatmodule.roomdb.model.Group;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.GroupMemberId;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.GroupMeta;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.GroupRemovedMemberId;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.JoinGroupMessage;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.Member;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.MessageItem;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.NotificationMessage;

import java.util.List;

@Dao
public interface GroupDao {

    @Insert
    void insertGroups(Group... group);

    @Update
    void updateGroups(Group... groups);

    @Insert
    void insertMembers(Member... members);

    @Update
    void updateMembers(Member... member);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertGroupMeta(GroupMeta groupMeta);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertMemberIds(List<GroupMemberId> GroupMemberIds);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertRemovedMembers(List<GroupRemovedMemberId> removedMembers);

    /**
     * Returns the SQLite rowid of the new message row, or -1 when the message is already stored.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long insertMessage(MessageItem messageItem);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertMessages(List<MessageItem> messageItems);

    /**
     * Deleting from the removed-member table puts those members back into group member queries. An
     * empty list matches no rows.
     */
    @Query("DELETE FROM groupremovedmemberid WHERE memberId IN (:memberIds) AND groupId = :groupId")
    void restoreMembers(String groupId, List<String> memberIds);

    @Query("DELETE FROM groupmemberid WHERE memberId IN (:memberIds) AND groupId = :groupId")
    void removeMembers(String groupId, List<String> memberIds);

    @Query("UPDATE GroupMeta SET last_visited = :lastReadTime, is_group_open = :isGroupOpen WHERE groupId = :groupId")
    void updateLastRead(String groupId, long lastReadTime, boolean isGroupOpen);

    @Query("UPDATE GroupMeta SET last_visited = COALESCE((SELECT MAX(timestamp) FROM MessageItem WHERE groupId = :groupId), last_visited) WHERE groupId = :groupId")
    void resetUnreadCount(String groupId);

    /**
     * Moves last_visited to the message before the :unreadCount newest ones, so that many count as
     * unread.
     */
    @Query("UPDATE GroupMeta SET last_visited = COALESCE((SELECT timestamp FROM MessageItem WHERE groupId = :groupId ORDER BY timestamp DESC LIMIT 1 OFFSET :unreadCount), 0) WHERE groupId = :groupId")
    void setUnreadCount(String groupId, int unreadCount);

    /**
     * Messages newer than the group's last visit, 0 while the group is open. Room returns 0 for
     * this primitive int when no group row matches.
     */
    @Query("SELECT COUNT(*) FROM MessageItem INNER JOIN GroupMeta ON GroupMeta.groupId = MessageItem.groupId WHERE MessageItem.groupId = :groupId AND GroupMeta.is_group_open = 0 AND MessageItem.timestamp > GroupMeta.last_visited")
    int countUnread(String groupId);

    /**
     * Unread messages of all groups, counted as in countUnread.
     */
    @Query("SELECT COUNT(*) FROM MessageItem INNER JOIN GroupMeta ON GroupMeta.groupId = MessageItem.groupId WHERE GroupMeta.is_group_open = 0 AND MessageItem.timestamp > GroupMeta.last_visited")
    int getUnreadCount();

    @Query("SELECT * FROM `Group` WHERE documentId = :groupId")
    Group getGroup(String groupId);


    @Query("DELETE FROM MessageItem WHERE groupId = :groupId")
    void clearGroup(String groupId);


    /**
     * Its members, member ids, messages and meta row go with it (foreign keys cascade).
     */
    @Query("DELETE FROM `Group` WHERE documentId = :groupId")
    void deleteGroup(String groupId);



    @Query("SELECT created_by FROM `Group` WHERE documentId = :groupId")
    String getAdminId(String groupId);


    @Query("SELECT COUNT(*) FROM `Group`")
    int countGroups();

    @Query("SELECT COUNT(*) FROM groupmemberid WHERE groupId = :groupId")
    int countMembers(String groupId);

    @Query("SELECT COUNT(*) FROM MessageItem WHERE groupId = :groupId")
    int countMessages(String groupId);


    /**
     * Newest messages come first. Reverse the list for chronological display.
     */
    @Query("SELECT * FROM MessageItem WHERE groupId = :groupId ORDER BY timestamp DESC LIMIT :count")
    List<MessageItem> getRecentMessages(String groupId, int count);


    /**
     * The timestamp bound is strict, so a message exactly at :timestamp is skipped. Results run
     * oldest to newest.
     */
    @Query("SELECT * FROM MessageItem WHERE groupId = :groupId AND timestamp > :timestamp ORDER BY timestamp ASC LIMIT :count")
    List<MessageItem> getMessagesSince(String groupId, long timestamp, int count);


    /**
     * The :count messages just before :timestamp, newest first.
     */
    @Query("SELECT * FROM MessageItem WHERE groupId = :groupId AND timestamp < :timestamp ORDER BY timestamp DESC LIMIT :count")
    List<MessageItem> getMessagesBefore(String groupId, long timestamp, int count);


    /**
     * Keeps the newest :keep messages of the group and deletes the rest. For example, with 120
     * messages and keep = 100, the 20 oldest are removed. Keep = 0 deletes every message. A
     * negative keep means no limit in SQLite, so nothing is deleted.
     */
    @Query("DELETE FROM MessageItem WHERE groupId = :groupId AND " +
            "messageId NOT IN (SELECT messageId FROM MessageItem WHERE groupId = :groupId " +
            "ORDER BY timestamp DESC LIMIT :keep)")
    void deleteOldMessages(String groupId, int keep);


    /**
     * Marks the oldest unread messages first, by moving last_visited up to the :count-th of them.
     * Asking for 5 when only 3 are unread marks those 3.
     */
    @Query("UPDATE GroupMeta SET last_visited = COALESCE((SELECT MAX(timestamp) FROM (SELECT timestamp FROM MessageItem WHERE groupId = :groupId " +
            "AND timestamp > (SELECT last_visited FROM GroupMeta WHERE groupId = :groupId) " +
            "ORDER BY timestamp ASC LIMIT :count)), last_visited) WHERE groupId = :groupId")
    void markMessagesRead(String groupId, int count);


    /**
     * One row per group the user is a member of that has messages: the group, its newest message
     * and its unread count, newest message first.
     */
    @Query("SELECT MessageItem.*, `Group`.*, " +
            "(SELECT COUNT(*) FROM MessageItem AS m INNER JOIN GroupMeta ON GroupMeta.groupId = m.groupId WHERE m.groupId = `Group`.documentId AND GroupMeta.is_group_open = 0 AND m.timestamp > GroupMeta.last_visited) AS count " +
            "FROM `Group` INNER JOIN MessageItem ON MessageItem.groupId = `Group`.documentId " +
            "AND MessageItem.messageId = (SELECT messageId FROM MessageItem AS latest WHERE latest.groupId = `Group`.documentId ORDER BY latest.timestamp DESC LIMIT 1) " +
            "WHERE `Group`.documentId IN (SELECT groupId FROM GroupMemberId WHERE memberId = :userId) " +
            "ORDER BY MessageItem.timestamp DESC")
    List<JoinGroupMessage> getJoinMessages(String userId);

    @Query("SELECT memberId FROM groupmemberid WHERE groupId = :groupId")
    List<String> getMemberIds(String groupId);

    @Query("SELECT memberId FROM groupremovedmemberid WHERE groupId = :groupId")
    List<String> getRemovedMemberIds(String groupId);

    /**
     * "admin" or "member" for a stored member row, null when there is none.
     */
    @Query("SELECT CASE WHEN is_admin = 1 THEN 'admin' ELSE 'member' END FROM Member WHERE groupId = :groupId AND name = :memberId")
    String getMemberRole(String groupId, String memberId);

    @Query("SELECT * FROM Member WHERE groupId = :groupId AND name = :id")
    Member getMember(String groupId, String id);



    @Query("SELECT documentId FROM `Group`")
    List<String> getGroupIds();

    /**
     * Unread count of each group, as in countUnread.
     */
    @Query("SELECT CASE WHEN is_group_open = 1 THEN 0 ELSE (SELECT COUNT(*) FROM MessageItem WHERE MessageItem.groupId = GroupMeta.groupId AND MessageItem.timestamp > GroupMeta.last_visited) END FROM GroupMeta")
    List<Integer> getUnreadCounts();

    /**
     * Unread messages of the groups that are not open, with sender and group names, newest first.
     */
    @Query("SELECT IFNULL(User.name, MessageItem.sender_id) AS sender, MessageItem.message AS message, MessageItem.timestamp AS timestamp, " +
            "MessageItem.groupId AS groupId, `Group`.name AS name FROM MessageItem " +
            "INNER JOIN GroupMeta ON GroupMeta.groupId = MessageItem.groupId INNER JOIN `Group` ON `Group`.documentId = MessageItem.groupId " +
            "LEFT JOIN User ON User.documentId = MessageItem.sender_id " +
            "WHERE GroupMeta.is_group_open = 0 AND MessageItem.timestamp > GroupMeta.last_visited ORDER BY MessageItem.timestamp DESC")
    List<NotificationMessage> getNotificationHistory();

    /**
     * The same unread messages, oldest first.
     */
    @Query("SELECT IFNULL(User.name, MessageItem.sender_id) AS sender, MessageItem.message AS message, MessageItem.timestamp AS timestamp, " +
            "MessageItem.groupId AS groupId, `Group`.name AS name FROM MessageItem " +
            "INNER JOIN GroupMeta ON GroupMeta.groupId = MessageItem.groupId INNER JOIN `Group` ON `Group`.documentId = MessageItem.groupId " +
            "LEFT JOIN User ON User.documentId = MessageItem.sender_id " +
            "WHERE GroupMeta.is_group_open = 0 AND MessageItem.timestamp > GroupMeta.last_visited ORDER BY MessageItem.timestamp ASC")
    List<NotificationMessage> getNotifications();

    @Query("SELECT notification_id FROM GroupMeta WHERE groupId = :groupId")
    int getNotificationId(String groupId);

    @Query("UPDATE GroupMeta SET notification_id = :notificationId WHERE groupId = :groupId")
    void updateNotificationId(String groupId, int notificationId);

    /**
     * Matches on timestamp within the group, so every message sharing that timestamp gets the same
     * status.
     */
    @Query("UPDATE MessageItem SET download_status = :downloadStatus, upload_status = :uploadStatus " +
            "WHERE timestamp = :timestamp AND groupId = :groupId")
    void updateMessageStatus(String groupId, int downloadStatus, int uploadStatus, String timestamp);

    @Query("UPDATE MessageItem SET upload_status = :uploadStatus WHERE messageId = :messageId")
    void updateUploadStatus(String messageId, int uploadStatus);

    @Query("UPDATE MessageItem SET download_status = :downloadStatus WHERE messageId = :messageId")
    void updateDownloadStatus(String messageId, int downloadStatus);

    @Query("UPDATE MessageItem SET download_id = :downloadId, download_status = :downloadStatus, download_url = :downloadUrl WHERE messageId = :messageId")
    void updateDownloadInfo(String messageId, int downloadId, int downloadStatus, String downloadUrl);

    /**
     * True while the group is open on screen: its messages arrive through the screen's listener.
     */
    @Query("SELECT is_group_open FROM GroupMeta WHERE groupId = :groupId")
    boolean isGroupOpen(String groupId);

    /**
     * MAX over no rows is NULL, which Room turns into 0 for the primitive long.
     */
    @Query("SELECT MAX(timestamp) FROM MessageItem WHERE groupId = :groupId")
    long getLastMessageTime(String groupId);


}
