/*
 * Defines the Room database that stores notes, tags, bookmarks, reminders, board lists,
 * checklists, calendar accounts and events, repeating tasks and sync records in SQLite. A
 * RoomOpenHelper delegate builds all 28 entity tables on a fresh file, drops them on a destructive
 * migration, and on every open compares each table on disk with the shape the entities expect. The
 * 28 table names are registered with the invalidation tracker so observers learn of writes. Each
 * DAO getter creates its implementation once, on first call, passing in this database.
 * clearAllTables empties every table in a single transaction, then checkpoints and compacts the
 * file.
 */
package fish.schedule.todo.reminder.core.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import fish.schedule.todo.reminder.core.db.dao.BoardDao;
import fish.schedule.todo.reminder.core.db.dao.BoardDaoImpl;
import fish.schedule.todo.reminder.core.db.dao.BoardListDao;
import fish.schedule.todo.reminder.core.db.dao.BoardListDaoImpl;
import fish.schedule.todo.reminder.core.db.dao.BookmarkDao;
import fish.schedule.todo.reminder.core.db.dao.BookmarkDaoImpl;
import fish.schedule.todo.reminder.core.db.dao.CalendarDao;
import fish.schedule.todo.reminder.core.db.dao.CalendarDaoImpl;
import fish.schedule.todo.reminder.core.db.dao.CalendarEventDao;
import fish.schedule.todo.reminder.core.db.dao.CalendarEventDaoImpl;
import fish.schedule.todo.reminder.core.db.dao.ChecklistDao;
import fish.schedule.todo.reminder.core.db.dao.ChecklistDaoImpl;
import fish.schedule.todo.reminder.core.db.dao.NoteDao;
import fish.schedule.todo.reminder.core.db.dao.NoteDaoImpl;
import fish.schedule.todo.reminder.core.db.dao.ReminderDao;
import fish.schedule.todo.reminder.core.db.dao.ReminderDaoImpl;
import fish.schedule.todo.reminder.core.db.dao.ReminderUserActionDao;
import fish.schedule.todo.reminder.core.db.dao.ReminderUserActionDaoImpl;
import fish.schedule.todo.reminder.core.db.dao.RepeatingTaskDao;
import fish.schedule.todo.reminder.core.db.dao.RepeatingTaskDaoImpl;
import fish.schedule.todo.reminder.core.db.dao.SyncDao;
import fish.schedule.todo.reminder.core.db.dao.SyncDaoImpl;
import fish.schedule.todo.reminder.core.db.dao.TagDao;
import fish.schedule.todo.reminder.core.db.dao.TagDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * All twelve DAO getters lock on this same object, so creating two different DAOs at once from two
 * threads makes one wait for the other; any other code that synchronizes on this database instance
 * contends with them too.
 */
public final class ReflogDb_Impl extends ReflogDb {
  /**
   * Null until getNoteDao first runs, then holds the one NoteDaoImpl handed to every caller. It is
   * volatile so a thread that reads it without the lock sees the reference another thread stored
   * under the lock.
   */
  private volatile NoteDao _noteDao;

  /**
   * Same lazy pattern as _noteDao: empty until getCalendarDao first runs, then fixed for the life
   * of this object.
   */
  private volatile CalendarDao _calendarDao;

  /**
   * Filled once by getRepeatingTaskDao and never reset afterwards; volatile for the unlocked first
   * read in that getter.
   */
  private volatile RepeatingTaskDao _repeatingTaskDao;

  /**
   * Set on the first getBookmarkDao call; later calls return it without taking the lock.
   */
  private volatile BookmarkDao _bookmarkDao;

  /**
   * Holds the TagDaoImpl made by the first getTagDao call; nothing in this class ever clears it.
   */
  private volatile TagDao _tagDao;

  /**
   * Created lazily by getBoardDao; volatile because that getter reads it once before entering the
   * lock.
   */
  private volatile BoardDao _boardDao;

  /**
   * Set once by getBoardListDao and returned unchanged on every later call.
   */
  private volatile BoardListDao _boardListDao;

  /**
   * Created by the first getCalendarEventDao call and shared by all callers afterwards.
   */
  private volatile CalendarEventDao _calendarEventDao;

  /**
   * Lazily set by getSyncDao; stays null if no caller ever asks for that DAO.
   */
  private volatile SyncDao _syncDao;

  /**
   * Holds the ReminderDaoImpl built on the first getReminderDao call.
   */
  private volatile ReminderDao _reminderDao;

  /**
   * Filled once by getChecklistDao, read without locking after that.
   */
  private volatile ChecklistDao _checklistDao;

  /**
   * Set by the first getReminderUserActionDao call and kept for the life of this database object.
   */
  private volatile ReminderUserActionDao _reminderUserActionDao;

  /**
   * Returns the single NoteDaoImpl for this database, building it on the first call with this
   * database as its constructor argument.
   */
  @Override
  public NoteDao getNoteDao() {
    // Fast path: once the field is set, the volatile read is all a call costs and no lock is
    // taken.
    if (_noteDao != null) {
      return _noteDao;
    } else {
      // Only callers that saw null reach this lock, so contention happens at most around the first
      // few calls.
      synchronized(this) {
        // Second check inside the lock: a thread that waited here while another thread built the
        // DAO finds the field set and reuses that instance instead of making a second one.
        if(_noteDao == null) {
          _noteDao = new NoteDaoImpl(this);
        }
        // Reads the field again inside the lock, so the caller gets whatever instance is stored
        // there, whether this thread made it or another one did.
        return _noteDao;
      }
    }
  }

  /**
   * Returns the one BookmarkDaoImpl for this database, created on first use under the shared lock.
   */
  @Override
  public BookmarkDao getBookmarkDao() {
    if (_bookmarkDao != null) {
      return _bookmarkDao;
    } else {
      synchronized(this) {
        // Re-checked under the lock so two threads that both saw null before the lock still end up
        // with a single BookmarkDaoImpl.
        if(_bookmarkDao == null) {
          _bookmarkDao = new BookmarkDaoImpl(this);
        }
        return _bookmarkDao;
      }
    }
  }

  /**
   * Returns the one ReminderDaoImpl for this database; the first caller builds it, all later
   * callers reuse it.
   */
  @Override
  public ReminderDao getReminderDao() {
    if (_reminderDao != null) {
      return _reminderDao;
    } else {
      synchronized(this) {
        // Without this inner check a thread that queued on the lock would overwrite the instance
        // made by the thread ahead of it, and callers would hold two different DAOs.
        if(_reminderDao == null) {
          _reminderDao = new ReminderDaoImpl(this);
        }
        return _reminderDao;
      }
    }
  }

  /**
   * Returns the one TagDaoImpl for this database, created lazily with the same check, lock and
   * re-check as getNoteDao.
   */
  @Override
  public TagDao getTagDao() {
    if (_tagDao != null) {
      return _tagDao;
    } else {
      synchronized(this) {
        if(_tagDao == null) {
          _tagDao = new TagDaoImpl(this);
        }
        return _tagDao;
      }
    }
  }

  /**
   * Returns the one ChecklistDaoImpl for this database, built on the first call and cached in
   * _checklistDao.
   */
  @Override
  public ChecklistDao getChecklistDao() {
    if (_checklistDao != null) {
      return _checklistDao;
    } else {
      synchronized(this) {
        if(_checklistDao == null) {
          _checklistDao = new ChecklistDaoImpl(this);
        }
        return _checklistDao;
      }
    }
  }

  /**
   * Returns the one CalendarDaoImpl for this database, made on first use and then returned without
   * locking.
   */
  @Override
  public CalendarDao getCalendarDao() {
    if (_calendarDao != null) {
      return _calendarDao;
    } else {
      synchronized(this) {
        if(_calendarDao == null) {
          _calendarDao = new CalendarDaoImpl(this);
        }
        return _calendarDao;
      }
    }
  }

  /**
   * Builds the tracker that records which tables a write touched, so observers watching those
   * tables can be told about it.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No table here is tracked under another table's name, so the map of shadow tables is left
    // empty.
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    // The schema defines no views, so no view name needs mapping to the tables it reads.
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    // Lists all 28 entity tables and leaves out room_master_table. The tracker rejects an observer
    // that names a table not in this list, so a new entity table must be added here as well as in
    // createAllTables, dropAllTables, clearAllTables and the validation.
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "note","tag","note_tag","tag_timestamp","bookmark","bookmark_tag","reminder","single_reminder","note_reminder","reminder_user_action","reminder_tag","board_list","board_list_note","checklist","checklist_item","note_checklist","bookmark_checklist","gdrive_sync","calendar_account","calendar_account_visible","calendar_event_instance","calendar_event_instance_status","repeating_task","repeating_task_reminder_pattern","rtask_instance_mapping","repeating_task_tag","repeating_task_checklist","board_list_rtask");
  }

  /**
   * Wraps the schema callbacks in a RoomOpenHelper and builds the SQLite open helper from the
   * factory in config. The base class opens the database file through the helper returned here.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // The delegate is given schema version 29. When a file whose stored version is lower is
    // opened, for example 28, the helper runs the configured migrations from 28 to 29, or falls
    // back to a destructive rebuild if that is allowed.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(29) {
      // Runs when the file is brand new, and again after dropAllTables during a destructive
      // migration. Each statement uses IF NOT EXISTS, so a table that already exists is left as it
      // is.
      @Override
      public void createAllTables(final SupportSQLiteDatabase _db) {
        // Text primary key id. The columns without NOT NULL (server_id, start_date, start_time,
        // timestamp, completed_at, rtask_id, synced_at) are the ones the validation marks as
        // nullable, and both places must change together.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `note` (`id` TEXT NOT NULL, `server_id` INTEGER, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `start_date` INTEGER, `start_time` INTEGER, `timestamp` INTEGER, `floating_timezone` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `completed_at` INTEGER, `note_type` INTEGER NOT NULL, `task_status` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `auto_generated` INTEGER NOT NULL, `rtask_id` TEXT, `rtask_excluded` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, `synced_at` REAL, PRIMARY KEY(`id`))");
        // Tag table. It is the parent of four join tables (note_tag, bookmark_tag, reminder_tag,
        // repeating_task_tag) through their tag_id foreign keys.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tag` (`id` TEXT NOT NULL, `server_id` INTEGER, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `color` TEXT, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, `synced_at` REAL, PRIMARY KEY(`id`))");
        // Composite key (tag_id, note_id) makes each note and tag pair unique. With foreign keys
        // switched on in onOpen, NO ACTION means deleting a note or tag that a row here still
        // points to fails when the statement ends.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `note_tag` (`tag_id` TEXT NOT NULL, `note_id` TEXT NOT NULL, PRIMARY KEY(`tag_id`, `note_id`), FOREIGN KEY(`tag_id`) REFERENCES `tag`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`note_id`) REFERENCES `note`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // The composite key already serves lookups by tag_id, its first column. Lookups by note_id
        // alone need this separate index.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_note_tag_note_id` ON `note_tag` (`note_id`)");
        // AUTOINCREMENT makes SQLite never reuse an id. If rows 1, 2 and 3 exist and row 3 is
        // deleted, the next insert gets 4, not 3.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tag_timestamp` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tag_id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)");
        // Bookmark table, the parent of bookmark_tag and bookmark_checklist.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bookmark` (`id` TEXT NOT NULL, `server_id` INTEGER, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `priority` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `synced_at` REAL, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Join between tags and bookmarks, with the same key and foreign-key pattern as note_tag.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bookmark_tag` (`tag_id` TEXT NOT NULL, `bookmark_id` TEXT NOT NULL, PRIMARY KEY(`tag_id`, `bookmark_id`), FOREIGN KEY(`tag_id`) REFERENCES `tag`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`bookmark_id`) REFERENCES `bookmark`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Serves lookups by bookmark_id; lookups by tag_id use the leading column of the primary
        // key.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bookmark_tag_bookmark_id` ON `bookmark_tag` (`bookmark_id`)");
        // Reminder table. end_timestamp, server_id and synced_at are the only nullable columns,
        // and the validation of reminder must mark the same ones.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `reminder` (`id` TEXT NOT NULL, `server_id` INTEGER, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `repeat_mode` TEXT NOT NULL, `start_timestamp` INTEGER NOT NULL, `end_timestamp` INTEGER, `alarm_time` INTEGER NOT NULL, `metadata` TEXT NOT NULL, `enabled` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `done_note` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, `show_timeline` INTEGER NOT NULL, `skip_sync` INTEGER NOT NULL, `synced_at` REAL, PRIMARY KEY(`id`))");
        // single_reminder has no foreign key, so nothing in SQLite ties its id to any other table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `single_reminder` (`id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `type` INTEGER NOT NULL, `relative_time` TEXT, `created_at` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // No foreign keys here, so a row may name a reminder_id or note_id that is missing from
        // reminder or note, and deleting either parent does not fail.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `note_reminder` (`reminder_id` TEXT NOT NULL, `note_id` TEXT NOT NULL, PRIMARY KEY(`reminder_id`, `note_id`))");
        // The validation of note_reminder expects this unique index by name. Removing it here
        // without changing the validation makes every fresh install fail its schema check.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_note_reminder_reminder_id_note_id` ON `note_reminder` (`reminder_id`, `note_id`)");
        // Autoincrementing log table. reminder_id is not a foreign key, so actions remain after
        // their reminder row is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `reminder_user_action` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `reminder_id` TEXT NOT NULL, `action_type` INTEGER NOT NULL, `created_at` INTEGER NOT NULL)");
        // Join between tags and reminders, with both sides enforced through NO ACTION foreign
        // keys.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `reminder_tag` (`tag_id` TEXT NOT NULL, `reminder_id` TEXT NOT NULL, PRIMARY KEY(`tag_id`, `reminder_id`), FOREIGN KEY(`tag_id`) REFERENCES `tag`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`reminder_id`) REFERENCES `reminder`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Speeds up finding the tags of one reminder, since reminder_id is the second column of
        // the key.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_reminder_tag_reminder_id` ON `reminder_tag` (`reminder_id`)");
        // sort_order is an INTEGER and board_order a REAL. The validation checks each declared
        // type, so swapping them on the entity side breaks it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `board_list` (`id` TEXT NOT NULL, `server_id` INTEGER, `board_id` TEXT NOT NULL, `title` TEXT NOT NULL, `color` TEXT, `sort_order` INTEGER NOT NULL, `board_order` REAL NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, `archived` INTEGER NOT NULL, `synced_at` REAL, PRIMARY KEY(`id`))");
        // Key order is board_list_id then note_id, although note_id is declared first. The
        // validation gives board_list_id primary-key position 1 and note_id position 2 to match
        // this clause.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `board_list_note` (`note_id` TEXT NOT NULL, `board_list_id` TEXT NOT NULL, `list_order` REAL NOT NULL, PRIMARY KEY(`board_list_id`, `note_id`))");
        // The key covers lookups by board_list_id, so this index is the one that helps queries by
        // note_id alone.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_board_list_note_note_id` ON `board_list_note` (`note_id`)");
        // Duplicates the key's leading column. The validation lists this index by name, so it has
        // to exist for the check to pass.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_board_list_note_board_list_id` ON `board_list_note` (`board_list_id`)");
        // This table and checklist_item mark deletion with a `deleted` column, while the other
        // tables use `is_deleted`; queries have to use the right name for each table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `checklist` (`id` TEXT NOT NULL, `server_id` INTEGER, `title` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `synced_at` REAL, `deleted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // checklist_id is NOT NULL but has no foreign key, so an item may point to a checklist id
        // that does not exist.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `checklist_item` (`id` TEXT NOT NULL, `server_id` INTEGER, `checklist_id` TEXT NOT NULL, `title` TEXT NOT NULL, `status` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `completed_at` INTEGER, `list_order` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `synced_at` REAL, PRIMARY KEY(`id`))");
        // Join between checklists and notes, both sides enforced by NO ACTION foreign keys.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `note_checklist` (`checklist_id` TEXT NOT NULL, `note_id` TEXT NOT NULL, PRIMARY KEY(`checklist_id`, `note_id`), FOREIGN KEY(`checklist_id`) REFERENCES `checklist`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`note_id`) REFERENCES `note`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_note_checklist_note_id` ON `note_checklist` (`note_id`)");
        // Join between checklists and bookmarks, following the same pattern as note_checklist.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bookmark_checklist` (`checklist_id` TEXT NOT NULL, `bookmark_id` TEXT NOT NULL, PRIMARY KEY(`checklist_id`, `bookmark_id`), FOREIGN KEY(`checklist_id`) REFERENCES `checklist`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`bookmark_id`) REFERENCES `bookmark`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bookmark_checklist_bookmark_id` ON `bookmark_checklist` (`bookmark_id`)");
        // Here synced_at is an INTEGER, while the other tables store synced_at as REAL. The
        // validation expects INTEGER for this table only.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `gdrive_sync` (`item_id` TEXT NOT NULL, `sync_id` TEXT NOT NULL, `synced_at` INTEGER NOT NULL, PRIMARY KEY(`item_id`))");
        // item_id is already the primary key. This named index still has to exist because the
        // validation lists it.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_gdrive_sync_item_id` ON `gdrive_sync` (`item_id`)");
        // Lets lookups by sync_id avoid a full scan, since sync_id is not part of the key.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_gdrive_sync_sync_id` ON `gdrive_sync` (`sync_id`)");
        // Integer id without AUTOINCREMENT; the row is stored under whatever id the caller
        // supplies.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `calendar_account` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `display_name` TEXT NOT NULL, `owner` TEXT NOT NULL, `color` TEXT, `system_visible` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // One row per calendar account id holding its app_visible flag; it is not a foreign key to
        // calendar_account.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `calendar_account_visible` (`id` INTEGER NOT NULL, `app_visible` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // access and availability are the only nullable integers here; every time column is NOT
        // NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `calendar_event_instance` (`id` INTEGER NOT NULL, `event_id` INTEGER NOT NULL, `calendar_id` INTEGER NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `actual_start_time` INTEGER NOT NULL, `actual_end_time` INTEGER NOT NULL, `color` TEXT, `access` INTEGER, `availability` INTEGER, PRIMARY KEY(`id`))");
        // Index for lookups of instances by event_id.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_calendar_event_instance_event_id` ON `calendar_event_instance` (`event_id`)");
        // Index for lookups of instances by calendar_id.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_calendar_event_instance_calendar_id` ON `calendar_event_instance` (`calendar_id`)");
        // Autoincrementing status log. instance_id, event_id and calendar_id each get their own
        // index below, and none of them is a foreign key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `calendar_event_instance_status` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `instance_id` INTEGER NOT NULL, `event_id` INTEGER NOT NULL, `calendar_id` INTEGER NOT NULL, `status` INTEGER NOT NULL, `event_starts_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_calendar_event_instance_status_instance_id` ON `calendar_event_instance_status` (`instance_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_calendar_event_instance_status_event_id` ON `calendar_event_instance_status` (`event_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_calendar_event_instance_status_calendar_id` ON `calendar_event_instance_status` (`calendar_id`)");
        // Repeating task table, the parent of repeating_task_tag and repeating_task_checklist.
        // last_created and end_timestamp may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `repeating_task` (`id` TEXT NOT NULL, `server_id` INTEGER, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `repeat_mode` TEXT NOT NULL, `start_timestamp` INTEGER NOT NULL, `end_timestamp` INTEGER, `time` INTEGER NOT NULL, `metadata` TEXT NOT NULL, `priority` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, `last_created` INTEGER, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `synced_at` REAL, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Autoincrementing rows, several of which may share one rtask_id; rtask_id is not a
        // foreign key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `repeating_task_reminder_pattern` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `rtask_id` TEXT NOT NULL, `pattern` TEXT NOT NULL)");
        // Index for fetching all patterns of one repeating task.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_repeating_task_reminder_pattern_rtask_id` ON `repeating_task_reminder_pattern` (`rtask_id`)");
        // Composite key (rtask_id, instance_id) allows one mapping per task and instance pair.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `rtask_instance_mapping` (`rtask_id` TEXT NOT NULL, `instance_id` TEXT NOT NULL, `original_timestamp` INTEGER NOT NULL, PRIMARY KEY(`rtask_id`, `instance_id`))");
        // Same columns as the primary key, but the validation expects this unique index by name,
        // so both must exist.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_rtask_instance_mapping_rtask_id_instance_id` ON `rtask_instance_mapping` (`rtask_id`, `instance_id`)");
        // Join between tags and repeating tasks, both sides enforced by NO ACTION foreign keys.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `repeating_task_tag` (`tag_id` TEXT NOT NULL, `rtask_id` TEXT NOT NULL, PRIMARY KEY(`tag_id`, `rtask_id`), FOREIGN KEY(`tag_id`) REFERENCES `tag`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`rtask_id`) REFERENCES `repeating_task`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Covers lookups by rtask_id, the second key column.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_repeating_task_tag_rtask_id` ON `repeating_task_tag` (`rtask_id`)");
        // Join between checklists and repeating tasks, following the same pattern as
        // repeating_task_tag.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `repeating_task_checklist` (`checklist_id` TEXT NOT NULL, `rtask_id` TEXT NOT NULL, PRIMARY KEY(`checklist_id`, `rtask_id`), FOREIGN KEY(`checklist_id`) REFERENCES `checklist`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`rtask_id`) REFERENCES `repeating_task`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Covers lookups by rtask_id, the second key column.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_repeating_task_checklist_rtask_id` ON `repeating_task_checklist` (`rtask_id`)");
        // Key order is board_list_id then rtask_id, against the declared column order. There is no
        // foreign key to either parent.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `board_list_rtask` (`rtask_id` TEXT NOT NULL, `board_list_id` TEXT NOT NULL, PRIMARY KEY(`board_list_id`, `rtask_id`))");
        // Index for lookups by rtask_id alone.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_board_list_rtask_rtask_id` ON `board_list_rtask` (`rtask_id`)");
        // Index on the key's leading column, required because the validation lists it.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_board_list_rtask_board_list_id` ON `board_list_rtask` (`board_list_id`)");
        // Holds the schema identity in a single row. It is not an entity table, so it is left out
        // of the tracker list, the drops and the clears.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keyed on id keeps a single row even when this runs again after a
        // destructive rebuild. The stored hash must equal the first hash string passed to
        // RoomOpenHelper, otherwise the identity check on open fails.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '07d585147a5621ef2995fd4ab44676ff')");
      }

      // Used during a destructive migration. It drops every entity table and keeps
      // room_master_table, whose row createAllTables then overwrites. It then tells each
      // registered callback that data was discarded.
      @Override
      public void dropAllTables(final SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `note`");
        _db.execSQL("DROP TABLE IF EXISTS `tag`");
        _db.execSQL("DROP TABLE IF EXISTS `note_tag`");
        _db.execSQL("DROP TABLE IF EXISTS `tag_timestamp`");
        _db.execSQL("DROP TABLE IF EXISTS `bookmark`");
        _db.execSQL("DROP TABLE IF EXISTS `bookmark_tag`");
        _db.execSQL("DROP TABLE IF EXISTS `reminder`");
        _db.execSQL("DROP TABLE IF EXISTS `single_reminder`");
        _db.execSQL("DROP TABLE IF EXISTS `note_reminder`");
        _db.execSQL("DROP TABLE IF EXISTS `reminder_user_action`");
        _db.execSQL("DROP TABLE IF EXISTS `reminder_tag`");
        _db.execSQL("DROP TABLE IF EXISTS `board_list`");
        _db.execSQL("DROP TABLE IF EXISTS `board_list_note`");
        _db.execSQL("DROP TABLE IF EXISTS `checklist`");
        _db.execSQL("DROP TABLE IF EXISTS `checklist_item`");
        _db.execSQL("DROP TABLE IF EXISTS `note_checklist`");
        _db.execSQL("DROP TABLE IF EXISTS `bookmark_checklist`");
        _db.execSQL("DROP TABLE IF EXISTS `gdrive_sync`");
        _db.execSQL("DROP TABLE IF EXISTS `calendar_account`");
        _db.execSQL("DROP TABLE IF EXISTS `calendar_account_visible`");
        _db.execSQL("DROP TABLE IF EXISTS `calendar_event_instance`");
        _db.execSQL("DROP TABLE IF EXISTS `calendar_event_instance_status`");
        _db.execSQL("DROP TABLE IF EXISTS `repeating_task`");
        _db.execSQL("DROP TABLE IF EXISTS `repeating_task_reminder_pattern`");
        _db.execSQL("DROP TABLE IF EXISTS `rtask_instance_mapping`");
        _db.execSQL("DROP TABLE IF EXISTS `repeating_task_tag`");
        _db.execSQL("DROP TABLE IF EXISTS `repeating_task_checklist`");
        _db.execSQL("DROP TABLE IF EXISTS `board_list_rtask`");
        // mCallbacks is null when no callback was registered; the loop uses an index and a size
        // read once at the start.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // By the time this runs the helper has already called createAllTables, so callbacks see a
      // complete schema on the new file.
      @Override
      public void onCreate(final SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any create or migration step and after the schema passed
      // validation.
      @Override
      public void onOpen(final SupportSQLiteDatabase _db) {
        // Stores the connection first so base-class methods called from the tracker or from
        // callbacks find an open database.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the tracker's bookkeeping on this connection before callbacks run, so writes
        // made by a callback are also reported to observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          // Callbacks run last, after foreign keys and tracking are in place.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Called before migrations run. It removes Room's full-text-search sync triggers so a
      // migration can alter tables without them firing.
      @Override
      public void onPreMigrate(final SupportSQLiteDatabase _db) {
        // This library call drops only triggers whose names follow Room's full-text-search sync
        // naming; other triggers stay.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares every table on disk with the schema the entities expect.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
        // Expected columns of note. The capacity 19 equals the number of columns put into the map
        // and the number declared in the CREATE TABLE statement.
        final HashMap<String, TableInfo.Column> _columnsNote = new HashMap<String, TableInfo.Column>(19);
        // Arguments are column name, declared type, whether NOT NULL, position in the primary key
        // (0 means not part of it), expected default (null means none), and where the description
        // came from.
        _columnsNote.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNote.put("server_id", new TableInfo.Column("server_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNote.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNote.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNote.put("start_date", new TableInfo.Column("start_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNote.put("start_time", new TableInfo.Column("start_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNote.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNote.put("floating_timezone", new TableInfo.Column("floating_timezone", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNote.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNote.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNote.put("completed_at", new TableInfo.Column("completed_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNote.put("note_type", new TableInfo.Column("note_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNote.put("task_status", new TableInfo.Column("task_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNote.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNote.put("auto_generated", new TableInfo.Column("auto_generated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNote.put("rtask_id", new TableInfo.Column("rtask_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNote.put("rtask_excluded", new TableInfo.Column("rtask_excluded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNote.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNote.put("synced_at", new TableInfo.Column("synced_at", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // note declares no foreign keys or indices, so both expected sets stay empty.
        final HashSet<TableInfo.ForeignKey> _foreignKeysNote = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNote = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNote = new TableInfo("note", _columnsNote, _foreignKeysNote, _indicesNote);
        // Reads the columns, foreign keys and indices the table really has in the open file.
        final TableInfo _existingNote = TableInfo.read(_db, "note");
        // The first mismatching table ends the check; tables after it are not compared, so the
        // message only ever names one table.
        if (!_infoNote.equals(_existingNote)) {
          // The message gives the table name, the entity class in parentheses, then the expected
          // and the found description; the helper reports a false result as a failure carrying
          // this text.
          return new RoomOpenHelper.ValidationResult(false, "note(fish.schedule.todo.reminder.core.db.entity.Note).\n"
                  + " Expected:\n" + _infoNote + "\n"
                  + " Found:\n" + _existingNote);
        }
        // Expected shape of tag: nine columns with a text key; color, server_id and synced_at are
        // nullable.
        final HashMap<String, TableInfo.Column> _columnsTag = new HashMap<String, TableInfo.Column>(9);
        _columnsTag.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTag.put("server_id", new TableInfo.Column("server_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTag.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTag.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTag.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTag.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTag.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTag.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTag.put("synced_at", new TableInfo.Column("synced_at", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTag = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTag = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTag = new TableInfo("tag", _columnsTag, _foreignKeysTag, _indicesTag);
        final TableInfo _existingTag = TableInfo.read(_db, "tag");
        if (!_infoTag.equals(_existingTag)) {
          return new RoomOpenHelper.ValidationResult(false, "tag(fish.schedule.todo.reminder.core.db.entity.Tag).\n"
                  + " Expected:\n" + _infoTag + "\n"
                  + " Found:\n" + _existingTag);
        }
        // Both columns get a primary-key position, 1 for tag_id and 2 for note_id, matching the
        // order in the PRIMARY KEY clause.
        final HashMap<String, TableInfo.Column> _columnsNoteTag = new HashMap<String, TableInfo.Column>(2);
        _columnsNoteTag.put("tag_id", new TableInfo.Column("tag_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteTag.put("note_id", new TableInfo.Column("note_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNoteTag = new HashSet<TableInfo.ForeignKey>(2);
        // ForeignKey arguments are the referenced table, the ON DELETE action, the ON UPDATE
        // action, the local columns and the referenced columns.
        _foreignKeysNoteTag.add(new TableInfo.ForeignKey("tag", "NO ACTION", "NO ACTION", Arrays.asList("tag_id"), Arrays.asList("id")));
        _foreignKeysNoteTag.add(new TableInfo.ForeignKey("note", "NO ACTION", "NO ACTION", Arrays.asList("note_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesNoteTag = new HashSet<TableInfo.Index>(1);
        // Index arguments are the index name, whether it is unique, and its columns in order.
        _indicesNoteTag.add(new TableInfo.Index("index_note_tag_note_id", false, Arrays.asList("note_id")));
        final TableInfo _infoNoteTag = new TableInfo("note_tag", _columnsNoteTag, _foreignKeysNoteTag, _indicesNoteTag);
        final TableInfo _existingNoteTag = TableInfo.read(_db, "note_tag");
        if (!_infoNoteTag.equals(_existingNoteTag)) {
          return new RoomOpenHelper.ValidationResult(false, "note_tag(fish.schedule.todo.reminder.core.db.entity.NoteTag).\n"
                  + " Expected:\n" + _infoNoteTag + "\n"
                  + " Found:\n" + _existingNoteTag);
        }
        // Expected shape of tag_timestamp: an integer key at position 1 and two NOT NULL columns.
        final HashMap<String, TableInfo.Column> _columnsTagTimestamp = new HashMap<String, TableInfo.Column>(3);
        _columnsTagTimestamp.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTagTimestamp.put("tag_id", new TableInfo.Column("tag_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTagTimestamp.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTagTimestamp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTagTimestamp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTagTimestamp = new TableInfo("tag_timestamp", _columnsTagTimestamp, _foreignKeysTagTimestamp, _indicesTagTimestamp);
        final TableInfo _existingTagTimestamp = TableInfo.read(_db, "tag_timestamp");
        if (!_infoTagTimestamp.equals(_existingTagTimestamp)) {
          return new RoomOpenHelper.ValidationResult(false, "tag_timestamp(fish.schedule.todo.reminder.core.db.entity.TagTimestamp).\n"
                  + " Expected:\n" + _infoTagTimestamp + "\n"
                  + " Found:\n" + _existingTagTimestamp);
        }
        // Expected shape of bookmark: nine columns, none of them foreign keys.
        final HashMap<String, TableInfo.Column> _columnsBookmark = new HashMap<String, TableInfo.Column>(9);
        _columnsBookmark.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("server_id", new TableInfo.Column("server_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("synced_at", new TableInfo.Column("synced_at", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmark = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookmark = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookmark = new TableInfo("bookmark", _columnsBookmark, _foreignKeysBookmark, _indicesBookmark);
        final TableInfo _existingBookmark = TableInfo.read(_db, "bookmark");
        if (!_infoBookmark.equals(_existingBookmark)) {
          return new RoomOpenHelper.ValidationResult(false, "bookmark(fish.schedule.todo.reminder.core.db.entity.Bookmark).\n"
                  + " Expected:\n" + _infoBookmark + "\n"
                  + " Found:\n" + _existingBookmark);
        }
        // Expected shape of bookmark_tag: a two-column key, a foreign key on each side and one
        // index on bookmark_id.
        final HashMap<String, TableInfo.Column> _columnsBookmarkTag = new HashMap<String, TableInfo.Column>(2);
        _columnsBookmarkTag.put("tag_id", new TableInfo.Column("tag_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarkTag.put("bookmark_id", new TableInfo.Column("bookmark_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmarkTag = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysBookmarkTag.add(new TableInfo.ForeignKey("tag", "NO ACTION", "NO ACTION", Arrays.asList("tag_id"), Arrays.asList("id")));
        _foreignKeysBookmarkTag.add(new TableInfo.ForeignKey("bookmark", "NO ACTION", "NO ACTION", Arrays.asList("bookmark_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesBookmarkTag = new HashSet<TableInfo.Index>(1);
        _indicesBookmarkTag.add(new TableInfo.Index("index_bookmark_tag_bookmark_id", false, Arrays.asList("bookmark_id")));
        final TableInfo _infoBookmarkTag = new TableInfo("bookmark_tag", _columnsBookmarkTag, _foreignKeysBookmarkTag, _indicesBookmarkTag);
        final TableInfo _existingBookmarkTag = TableInfo.read(_db, "bookmark_tag");
        if (!_infoBookmarkTag.equals(_existingBookmarkTag)) {
          return new RoomOpenHelper.ValidationResult(false, "bookmark_tag(fish.schedule.todo.reminder.core.db.entity.BookmarkTag).\n"
                  + " Expected:\n" + _infoBookmarkTag + "\n"
                  + " Found:\n" + _existingBookmarkTag);
        }
        // Expected shape of reminder: 17 columns, with skip_sync, show_timeline and done_note all
        // NOT NULL integers.
        final HashMap<String, TableInfo.Column> _columnsReminder = new HashMap<String, TableInfo.Column>(17);
        _columnsReminder.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminder.put("server_id", new TableInfo.Column("server_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminder.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminder.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminder.put("repeat_mode", new TableInfo.Column("repeat_mode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminder.put("start_timestamp", new TableInfo.Column("start_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminder.put("end_timestamp", new TableInfo.Column("end_timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminder.put("alarm_time", new TableInfo.Column("alarm_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminder.put("metadata", new TableInfo.Column("metadata", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminder.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminder.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminder.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminder.put("done_note", new TableInfo.Column("done_note", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminder.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminder.put("show_timeline", new TableInfo.Column("show_timeline", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminder.put("skip_sync", new TableInfo.Column("skip_sync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminder.put("synced_at", new TableInfo.Column("synced_at", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReminder = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReminder = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReminder = new TableInfo("reminder", _columnsReminder, _foreignKeysReminder, _indicesReminder);
        final TableInfo _existingReminder = TableInfo.read(_db, "reminder");
        if (!_infoReminder.equals(_existingReminder)) {
          return new RoomOpenHelper.ValidationResult(false, "reminder(fish.schedule.todo.reminder.core.db.entity.Reminder).\n"
                  + " Expected:\n" + _infoReminder + "\n"
                  + " Found:\n" + _existingReminder);
        }
        // Expected shape of single_reminder; relative_time is its only nullable column.
        final HashMap<String, TableInfo.Column> _columnsSingleReminder = new HashMap<String, TableInfo.Column>(5);
        _columnsSingleReminder.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSingleReminder.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSingleReminder.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSingleReminder.put("relative_time", new TableInfo.Column("relative_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSingleReminder.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSingleReminder = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSingleReminder = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSingleReminder = new TableInfo("single_reminder", _columnsSingleReminder, _foreignKeysSingleReminder, _indicesSingleReminder);
        final TableInfo _existingSingleReminder = TableInfo.read(_db, "single_reminder");
        if (!_infoSingleReminder.equals(_existingSingleReminder)) {
          return new RoomOpenHelper.ValidationResult(false, "single_reminder(fish.schedule.todo.reminder.core.db.entity.SingleReminder).\n"
                  + " Expected:\n" + _infoSingleReminder + "\n"
                  + " Found:\n" + _existingSingleReminder);
        }
        // No foreign keys are expected here, matching the CREATE TABLE statement.
        final HashMap<String, TableInfo.Column> _columnsNoteReminder = new HashMap<String, TableInfo.Column>(2);
        _columnsNoteReminder.put("reminder_id", new TableInfo.Column("reminder_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteReminder.put("note_id", new TableInfo.Column("note_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNoteReminder = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNoteReminder = new HashSet<TableInfo.Index>(1);
        // The true flag requires the on-disk index to be unique; a plain index with the same name
        // and columns would not match.
        _indicesNoteReminder.add(new TableInfo.Index("index_note_reminder_reminder_id_note_id", true, Arrays.asList("reminder_id", "note_id")));
        final TableInfo _infoNoteReminder = new TableInfo("note_reminder", _columnsNoteReminder, _foreignKeysNoteReminder, _indicesNoteReminder);
        final TableInfo _existingNoteReminder = TableInfo.read(_db, "note_reminder");
        if (!_infoNoteReminder.equals(_existingNoteReminder)) {
          return new RoomOpenHelper.ValidationResult(false, "note_reminder(fish.schedule.todo.reminder.core.db.entity.NoteReminder).\n"
                  + " Expected:\n" + _infoNoteReminder + "\n"
                  + " Found:\n" + _existingNoteReminder);
        }
        // Expected shape of reminder_user_action: autoincrementing integer key, no foreign keys,
        // no indices.
        final HashMap<String, TableInfo.Column> _columnsReminderUserAction = new HashMap<String, TableInfo.Column>(4);
        _columnsReminderUserAction.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminderUserAction.put("reminder_id", new TableInfo.Column("reminder_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminderUserAction.put("action_type", new TableInfo.Column("action_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminderUserAction.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReminderUserAction = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReminderUserAction = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReminderUserAction = new TableInfo("reminder_user_action", _columnsReminderUserAction, _foreignKeysReminderUserAction, _indicesReminderUserAction);
        final TableInfo _existingReminderUserAction = TableInfo.read(_db, "reminder_user_action");
        if (!_infoReminderUserAction.equals(_existingReminderUserAction)) {
          return new RoomOpenHelper.ValidationResult(false, "reminder_user_action(fish.schedule.todo.reminder.core.db.entity.ReminderUserAction).\n"
                  + " Expected:\n" + _infoReminderUserAction + "\n"
                  + " Found:\n" + _existingReminderUserAction);
        }
        // Expected shape of reminder_tag: key (tag_id, reminder_id), two foreign keys and one
        // index on reminder_id.
        final HashMap<String, TableInfo.Column> _columnsReminderTag = new HashMap<String, TableInfo.Column>(2);
        _columnsReminderTag.put("tag_id", new TableInfo.Column("tag_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminderTag.put("reminder_id", new TableInfo.Column("reminder_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReminderTag = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysReminderTag.add(new TableInfo.ForeignKey("tag", "NO ACTION", "NO ACTION", Arrays.asList("tag_id"), Arrays.asList("id")));
        _foreignKeysReminderTag.add(new TableInfo.ForeignKey("reminder", "NO ACTION", "NO ACTION", Arrays.asList("reminder_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesReminderTag = new HashSet<TableInfo.Index>(1);
        _indicesReminderTag.add(new TableInfo.Index("index_reminder_tag_reminder_id", false, Arrays.asList("reminder_id")));
        final TableInfo _infoReminderTag = new TableInfo("reminder_tag", _columnsReminderTag, _foreignKeysReminderTag, _indicesReminderTag);
        final TableInfo _existingReminderTag = TableInfo.read(_db, "reminder_tag");
        if (!_infoReminderTag.equals(_existingReminderTag)) {
          return new RoomOpenHelper.ValidationResult(false, "reminder_tag(fish.schedule.todo.reminder.core.db.entity.ReminderTag).\n"
                  + " Expected:\n" + _infoReminderTag + "\n"
                  + " Found:\n" + _existingReminderTag);
        }
        // Expected shape of board_list: 12 columns, with board_order REAL and sort_order INTEGER.
        final HashMap<String, TableInfo.Column> _columnsBoardList = new HashMap<String, TableInfo.Column>(12);
        _columnsBoardList.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBoardList.put("server_id", new TableInfo.Column("server_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBoardList.put("board_id", new TableInfo.Column("board_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBoardList.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBoardList.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBoardList.put("sort_order", new TableInfo.Column("sort_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBoardList.put("board_order", new TableInfo.Column("board_order", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBoardList.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBoardList.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBoardList.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBoardList.put("archived", new TableInfo.Column("archived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBoardList.put("synced_at", new TableInfo.Column("synced_at", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBoardList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBoardList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBoardList = new TableInfo("board_list", _columnsBoardList, _foreignKeysBoardList, _indicesBoardList);
        final TableInfo _existingBoardList = TableInfo.read(_db, "board_list");
        if (!_infoBoardList.equals(_existingBoardList)) {
          return new RoomOpenHelper.ValidationResult(false, "board_list(fish.schedule.todo.reminder.core.db.entity.BoardList).\n"
                  + " Expected:\n" + _infoBoardList + "\n"
                  + " Found:\n" + _existingBoardList);
        }
        // Positions follow the key clause: board_list_id is 1 and note_id is 2, even though
        // note_id is put first. Swapping the numbers would make every open report a mismatch.
        final HashMap<String, TableInfo.Column> _columnsBoardListNote = new HashMap<String, TableInfo.Column>(3);
        _columnsBoardListNote.put("note_id", new TableInfo.Column("note_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBoardListNote.put("board_list_id", new TableInfo.Column("board_list_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBoardListNote.put("list_order", new TableInfo.Column("list_order", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBoardListNote = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBoardListNote = new HashSet<TableInfo.Index>(2);
        _indicesBoardListNote.add(new TableInfo.Index("index_board_list_note_note_id", false, Arrays.asList("note_id")));
        _indicesBoardListNote.add(new TableInfo.Index("index_board_list_note_board_list_id", false, Arrays.asList("board_list_id")));
        final TableInfo _infoBoardListNote = new TableInfo("board_list_note", _columnsBoardListNote, _foreignKeysBoardListNote, _indicesBoardListNote);
        final TableInfo _existingBoardListNote = TableInfo.read(_db, "board_list_note");
        if (!_infoBoardListNote.equals(_existingBoardListNote)) {
          return new RoomOpenHelper.ValidationResult(false, "board_list_note(fish.schedule.todo.reminder.core.db.entity.BoardListNote).\n"
                  + " Expected:\n" + _infoBoardListNote + "\n"
                  + " Found:\n" + _existingBoardListNote);
        }
        // Expected shape of checklist, using the `deleted` column name.
        final HashMap<String, TableInfo.Column> _columnsChecklist = new HashMap<String, TableInfo.Column>(7);
        _columnsChecklist.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChecklist.put("server_id", new TableInfo.Column("server_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChecklist.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChecklist.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChecklist.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChecklist.put("synced_at", new TableInfo.Column("synced_at", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChecklist.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChecklist = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChecklist = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChecklist = new TableInfo("checklist", _columnsChecklist, _foreignKeysChecklist, _indicesChecklist);
        final TableInfo _existingChecklist = TableInfo.read(_db, "checklist");
        if (!_infoChecklist.equals(_existingChecklist)) {
          return new RoomOpenHelper.ValidationResult(false, "checklist(fish.schedule.todo.reminder.core.db.entity.Checklist).\n"
                  + " Expected:\n" + _infoChecklist + "\n"
                  + " Found:\n" + _existingChecklist);
        }
        // Expected shape of checklist_item: 11 columns, with checklist_id NOT NULL and list_order
        // an INTEGER.
        final HashMap<String, TableInfo.Column> _columnsChecklistItem = new HashMap<String, TableInfo.Column>(11);
        _columnsChecklistItem.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChecklistItem.put("server_id", new TableInfo.Column("server_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChecklistItem.put("checklist_id", new TableInfo.Column("checklist_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChecklistItem.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChecklistItem.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChecklistItem.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChecklistItem.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChecklistItem.put("completed_at", new TableInfo.Column("completed_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChecklistItem.put("list_order", new TableInfo.Column("list_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChecklistItem.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChecklistItem.put("synced_at", new TableInfo.Column("synced_at", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChecklistItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChecklistItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChecklistItem = new TableInfo("checklist_item", _columnsChecklistItem, _foreignKeysChecklistItem, _indicesChecklistItem);
        final TableInfo _existingChecklistItem = TableInfo.read(_db, "checklist_item");
        if (!_infoChecklistItem.equals(_existingChecklistItem)) {
          return new RoomOpenHelper.ValidationResult(false, "checklist_item(fish.schedule.todo.reminder.core.db.entity.ChecklistItem).\n"
                  + " Expected:\n" + _infoChecklistItem + "\n"
                  + " Found:\n" + _existingChecklistItem);
        }
        // Expected shape of note_checklist: key (checklist_id, note_id), both foreign keys and one
        // index on note_id.
        final HashMap<String, TableInfo.Column> _columnsNoteChecklist = new HashMap<String, TableInfo.Column>(2);
        _columnsNoteChecklist.put("checklist_id", new TableInfo.Column("checklist_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteChecklist.put("note_id", new TableInfo.Column("note_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNoteChecklist = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysNoteChecklist.add(new TableInfo.ForeignKey("checklist", "NO ACTION", "NO ACTION", Arrays.asList("checklist_id"), Arrays.asList("id")));
        _foreignKeysNoteChecklist.add(new TableInfo.ForeignKey("note", "NO ACTION", "NO ACTION", Arrays.asList("note_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesNoteChecklist = new HashSet<TableInfo.Index>(1);
        _indicesNoteChecklist.add(new TableInfo.Index("index_note_checklist_note_id", false, Arrays.asList("note_id")));
        final TableInfo _infoNoteChecklist = new TableInfo("note_checklist", _columnsNoteChecklist, _foreignKeysNoteChecklist, _indicesNoteChecklist);
        final TableInfo _existingNoteChecklist = TableInfo.read(_db, "note_checklist");
        if (!_infoNoteChecklist.equals(_existingNoteChecklist)) {
          return new RoomOpenHelper.ValidationResult(false, "note_checklist(fish.schedule.todo.reminder.core.db.entity.NoteChecklist).\n"
                  + " Expected:\n" + _infoNoteChecklist + "\n"
                  + " Found:\n" + _existingNoteChecklist);
        }
        // Expected shape of bookmark_checklist, following the same pattern as note_checklist.
        final HashMap<String, TableInfo.Column> _columnsBookmarkChecklist = new HashMap<String, TableInfo.Column>(2);
        _columnsBookmarkChecklist.put("checklist_id", new TableInfo.Column("checklist_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarkChecklist.put("bookmark_id", new TableInfo.Column("bookmark_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmarkChecklist = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysBookmarkChecklist.add(new TableInfo.ForeignKey("checklist", "NO ACTION", "NO ACTION", Arrays.asList("checklist_id"), Arrays.asList("id")));
        _foreignKeysBookmarkChecklist.add(new TableInfo.ForeignKey("bookmark", "NO ACTION", "NO ACTION", Arrays.asList("bookmark_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesBookmarkChecklist = new HashSet<TableInfo.Index>(1);
        _indicesBookmarkChecklist.add(new TableInfo.Index("index_bookmark_checklist_bookmark_id", false, Arrays.asList("bookmark_id")));
        final TableInfo _infoBookmarkChecklist = new TableInfo("bookmark_checklist", _columnsBookmarkChecklist, _foreignKeysBookmarkChecklist, _indicesBookmarkChecklist);
        final TableInfo _existingBookmarkChecklist = TableInfo.read(_db, "bookmark_checklist");
        if (!_infoBookmarkChecklist.equals(_existingBookmarkChecklist)) {
          return new RoomOpenHelper.ValidationResult(false, "bookmark_checklist(fish.schedule.todo.reminder.core.db.entity.BookmarkChecklist).\n"
                  + " Expected:\n" + _infoBookmarkChecklist + "\n"
                  + " Found:\n" + _existingBookmarkChecklist);
        }
        // Expected shape of gdrive_sync, where synced_at is an INTEGER, and two non-unique
        // indices.
        final HashMap<String, TableInfo.Column> _columnsGdriveSync = new HashMap<String, TableInfo.Column>(3);
        _columnsGdriveSync.put("item_id", new TableInfo.Column("item_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGdriveSync.put("sync_id", new TableInfo.Column("sync_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGdriveSync.put("synced_at", new TableInfo.Column("synced_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGdriveSync = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGdriveSync = new HashSet<TableInfo.Index>(2);
        _indicesGdriveSync.add(new TableInfo.Index("index_gdrive_sync_item_id", false, Arrays.asList("item_id")));
        _indicesGdriveSync.add(new TableInfo.Index("index_gdrive_sync_sync_id", false, Arrays.asList("sync_id")));
        final TableInfo _infoGdriveSync = new TableInfo("gdrive_sync", _columnsGdriveSync, _foreignKeysGdriveSync, _indicesGdriveSync);
        final TableInfo _existingGdriveSync = TableInfo.read(_db, "gdrive_sync");
        if (!_infoGdriveSync.equals(_existingGdriveSync)) {
          return new RoomOpenHelper.ValidationResult(false, "gdrive_sync(fish.schedule.todo.reminder.core.db.entity.GDriveSync).\n"
                  + " Expected:\n" + _infoGdriveSync + "\n"
                  + " Found:\n" + _existingGdriveSync);
        }
        // Expected shape of calendar_account; color is its only nullable column.
        final HashMap<String, TableInfo.Column> _columnsCalendarAccount = new HashMap<String, TableInfo.Column>(6);
        _columnsCalendarAccount.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarAccount.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarAccount.put("display_name", new TableInfo.Column("display_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarAccount.put("owner", new TableInfo.Column("owner", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarAccount.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarAccount.put("system_visible", new TableInfo.Column("system_visible", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCalendarAccount = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCalendarAccount = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCalendarAccount = new TableInfo("calendar_account", _columnsCalendarAccount, _foreignKeysCalendarAccount, _indicesCalendarAccount);
        final TableInfo _existingCalendarAccount = TableInfo.read(_db, "calendar_account");
        if (!_infoCalendarAccount.equals(_existingCalendarAccount)) {
          return new RoomOpenHelper.ValidationResult(false, "calendar_account(fish.schedule.todo.reminder.core.db.entity.CalendarAccountEntity).\n"
                  + " Expected:\n" + _infoCalendarAccount + "\n"
                  + " Found:\n" + _existingCalendarAccount);
        }
        // Expected shape of calendar_account_visible: two NOT NULL integers.
        final HashMap<String, TableInfo.Column> _columnsCalendarAccountVisible = new HashMap<String, TableInfo.Column>(2);
        _columnsCalendarAccountVisible.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarAccountVisible.put("app_visible", new TableInfo.Column("app_visible", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCalendarAccountVisible = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCalendarAccountVisible = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCalendarAccountVisible = new TableInfo("calendar_account_visible", _columnsCalendarAccountVisible, _foreignKeysCalendarAccountVisible, _indicesCalendarAccountVisible);
        final TableInfo _existingCalendarAccountVisible = TableInfo.read(_db, "calendar_account_visible");
        if (!_infoCalendarAccountVisible.equals(_existingCalendarAccountVisible)) {
          return new RoomOpenHelper.ValidationResult(false, "calendar_account_visible(fish.schedule.todo.reminder.core.db.entity.CalendarAccountVisible).\n"
                  + " Expected:\n" + _infoCalendarAccountVisible + "\n"
                  + " Found:\n" + _existingCalendarAccountVisible);
        }
        // Expected shape of calendar_event_instance: 12 columns and indices on event_id and
        // calendar_id.
        final HashMap<String, TableInfo.Column> _columnsCalendarEventInstance = new HashMap<String, TableInfo.Column>(12);
        _columnsCalendarEventInstance.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventInstance.put("event_id", new TableInfo.Column("event_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventInstance.put("calendar_id", new TableInfo.Column("calendar_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventInstance.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventInstance.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventInstance.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventInstance.put("end_time", new TableInfo.Column("end_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventInstance.put("actual_start_time", new TableInfo.Column("actual_start_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventInstance.put("actual_end_time", new TableInfo.Column("actual_end_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventInstance.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventInstance.put("access", new TableInfo.Column("access", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventInstance.put("availability", new TableInfo.Column("availability", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCalendarEventInstance = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCalendarEventInstance = new HashSet<TableInfo.Index>(2);
        _indicesCalendarEventInstance.add(new TableInfo.Index("index_calendar_event_instance_event_id", false, Arrays.asList("event_id")));
        _indicesCalendarEventInstance.add(new TableInfo.Index("index_calendar_event_instance_calendar_id", false, Arrays.asList("calendar_id")));
        final TableInfo _infoCalendarEventInstance = new TableInfo("calendar_event_instance", _columnsCalendarEventInstance, _foreignKeysCalendarEventInstance, _indicesCalendarEventInstance);
        final TableInfo _existingCalendarEventInstance = TableInfo.read(_db, "calendar_event_instance");
        if (!_infoCalendarEventInstance.equals(_existingCalendarEventInstance)) {
          return new RoomOpenHelper.ValidationResult(false, "calendar_event_instance(fish.schedule.todo.reminder.core.db.entity.CalendarEventInstanceEntity).\n"
                  + " Expected:\n" + _infoCalendarEventInstance + "\n"
                  + " Found:\n" + _existingCalendarEventInstance);
        }
        // Expected shape of calendar_event_instance_status, with its three separate non-unique
        // indices.
        final HashMap<String, TableInfo.Column> _columnsCalendarEventInstanceStatus = new HashMap<String, TableInfo.Column>(7);
        _columnsCalendarEventInstanceStatus.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventInstanceStatus.put("instance_id", new TableInfo.Column("instance_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventInstanceStatus.put("event_id", new TableInfo.Column("event_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventInstanceStatus.put("calendar_id", new TableInfo.Column("calendar_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventInstanceStatus.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventInstanceStatus.put("event_starts_at", new TableInfo.Column("event_starts_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventInstanceStatus.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCalendarEventInstanceStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCalendarEventInstanceStatus = new HashSet<TableInfo.Index>(3);
        _indicesCalendarEventInstanceStatus.add(new TableInfo.Index("index_calendar_event_instance_status_instance_id", false, Arrays.asList("instance_id")));
        _indicesCalendarEventInstanceStatus.add(new TableInfo.Index("index_calendar_event_instance_status_event_id", false, Arrays.asList("event_id")));
        _indicesCalendarEventInstanceStatus.add(new TableInfo.Index("index_calendar_event_instance_status_calendar_id", false, Arrays.asList("calendar_id")));
        final TableInfo _infoCalendarEventInstanceStatus = new TableInfo("calendar_event_instance_status", _columnsCalendarEventInstanceStatus, _foreignKeysCalendarEventInstanceStatus, _indicesCalendarEventInstanceStatus);
        final TableInfo _existingCalendarEventInstanceStatus = TableInfo.read(_db, "calendar_event_instance_status");
        if (!_infoCalendarEventInstanceStatus.equals(_existingCalendarEventInstanceStatus)) {
          return new RoomOpenHelper.ValidationResult(false, "calendar_event_instance_status(fish.schedule.todo.reminder.core.db.entity.CalendarEventInstanceStatus).\n"
                  + " Expected:\n" + _infoCalendarEventInstanceStatus + "\n"
                  + " Found:\n" + _existingCalendarEventInstanceStatus);
        }
        // Expected shape of repeating_task: 16 columns, with last_created, end_timestamp,
        // server_id and synced_at nullable.
        final HashMap<String, TableInfo.Column> _columnsRepeatingTask = new HashMap<String, TableInfo.Column>(16);
        _columnsRepeatingTask.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRepeatingTask.put("server_id", new TableInfo.Column("server_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRepeatingTask.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRepeatingTask.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRepeatingTask.put("repeat_mode", new TableInfo.Column("repeat_mode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRepeatingTask.put("start_timestamp", new TableInfo.Column("start_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRepeatingTask.put("end_timestamp", new TableInfo.Column("end_timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRepeatingTask.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRepeatingTask.put("metadata", new TableInfo.Column("metadata", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRepeatingTask.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRepeatingTask.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRepeatingTask.put("last_created", new TableInfo.Column("last_created", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRepeatingTask.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRepeatingTask.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRepeatingTask.put("synced_at", new TableInfo.Column("synced_at", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRepeatingTask.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRepeatingTask = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRepeatingTask = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRepeatingTask = new TableInfo("repeating_task", _columnsRepeatingTask, _foreignKeysRepeatingTask, _indicesRepeatingTask);
        final TableInfo _existingRepeatingTask = TableInfo.read(_db, "repeating_task");
        if (!_infoRepeatingTask.equals(_existingRepeatingTask)) {
          return new RoomOpenHelper.ValidationResult(false, "repeating_task(fish.schedule.todo.reminder.core.db.entity.RepeatingTask).\n"
                  + " Expected:\n" + _infoRepeatingTask + "\n"
                  + " Found:\n" + _existingRepeatingTask);
        }
        // Expected shape of repeating_task_reminder_pattern, with one index on rtask_id.
        final HashMap<String, TableInfo.Column> _columnsRepeatingTaskReminderPattern = new HashMap<String, TableInfo.Column>(3);
        _columnsRepeatingTaskReminderPattern.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRepeatingTaskReminderPattern.put("rtask_id", new TableInfo.Column("rtask_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRepeatingTaskReminderPattern.put("pattern", new TableInfo.Column("pattern", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRepeatingTaskReminderPattern = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRepeatingTaskReminderPattern = new HashSet<TableInfo.Index>(1);
        _indicesRepeatingTaskReminderPattern.add(new TableInfo.Index("index_repeating_task_reminder_pattern_rtask_id", false, Arrays.asList("rtask_id")));
        final TableInfo _infoRepeatingTaskReminderPattern = new TableInfo("repeating_task_reminder_pattern", _columnsRepeatingTaskReminderPattern, _foreignKeysRepeatingTaskReminderPattern, _indicesRepeatingTaskReminderPattern);
        final TableInfo _existingRepeatingTaskReminderPattern = TableInfo.read(_db, "repeating_task_reminder_pattern");
        if (!_infoRepeatingTaskReminderPattern.equals(_existingRepeatingTaskReminderPattern)) {
          return new RoomOpenHelper.ValidationResult(false, "repeating_task_reminder_pattern(fish.schedule.todo.reminder.core.db.entity.RepeatingTaskReminderPattern).\n"
                  + " Expected:\n" + _infoRepeatingTaskReminderPattern + "\n"
                  + " Found:\n" + _existingRepeatingTaskReminderPattern);
        }
        // Expected shape of rtask_instance_mapping: key (rtask_id, instance_id) plus a unique
        // index on the same pair.
        final HashMap<String, TableInfo.Column> _columnsRtaskInstanceMapping = new HashMap<String, TableInfo.Column>(3);
        _columnsRtaskInstanceMapping.put("rtask_id", new TableInfo.Column("rtask_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRtaskInstanceMapping.put("instance_id", new TableInfo.Column("instance_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRtaskInstanceMapping.put("original_timestamp", new TableInfo.Column("original_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRtaskInstanceMapping = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRtaskInstanceMapping = new HashSet<TableInfo.Index>(1);
        _indicesRtaskInstanceMapping.add(new TableInfo.Index("index_rtask_instance_mapping_rtask_id_instance_id", true, Arrays.asList("rtask_id", "instance_id")));
        final TableInfo _infoRtaskInstanceMapping = new TableInfo("rtask_instance_mapping", _columnsRtaskInstanceMapping, _foreignKeysRtaskInstanceMapping, _indicesRtaskInstanceMapping);
        final TableInfo _existingRtaskInstanceMapping = TableInfo.read(_db, "rtask_instance_mapping");
        if (!_infoRtaskInstanceMapping.equals(_existingRtaskInstanceMapping)) {
          return new RoomOpenHelper.ValidationResult(false, "rtask_instance_mapping(fish.schedule.todo.reminder.core.db.entity.RepeatingTaskInstance).\n"
                  + " Expected:\n" + _infoRtaskInstanceMapping + "\n"
                  + " Found:\n" + _existingRtaskInstanceMapping);
        }
        // Expected shape of repeating_task_tag: two foreign keys, to tag and to repeating_task.
        final HashMap<String, TableInfo.Column> _columnsRepeatingTaskTag = new HashMap<String, TableInfo.Column>(2);
        _columnsRepeatingTaskTag.put("tag_id", new TableInfo.Column("tag_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRepeatingTaskTag.put("rtask_id", new TableInfo.Column("rtask_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRepeatingTaskTag = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysRepeatingTaskTag.add(new TableInfo.ForeignKey("tag", "NO ACTION", "NO ACTION", Arrays.asList("tag_id"), Arrays.asList("id")));
        _foreignKeysRepeatingTaskTag.add(new TableInfo.ForeignKey("repeating_task", "NO ACTION", "NO ACTION", Arrays.asList("rtask_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesRepeatingTaskTag = new HashSet<TableInfo.Index>(1);
        _indicesRepeatingTaskTag.add(new TableInfo.Index("index_repeating_task_tag_rtask_id", false, Arrays.asList("rtask_id")));
        final TableInfo _infoRepeatingTaskTag = new TableInfo("repeating_task_tag", _columnsRepeatingTaskTag, _foreignKeysRepeatingTaskTag, _indicesRepeatingTaskTag);
        final TableInfo _existingRepeatingTaskTag = TableInfo.read(_db, "repeating_task_tag");
        if (!_infoRepeatingTaskTag.equals(_existingRepeatingTaskTag)) {
          return new RoomOpenHelper.ValidationResult(false, "repeating_task_tag(fish.schedule.todo.reminder.core.db.entity.RepeatingTaskTag).\n"
                  + " Expected:\n" + _infoRepeatingTaskTag + "\n"
                  + " Found:\n" + _existingRepeatingTaskTag);
        }
        // Expected shape of repeating_task_checklist: two foreign keys, to checklist and to
        // repeating_task.
        final HashMap<String, TableInfo.Column> _columnsRepeatingTaskChecklist = new HashMap<String, TableInfo.Column>(2);
        _columnsRepeatingTaskChecklist.put("checklist_id", new TableInfo.Column("checklist_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRepeatingTaskChecklist.put("rtask_id", new TableInfo.Column("rtask_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRepeatingTaskChecklist = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysRepeatingTaskChecklist.add(new TableInfo.ForeignKey("checklist", "NO ACTION", "NO ACTION", Arrays.asList("checklist_id"), Arrays.asList("id")));
        _foreignKeysRepeatingTaskChecklist.add(new TableInfo.ForeignKey("repeating_task", "NO ACTION", "NO ACTION", Arrays.asList("rtask_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesRepeatingTaskChecklist = new HashSet<TableInfo.Index>(1);
        _indicesRepeatingTaskChecklist.add(new TableInfo.Index("index_repeating_task_checklist_rtask_id", false, Arrays.asList("rtask_id")));
        final TableInfo _infoRepeatingTaskChecklist = new TableInfo("repeating_task_checklist", _columnsRepeatingTaskChecklist, _foreignKeysRepeatingTaskChecklist, _indicesRepeatingTaskChecklist);
        final TableInfo _existingRepeatingTaskChecklist = TableInfo.read(_db, "repeating_task_checklist");
        if (!_infoRepeatingTaskChecklist.equals(_existingRepeatingTaskChecklist)) {
          return new RoomOpenHelper.ValidationResult(false, "repeating_task_checklist(fish.schedule.todo.reminder.core.db.entity.RepeatingTaskChecklist).\n"
                  + " Expected:\n" + _infoRepeatingTaskChecklist + "\n"
                  + " Found:\n" + _existingRepeatingTaskChecklist);
        }
        // board_list_id is position 1 and rtask_id position 2, following the key clause rather
        // than the order the columns are put here.
        final HashMap<String, TableInfo.Column> _columnsBoardListRtask = new HashMap<String, TableInfo.Column>(2);
        _columnsBoardListRtask.put("rtask_id", new TableInfo.Column("rtask_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBoardListRtask.put("board_list_id", new TableInfo.Column("board_list_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBoardListRtask = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBoardListRtask = new HashSet<TableInfo.Index>(2);
        _indicesBoardListRtask.add(new TableInfo.Index("index_board_list_rtask_rtask_id", false, Arrays.asList("rtask_id")));
        _indicesBoardListRtask.add(new TableInfo.Index("index_board_list_rtask_board_list_id", false, Arrays.asList("board_list_id")));
        final TableInfo _infoBoardListRtask = new TableInfo("board_list_rtask", _columnsBoardListRtask, _foreignKeysBoardListRtask, _indicesBoardListRtask);
        final TableInfo _existingBoardListRtask = TableInfo.read(_db, "board_list_rtask");
        if (!_infoBoardListRtask.equals(_existingBoardListRtask)) {
          return new RoomOpenHelper.ValidationResult(false, "board_list_rtask(fish.schedule.todo.reminder.core.db.entity.BoardListRepeatingTask).\n"
                  + " Expected:\n" + _infoBoardListRtask + "\n"
                  + " Found:\n" + _existingBoardListRtask);
        }
        // Reached only after all 28 tables matched; the null message means nothing to report.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase _db) {
      }
    }, "07d585147a5621ef2995fd4ab44676ff", "a8b44ea603168fb614be5ef9a431ad88");
    // The builder carries the context, the file name and the callback; a null name gives an
    // in-memory database.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    // The RoomOpenHelper is the callback, so the factory's helper sends create, upgrade and open
    // events through the delegate above.
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The factory comes from the configuration, so callers can supply their own SQLite
    // implementation without changing this class.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Deletes every row of every table in one transaction. Foreign keys are checked only at its end,
   * so the parent tables may be emptied before the join tables.
   */
  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the configuration allows main-thread queries, since the
    // deletes and VACUUM may take a long time.
    super.assertNotMainThread();
    // Getting the writable database may open the file for the first time, which runs create,
    // migrate and validation before any delete.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is started through the base class rather than on _db directly, so Room's
      // own transaction handling, including the invalidation tracker, takes part.
      super.beginTransaction();
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // note is emptied while note_tag, note_checklist and the other join rows still point at it;
      // without the deferral this statement would fail on a foreign-key violation.
      _db.execSQL("DELETE FROM `note`");
      _db.execSQL("DELETE FROM `tag`");
      _db.execSQL("DELETE FROM `note_tag`");
      // DELETE does not reset AUTOINCREMENT counters. If the highest tag_timestamp id was 50, the
      // first insert after clearing gets 51.
      _db.execSQL("DELETE FROM `tag_timestamp`");
      _db.execSQL("DELETE FROM `bookmark`");
      _db.execSQL("DELETE FROM `bookmark_tag`");
      _db.execSQL("DELETE FROM `reminder`");
      _db.execSQL("DELETE FROM `single_reminder`");
      _db.execSQL("DELETE FROM `note_reminder`");
      _db.execSQL("DELETE FROM `reminder_user_action`");
      _db.execSQL("DELETE FROM `reminder_tag`");
      _db.execSQL("DELETE FROM `board_list`");
      _db.execSQL("DELETE FROM `board_list_note`");
      _db.execSQL("DELETE FROM `checklist`");
      _db.execSQL("DELETE FROM `checklist_item`");
      _db.execSQL("DELETE FROM `note_checklist`");
      _db.execSQL("DELETE FROM `bookmark_checklist`");
      _db.execSQL("DELETE FROM `gdrive_sync`");
      _db.execSQL("DELETE FROM `calendar_account`");
      _db.execSQL("DELETE FROM `calendar_account_visible`");
      _db.execSQL("DELETE FROM `calendar_event_instance`");
      _db.execSQL("DELETE FROM `calendar_event_instance_status`");
      _db.execSQL("DELETE FROM `repeating_task`");
      _db.execSQL("DELETE FROM `repeating_task_reminder_pattern`");
      _db.execSQL("DELETE FROM `rtask_instance_mapping`");
      _db.execSQL("DELETE FROM `repeating_task_tag`");
      _db.execSQL("DELETE FROM `repeating_task_checklist`");
      _db.execSQL("DELETE FROM `board_list_rtask`");
      // Without this flag endTransaction rolls back and every table keeps its rows.
      super.setTransactionSuccessful();
    } finally {
      // Commits when the flag was set, otherwise rolls back. It runs in finally so the transaction
      // is closed even if a delete threw.
      super.endTransaction();
      // A full checkpoint writes logged pages back into the main file; the returned cursor is
      // closed at once because its rows are not used.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller had an outer transaction open, it is
      // still active here and the compaction is skipped.
      if (!_db.inTransaction()) {
        // Rebuilds the file so the pages freed by the deletes are given back and the file shrinks.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Returns the one BoardDaoImpl for this database, created on the first call under the shared
   * lock.
   */
  @Override
  public BoardDao getBoardDao() {
    if (_boardDao != null) {
      return _boardDao;
    } else {
      synchronized(this) {
        // Second null check under the lock, so threads that raced past the first check share one
        // BoardDaoImpl.
        if(_boardDao == null) {
          _boardDao = new BoardDaoImpl(this);
        }
        return _boardDao;
      }
    }
  }

  /**
   * Returns the single RepeatingTaskDaoImpl, stored in _repeatingTaskDao.
   */
  @Override
  public RepeatingTaskDao getRepeatingTaskDao() {
    // Unlocked fast path; only a call that finds the field still null goes on to the synchronized
    // block.
    if (_repeatingTaskDao != null) {
      return _repeatingTaskDao;
    } else {
      synchronized(this) {
        // Checked again under the lock so a waiting thread does not replace an instance another
        // thread already stored.
        if(_repeatingTaskDao == null) {
          _repeatingTaskDao = new RepeatingTaskDaoImpl(this);
        }
        return _repeatingTaskDao;
      }
    }
  }

  /**
   * Returns the one SyncDaoImpl for this database, built lazily with the same check, lock and
   * re-check as the other getters.
   */
  @Override
  public SyncDao getSyncDao() {
    if (_syncDao != null) {
      return _syncDao;
    } else {
      synchronized(this) {
        if(_syncDao == null) {
          _syncDao = new SyncDaoImpl(this);
        }
        return _syncDao;
      }
    }
  }

  /**
   * Returns the one BoardListDaoImpl for this database; the first caller creates it and later
   * callers skip the lock.
   */
  @Override
  public BoardListDao getBoardListDao() {
    if (_boardListDao != null) {
      return _boardListDao;
    } else {
      synchronized(this) {
        if(_boardListDao == null) {
          _boardListDao = new BoardListDaoImpl(this);
        }
        return _boardListDao;
      }
    }
  }

  /**
   * Returns the one CalendarEventDaoImpl for this database, created on first use and cached in
   * _calendarEventDao.
   */
  @Override
  public CalendarEventDao getCalendarEventDao() {
    if (_calendarEventDao != null) {
      return _calendarEventDao;
    } else {
      synchronized(this) {
        // Re-check inside the lock keeps a single CalendarEventDaoImpl even when two threads
        // arrive at once.
        if(_calendarEventDao == null) {
          _calendarEventDao = new CalendarEventDaoImpl(this);
        }
        return _calendarEventDao;
      }
    }
  }

  /**
   * Returns the one ReminderUserActionDaoImpl for this database, created on first use with this
   * database as its argument.
   */
  @Override
  public ReminderUserActionDao getReminderUserActionDao() {
    if (_reminderUserActionDao != null) {
      return _reminderUserActionDao;
    } else {
      synchronized(this) {
        // Inner check under the lock, as in the other getters, so a thread that waited reuses the
        // instance already built.
        if(_reminderUserActionDao == null) {
          _reminderUserActionDao = new ReminderUserActionDaoImpl(this);
        }
        return _reminderUserActionDao;
      }
    }
  }
}
