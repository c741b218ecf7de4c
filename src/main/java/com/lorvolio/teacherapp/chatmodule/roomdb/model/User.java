/*
 * Room entity for a chat user keyed by documentId, holding a name, user type, unique id and lists
 * of group, contact and blocked user ids. documentId is @Exclude, so Firestore's mapper skips it;
 * UserRepository.insertUsers sets it from the document id.
 */
package com.lorvolio.teacherapp.chatmodule.roomdb.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.google.firebase.firestore.Exclude;

import java.io.Serializable;
import java.util.List;

@Entity
public class User implements Serializable {

    @Exclude
    @NonNull
    @PrimaryKey
    public String documentId ;

    public String uniqueId ;

    public String name ;

    public String userType ;

    @TypeConverters
    public List<String> groupIds ;

    @TypeConverters
    public List<String> contactIds ;

    @TypeConverters
    public List<String> blockedUserIds ;

    @Override
    public String toString() {
        return "User{" +
                "documentId='" + documentId + '\'' +
                ", uniqueId=" + uniqueId +
                ", name='" + name + '\'' +
                ", userType='" + userType + '\'' +
                '}';
    }
}
