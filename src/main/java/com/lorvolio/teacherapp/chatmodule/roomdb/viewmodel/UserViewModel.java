/*
 * Exposes the cached user list as LiveData for the UI, fetching it once from a UserRepository
 * built with the application when the view model is created.
 */
package com.lorvolio.teacherapp.chatmodule.roomdb.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.lorvolio.teacherapp.chatmodule.roomdb.model.User;
import com.lorvolio.teacherapp.chatmodule.roomdb.repository.UserRepository;

import java.util.List;

/**
 * Both the repository and the LiveData are set once in the constructor, so every caller of
 * getUsers receives the same LiveData instance.
 */
public class UserViewModel extends AndroidViewModel {

    private UserRepository userRepository;
    private LiveData<List<User>> users;

    public UserViewModel(Application application) {
        super(application);
        userRepository = new UserRepository(application);
        users = userRepository.getUsers();
    }

    public LiveData<List<User>> getUsers() {
        return users;
    }

}
