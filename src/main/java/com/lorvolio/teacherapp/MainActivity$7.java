package com.lorvolio.teacherapp;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Success callback of a chat user write; on success it stores the written user id in chat
 * preferences.
 */
class MainActivity$7 implements OnSuccessListener<Void> {
    String userId;
    MainActivity activity;

    @Override
    public void onSuccess(Void unused) {
        // Saves the id only after the write has succeeded.
        activity.chatPrefs.putString("user_id", userId);
        Log.d("createUser", "onSuccess: userUpdatedSuccessFully");
    }
}
