/*
 * Defines the Room database for the chat tables and serves one process-wide instance, built lazily
 * on first request, from which callers reach the user and group DAOs.
 */
package com.lorvolio.teacherapp.chatmodule.roomdb;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.lorvolio.teacherapp.chatmodule.roomdb.dao.GroupDao;
import com.lorvolio.teacherapp.chatmodule.roomdb.dao.UserDao;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.Group;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.GroupMeta;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.GroupMemberId;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.GroupRemovedMemberId;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.Member;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.MessageItem;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.User;

@Database(entities = {User.class, Group.class, Member.class, GroupMemberId.class, GroupRemovedMemberId.class, MessageItem.class, GroupMeta.class}, version = 1)
public abstract class ChatDatabase extends RoomDatabase {

    // Written only inside the synchronized getInstance; volatile makes the assignment visible to
    // other threads.
    private static volatile ChatDatabase instance;

    public abstract UserDao getUserDao();
    public abstract GroupDao getGroupDao();

    private static ChatDatabase buildDatabase(Context context){
        // Main-thread queries are permitted, and when no migration path from the stored version
        // exists Room drops and recreates every table, losing local data.
        return Room.databaseBuilder(context, ChatDatabase.class, "chat_teacher_database.db")
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build();
    }

    // The first caller's Context builds the database; later calls ignore their Context and return
    // the same object.
    public static synchronized ChatDatabase getInstance(Context context){
        if (instance == null) {
            instance = buildDatabase(context);
        }
        return instance;
    }

    // Upgrades version 1 to 2 by adding a nullable media_path column to MessageItem.
    static final Migration migration1To2 = new Migration(1,2){
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE MessageItem ADD COLUMN media_path TEXT");
        }
    };

}
