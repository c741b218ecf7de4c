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

    private String groupId;
    private String groupName;
    private String ownerId;
    private String imageUrl;
    private String thumbnail;
    private boolean active;
    private String description;


    private long createdAt;
    private long modifiedAt;
    private long messageCount;
    private List<String> members;
    private List<String> admins;

    public FSGroup() {

    }


    /**
     * Leaves groupId, imageUrl, admins and active unset; the thumbnail comes from the
     * imageThumbnail argument.
     */
    public FSGroup(String groupName, String ownerId, String imageThumbnail, String description, long createdAt, long modifiedAt, long messageCount, List<String> members) {
        this.groupName = groupName;
        this.ownerId = ownerId;
        this.thumbnail = imageThumbnail;
        this.description = description;
        this.createdAt = createdAt;
        this.modifiedAt = modifiedAt;
        this.messageCount = messageCount;
        this.members = members;
    }

    public long getModifiedAt() {
        return modifiedAt;
    }

    public String getOwnerId() {
        return ownerId;
    }

    /**
     * Marked with Exclude so the id is not written back as a field; callers set it from the
     * document id.
     */
    @Exclude
    public String getGroupId() {
        return groupId;
    }

    @PropertyName("group_disabled_by")
    public String getImageUrl() {
        return imageUrl;
    }

    @PropertyName("lastMessage")
    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * Compared in ChatMainFragment with the time of the last local message to decide whether the
     * group needs syncing.
     */
    @PropertyName("lastMessageTime")
    public long getCreatedAt() {
        return createdAt;
    }

    @PropertyName("lastSenderId")
    public String getDescription() {
        return description;
    }

    public List<String> getMembers() {
        return members;
    }

    @PropertyName("modified_at")
    public long getMessageCount() {
        return messageCount;
    }

    public String getGroupName() {
        return groupName;
    }

    @PropertyName("removed_members")
    public List<String> getAdmins() {
        return admins;
    }

    @PropertyName("is_group_disabled")
    public boolean isActive() {
        return active;
    }

    public void setModifiedAt(long modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @PropertyName("group_disabled_by")
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @PropertyName("is_group_disabled")
    public void setActive(boolean active) {
        this.active = active;
    }

    @PropertyName("lastMessage")
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @PropertyName("lastMessageTime")
    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    @PropertyName("lastSenderId")
    public void setDescription(String description) {
        this.description = description;
    }

    public void setMembers(List<String> members) {
        this.members = members;
    }

    @PropertyName("modified_at")
    public void setMessageCount(long messageCount) {
        this.messageCount = messageCount;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @PropertyName("removed_members")
    public void setAdmins(List<String> admins) {
        this.admins = admins;
    }
}
