/*
 * Room entity for one chat message, keyed by messageId and groupId together, so the same messageId
 * may appear once per group. The @Embedded MediaInfo and MessageInfo add their fields as columns
 * of this table. messageId and groupId are @Exclude, so Firestore's mapper skips them and they
 * must be set before the row is stored.
 */
package com.lorvolio.teacherapp.chatmodule.roomdb.model;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.google.firebase.firestore.Exclude;

@Entity(primaryKeys = {"messageId", "groupId"})
public class MessageItem {

    @Exclude
    @NonNull
    public String messageId ;

    public String message ;

    @Exclude
    @NonNull
    public String groupId ;

    public String senderId ;

    public long timestamp ;

    public String messageType ;

    @Embedded
    public MediaInfo mediaInfo ;

    @Embedded
    public MessageInfo messageInfo ;

    public String getMessage() {
        return message;
    }

    public String getSenderId() {
        return senderId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    // Room builds rows with the no-arg constructor; this one leaves messageId, groupId and both
    // embedded objects null.
    @Ignore
    public MessageItem(String message, String messageType, String senderId, long timestamp) {
        this.message = message;
        this.messageType = messageType;
        this.senderId = senderId;
        this.timestamp = timestamp;
    }

    public MessageItem() {

    }

    @Override
    public String toString() {
        return "\nMessageItem :" +
                "{groupId:'" + groupId + '\'' +
                ", messageId:'" + messageId + '\'' +
                ", message:'" + message + '\'' +
                ", sender_id:'" + senderId + '\'' +
                ", timestamp:" + timestamp +
                ", message_type:'" + messageType + '\'' +
                ", media_info:'" + mediaInfo + '\'' +
                ", message_info:" + messageInfo +
                '}';
    }

}
