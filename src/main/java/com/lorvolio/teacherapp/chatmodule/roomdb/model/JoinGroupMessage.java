/*
 * Query result, not an entity, that fills one MessageItem and one Group from the same row through
 * @Embedded, plus a count column; the two types share no column name.
 */
package com.lorvolio.teacherapp.chatmodule.roomdb.model;

import androidx.room.Embedded;

public class JoinGroupMessage {

    @Embedded
    public MessageItem messageItem ;

    @Embedded
    public Group myGroup ;

    public int count ;

    @Override
    public String toString() {
        return "\n\n -=-=-=->>>>> JoinGroupMessage{" +
                "myGroup:" + myGroup +
                ", count:" + count +
                ", messageItem:" + messageItem +
                '}';
    }
}
