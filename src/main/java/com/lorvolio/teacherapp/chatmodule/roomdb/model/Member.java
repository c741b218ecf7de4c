package com.lorvolio.teacherapp.chatmodule.roomdb.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.google.firebase.firestore.Exclude;
import com.google.firebase.firestore.PropertyName;

import java.io.Serializable;

/**
 * Room entity keyed by userId and name, also Serializable so it can be passed in an Intent or
 * Bundle.
 */
@Entity(
        primaryKeys = {"userId", "name"}
)
public class Member implements Serializable {

    /**
     * userId is excluded from Firestore, so it has to be filled in after a document is mapped to a
     * Member.
     */
    @Exclude
    @NonNull
    public String userId ;

    /**
     * Marked non-null, but setName and the constructor accept whatever is passed without checking.
     */
    @NonNull
    private String name ;

    private long addedAt ;

    private long removedAt ;

    private boolean isTeacher ;

    private boolean isMember ;

    private boolean isAdmin ;

    public String getName() {
        return name;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setRemovedAt(long removedAt) {
        this.removedAt = removedAt;
    }

    public Member() {

    }

    /**
     * Ignored by Room; userId is not set here and must be assigned before insert because its
     * column is non-null.
     */
    @Ignore
    public Member(String name, long addedAt, long removedAt, boolean isTeacher, boolean isMember, boolean isAdmin) {
        this.name = name;
        this.addedAt = addedAt;
        this.removedAt = removedAt;
        this.isTeacher = isTeacher;
        this.isMember = isMember;
        this.isAdmin = isAdmin;
    }

    @Override
    public String toString() {
        return "Member{" +
                "name='" + name + '\'' +
                ", added_at=" + addedAt +
                ", removed_at=" + removedAt +
                ", is_teacher=" + isTeacher +
                ", is_member=" + isMember +
                ", is_admin=" + isAdmin +
                '}';
    }
}
