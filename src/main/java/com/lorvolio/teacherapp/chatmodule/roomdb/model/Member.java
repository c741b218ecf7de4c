package com.lorvolio.teacherapp.chatmodule.roomdb.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.google.firebase.firestore.Exclude;
import com.google.firebase.firestore.PropertyName;

import java.io.Serializable;

/**
 * Room entity keyed by groupId and memberId, also Serializable so it can be passed in an Intent or
 * Bundle.
 */
@Entity(
        primaryKeys = {"groupId", "memberId"}
)
public class Member implements Serializable {

    /**
     * groupId is excluded from Firestore, so it has to be filled in after a document is mapped to a
     * Member.
     */
    @Exclude
    @NonNull
    public String groupId ;

    /**
     * Marked non-null, but setMemberId and the constructor accept whatever is passed without checking.
     */
    @NonNull
    private String memberId ;

    private long addedAt ;

    private long removedAt ;

    private boolean isTeacher ;

    private boolean isMember ;

    private boolean isAdmin ;

    @PropertyName("name")
    public String getMemberId() {
        return memberId;
    }

    public long getAddedAt() {
        return addedAt;
    }

    public long getRemovedAt() {
        return removedAt;
    }

    @PropertyName("is_admin")
    public boolean isAdmin() {
        return isAdmin;
    }

    public boolean isMember() {
        return isMember;
    }

    public boolean isTeacher() {
        return isTeacher;
    }

    public void setAddedAt(long addedAt) {
        this.addedAt = addedAt;
    }

    @PropertyName("is_admin")
    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public void setMember(boolean member) {
        isMember = member;
    }

    public void setTeacher(boolean teacher) {
        isTeacher = teacher;
    }

    @PropertyName("name")
    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setRemovedAt(long removedAt) {
        this.removedAt = removedAt;
    }

    public Member() {

    }

    /**
     * Ignored by Room; groupId is not set here and must be assigned before insert because its
     * column is non-null.
     */
    @Ignore
    public Member(String memberId, long addedAt, long removedAt, boolean isTeacher, boolean isMember, boolean isAdmin) {
        this.memberId = memberId;
        this.addedAt = addedAt;
        this.removedAt = removedAt;
        this.isTeacher = isTeacher;
        this.isMember = isMember;
        this.isAdmin = isAdmin;
    }

    @Override
    public String toString() {
        return "Member{" +
                "name='" + memberId + '\'' +
                ", added_at=" + addedAt +
                ", removed_at=" + removedAt +
                ", is_teacher=" + isTeacher +
                ", is_member=" + isMember +
                ", is_admin=" + isAdmin +
                '}';
    }
}
