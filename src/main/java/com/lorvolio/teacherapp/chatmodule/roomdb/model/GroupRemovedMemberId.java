package com.lorvolio.teacherapp.chatmodule.roomdb.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;

/**
 * Room entity keyed by member id and group id; one row links a removed member id to the group it was
 * removed from.
 */
@Entity(
        primaryKeys = {"removedMemberId", "groupId"}
)
public class GroupRemovedMemberId {

    public GroupRemovedMemberId() {

    }

    @Ignore
    public GroupRemovedMemberId(@NonNull String removedMemberId, @NonNull String groupId) {
        this.removedMemberId = removedMemberId;
        this.groupId = groupId;
    }

    @NonNull
    public String removedMemberId;

    @NonNull
    public String groupId;
}
