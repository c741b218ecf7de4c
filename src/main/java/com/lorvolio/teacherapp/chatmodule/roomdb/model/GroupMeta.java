package com.lorvolio.teacherapp.chatmodule.roomdb.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * Local state of one group on this device: the id its notifications are posted under, when the
 * user last had it open, and whether it is open now. Messages newer than lastVisited count as
 * unread while the group is not open.
 */
@Entity(foreignKeys = @ForeignKey(entity = Group.class, parentColumns = "documentId", childColumns = "groupId", onDelete = ForeignKey.CASCADE),
        indices = @Index("groupId"))
public class GroupMeta {

    /**
     * Also the foreign key to Group.documentId, so deleting the group deletes this row (CASCADE).
     */
    @PrimaryKey
    @NonNull
    public String groupId;

    @ColumnInfo(name = "notification_id")
    public int notificationId;

    /**
     * Messages newer than this count as unread while isGroupOpen is false.
     */
    @ColumnInfo(name = "last_visited")
    public long lastVisited;

    @ColumnInfo(name = "is_group_open")
    public boolean isGroupOpen;

    public GroupMeta(@NonNull String groupId, int notificationId, long lastVisited, boolean isGroupOpen) {
        this.groupId = groupId;
        this.notificationId = notificationId;
        this.lastVisited = lastVisited;
        this.isGroupOpen = isGroupOpen;
    }
}
