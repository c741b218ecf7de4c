/*
 * Stores chat groups, their members, member-id lists, per-group metadata and messages in SQLite
 * through Room, and derives unread state from them. A message counts as unread when its group's
 * GroupMeta row says the group is not open and the message's timestamp is after last_visited. Each
 * write runs in its own transaction, using statements compiled once in the constructor and reused
 * through acquire and release. Reads bind their arguments to a pooled RoomSQLiteQuery and map the
 * rows through shared read helpers. In this class only insertGroupMeta adds GroupMeta rows. For a
 * group without such a row, the last_visited and notification updates change nothing and the
 * unread counts see nothing.
 */
package com.lorvolio.teacherapp.chatmodule.roomdb.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorvolio.teacherapp.chatmodule.roomdb.RoomTypeConverter;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.Group;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.GroupMemberId;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.GroupMeta;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.GroupRemovedMemberId;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.JoinGroupMessage;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.MediaInfo;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.Member;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.MessageInfo;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.MessageItem;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.NotificationMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implementation of GroupDao over the tables ChatDatabase_Impl creates. Fields map to columns as
 * follows: Group.groupDisabled is stored in is_group_disabled and Group.groupDisabledBy in
 * group_disabled_by; Member.memberId is stored in name; GroupRemovedMemberId.removedMemberId
 * is its memberId; the embedded MediaInfo and MessageInfo of a message are null when all of their
 * columns are null.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GroupDao_Impl implements GroupDao {
  // Every statement and query compiles against this database. Each write opens a transaction on
  // it, which nests inside one the caller already holds.
  private final RoomDatabase __db;

  // The insert adapters compile their SQL on first use and keep it for later calls. Group and
  // Member inserts abort on a conflict; the other four inserts skip the conflicting row.
  private final EntityInsertionAdapter<Group> __insertionAdapterOfGroup;

  private final EntityInsertionAdapter<Member> __insertionAdapterOfMember;

  private final EntityInsertionAdapter<GroupMeta> __insertionAdapterOfGroupMeta;

  private final EntityInsertionAdapter<GroupMemberId> __insertionAdapterOfGroupMemberId;

  private final EntityInsertionAdapter<GroupRemovedMemberId> __insertionAdapterOfGroupRemovedMemberId;

  private final EntityInsertionAdapter<MessageItem> __insertionAdapterOfMessageItem;

  private final EntityDeletionOrUpdateAdapter<Group> __updateAdapterOfGroup;

  private final EntityDeletionOrUpdateAdapter<Member> __updateAdapterOfMember;

  // These statements have fixed SQL and are shared across calls. Each method acquires one, binds
  // every argument, and passes it to __executeUpdate, which releases it.
  private final SharedSQLiteStatement __preparedStmtOfUpdateLastRead;

  private final SharedSQLiteStatement __preparedStmtOfResetUnreadCount;

  private final SharedSQLiteStatement __preparedStmtOfSetUnreadCount;

  private final SharedSQLiteStatement __preparedStmtOfClearGroup;

  private final SharedSQLiteStatement __preparedStmtOfDeleteGroup;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOldMessages;

  private final SharedSQLiteStatement __preparedStmtOfMarkMessagesRead;

  private final SharedSQLiteStatement __preparedStmtOfUpdateNotificationId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateUploadStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDownloadStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDownloadInfo;

  public GroupDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroup = new EntityInsertionAdapter<Group>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a constraint conflict throw. insertGroups marks the transaction
        // successful only after the insert, so the whole batch is then rolled back.
        return "INSERT OR ABORT INTO `Group` (`documentId`,`name`,`lastMessage`,`lastSenderId`,`lastMessageTime`,`created_at`,`modified_at`,`created_by`,`is_group_disabled`,`group_disabled_by`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final Group entity) {
        __bindGroup(statement, entity);
      }
    };
    this.__insertionAdapterOfMember = new EntityInsertionAdapter<Member>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // As with Group, a conflicting member row throws and rolls back the whole insertMembers
        // batch.
        return "INSERT OR ABORT INTO `Member` (`groupId`,`name`,`added_at`,`removed_at`,`is_teacher`,`is_member`,`is_admin`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final Member entity) {
        __bindMember(statement, entity);
      }
    };
    this.__insertionAdapterOfGroupMeta = new EntityInsertionAdapter<GroupMeta>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR IGNORE keeps an existing conflicting row as it is, so inserting metadata again does
        // not reset its last_visited, notification_id or open flag.
        return "INSERT OR IGNORE INTO `GroupMeta` (`groupId`,`notification_id`,`last_visited`,`is_group_open`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final GroupMeta entity) {
        __bindString(statement, 1, entity.groupId);
        statement.bindLong(2, entity.notificationId);
        statement.bindLong(3, entity.lastVisited);
        // Booleans are stored as 1 and 0 and read back with a non-zero test.
        statement.bindLong(4, entity.isGroupOpen ? 1 : 0);
      }
    };
    this.__insertionAdapterOfGroupMemberId = new EntityInsertionAdapter<GroupMemberId>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Each row pairs one member id with one group. A pair that conflicts with a stored one is
        // skipped without error, so the same list can be inserted again.
        return "INSERT OR IGNORE INTO `GroupMemberId` (`memberId`,`groupId`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final GroupMemberId entity) {
        __bindString(statement, 1, entity.memberId);
        __bindString(statement, 2, entity.groupId);
      }
    };
    this.__insertionAdapterOfGroupRemovedMemberId = new EntityInsertionAdapter<GroupRemovedMemberId>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The removed member's id goes into the memberId column, the same layout as GroupMemberId.
        return "INSERT OR IGNORE INTO `GroupRemovedMemberId` (`memberId`,`groupId`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final GroupRemovedMemberId entity) {
        __bindString(statement, 1, entity.removedMemberId);
        __bindString(statement, 2, entity.groupId);
      }
    };
    this.__insertionAdapterOfMessageItem = new EntityInsertionAdapter<MessageItem>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR IGNORE skips a message that conflicts with a stored one. The stored copy, including
        // its local download and upload status, survives inserting the same message again.
        return "INSERT OR IGNORE INTO `MessageItem` (`groupId`,`messageId`,`message`,`sender_id`,`timestamp`,`message_type`,`media_path`,`media_name`,`media_format`,`media_size`,`media_thumb`,`download_url`,`download_id`,`download_status`,`upload_status`,`action_by`,`members`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final MessageItem entity) {
        __bindString(statement, 1, entity.groupId);
        __bindString(statement, 2, entity.messageId);
        __bindString(statement, 3, entity.message);
        __bindString(statement, 4, entity.senderId);
        statement.bindLong(5, entity.timestamp);
        __bindString(statement, 6, entity.messageType);
        // A statement index is one more than the column's place in __messageItemColumnNames:
        // media_path is 7 here and _columns[6] when read. A present MediaInfo always writes
        // numbers into indexes 13 to 15, which lets __readMessageItem rebuild it.
        final MediaInfo _tmpMediaInfo = entity.mediaInfo;
        if (_tmpMediaInfo != null) {
          __bindString(statement, 7, _tmpMediaInfo.mediaPath);
          __bindString(statement, 8, _tmpMediaInfo.mediaName);
          __bindString(statement, 9, _tmpMediaInfo.mediaFormat);
          __bindString(statement, 10, _tmpMediaInfo.mediaSize);
          __bindString(statement, 11, _tmpMediaInfo.mediaThumb);
          __bindString(statement, 12, _tmpMediaInfo.downloadUrl);
          statement.bindLong(13, _tmpMediaInfo.downloadId);
          statement.bindLong(14, _tmpMediaInfo.downloadStatus);
          statement.bindLong(15, _tmpMediaInfo.uploadStatus);
        } else {
          // A missing MediaInfo leaves all nine media columns NULL, and __readMessageItem reads
          // them back as a null mediaInfo.
          for (int _i = 7; _i <= 15; _i++) {
            statement.bindNull(_i);
          }
        }
        final MessageInfo _tmpMessageInfo = entity.messageInfo;
        if (_tmpMessageInfo != null) {
          __bindString(statement, 16, _tmpMessageInfo.actionBy);
          // The members value is stored as JSON text through RoomTypeConverter and parsed back by
          // fromJson when read.
          __bindString(statement, 17, RoomTypeConverter.toJson(_tmpMessageInfo.members));
        } else {
          statement.bindNull(16);
          statement.bindNull(17);
        }
      }
    };
    this.__updateAdapterOfGroup = new EntityDeletionOrUpdateAdapter<Group>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The WHERE value is the entity's own documentId, bound again at 11. An update therefore
        // rewrites the other columns of that row but never changes documentId. An entity with no
        // matching row changes nothing and raises no error.
        return "UPDATE OR ABORT `Group` SET `documentId` = ?,`name` = ?,`lastMessage` = ?,`lastSenderId` = ?,`lastMessageTime` = ?,`created_at` = ?,`modified_at` = ?,`created_by` = ?,`is_group_disabled` = ?,`group_disabled_by` = ? WHERE `documentId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final Group entity) {
        __bindGroup(statement, entity);
        __bindString(statement, 11, entity.getDocumentId());
      }
    };
    this.__updateAdapterOfMember = new EntityDeletionOrUpdateAdapter<Member>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // A member row is found by groupId plus the name column, which holds the member id.
        return "UPDATE OR ABORT `Member` SET `groupId` = ?,`name` = ?,`added_at` = ?,`removed_at` = ?,`is_teacher` = ?,`is_member` = ?,`is_admin` = ? WHERE `groupId` = ? AND `name` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final Member entity) {
        __bindMember(statement, entity);
        __bindString(statement, 8, entity.groupId);
        __bindString(statement, 9, entity.getMemberId());
      }
    };
    this.__preparedStmtOfUpdateLastRead = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Writes last_visited and the open flag directly. The unread queries count messages with a
        // timestamp greater than last_visited, and count none while the flag is 1.
        return "UPDATE GroupMeta SET last_visited = ?, is_group_open = ? WHERE groupId = ?";
      }
    };
    this.__preparedStmtOfResetUnreadCount = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Moves last_visited to the group's newest message time, so nothing counts as unread. For
        // a group with no messages, MAX(...) is NULL and COALESCE keeps the old value.
        return "UPDATE GroupMeta SET last_visited = COALESCE((SELECT MAX(timestamp) FROM MessageItem WHERE groupId = ?), last_visited) WHERE groupId = ?";
      }
    };
    this.__preparedStmtOfSetUnreadCount = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Sets last_visited to the timestamp just past the wanted number of unread messages. With
        // timestamps 100, 200, 300 and 400 and unreadCount 2, the newest-first list skips 400 and
        // 300 and picks 200, leaving 300 and 400 unread. When unreadCount reaches the message
        // count, no row is found and last_visited becomes 0.
        return "UPDATE GroupMeta SET last_visited = COALESCE((SELECT timestamp FROM MessageItem WHERE groupId = ? ORDER BY timestamp DESC LIMIT 1 OFFSET ?), 0) WHERE groupId = ?";
      }
    };
    this.__preparedStmtOfClearGroup = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Deletes every message of the group. The group and its GroupMeta row are not named here,
        // so the group's unread count drops to 0.
        return "DELETE FROM MessageItem WHERE groupId = ?";
      }
    };
    this.__preparedStmtOfDeleteGroup = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `Group` WHERE documentId = ?";
      }
    };
    this.__preparedStmtOfDeleteOldMessages = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Keeps only the keep newest messages of the group: with five messages and keep 3, the two
        // oldest go. keep 0 makes the inner list empty, so NOT IN matches and every message of the
        // group is deleted.
        return "DELETE FROM MessageItem WHERE groupId = ? AND messageId NOT IN (SELECT messageId FROM MessageItem WHERE groupId = ? ORDER BY timestamp DESC LIMIT ?)";
      }
    };
    this.__preparedStmtOfMarkMessagesRead = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Marks the next count unread messages as read by moving last_visited to the newest of the
        // count oldest messages after it. With last_visited 100, messages at 150, 200 and 250, and
        // count 2, last_visited becomes 200 and only 250 stays unread. With nothing unread, MAX is
        // NULL and last_visited stays as it is.
        return "UPDATE GroupMeta SET last_visited = COALESCE((SELECT MAX(timestamp) FROM (SELECT timestamp FROM MessageItem WHERE groupId = ? AND timestamp > (SELECT last_visited FROM GroupMeta WHERE groupId = ?) ORDER BY timestamp ASC LIMIT ?)), last_visited) WHERE groupId = ?";
      }
    };
    this.__preparedStmtOfUpdateNotificationId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE GroupMeta SET notification_id = ? WHERE groupId = ?";
      }
    };
    this.__preparedStmtOfUpdateMessageStatus = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Matches by timestamp and group, not by messageId, so every message of the group with
        // that timestamp gets both statuses. The timestamp is bound as a string.
        return "UPDATE MessageItem SET download_status = ?, upload_status = ? WHERE timestamp = ? AND groupId = ?";
      }
    };
    this.__preparedStmtOfUpdateUploadStatus = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE MessageItem SET upload_status = ? WHERE messageId = ?";
      }
    };
    this.__preparedStmtOfUpdateDownloadStatus = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE MessageItem SET download_status = ? WHERE messageId = ?";
      }
    };
    this.__preparedStmtOfUpdateDownloadInfo = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE MessageItem SET download_id = ?, download_status = ?, download_url = ? WHERE messageId = ?";
      }
    };
  }

  // region inserts and updates
  @Override
  public void insertGroups(final Group... group) {
    // Room's check that this blocking call is not made from inside a suspending coroutine
    // transaction. Each database access in this class is preceded by it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insert binds and runs the statement once per element. One failing element throws before
      // setTransactionSuccessful, so endTransaction rolls back the elements already inserted.
      __insertionAdapterOfGroup.insert(group);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateGroups(final Group... groups) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each group is updated by its documentId. The count of changed rows that handleMultiple
      // returns is not passed on.
      __updateAdapterOfGroup.handleMultiple(groups);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMembers(final Member... members) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMember.insert(members);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateMembers(final Member... member) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfMember.handleMultiple(member);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertGroupMeta(final GroupMeta groupMeta) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A second call for a group whose meta row conflicts leaves the stored values; the update
      // statements below change them.
      __insertionAdapterOfGroupMeta.insert(groupMeta);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMemberIds(final List<GroupMemberId> GroupMemberIds) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All pairs are written in one transaction, and conflicting pairs are skipped rather than
      // failed.
      __insertionAdapterOfGroupMemberId.insert(GroupMemberIds);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertRemovedMembers(final List<GroupRemovedMemberId> removedMembers) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGroupRemovedMemberId.insert(removedMembers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertMessage(final MessageItem messageItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new rowid, or -1 when OR IGNORE skipped the message because it conflicts with
      // a stored one.
      final long _result = __insertionAdapterOfMessageItem.insertAndReturnId(messageItem);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMessages(final List<MessageItem> messageItems) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Conflicting messages in the list are skipped one by one while the rest are inserted.
      __insertionAdapterOfMessageItem.insert(messageItems);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
  // endregion

  // region statements
  @Override
  public void restoreMembers(final String groupId, final List<String> memberIds) {
    // Deleting from GroupRemovedMemberId takes the ids off the group's removed list. Adding them
    // back to GroupMemberId is a separate call, insertMemberIds.
    __deleteMemberIds("GroupRemovedMemberId", groupId, memberIds);
  }

  @Override
  public void removeMembers(final String groupId, final List<String> memberIds) {
    // Deletes the ids from the group's member list only. Recording them as removed is a separate
    // call, insertRemovedMembers.
    __deleteMemberIds("GroupMemberId", groupId, memberIds);
  }

  // One placeholder per id; a null list still gets a single placeholder, so the SQL stays valid.
  private void __deleteMemberIds(final String table, final String groupId, final List<String> memberIds) {
    __db.assertNotSuspendingTransaction();
    // The statement is compiled on every call because the number of placeholders follows the list
    // size.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The table name is joined into the SQL text, and only the two constant names from the methods
    // above reach it; values go through placeholders.
    _stringBuilder.append("DELETE FROM ").append(table).append(" WHERE memberId IN (");
    final int _inputSize = memberIds == null ? 1 : memberIds.size();
    // For ids ["a", "b"] the SQL becomes DELETE FROM … WHERE memberId IN (?,?) AND groupId = ?,
    // with a and b bound at 1 and 2 and the group id at 3.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND groupId = ?");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (memberIds == null) {
      // memberId IN (NULL) matches no row, so a null list deletes nothing.
      _stmt.bindNull(_argIndex);
    } else {
      for (String _item : memberIds) {
        __bindString(_stmt, _argIndex, _item);
        _argIndex++;
      }
    }
    // The index is recomputed from _inputSize so that the null case, where the loop never ran,
    // still puts groupId at 2.
    _argIndex = 1 + _inputSize;
    __bindString(_stmt, _argIndex, groupId);
    // The delete runs in its own transaction, as the shared statements do in __executeUpdate.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateLastRead(final String groupId, final long lastReadTime, final boolean isGroupOpen) {
    __db.assertNotSuspendingTransaction();
    // acquire returns the cached statement, or a freshly compiled one while another call still
    // holds it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastRead.acquire();
    _stmt.bindLong(1, lastReadTime);
    _stmt.bindLong(2, isGroupOpen ? 1 : 0);
    __bindString(_stmt, 3, groupId);
    __executeUpdate(__preparedStmtOfUpdateLastRead, _stmt);
  }

  @Override
  public void resetUnreadCount(final String groupId) {
    __db.assertNotSuspendingTransaction();
    // groupId is bound twice: once for the MAX subquery and once for the row to update.
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetUnreadCount.acquire();
    __bindString(_stmt, 1, groupId);
    __bindString(_stmt, 2, groupId);
    __executeUpdate(__preparedStmtOfResetUnreadCount, _stmt);
  }

  @Override
  public void setUnreadCount(final String groupId, final int unreadCount) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetUnreadCount.acquire();
    // The indexes follow the SQL: the group for the subquery, the count for OFFSET, and the group
    // for the updated row.
    __bindString(_stmt, 1, groupId);
    _stmt.bindLong(2, unreadCount);
    __bindString(_stmt, 3, groupId);
    __executeUpdate(__preparedStmtOfSetUnreadCount, _stmt);
  }

  @Override
  public void clearGroup(final String groupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearGroup.acquire();
    __bindString(_stmt, 1, groupId);
    __executeUpdate(__preparedStmtOfClearGroup, _stmt);
  }

  @Override
  public void deleteGroup(final String groupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGroup.acquire();
    __bindString(_stmt, 1, groupId);
    __executeUpdate(__preparedStmtOfDeleteGroup, _stmt);
  }

  @Override
  public void deleteOldMessages(final String groupId, final int keep) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldMessages.acquire();
    __bindString(_stmt, 1, groupId);
    __bindString(_stmt, 2, groupId);
    // A negative keep means no LIMIT in SQLite, so nothing is deleted.
    _stmt.bindLong(3, keep);
    __executeUpdate(__preparedStmtOfDeleteOldMessages, _stmt);
  }

  @Override
  public void markMessagesRead(final String groupId, final int count) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkMessagesRead.acquire();
    // groupId fills three places: the message filter, the subquery's last_visited lookup, and the
    // row to update.
    __bindString(_stmt, 1, groupId);
    __bindString(_stmt, 2, groupId);
    // count is the LIMIT. A negative count removes the limit in SQLite and marks every unread
    // message as read.
    _stmt.bindLong(3, count);
    __bindString(_stmt, 4, groupId);
    __executeUpdate(__preparedStmtOfMarkMessagesRead, _stmt);
  }

  @Override
  public void updateNotificationId(final String groupId, final int notificationId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNotificationId.acquire();
    // The notification id is kept per group in GroupMeta and read back by getNotificationId.
    _stmt.bindLong(1, notificationId);
    __bindString(_stmt, 2, groupId);
    __executeUpdate(__preparedStmtOfUpdateNotificationId, _stmt);
  }

  @Override
  public void updateMessageStatus(final String groupId, final int downloadStatus, final int uploadStatus, final String timestamp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageStatus.acquire();
    _stmt.bindLong(1, downloadStatus);
    _stmt.bindLong(2, uploadStatus);
    __bindString(_stmt, 3, timestamp);
    __bindString(_stmt, 4, groupId);
    __executeUpdate(__preparedStmtOfUpdateMessageStatus, _stmt);
  }

  @Override
  public void updateUploadStatus(final String messageId, final int uploadStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadStatus.acquire();
    _stmt.bindLong(1, uploadStatus);
    __bindString(_stmt, 2, messageId);
    __executeUpdate(__preparedStmtOfUpdateUploadStatus, _stmt);
  }

  @Override
  public void updateDownloadStatus(final String messageId, final int downloadStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadStatus.acquire();
    _stmt.bindLong(1, downloadStatus);
    __bindString(_stmt, 2, messageId);
    __executeUpdate(__preparedStmtOfUpdateDownloadStatus, _stmt);
  }

  @Override
  public void updateDownloadInfo(final String messageId, final int downloadId, final int downloadStatus, final String downloadUrl) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadInfo.acquire();
    _stmt.bindLong(1, downloadId);
    _stmt.bindLong(2, downloadStatus);
    // A null downloadUrl stores NULL in download_url.
    __bindString(_stmt, 3, downloadUrl);
    __bindString(_stmt, 4, messageId);
    __executeUpdate(__preparedStmtOfUpdateDownloadInfo, _stmt);
  }

  // Runs a bound shared statement in its own transaction and hands it back for reuse.
  private void __executeUpdate(final SharedSQLiteStatement shared, final SupportSQLiteStatement _stmt) {
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction and inside finally, so a statement that throws is still
      // handed back. A statement never released stays locked, and each later acquire then compiles
      // a new one.
      shared.release(_stmt);
    }
  }
  // endregion

  // region queries
  @Override
  public int countUnread(final String groupId) {
    // Counts messages after last_visited for a closed group. The inner join drops a group without
    // a GroupMeta row, and an open group fails is_group_open = 0, so both give 0. With
    // last_visited 200 and messages at 100, 250 and 300, the result is 2.
    final String _sql = "SELECT COUNT(*) FROM MessageItem INNER JOIN GroupMeta ON GroupMeta.groupId = MessageItem.groupId WHERE MessageItem.groupId = ? AND GroupMeta.is_group_open = 0 AND MessageItem.timestamp > GroupMeta.last_visited";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    __bindString(_statement, 1, groupId);
    // COUNT(*) comes back as a long and is narrowed to int.
    return (int) __queryLong(_statement);
  }

  @Override
  public int getUnreadCount() {
    // The same rule, summed over all closed groups.
    final String _sql = "SELECT COUNT(*) FROM MessageItem INNER JOIN GroupMeta ON GroupMeta.groupId = MessageItem.groupId WHERE GroupMeta.is_group_open = 0 AND MessageItem.timestamp > GroupMeta.last_visited";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return (int) __queryLong(_statement);
  }

  @Override
  public int countGroups() {
    final String _sql = "SELECT COUNT(*) FROM `Group`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return (int) __queryLong(_statement);
  }

  @Override
  public int countMembers(final String groupId) {
    // groupmemberid is the GroupMemberId table; SQLite table names ignore case.
    final String _sql = "SELECT COUNT(*) FROM groupmemberid WHERE groupId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    __bindString(_statement, 1, groupId);
    return (int) __queryLong(_statement);
  }

  @Override
  public int countMessages(final String groupId) {
    final String _sql = "SELECT COUNT(*) FROM MessageItem WHERE groupId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    __bindString(_statement, 1, groupId);
    return (int) __queryLong(_statement);
  }

  @Override
  public int getNotificationId(final String groupId) {
    final String _sql = "SELECT notification_id FROM GroupMeta WHERE groupId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    __bindString(_statement, 1, groupId);
    // A group without a GroupMeta row gives 0 here, because __queryLong maps no row to 0.
    return (int) __queryLong(_statement);
  }

  @Override
  public boolean isGroupOpen(final String groupId) {
    final String _sql = "SELECT is_group_open FROM GroupMeta WHERE groupId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    __bindString(_statement, 1, groupId);
    // False both for a closed group and for a group without a GroupMeta row.
    return __queryLong(_statement) != 0;
  }

  @Override
  public long getLastMessageTime(final String groupId) {
    final String _sql = "SELECT MAX(timestamp) FROM MessageItem WHERE groupId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    __bindString(_statement, 1, groupId);
    // 0 when the group has no messages, because MAX over no rows is NULL.
    return __queryLong(_statement);
  }

  // First column of the first row; 0 when there is no row or the value is NULL, as Room returns
  // for primitive results.
  private long __queryLong(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT never yields NULL, so among these queries only MAX and missing rows reach the 0
      // branch.
      if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
        return _cursor.getLong(0);
      }
      return 0;
    } finally {
      _cursor.close();
      // Releasing returns the query object to Room's shared pool, so _statement must not be used
      // after this.
      _statement.release();
    }
  }

  @Override
  public String getAdminId(final String groupId) {
    // null when the group is unknown or its created_by is NULL.
    final String _sql = "SELECT created_by FROM `Group` WHERE documentId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    __bindString(_statement, 1, groupId);
    return __queryString(_statement);
  }

  @Override
  public String getMemberRole(final String groupId, final String memberId) {
    // Any is_admin value other than 1 reads as member; no row gives null.
    final String _sql = "SELECT CASE WHEN is_admin = 1 THEN 'admin' ELSE 'member' END FROM Member WHERE groupId = ? AND name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    __bindString(_statement, 1, groupId);
    __bindString(_statement, 2, memberId);
    return __queryString(_statement);
  }

  // First column of the first row; null when there is no row.
  private String __queryString(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
        return _cursor.getString(0);
      }
      return null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getMemberIds(final String groupId) {
    final String _sql = "SELECT memberId FROM groupmemberid WHERE groupId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    __bindString(_statement, 1, groupId);
    return __queryStrings(_statement);
  }

  @Override
  public List<String> getRemovedMemberIds(final String groupId) {
    final String _sql = "SELECT memberId FROM groupremovedmemberid WHERE groupId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    __bindString(_statement, 1, groupId);
    return __queryStrings(_statement);
  }

  @Override
  public List<String> getGroupIds() {
    final String _sql = "SELECT documentId FROM `Group`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __queryStrings(_statement);
  }

  private List<String> __queryStrings(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getCount sizes the list. An empty result gives an empty list, not null, and NULL values
      // stay as null entries.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(_cursor.isNull(0) ? null : _cursor.getString(0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Integer> getUnreadCounts() {
    // One value per GroupMeta row: 0 while the group is open, otherwise the number of its messages
    // after last_visited. The rows carry no group id and the query has no ORDER BY, so SQLite
    // decides their order.
    final String _sql = "SELECT CASE WHEN is_group_open = 1 THEN 0 ELSE (SELECT COUNT(*) FROM MessageItem WHERE MessageItem.groupId = GroupMeta.groupId AND MessageItem.timestamp > GroupMeta.last_visited) END FROM GroupMeta";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(_cursor.isNull(0) ? null : _cursor.getInt(0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Group getGroup(final String groupId) {
    final String _sql = "SELECT * FROM `Group` WHERE documentId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    __bindString(_statement, 1, groupId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // null when no group has that documentId; otherwise the first row is mapped.
      return _cursor.moveToFirst() ? __readGroup(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Member getMember(final String groupId, final String id) {
    // The member id is matched against the name column.
    final String _sql = "SELECT * FROM Member WHERE groupId = ? AND name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    __bindString(_statement, 1, groupId);
    __bindString(_statement, 2, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final Member _result = new Member();
      _result.groupId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "groupId"));
      // The name column goes back into memberId, mirroring column 2 of __bindMember.
      _result.setMemberId(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "name")));
      _result.setAddedAt(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "added_at")));
      _result.setRemovedAt(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "removed_at")));
      // A flag comes back true for any non-zero stored value.
      _result.setTeacher(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "is_teacher")) != 0);
      _result.setMember(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "is_member")) != 0);
      _result.setAdmin(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "is_admin")) != 0);
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MessageItem> getRecentMessages(final String groupId, final int count) {
    // Newest first. count is the LIMIT, so a negative count returns every message of the group.
    final String _sql = "SELECT * FROM MessageItem WHERE groupId = ? ORDER BY timestamp DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    __bindString(_statement, 1, groupId);
    _statement.bindLong(2, count);
    return __queryMessages(_statement);
  }

  @Override
  public List<MessageItem> getMessagesSince(final String groupId, final long timestamp, final int count) {
    // Oldest first and strictly after timestamp: with messages at 100, 200 and 300, timestamp 100
    // and count 1 give only the one at 200.
    final String _sql = "SELECT * FROM MessageItem WHERE groupId = ? AND timestamp > ? ORDER BY timestamp ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    __bindString(_statement, 1, groupId);
    _statement.bindLong(2, timestamp);
    _statement.bindLong(3, count);
    return __queryMessages(_statement);
  }

  @Override
  public List<MessageItem> getMessagesBefore(final String groupId, final long timestamp, final int count) {
    // Newest first and strictly before timestamp, so passing the oldest loaded timestamp fetches
    // the next older page without repeating it.
    final String _sql = "SELECT * FROM MessageItem WHERE groupId = ? AND timestamp < ? ORDER BY timestamp DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    __bindString(_statement, 1, groupId);
    _statement.bindLong(2, timestamp);
    _statement.bindLong(3, count);
    return __queryMessages(_statement);
  }

  private List<MessageItem> __queryMessages(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once per cursor rather than once per row.
      final int[] _columns = __messageItemColumns(_cursor);
      final List<MessageItem> _result = new ArrayList<MessageItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readMessageItem(_cursor, _columns));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<JoinGroupMessage> getJoinMessages(final String userId) {
    // Returns one row per group the user is listed in through GroupMemberId. Each row joins the
    // group's newest message, the single messageId the subquery picks by highest timestamp, and
    // the group's unread count. Groups with no messages have nothing to join and are left out.
    // Rows come newest message first.
    final String _sql = "SELECT MessageItem.*, `Group`.*, "
        + "(SELECT COUNT(*) FROM MessageItem AS m INNER JOIN GroupMeta ON GroupMeta.groupId = m.groupId WHERE m.groupId = `Group`.documentId AND GroupMeta.is_group_open = 0 AND m.timestamp > GroupMeta.last_visited) AS count "
        + "FROM `Group` INNER JOIN MessageItem ON MessageItem.groupId = `Group`.documentId "
        + "AND MessageItem.messageId = (SELECT messageId FROM MessageItem AS latest WHERE latest.groupId = `Group`.documentId ORDER BY latest.timestamp DESC LIMIT 1) "
        + "WHERE `Group`.documentId IN (SELECT groupId FROM GroupMemberId WHERE memberId = ?) "
        + "ORDER BY MessageItem.timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    __bindString(_statement, 1, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int[] _columns = __messageItemColumns(_cursor);
      // count is the alias of the unread subquery; it is 0 when the group is open or has no
      // GroupMeta row.
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final List<JoinGroupMessage> _result = new ArrayList<JoinGroupMessage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final JoinGroupMessage _item = new JoinGroupMessage();
        _item.messageItem = __readMessageItem(_cursor, _columns);
        // The same cursor row holds the Group columns. __readGroup finds them by name, which works
        // because the column names this class writes for Group and MessageItem do not overlap.
        _item.myGroup = __readGroup(_cursor);
        // The subquery count is never NULL, so getInt reads it directly.
        _item.count = _cursor.getInt(_cursorIndexOfCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NotificationMessage> getNotificationHistory() {
    // The same rows as getNotifications, newest first.
    return __queryNotifications("DESC");
  }

  @Override
  public List<NotificationMessage> getNotifications() {
    // Unread messages, oldest first.
    return __queryNotifications("ASC");
  }

  private List<NotificationMessage> __queryNotifications(final String order) {
    // Lists the unread messages of closed groups, each with its group's name and a sender. The
    // sender is User.name, or the raw sender_id when the LEFT JOIN finds no User row. The inner
    // joins leave out messages whose group has no Group or GroupMeta row. order is appended as
    // text and only ever gets "ASC" or "DESC" from the two callers above.
    final String _sql = "SELECT IFNULL(User.name, MessageItem.sender_id) AS sender, MessageItem.message AS message, MessageItem.timestamp AS timestamp, "
        + "MessageItem.groupId AS groupId, `Group`.name AS name FROM MessageItem "
        + "INNER JOIN GroupMeta ON GroupMeta.groupId = MessageItem.groupId INNER JOIN `Group` ON `Group`.documentId = MessageItem.groupId "
        + "LEFT JOIN User ON User.documentId = MessageItem.sender_id "
        + "WHERE GroupMeta.is_group_open = 0 AND MessageItem.timestamp > GroupMeta.last_visited ORDER BY MessageItem.timestamp " + order;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final List<NotificationMessage> _result = new ArrayList<NotificationMessage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NotificationMessage _item = new NotificationMessage();
        // sender is NULL only when there is neither a matching User name nor a sender_id.
        _item.sender = _cursor.isNull(_cursorIndexOfSender) ? null : _cursor.getString(_cursorIndexOfSender);
        _item.message = _cursor.isNull(_cursorIndexOfMessage) ? null : _cursor.getString(_cursorIndexOfMessage);
        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.groupId = _cursor.isNull(_cursorIndexOfGroupId) ? null : _cursor.getString(_cursorIndexOfGroupId);
        _item.name = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
  // endregion

  // region entity binding and reading
  private static void __bindString(final SupportSQLiteProgram statement, final int index, final String value) {
    // Android's bindString rejects null, so null strings go through bindNull.
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  // Columns 1 to 10 of the Group insert and update statements.
  private static void __bindGroup(final SupportSQLiteStatement statement, final Group entity) {
    // These positions must match both Group statements; the update appends documentId at 11 for
    // its WHERE.
    __bindString(statement, 1, entity.getDocumentId());
    __bindString(statement, 2, entity.getName());
    __bindString(statement, 3, entity.getLastMessage());
    __bindString(statement, 4, entity.getLastSenderId());
    statement.bindLong(5, entity.getLastMessageTime());
    statement.bindLong(6, entity.getCreatedAt());
    statement.bindLong(7, entity.getModifiedAt());
    __bindString(statement, 8, entity.getCreatedBy());
    statement.bindLong(9, entity.isGroupDisabled() ? 1 : 0);
    __bindString(statement, 10, entity.getGroupDisabledBy());
  }

  // Columns 1 to 7 of the Member insert and update statements.
  private static void __bindMember(final SupportSQLiteStatement statement, final Member entity) {
    // These positions must match the Member insert and update SQL; the update appends groupId and
    // name at 8 and 9.
    __bindString(statement, 1, entity.groupId);
    __bindString(statement, 2, entity.getMemberId());
    statement.bindLong(3, entity.getAddedAt());
    statement.bindLong(4, entity.getRemovedAt());
    statement.bindLong(5, entity.isTeacher() ? 1 : 0);
    statement.bindLong(6, entity.isMember() ? 1 : 0);
    statement.bindLong(7, entity.isAdmin() ? 1 : 0);
  }

  // Finds the Group columns by name on each call, so the same cursor row can also hold MessageItem
  // columns. Numeric columns read as 0 when NULL.
  private static Group __readGroup(final Cursor _cursor) {
    final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentId");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessage");
    final int _cursorIndexOfLastSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSenderId");
    final int _cursorIndexOfLastMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageTime");
    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
    final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
    final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by");
    final int _cursorIndexOfGroupDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_group_disabled");
    final int _cursorIndexOfGroupDisabledBy = CursorUtil.getColumnIndexOrThrow(_cursor, "group_disabled_by");
    final Group _result = new Group();
    _result.setDocumentId(_cursor.isNull(_cursorIndexOfDocumentId) ? null : _cursor.getString(_cursorIndexOfDocumentId));
    _result.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
    _result.setLastMessage(_cursor.isNull(_cursorIndexOfLastMessage) ? null : _cursor.getString(_cursorIndexOfLastMessage));
    _result.setLastSenderId(_cursor.isNull(_cursorIndexOfLastSenderId) ? null : _cursor.getString(_cursorIndexOfLastSenderId));
    _result.setLastMessageTime(_cursor.getLong(_cursorIndexOfLastMessageTime));
    _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
    _result.setModifiedAt(_cursor.getLong(_cursorIndexOfModifiedAt));
    _result.setCreatedBy(_cursor.isNull(_cursorIndexOfCreatedBy) ? null : _cursor.getString(_cursorIndexOfCreatedBy));
    _result.setGroupDisabled(_cursor.getInt(_cursorIndexOfGroupDisabled) != 0);
    _result.setGroupDisabledBy(_cursor.isNull(_cursorIndexOfGroupDisabledBy) ? null : _cursor.getString(_cursorIndexOfGroupDisabledBy));
    return _result;
  }

  // The same order as the MessageItem insert's column list, so entry i is statement index i + 1.
  // __readMessageItem reads _columns by these positions.
  private static final String[] __messageItemColumnNames = {"groupId", "messageId", "message", "sender_id", "timestamp",
      "message_type", "media_path", "media_name", "media_format", "media_size", "media_thumb", "download_url", "download_id",
      "download_status", "upload_status", "action_by", "members"};

  private static int[] __messageItemColumns(final Cursor _cursor) {
    final int[] _columns = new int[__messageItemColumnNames.length];
    for (int _i = 0; _i < _columns.length; _i++) {
      // A column missing from the cursor throws here, before any row is read.
      _columns[_i] = CursorUtil.getColumnIndexOrThrow(_cursor, __messageItemColumnNames[_i]);
    }
    return _columns;
  }

  // _columns holds the cursor indexes of __messageItemColumnNames, in that order.
  private static MessageItem __readMessageItem(final Cursor _cursor, final int[] _columns) {
    final MessageItem _item = new MessageItem();
    _item.groupId = _cursor.isNull(_columns[0]) ? null : _cursor.getString(_columns[0]);
    _item.messageId = _cursor.isNull(_columns[1]) ? null : _cursor.getString(_columns[1]);
    _item.message = _cursor.isNull(_columns[2]) ? null : _cursor.getString(_columns[2]);
    _item.senderId = _cursor.isNull(_columns[3]) ? null : _cursor.getString(_columns[3]);
    _item.timestamp = _cursor.getLong(_columns[4]);
    _item.messageType = _cursor.isNull(_columns[5]) ? null : _cursor.getString(_columns[5]);
    boolean _hasMediaInfo = false;
    // MediaInfo is rebuilt when any of the nine media columns, positions 6 to 14, is non-NULL. A
    // message inserted here with a MediaInfo has numbers at positions 12 to 14, so it comes back
    // non-null even when all its strings are NULL.
    for (int _i = 6; _i <= 14; _i++) {
      _hasMediaInfo |= !_cursor.isNull(_columns[_i]);
    }
    if (_hasMediaInfo) {
      final MediaInfo _mediaInfo = new MediaInfo();
      _mediaInfo.mediaPath = _cursor.isNull(_columns[6]) ? null : _cursor.getString(_columns[6]);
      _mediaInfo.mediaName = _cursor.isNull(_columns[7]) ? null : _cursor.getString(_columns[7]);
      _mediaInfo.mediaFormat = _cursor.isNull(_columns[8]) ? null : _cursor.getString(_columns[8]);
      _mediaInfo.mediaSize = _cursor.isNull(_columns[9]) ? null : _cursor.getString(_columns[9]);
      _mediaInfo.mediaThumb = _cursor.isNull(_columns[10]) ? null : _cursor.getString(_columns[10]);
      _mediaInfo.downloadUrl = _cursor.isNull(_columns[11]) ? null : _cursor.getString(_columns[11]);
      // download_id and the two statuses read as 0 when NULL.
      _mediaInfo.downloadId = _cursor.getInt(_columns[12]);
      _mediaInfo.downloadStatus = _cursor.getInt(_columns[13]);
      _mediaInfo.uploadStatus = _cursor.getInt(_columns[14]);
      _item.mediaInfo = _mediaInfo;
    } else {
      _item.mediaInfo = null;
    }
    // MessageInfo is rebuilt when action_by or members is non-NULL. Both NULL gives a null
    // messageInfo, which is what the insert writes for a missing one.
    if (!_cursor.isNull(_columns[15]) || !_cursor.isNull(_columns[16])) {
      final MessageInfo _messageInfo = new MessageInfo();
      _messageInfo.actionBy = _cursor.isNull(_columns[15]) ? null : _cursor.getString(_columns[15]);
      _messageInfo.members = RoomTypeConverter.fromJson(_cursor.isNull(_columns[16]) ? null : _cursor.getString(_columns[16]));
      _item.messageInfo = _messageInfo;
    } else {
      _item.messageInfo = null;
    }
    return _item;
  }
  // endregion

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No converter instance has to be given to the database builder, because RoomTypeConverter is
    // called through static methods.
    return Collections.emptyList();
  }
}
