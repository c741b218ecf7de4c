package com.lorvolio.teacherapp.chatmodule.roomdb.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorvolio.teacherapp.chatmodule.roomdb.RoomTypeConverter;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implementation of UserDao that maps User fields to SQL columns by position.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  private final EntityDeletionOrUpdateAdapter<User> __deletionAdapterOfUser;

  private final EntityDeletionOrUpdateAdapter<User> __updateAdapterOfUser;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UserDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The placeholder order here fixes the bind indices 1 to 7 used below.
        return "INSERT OR REPLACE INTO `User` (`documentId`,`uniqueId`,`name`,`userType`,`android_token`,`ios_token`,`groups`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final User entity) {
        if (entity.documentId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.documentId);
        }
        if (entity.uniqueId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.uniqueId);
        }
        if (entity.name == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.name);
        }
        if (entity.userType == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.userType);
        }
        // groupIds is written as JSON to the android_token column, contactIds to ios_token and
        // blockedUserIds to groups. The readers below use the same mapping, so both sides must
        // change together.
        final String _tmp;
        _tmp = RoomTypeConverter.toJson(entity.groupIds);
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = RoomTypeConverter.toJson(entity.contactIds);
        if (_tmp_1 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = RoomTypeConverter.toJson(entity.blockedUserIds);
        if (_tmp_2 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_2);
        }
      }
    };
    this.__deletionAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `User` WHERE `documentId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final User entity) {
        if (entity.documentId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.documentId);
        }
      }
    };
    this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The first seven placeholders set the columns. The eighth is the WHERE key.
        return "UPDATE OR ABORT `User` SET `documentId` = ?,`uniqueId` = ?,`name` = ?,`userType` = ?,`android_token` = ?,`ios_token` = ?,`groups` = ? WHERE `documentId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final User entity) {
        if (entity.documentId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.documentId);
        }
        if (entity.uniqueId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.uniqueId);
        }
        if (entity.name == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.name);
        }
        if (entity.userType == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.userType);
        }
        final String _tmp;
        _tmp = RoomTypeConverter.toJson(entity.groupIds);
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = RoomTypeConverter.toJson(entity.contactIds);
        if (_tmp_1 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = RoomTypeConverter.toJson(entity.blockedUserIds);
        if (_tmp_2 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_2);
        }
        // The key is bound from the same documentId as column 1. An update therefore never changes
        // a row's key, and an entity whose documentId matches no row updates nothing.
        if (entity.documentId == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.documentId);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String query = "DELETE FROM User";
        return query;
      }
    };
  }

  // The whole varargs batch runs in one block whose finally step always runs, even if a row fails.
  @Override
  public void updateUsers(final User... users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfUser.handleMultiple(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertUsers(final User... users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUser.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Only the first matching row is read. Null is returned when no user has this documentId.
  @Override
  public User findUser(final String documentId) {
    final String _sql = "SELECT * FROM User WHERE documentId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (documentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, documentId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentId");
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
      // These lookups are the read side of the column mapping used when binding.
      final int _cursorIndexOfGroupIds = CursorUtil.getColumnIndexOrThrow(_cursor, "android_token");
      final int _cursorIndexOfContactIds = CursorUtil.getColumnIndexOrThrow(_cursor, "ios_token");
      final int _cursorIndexOfBlockedUserIds = CursorUtil.getColumnIndexOrThrow(_cursor, "groups");
      final User _result;
      if (_cursor.moveToFirst()) {
        _result = new User();
        if (_cursor.isNull(_cursorIndexOfDocumentId)) {
          _result.documentId = null;
        } else {
          _result.documentId = _cursor.getString(_cursorIndexOfDocumentId);
        }
        if (_cursor.isNull(_cursorIndexOfUniqueId)) {
          _result.uniqueId = null;
        } else {
          _result.uniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.name = null;
        } else {
          _result.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfUserType)) {
          _result.userType = null;
        } else {
          _result.userType = _cursor.getString(_cursorIndexOfUserType);
        }
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfGroupIds)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfGroupIds);
        }
        _result.groupIds = RoomTypeConverter.fromJson(_tmp);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfContactIds)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfContactIds);
        }
        _result.contactIds = RoomTypeConverter.fromJson(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfBlockedUserIds)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfBlockedUserIds);
        }
        _result.blockedUserIds = RoomTypeConverter.fromJson(_tmp_2);
      } else {
        _result = null;
      }
      // The finally block closes the cursor and releases the statement on every path, including
      // exceptions.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getUserName(final String documentId) {
    final String _sql = "SELECT name FROM User WHERE documentId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (documentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, documentId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String findDocumentId(final String documentId) {
    final String _sql = "SELECT documentId FROM User WHERE documentId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (documentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, documentId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<User>> observeAllUsers() {
    final String _sql = "SELECT * FROM User";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query is re-run on each User table change, so the statement is held until the callable
    // is finalized rather than released after one run.
    return __db.getInvalidationTracker().createLiveData(new String[]{"User"}, false, new Callable<List<User>>() {
      @Override
      @Nullable
      public List<User> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentId");
          final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
          final int _cursorIndexOfGroupIds = CursorUtil.getColumnIndexOrThrow(_cursor, "android_token");
          final int _cursorIndexOfContactIds = CursorUtil.getColumnIndexOrThrow(_cursor, "ios_token");
          final int _cursorIndexOfBlockedUserIds = CursorUtil.getColumnIndexOrThrow(_cursor, "groups");
          // The list is sized from the cursor count, and an empty table yields an empty list.
          final List<User> _result = new ArrayList<User>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final User _item;
            _item = new User();
            if (_cursor.isNull(_cursorIndexOfDocumentId)) {
              _item.documentId = null;
            } else {
              _item.documentId = _cursor.getString(_cursorIndexOfDocumentId);
            }
            if (_cursor.isNull(_cursorIndexOfUniqueId)) {
              _item.uniqueId = null;
            } else {
              _item.uniqueId = _cursor.getString(_cursorIndexOfUniqueId);
            }
            if (_cursor.isNull(_cursorIndexOfName)) {
              _item.name = null;
            } else {
              _item.name = _cursor.getString(_cursorIndexOfName);
            }
            if (_cursor.isNull(_cursorIndexOfUserType)) {
              _item.userType = null;
            } else {
              _item.userType = _cursor.getString(_cursorIndexOfUserType);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfGroupIds)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfGroupIds);
            }
            _item.groupIds = RoomTypeConverter.fromJson(_tmp);
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfContactIds)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfContactIds);
            }
            _item.contactIds = RoomTypeConverter.fromJson(_tmp_1);
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfBlockedUserIds)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfBlockedUserIds);
            }
            _item.blockedUserIds = RoomTypeConverter.fromJson(_tmp_2);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<User> getGroupMembers(final String groupId) {
    final String _sql = "SELECT * FROM User WHERE documentId IN (SELECT memberId FROM groupmemberid WHERE groupId=?) AND documentId NOT IN (SELECT memberId FROM groupremovedmemberid WHERE groupId=?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    // The same groupId fills both placeholders, one for the member subquery and one for the
    // removed subquery.
    _argIndex = 2;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentId");
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
      final int _cursorIndexOfGroupIds = CursorUtil.getColumnIndexOrThrow(_cursor, "android_token");
      final int _cursorIndexOfContactIds = CursorUtil.getColumnIndexOrThrow(_cursor, "ios_token");
      final int _cursorIndexOfBlockedUserIds = CursorUtil.getColumnIndexOrThrow(_cursor, "groups");
      final List<User> _result = new ArrayList<User>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final User _item;
        _item = new User();
        if (_cursor.isNull(_cursorIndexOfDocumentId)) {
          _item.documentId = null;
        } else {
          _item.documentId = _cursor.getString(_cursorIndexOfDocumentId);
        }
        if (_cursor.isNull(_cursorIndexOfUniqueId)) {
          _item.uniqueId = null;
        } else {
          _item.uniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfUserType)) {
          _item.userType = null;
        } else {
          _item.userType = _cursor.getString(_cursorIndexOfUserType);
        }
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfGroupIds)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfGroupIds);
        }
        _item.groupIds = RoomTypeConverter.fromJson(_tmp);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfContactIds)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfContactIds);
        }
        _item.contactIds = RoomTypeConverter.fromJson(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfBlockedUserIds)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfBlockedUserIds);
        }
        _item.blockedUserIds = RoomTypeConverter.fromJson(_tmp_2);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Builds one placeholder per id. A null list still gets a single placeholder, so the SQL stays
  // valid.
  @Override
  public List<String> getUserNames(final List<String> documentIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT name FROM User WHERE documentId IN (");
    final int _inputSize = documentIds == null ? 1 : documentIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count must equal the placeholder count, or binding runs past the declared
    // arguments.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (documentIds == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (String _item : documentIds) {
        if (_item == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Names come back in database order, not input order. Ids with no user are simply absent, so
      // the result can be shorter than the input.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item_1;
        if (_cursor.isNull(0)) {
          _item_1 = null;
        } else {
          _item_1 = _cursor.getString(0);
        }
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No converter instances are needed because RoomTypeConverter is called through static methods.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
