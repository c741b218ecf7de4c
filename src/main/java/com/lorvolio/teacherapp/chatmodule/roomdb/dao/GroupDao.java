package com.lorvolio.teacherapp.chatmodule.roomdb.dao;

import androidx.room.Dao;
import androidx.room.Insert;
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

    @Insert
    void insertGroupMeta(GroupMeta groupMeta);

    @Insert
    void insertMemberIds(List<GroupMemberId> GroupMemberIds);

    @Insert
    void insertRemovedMembers(List<GroupRemovedMemberId> removedMembers);

    /**
     * Returns the SQLite rowid of the new message row.
     */
    @Insert
    long insertMessage(MessageItem messageItem);

    @Insert
    void insertMessages(List<MessageItem> messageItems);

    /**
     * Deleting from the removed-member table puts those members back into group member queries. An
     * empty list matches no rows.
     */
    @Query("DELETE FROM groupremovedmemberid WHERE memberId IN (:memberIds) AND groupId = :groupId")
    void restoreMembers(String groupId, List<String> memberIds);

    @Query("DELETE FROM groupmemberid WHERE memberId IN (:memberIds) AND groupId = :groupId")
    void removeMembers(String groupId, List<String> memberIds);

    @Query("UPDATE group_table SET isRead = :isRead, lastReadMessageTime = :lastReadTime WHERE id = :groupId")
    void updateLastRead(String groupId, long lastReadTime, boolean isRead);

    @Query("UPDATE group_table SET unreadCount = 0 WHERE id = :groupId")
    void resetUnreadCount(String groupId);

    @Query("UPDATE group_table SET unreadCount = :unreadCount WHERE id = :groupId")
    void setUnreadCount(String groupId, int unreadCount);

    /**
     * Room returns 0 for this primitive int when no group row matches.
     */
    @Query("SELECT unreadCount FROM group_table WHERE id = :groupId")
    int countUnread(String groupId);

    @Query("SELECT * FROM group_table WHERE id = :groupId")
    Group getGroup(String groupId);


    @Query("DELETE FROM message WHERE groupId = :groupId")
    void clearGroup(String groupId);


    @Query("DELETE FROM group_table WHERE id = :groupId")
    void deleteGroup(String groupId);



    @Query("SELECT admin_id FROM group_meta WHERE groupId = :groupId")
    String getAdminId(String groupId);


    @Query("SELECT COUNT(*) FROM group_table")
    int countGroups();

    @Query("SELECT COUNT(*) FROM groupmemberid WHERE groupId = :groupId")
    int countMembers(String groupId);

    @Query("SELECT COUNT(*) FROM message WHERE groupId = :groupId")
    int countMessages(String groupId);


    /**
     * Newest messages come first. Reverse the list for chronological display.
     */
    @Query("SELECT * FROM message WHERE groupId = :groupId ORDER BY timestamp DESC LIMIT :count")
    List<MessageItem> getRecentMessages(String groupId, int count);


    /**
     * The timestamp bound is strict, so a message exactly at :timestamp is skipped. Results run
     * oldest to newest.
     */
    @Query("SELECT * FROM message WHERE groupId = :groupId AND timestamp > :timestamp ORDER BY timestamp ASC LIMIT :count")
    List<MessageItem> getMessagesSince(String groupId, long timestamp, int count);


    /**
     * Keeps the newest :keep messages of the group and deletes the rest. For example, with 120
     * messages and keep = 100, the 20 oldest are removed. Keep = 0 deletes every message. A
     * negative keep means no limit in SQLite, so nothing is deleted.
     */
    @Query("DELETE FROM message WHERE groupId = :groupId AND " +
            "id NOT IN (SELECT id FROM message WHERE groupId = :groupId " +
            "ORDER BY timestamp DESC LIMIT :keep)")
    void deleteOldMessages(String groupId, int keep);


    /**
     * Marks the oldest unread messages first. Asking for 5 when only 3 are unread marks those 3.
     */
    @Query("UPDATE message SET isRead = 1 WHERE groupId = :groupId AND id IN " +
            "(SELECT id FROM message WHERE groupId = :groupId AND isRead = 0 " +
            "ORDER BY timestamp ASC LIMIT :count)")
    void markMessagesRead(String groupId, int count);


    @Query("SELECT * FROM message WHERE type = 'join_leave' AND isNotification = 1 AND groupId = :groupId")
    List<JoinGroupMessage> getJoinMessages(String groupId);

    @Query("SELECT memberId FROM groupmemberid WHERE groupId = :groupId")
    List<String> getMemberIds(String groupId);

    @Query("SELECT memberId FROM groupremovedmemberid WHERE groupId = :groupId")
    List<String> getRemovedMemberIds(String groupId);

    @Query("SELECT role FROM groupmemberid WHERE groupId = :groupId AND memberId = :memberId")
    String getMemberRole(String groupId, String memberId);

    @Query("SELECT * FROM groupmemberid WHERE groupId = :groupId AND memberId = :id")
    Member getMember(String groupId, String id);



    @Query("SELECT id FROM group_table")
    List<String> getGroupIds();

    @Query("SELECT unreadCount FROM group_table")
    List<Integer> getUnreadCounts();

    @Query("SELECT * FROM notification_history")
    List<NotificationMessage> getNotificationHistory();

    @Query("SELECT * FROM notification")
    List<NotificationMessage> getNotifications();

    /**
     * Matches on timestamp within the group, so every message sharing that timestamp gets the same
     * status.
     */
    @Query("UPDATE message SET isAcknowledged = :isAcknowledged, isSent = :isSent " +
            "WHERE timestamp = :timestamp AND groupId = :groupId")
    void updateMessageStatus(String groupId, int isAcknowledged, int isSent, String timestamp);

    @Query("SELECT KeepGap FROM group_table WHERE id = :groupId")
    boolean isMuted(String groupId);

    /**
     * MAX over no rows is NULL, which Room turns into 0 for the primitive long.
     */
    @Query("SELECT MAX(timestamp) FROM message WHERE groupId = :groupId")
    long getLastMessageTime(String groupId);


}
