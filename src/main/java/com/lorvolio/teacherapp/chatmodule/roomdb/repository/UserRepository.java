package com.lorvolio.teacherapp.chatmodule.roomdb.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.lorvolio.teacherapp.chatmodule.roomdb.ChatDatabase;
import com.lorvolio.teacherapp.chatmodule.roomdb.dao.UserDao;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.User;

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

    public List<String> getUserIds (List<String> docIds) {
        return userDao.getUserNames(docIds);
    }

    /**
     * Upsert by hand: insert when no row has this documentId, otherwise update. The userDao field
     * is never assigned in this class, so it must be set before the task runs.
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
