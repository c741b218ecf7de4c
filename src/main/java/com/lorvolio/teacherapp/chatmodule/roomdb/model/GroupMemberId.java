package com.lorvolio.teacherapp.chatmodule.roomdb.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;

/**
 * Room entity keyed on member id and group id; one row links one member id to one group id.
 */
@Entity(
        primaryKeys = {"memberId", "groupId"}
)
public class GroupMemberId {

    public GroupMemberId() {

    }

    /**
     * Ignored by Room; memberId is marked non-null while groupId carries the same requirement on
     * its field.
     */
    @Ignore
    public GroupMemberId(@NonNull String memberId, String groupId) {
        this.memberId = memberId;
        this.groupId = groupId;
    }

    @NonNull
    public String memberId;

    @NonNull
    public String groupId;
}
