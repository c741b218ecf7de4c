/*
 * Plain holder, not a Room entity, for a notification's sender, message text, timestamp, group id
 * and name; toString prints every field for logging.
 */
package com.lorvolio.teacherapp.chatmodule.roomdb.model;

public class NotificationMessage {

    public String sender ;

    public String message ;

    public long timestamp ;

    public String groupId ;

    public String name ;

    @Override
    public String toString() {
        return "\nNotificationMessage {" +
                "name='" + name + '\'' +
                "groupId='" + groupId + '\'' +
                ", sender='" + sender + '\'' +
                ", message='" + message + '\'' +
                ", timestamp='" + timestamp + '\'' +
                '}';
    }
}
