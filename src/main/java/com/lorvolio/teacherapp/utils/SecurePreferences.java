package com.lorvolio.teacherapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide key/value store for the session (token, teacher details, device id and settings).
 * Private to the app; init must run once before any other call (MyApp.onCreate).
 */
public class SecurePreferences {

    /**
     * Null until init runs, so any get or put called earlier throws NullPointerException.
     */
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("teacher_secure_prefs", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background, but a get right after it already sees the new
        // value.
        preferences.edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    /**
     * Stored as an int, so read it back with getInt.
     */
    public static void putValue(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
