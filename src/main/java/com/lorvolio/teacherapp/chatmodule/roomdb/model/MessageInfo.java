/*
 * Fields embedded into MessageItem's table as the columns actionBy and members; members is a list
 * of strings, so Room needs a type converter to store it.
 */
package com.lorvolio.teacherapp.chatmodule.roomdb.model;

import androidx.room.TypeConverters;

import java.util.List;

public class MessageInfo {

    public String actionBy ;

    @TypeConverters
    public List<String> members ;

    @Override
    public String toString() {
        return "MessageInfo{" +
                "action_by:'" + actionBy + '\'' +
                ", members:" + members +
                '}';
    }
}
