/*
 * Room entity for one chat group row, keyed by documentId, holding its name, creator, last-message
 * summary (text, sender, time), creation and modification times, and a disabled flag with who
 * disabled it. Every field is private, so Room and Firestore's object mapper both go through the
 * getters and setters. GroupRepository builds an instance from an FSGroup with the seven-argument
 * constructor, then sets the disabled fields and documentId before storing it.
 */
package com.lorvolio.teacherapp.chatmodule.roomdb.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.firebase.firestore.Exclude;

@Entity
public class Group {

    @PrimaryKey
    @NonNull
    private String documentId ;

    private String name ;

    @Exclude
    public String getDocumentId(){
        return  documentId ;

    }

    public String getGroupDisabledBy() {
        return groupDisabledBy;
    }

    /**
     * Defaults to false; only setGroupDisabled changes it.
     */
    private boolean groupDisabled ;

    public String getLastSenderId() {
        return lastSenderId;
    }

    private String lastMessage ;

    public String getLastMessage() {
        return lastMessage;
    }

    public String getName() {
        return name;
    }

    public boolean isGroupDisabled() {
        return groupDisabled;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public long getModifiedAt() {
        return modifiedAt;
    }

    private long lastMessageTime ;

    private String lastSenderId ;

    private String groupDisabledBy ;

    private long createdAt ;

    private long modifiedAt ;

    private String createdBy ;

    /**
     * Room builds rows through this constructor and then fills each field through its setter.
     */
    public Group() {
    }

    /**
     * Ignored by Room so it uses the empty constructor; documentId, groupDisabled and groupDisabledBy are
     * left unset here.
     */
    @Ignore
    public Group(String name, String createdBy, String lastMessage, String lastSenderId, long lastMessageTime, long createdAt, long modifiedAt) {
        this.name = name;
        this.createdBy = createdBy;
        this.lastMessage = lastMessage;
        this.lastSenderId = lastSenderId;
        this.lastMessageTime = lastMessageTime;
        this.createdAt = createdAt;
        this.modifiedAt = modifiedAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public void setGroupDisabledBy(String groupDisabledBy) {
        this.groupDisabledBy = groupDisabledBy;
    }

    public void setGroupDisabled(boolean groupDisabled) {
        this.groupDisabled = groupDisabled;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public void setLastSenderId(String lastSenderId) {
        this.lastSenderId = lastSenderId;
    }


    public void setModifiedAt(long modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Used for logging; the disabled flag and groupDisabledBy are not printed.
        return "Group{" +
                "documentId:'" + documentId + '\'' +
                ", name:'" + name + '\'' +
                ", lastMessage:'" + lastMessage + '\'' +
                ", lastSenderId:'" + lastSenderId + '\'' +
                ", lastMessageTime:" + lastMessageTime +
                ", created_at:" + createdAt +
                ", modified_at:" + modifiedAt +
                ", created_by:'" + createdBy + '\'' +
                '}';
    }
}
