package com.lorvolio.teacherapp.chatmodule.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the chat module (the current chat user id under "user_id"), kept in their own
 * SharedPreferences file.
 */
public class ChatPrefs {

    private static ChatPrefs instance;

    private final SharedPreferences preferences;

    private ChatPrefs(Context context) {
        // The application context is used because the singleton outlives any Activity passed in.
        preferences = context.getApplicationContext().getSharedPreferences("chat_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized ChatPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new ChatPrefs(context);
        }
        return instance;
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply() writes to disk in the background, but a getString right after already sees the
        // new value.
        preferences.edit().putString(key, value).apply();
    }
}
