package com.lorvolio.teacherapp.chatmodule.roomdb.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.lorvolio.teacherapp.chatmodule.roomdb.model.User;

import java.util.List;

/**
 * Room DAO for cached users.
 */
@Dao
public interface UserDao {

    /**
     * REPLACE deletes any existing row with the same key and inserts the new one. Re-inserting a
     * known user overwrites all of its columns.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertUsers(User... users);

    @Update
    void updateUsers(User... users);
    /**
     * The LiveData re-runs the query whenever the User table changes.
     */
    @Query("SELECT * FROM User")
    LiveData<List<User>> observeAllUsers();


    @Query("SELECT * FROM User WHERE documentId=:documentId")
    User findUser(String documentId);

    @Query("SELECT name FROM User WHERE documentId=:documentId")
    String getUserName(String documentId);



    /**
     * A user counts as a member only if listed for the group and not also in the removed list for
     * that group.
     */
    @Query("SELECT * FROM User WHERE documentId IN (SELECT memberId FROM groupmemberid WHERE groupId=:groupId) AND documentId NOT IN (SELECT memberId FROM groupremovedmemberid WHERE groupId=:groupId)")
    List<User> getGroupMembers(String groupId);


    @Query("SELECT documentId FROM User WHERE documentId = :documentId LIMIT 1")
    String findDocumentId(String documentId);

    @Query("SELECT name FROM User WHERE documentId IN (:documentIds)")
    List<String> getUserNames(List<String> documentIds);

}
