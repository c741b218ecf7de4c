/*
 * Plain bean that Firestore maps group documents onto in both directions. The chat fragment reads
 * it with toObject, then uses lastMessageTime to decide whether to fetch messages and stores the
 * group locally. Fields without a PropertyName annotation, such as groupName, ownerId and members,
 * use their bean names as document field names. Firestore's mapping builds instances through the
 * no-argument constructor and the setters.
 */
package com.lorvolio.teacherapp.chatmodule.models;

import com.google.firebase.firestore.Exclude;
import com.google.firebase.firestore.PropertyName;

import java.io.Serializable;
import java.util.List;

/**
 * Group document as stored in Firestore. groupId is not a stored field; it is filled from the
 * document id after reading.
 * The PropertyName annotations give the document fields that the chat's merge writes and queries
 * name (lastMessage, lastSenderId, lastMessageTime, modified_at, is_group_disabled,
 * group_disabled_by, removed_members).
 */
public class FSGroup implements Serializable {

    /**
     * Set only through setGroupId; the excluded getter keeps it out of what Firestore writes.
     */
    private String groupId;
    private String groupName;
    private String ownerId;
    private String groupDisabledBy;
    private String lastMessage;
    private boolean groupDisabled;
    private String lastSenderId;


    /**
     * The fragment compares this for exact equality with the newest local message time, and any
     * difference starts a message sync.
     */
    private long lastMessageTime;
    private long createdAt;
    /**
     * Stored as modified_at; the fragment's live listener selects groups whose modified_at is at
     * or after the moment it registers.
     */
    private long modifiedAt;
    /**
     * Holds user document ids, since the fragment finds groups with whereArrayContains on members
     * using the current user's document id.
     */
    private List<String> members;
    private List<String> removedMembers;

    public FSGroup() {

    }


    /**
     * Leaves groupId, groupDisabledBy, removedMembers and groupDisabled unset.
     */
    public FSGroup(String groupName, String ownerId, String lastMessage, String lastSenderId, long lastMessageTime, long createdAt, long modifiedAt, List<String> members) {
        this.groupName = groupName;
        this.ownerId = ownerId;
        this.lastMessage = lastMessage;
        this.lastSenderId = lastSenderId;
        this.lastMessageTime = lastMessageTime;
        this.createdAt = createdAt;
        this.modifiedAt = modifiedAt;
        this.members = members;
    }

    /**
     * createdAt is read and written under the field name modifiedAt, a different field from the
     * modified_at that modifiedAt uses, so the two values stay separate in the document.
     */
    @PropertyName("modifiedAt")
    public long getCreatedAt() {
        return createdAt;
    }

    public String getOwnerId() {
        return ownerId;
    }

    @Exclude
    public String getGroupId() {
        return groupId;
    }

    @PropertyName("group_disabled_by")
    public String getGroupDisabledBy() {
        return groupDisabledBy;
    }

    @PropertyName("lastMessage")
    public String getLastMessage() {
        return lastMessage;
    }

    @PropertyName("lastMessageTime")
    public long getLastMessageTime() {
        return lastMessageTime;
    }

    @PropertyName("lastSenderId")
    public String getLastSenderId() {
        return lastSenderId;
    }

    public List<String> getMembers() {
        return members;
    }

    @PropertyName("modified_at")
    public long getModifiedAt() {
        return modifiedAt;
    }

    public String getGroupName() {
        return groupName;
    }

    @PropertyName("removed_members")
    public List<String> getRemovedMembers() {
        return removedMembers;
    }

    /**
     * The annotation fixes the field name as is_group_disabled instead of the name derived from
     * the is-prefixed getter.
     */
    @PropertyName("is_group_disabled")
    public boolean isGroupDisabled() {
        return groupDisabled;
    }

    @PropertyName("modifiedAt")
    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @PropertyName("group_disabled_by")
    public void setGroupDisabledBy(String groupDisabledBy) {
        this.groupDisabledBy = groupDisabledBy;
    }

    @PropertyName("is_group_disabled")
    public void setGroupDisabled(boolean groupDisabled) {
        this.groupDisabled = groupDisabled;
    }

    @PropertyName("lastMessage")
    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    @PropertyName("lastMessageTime")
    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    @PropertyName("lastSenderId")
    public void setLastSenderId(String lastSenderId) {
        this.lastSenderId = lastSenderId;
    }

    public void setMembers(List<String> members) {
        this.members = members;
    }

    @PropertyName("modified_at")
    public void setModifiedAt(long modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @PropertyName("removed_members")
    public void setRemovedMembers(List<String> removedMembers) {
        this.removedMembers = removedMembers;
    }
}
