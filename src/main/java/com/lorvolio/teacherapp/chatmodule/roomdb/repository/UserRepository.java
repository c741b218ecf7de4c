package com.lorvolio.teacherapp.chatmodule.roomdb.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.lorvolio.teacherapp.chatmodule.roomdb.ChatDatabase;
import com.lorvolio.teacherapp.chatmodule.roomdb.dao.UserDao;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * User access over Room; the LiveData list is taken once in the constructor and shared by every
 * observer.
 */
public class UserRepository {

    private LiveData<List<User>> users ;
    private UserDao userDao ;

    public UserRepository (Application application) {
        ChatDatabase database = ChatDatabase.getInstance(application);
        userDao = database.getUserDao();
        users = userDao.observeAllUsers();
    }

    public LiveData<List<User>> getUsers() {
        return users;
    }

    public List<User> getUsersByGroupId (String docId) {
        return userDao.getGroupMembers(docId);
    }

    public User getUser (String userId) {
        return userDao.findUser(userId);
    }

    /**
     * Falls back to the id itself when no name is stored, so the result is null only when
     * documentId is null.
     */
    public String getDisplayName (String documentId) {
        String name = userDao.getUserName(documentId);
        if (name == null) {
            return documentId;
        }
        return name ;
    }

    public List<String> getUserNames (List<String> documentIds) {
        return userDao.getUserNames(documentIds);
    }

    /**
     * Stores the users of a chat users snapshot in Room (documentId from the document id), each
     * inserted or updated by the task below, off the main thread. A null snapshot stores nothing.
     */
    public void insertUsers (QuerySnapshot snapshot) {
        if (snapshot == null) return;
        List<User> users = new ArrayList<>();
        for (DocumentSnapshot document : snapshot) {
            User user = document.toObject(User.class);
            user.documentId = document.getId();
            users.add(user);
        }
        insertSingleAsyncTask task = new insertSingleAsyncTask();
        task.userDao = userDao;
        task.execute(users.toArray(new User[0]));
    }

    /**
     * Upsert by hand: insert when no row has this documentId, otherwise update. The userDao field
     * is set by insertUsers (no constructor does it) before the task runs.
     */
    private static class insertSingleAsyncTask extends AsyncTask<User, Void, Void> {

        private UserDao userDao ;

        @Override
        protected Void doInBackground(User... users) {

            for (int i = 0; i < users.length; i++) {
                User user = users[i];

                if (userDao.findDocumentId(user.documentId) == null) {
                    userDao.insertUsers(user);
                } else {
                    userDao.updateUsers(user);
                }
            }
            return null;
        }
    }

}
