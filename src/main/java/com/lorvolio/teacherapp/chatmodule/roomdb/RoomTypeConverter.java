/*
 * Converts between string lists and Gson JSON text so list fields can be stored in a single TEXT
 * column.
 */
package com.lorvolio.teacherapp.chatmodule.roomdb;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class RoomTypeConverter {
    private static Gson gson = new Gson();

    @TypeConverter
    public static String toJson(List<String> data) {
        // A null list is stored as NULL; a list holding a and b becomes the JSON text ["a","b"].
        if (data == null) {
            return null;
        }
        return gson.toJson(data);
    }

    @TypeConverter
    public static List<String> fromJson(String value) {
        // NULL reads back as an empty list, so a stored null list does not round-trip to null.
        if (value == null) {
            return Collections.emptyList();
        }

        // The TypeToken keeps the List<String> element type, which erasure would otherwise lose
        // when Gson parses.
        Type listType = new TypeToken<List<String>>() {
        }.getType();

        return gson.fromJson(value, listType);

    }
}
