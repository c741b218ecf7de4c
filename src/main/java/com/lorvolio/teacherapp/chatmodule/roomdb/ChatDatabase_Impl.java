/*
 * Implements the chat database on SQLite: an open-helper delegate creates, drops and validates the
 * seven tables, an invalidation tracker watches those same tables, and DAO getters lazily build
 * one UserDao_Impl and one GroupDao_Impl per database. On each open the delegate stores the
 * connection, switches on foreign-key enforcement and starts the tracker before user callbacks
 * run. Every child table references Group.documentId with ON DELETE CASCADE, so deleting a group
 * row removes its members, member-id rows, messages and meta row. clearAllTables empties all
 * tables in one transaction and then compacts the file.
 */
package com.lorvolio.teacherapp.chatmodule.roomdb;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.lorvolio.teacherapp.chatmodule.roomdb.dao.GroupDao;
import com.lorvolio.teacherapp.chatmodule.roomdb.dao.GroupDao_Impl;
import com.lorvolio.teacherapp.chatmodule.roomdb.dao.UserDao;
import com.lorvolio.teacherapp.chatmodule.roomdb.dao.UserDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatDatabase_Impl extends ChatDatabase {
  // Created on the first getUserDao call and then reused; volatile lets the unsynchronized
  // fast-path read see a fully published object.
  private volatile UserDao userDao;

  // Same lazy, single-instance pattern as userDao, filled by getGroupDao.
  private volatile GroupDao groupDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 1 must match the @Database version; RoomOpenHelper compares it with
    // the stored version to decide whether to create, migrate or reset the schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Runs when the file has no schema yet, or after dropAllTables during a destructive reset;
        // IF NOT EXISTS keeps a repeated call from failing on tables that are already there.
        db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`documentId` TEXT NOT NULL, `uniqueId` TEXT, `name` TEXT, `userType` TEXT, `android_token` TEXT, `ios_token` TEXT, `groups` TEXT, PRIMARY KEY(`documentId`))");
        // Group is the parent of every other table except User; its documentId is the target of
        // all five foreign keys below.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Group` (`documentId` TEXT NOT NULL, `name` TEXT, `lastMessage` TEXT, `lastSenderId` TEXT, `lastMessageTime` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `modified_at` INTEGER NOT NULL, `created_by` TEXT, `is_group_disabled` INTEGER NOT NULL, `group_disabled_by` TEXT, PRIMARY KEY(`documentId`))");
        // A member row is unique per group and name; deleting the group cascades to its members,
        // while changing a referenced Group.documentId fails under NO ACTION as long as children
        // still point to it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Member` (`groupId` TEXT NOT NULL, `name` TEXT NOT NULL, `added_at` INTEGER NOT NULL, `removed_at` INTEGER NOT NULL, `is_teacher` INTEGER NOT NULL, `is_member` INTEGER NOT NULL, `is_admin` INTEGER NOT NULL, PRIMARY KEY(`groupId`, `name`), FOREIGN KEY(`groupId`) REFERENCES `Group`(`documentId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The groupId index lets cascading deletes and per-group lookups find child rows without
        // scanning the whole table.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_Member_groupId` ON `Member` (`groupId`)");
        // GroupMemberId and GroupRemovedMemberId share the same shape, keyed by member and group,
        // so one id can appear once per group in each.
        db.execSQL("CREATE TABLE IF NOT EXISTS `GroupMemberId` (`memberId` TEXT NOT NULL, `groupId` TEXT NOT NULL, PRIMARY KEY(`memberId`, `groupId`), FOREIGN KEY(`groupId`) REFERENCES `Group`(`documentId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_GroupMemberId_groupId` ON `GroupMemberId` (`groupId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `GroupRemovedMemberId` (`memberId` TEXT NOT NULL, `groupId` TEXT NOT NULL, PRIMARY KEY(`memberId`, `groupId`), FOREIGN KEY(`groupId`) REFERENCES `Group`(`documentId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_GroupRemovedMemberId_groupId` ON `GroupRemovedMemberId` (`groupId`)");
        // Messages are keyed by (messageId, groupId), so the same messageId may exist in different
        // groups without conflict.
        db.execSQL("CREATE TABLE IF NOT EXISTS `MessageItem` (`groupId` TEXT NOT NULL, `messageId` TEXT NOT NULL, `message` TEXT, `sender_id` TEXT, `timestamp` INTEGER NOT NULL, `message_type` TEXT, `media_path` TEXT, `media_name` TEXT, `media_format` TEXT, `media_size` TEXT, `media_thumb` TEXT, `download_url` TEXT, `download_id` INTEGER, `download_status` INTEGER, `upload_status` INTEGER, `action_by` TEXT, `members` TEXT, PRIMARY KEY(`messageId`, `groupId`), FOREIGN KEY(`groupId`) REFERENCES `Group`(`documentId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_MessageItem_groupId` ON `MessageItem` (`groupId`)");
        // GroupMeta holds at most one row per group because groupId is its whole primary key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `GroupMeta` (`groupId` TEXT NOT NULL, `notification_id` INTEGER NOT NULL, `last_visited` INTEGER NOT NULL, `is_group_open` INTEGER NOT NULL, PRIMARY KEY(`groupId`), FOREIGN KEY(`groupId`) REFERENCES `Group`(`documentId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_GroupMeta_groupId` ON `GroupMeta` (`groupId`)");
        // Room reads the identity hash stored here on later opens to check that the stored schema
        // matches this class's schema; INSERT OR REPLACE keeps a single row.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dc156aa0adae459918821851635574b9')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Called on a destructive reset; DROP IF EXISTS tolerates tables already missing, and
        // registered callbacks are told only after all seven tables are gone.
        db.execSQL("DROP TABLE IF EXISTS `User`");
        db.execSQL("DROP TABLE IF EXISTS `Group`");
        db.execSQL("DROP TABLE IF EXISTS `Member`");
        db.execSQL("DROP TABLE IF EXISTS `GroupMemberId`");
        db.execSQL("DROP TABLE IF EXISTS `GroupRemovedMemberId`");
        db.execSQL("DROP TABLE IF EXISTS `MessageItem`");
        db.execSQL("DROP TABLE IF EXISTS `GroupMeta`");
        // mCallbacks may be null, so each callback loop here and in onCreate and onOpen is
        // guarded.
        List<? extends RoomDatabase.Callback> _callbacks = ChatDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        List<? extends RoomDatabase.Callback> _callbacks = ChatDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The connection is stored first so the instance has a live database before the tracker
        // and the callbacks use it.
        ChatDatabase_Impl.this.mDatabase = db;
        // SQLite leaves foreign-key enforcement off per connection, so without this the ON DELETE
        // CASCADE clauses would never fire.
        db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up change tracking on this connection so observers of the seven tables hear about
        // writes.
        ChatDatabase_Impl.this.internalInitInvalidationTracker(db);
        List<? extends RoomDatabase.Callback> _callbacks = ChatDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Clears FTS synchronisation triggers before migrations run; this schema declares no FTS
        // tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Validation rebuilds the expected shape of each table and compares it with TableInfo.read
        // from the file; the first table that differs returns a failure carrying both
        // descriptions, and later tables are not checked.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(7);
        // Column arguments are name, affinity, not-null flag, primary-key position (0 means
        // outside the key, 1 is the first key column) and default value, here none.
        _columnsUser.put("documentId", new TableInfo.Column("documentId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("uniqueId", new TableInfo.Column("uniqueId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("userType", new TableInfo.Column("userType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("android_token", new TableInfo.Column("android_token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("ios_token", new TableInfo.Column("ios_token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("groups", new TableInfo.Column("groups", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // User has no foreign keys or indices, so both expected sets are empty.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("User", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(db, "User");
        // A mismatch makes RoomOpenHelper reject the open with this message, naming the entity and
        // showing expected against found.
        if (!_infoUser.equals(_existingUser)) {
          return new RoomOpenHelper.ValidationResult(false, "User(com.lorvolio.teacherapp.chatmodule.roomdb.model.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        final HashMap<String, TableInfo.Column> _columnsGroup = new HashMap<String, TableInfo.Column>(10);
        _columnsGroup.put("documentId", new TableInfo.Column("documentId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("lastMessage", new TableInfo.Column("lastMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("lastSenderId", new TableInfo.Column("lastSenderId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // lastMessageTime and the other INTEGER columns of Group must be NOT NULL in the file, as
        // the CREATE statement declares.
        _columnsGroup.put("lastMessageTime", new TableInfo.Column("lastMessageTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("modified_at", new TableInfo.Column("modified_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("created_by", new TableInfo.Column("created_by", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("is_group_disabled", new TableInfo.Column("is_group_disabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroup.put("group_disabled_by", new TableInfo.Column("group_disabled_by", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroup = new TableInfo("Group", _columnsGroup, _foreignKeysGroup, _indicesGroup);
        final TableInfo _existingGroup = TableInfo.read(db, "Group");
        if (!_infoGroup.equals(_existingGroup)) {
          return new RoomOpenHelper.ValidationResult(false, "Group(com.lorvolio.teacherapp.chatmodule.roomdb.model.Group).\n"
                  + " Expected:\n" + _infoGroup + "\n"
                  + " Found:\n" + _existingGroup);
        }
        final HashMap<String, TableInfo.Column> _columnsMember = new HashMap<String, TableInfo.Column>(7);
        _columnsMember.put("groupId", new TableInfo.Column("groupId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Positions 1 and 2 encode the composite key order groupId, name from PRIMARY KEY(groupId,
        // name).
        _columnsMember.put("name", new TableInfo.Column("name", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMember.put("added_at", new TableInfo.Column("added_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMember.put("removed_at", new TableInfo.Column("removed_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMember.put("is_teacher", new TableInfo.Column("is_teacher", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMember.put("is_member", new TableInfo.Column("is_member", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMember.put("is_admin", new TableInfo.Column("is_admin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMember = new HashSet<TableInfo.ForeignKey>(1);
        // Arguments are referenced table, on-delete action, on-update action, then local and
        // referenced columns; they must match the CREATE text exactly.
        _foreignKeysMember.add(new TableInfo.ForeignKey("Group", "CASCADE", "NO ACTION", Arrays.asList("groupId"), Arrays.asList("documentId")));
        final HashSet<TableInfo.Index> _indicesMember = new HashSet<TableInfo.Index>(1);
        // The index is non-unique and ascending, as CREATE INDEX declares it without UNIQUE or
        // DESC.
        _indicesMember.add(new TableInfo.Index("index_Member_groupId", false, Arrays.asList("groupId"), Arrays.asList("ASC")));
        final TableInfo _infoMember = new TableInfo("Member", _columnsMember, _foreignKeysMember, _indicesMember);
        final TableInfo _existingMember = TableInfo.read(db, "Member");
        if (!_infoMember.equals(_existingMember)) {
          return new RoomOpenHelper.ValidationResult(false, "Member(com.lorvolio.teacherapp.chatmodule.roomdb.model.Member).\n"
                  + " Expected:\n" + _infoMember + "\n"
                  + " Found:\n" + _existingMember);
        }
        final HashMap<String, TableInfo.Column> _columnsGroupMemberId = new HashMap<String, TableInfo.Column>(2);
        _columnsGroupMemberId.put("memberId", new TableInfo.Column("memberId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMemberId.put("groupId", new TableInfo.Column("groupId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupMemberId = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysGroupMemberId.add(new TableInfo.ForeignKey("Group", "CASCADE", "NO ACTION", Arrays.asList("groupId"), Arrays.asList("documentId")));
        final HashSet<TableInfo.Index> _indicesGroupMemberId = new HashSet<TableInfo.Index>(1);
        _indicesGroupMemberId.add(new TableInfo.Index("index_GroupMemberId_groupId", false, Arrays.asList("groupId"), Arrays.asList("ASC")));
        final TableInfo _infoGroupMemberId = new TableInfo("GroupMemberId", _columnsGroupMemberId, _foreignKeysGroupMemberId, _indicesGroupMemberId);
        final TableInfo _existingGroupMemberId = TableInfo.read(db, "GroupMemberId");
        if (!_infoGroupMemberId.equals(_existingGroupMemberId)) {
          return new RoomOpenHelper.ValidationResult(false, "GroupMemberId(com.lorvolio.teacherapp.chatmodule.roomdb.model.GroupMemberId).\n"
                  + " Expected:\n" + _infoGroupMemberId + "\n"
                  + " Found:\n" + _existingGroupMemberId);
        }
        final HashMap<String, TableInfo.Column> _columnsGroupRemovedMemberId = new HashMap<String, TableInfo.Column>(2);
        _columnsGroupRemovedMemberId.put("memberId", new TableInfo.Column("memberId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupRemovedMemberId.put("groupId", new TableInfo.Column("groupId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupRemovedMemberId = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysGroupRemovedMemberId.add(new TableInfo.ForeignKey("Group", "CASCADE", "NO ACTION", Arrays.asList("groupId"), Arrays.asList("documentId")));
        final HashSet<TableInfo.Index> _indicesGroupRemovedMemberId = new HashSet<TableInfo.Index>(1);
        _indicesGroupRemovedMemberId.add(new TableInfo.Index("index_GroupRemovedMemberId_groupId", false, Arrays.asList("groupId"), Arrays.asList("ASC")));
        final TableInfo _infoGroupRemovedMemberId = new TableInfo("GroupRemovedMemberId", _columnsGroupRemovedMemberId, _foreignKeysGroupRemovedMemberId, _indicesGroupRemovedMemberId);
        final TableInfo _existingGroupRemovedMemberId = TableInfo.read(db, "GroupRemovedMemberId");
        if (!_infoGroupRemovedMemberId.equals(_existingGroupRemovedMemberId)) {
          return new RoomOpenHelper.ValidationResult(false, "GroupRemovedMemberId(com.lorvolio.teacherapp.chatmodule.roomdb.model.GroupRemovedMemberId).\n"
                  + " Expected:\n" + _infoGroupRemovedMemberId + "\n"
                  + " Found:\n" + _existingGroupRemovedMemberId);
        }
        final HashMap<String, TableInfo.Column> _columnsMessageItem = new HashMap<String, TableInfo.Column>(17);
        // groupId has key position 2 and messageId 1 because the key is declared as (messageId,
        // groupId); swapping them would fail validation.
        _columnsMessageItem.put("groupId", new TableInfo.Column("groupId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageItem.put("messageId", new TableInfo.Column("messageId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageItem.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageItem.put("sender_id", new TableInfo.Column("sender_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageItem.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageItem.put("message_type", new TableInfo.Column("message_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageItem.put("media_path", new TableInfo.Column("media_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageItem.put("media_name", new TableInfo.Column("media_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageItem.put("media_format", new TableInfo.Column("media_format", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageItem.put("media_size", new TableInfo.Column("media_size", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageItem.put("media_thumb", new TableInfo.Column("media_thumb", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageItem.put("download_url", new TableInfo.Column("download_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // download_id, download_status and upload_status are the only nullable INTEGER columns in
        // the whole schema.
        _columnsMessageItem.put("download_id", new TableInfo.Column("download_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageItem.put("download_status", new TableInfo.Column("download_status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageItem.put("upload_status", new TableInfo.Column("upload_status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageItem.put("action_by", new TableInfo.Column("action_by", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageItem.put("members", new TableInfo.Column("members", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessageItem = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysMessageItem.add(new TableInfo.ForeignKey("Group", "CASCADE", "NO ACTION", Arrays.asList("groupId"), Arrays.asList("documentId")));
        final HashSet<TableInfo.Index> _indicesMessageItem = new HashSet<TableInfo.Index>(1);
        _indicesMessageItem.add(new TableInfo.Index("index_MessageItem_groupId", false, Arrays.asList("groupId"), Arrays.asList("ASC")));
        final TableInfo _infoMessageItem = new TableInfo("MessageItem", _columnsMessageItem, _foreignKeysMessageItem, _indicesMessageItem);
        final TableInfo _existingMessageItem = TableInfo.read(db, "MessageItem");
        if (!_infoMessageItem.equals(_existingMessageItem)) {
          return new RoomOpenHelper.ValidationResult(false, "MessageItem(com.lorvolio.teacherapp.chatmodule.roomdb.model.MessageItem).\n"
                  + " Expected:\n" + _infoMessageItem + "\n"
                  + " Found:\n" + _existingMessageItem);
        }
        final HashMap<String, TableInfo.Column> _columnsGroupMeta = new HashMap<String, TableInfo.Column>(4);
        // GroupMeta's groupId is both its primary key and an indexed foreign key, so the file must
        // contain the explicit index as well.
        _columnsGroupMeta.put("groupId", new TableInfo.Column("groupId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMeta.put("notification_id", new TableInfo.Column("notification_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMeta.put("last_visited", new TableInfo.Column("last_visited", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMeta.put("is_group_open", new TableInfo.Column("is_group_open", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupMeta = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysGroupMeta.add(new TableInfo.ForeignKey("Group", "CASCADE", "NO ACTION", Arrays.asList("groupId"), Arrays.asList("documentId")));
        final HashSet<TableInfo.Index> _indicesGroupMeta = new HashSet<TableInfo.Index>(1);
        _indicesGroupMeta.add(new TableInfo.Index("index_GroupMeta_groupId", false, Arrays.asList("groupId"), Arrays.asList("ASC")));
        final TableInfo _infoGroupMeta = new TableInfo("GroupMeta", _columnsGroupMeta, _foreignKeysGroupMeta, _indicesGroupMeta);
        final TableInfo _existingGroupMeta = TableInfo.read(db, "GroupMeta");
        if (!_infoGroupMeta.equals(_existingGroupMeta)) {
          return new RoomOpenHelper.ValidationResult(false, "GroupMeta(com.lorvolio.teacherapp.chatmodule.roomdb.model.GroupMeta).\n"
                  + " Expected:\n" + _infoGroupMeta + "\n"
                  + " Found:\n" + _existingGroupMeta);
        }
        // Reached only when all seven tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "dc156aa0adae459918821851635574b9", "4b9016b7057df6149b6d045949afae8b");
    // The helper is opened under the database name from the builder configuration, with the
    // RoomOpenHelper above as its lifecycle callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so a builder can swap in a different SQLite
    // implementation.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables or views exist, so both maps are empty and the tracker observes exactly
    // the seven entity tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "User","Group","Member","GroupMemberId","GroupRemovedMemberId","MessageItem","GroupMeta");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    // The writable connection is fetched outside the try so that the finally block can always
    // checkpoint and vacuum it.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Foreign keys are checked at commit, so the tables can be emptied in any order.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // A failure partway leaves setTransactionSuccessful uncalled, so endTransaction rolls back
      // and no table is left partly cleared.
      _db.execSQL("DELETE FROM `User`");
      _db.execSQL("DELETE FROM `Group`");
      _db.execSQL("DELETE FROM `Member`");
      _db.execSQL("DELETE FROM `GroupMemberId`");
      _db.execSQL("DELETE FROM `GroupRemovedMemberId`");
      _db.execSQL("DELETE FROM `MessageItem`");
      _db.execSQL("DELETE FROM `GroupMeta`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes pending pages back to the main
      // file before compaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when an enclosing transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation needs, so Room can match
    // them against the converters supplied to the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GroupDao.class, GroupDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migrations are declared, so both the spec set and the migration list are empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return new ArrayList<Migration>();
  }

  @Override
  public GroupDao getGroupDao() {
    // Double-checked locking: the unsynchronized read avoids locking once the DAO exists, and the
    // second null check inside the lock stops two threads from each building one.
    if (groupDao != null) {
      return groupDao;
    } else {
      synchronized(this) {
        if(groupDao == null) {
          groupDao = new GroupDao_Impl(this);
        }
        return groupDao;
      }
    }
  }

  @Override
  public UserDao getUserDao() {
    // Same double-checked pattern as getGroupDao, guarded by the same lock on this database.
    if (userDao != null) {
      return userDao;
    } else {
      synchronized(this) {
        if(userDao == null) {
          userDao = new UserDao_Impl(this);
        }
        return userDao;
      }
    }
  }
}
