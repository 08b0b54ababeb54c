/*
 * Implements ReminderDao with Room's insertion adapters, one shared delete statement and pooled
 * queries, all built on the database given to the constructor. Writes bind an entity field by
 * field into a fixed INSERT. Reads bind their ids, then pass the query, a row mapper and the
 * caller's continuation to RoomCalls, and return its Object as the suspend result. Reminder rows
 * go through readReminder, while the note and tag lookups reuse the mappers of NoteDaoImpl and
 * TagDaoImpl, so those mappers must accept the columns these queries select.
 */
package fish.schedule.todo.reminder.core.db.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import fish.schedule.todo.reminder.core.db.entity.MiniTag;
import fish.schedule.todo.reminder.core.db.entity.Note;
import fish.schedule.todo.reminder.core.db.entity.Reminder;
import fish.schedule.todo.reminder.core.db.entity.ReminderTag;
import fish.schedule.todo.reminder.core.db.entity.SingleReminder;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * ReminderDao over the reminder table, in the form Room generates.
 */
public final class ReminderDaoImpl implements ReminderDao {
  /**
   * Database that the adapters and the shared statement are built against; every call goes through
   * it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Reminder> __insertionAdapterOfReminder;

  private final EntityInsertionAdapter<ReminderTag> __insertionAdapterOfReminderTag;

  /**
   * Compiled once and reused on each deleteTags call, with the reminder id bound again each time.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTags;

  private final EntityInsertionAdapter<SingleReminder> __insertionAdapterOfSingleReminder;

  public ReminderDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReminder = new EntityInsertionAdapter<Reminder>(__db) {
      @Override
      protected String createQuery() {
        // Seventeen columns and seventeen placeholders, filled by position in bind; OR REPLACE
        // makes saving an existing id overwrite the whole row.
        return "INSERT OR REPLACE INTO `reminder` (`id`,`server_id`,`title`,`description`,`repeat_mode`,`start_timestamp`,`end_timestamp`,`alarm_time`,`metadata`,`enabled`,`created_at`,`updated_at`,`done_note`,`is_deleted`,`show_timeline`,`skip_sync`,`synced_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Reminder entity) {
        statement.bindString(1, entity.getId());
        // Nullable fields bind an explicit NULL; end_timestamp and synced_at follow the same
        // pattern.
        if (entity.getServerId() == null) statement.bindNull(2); else statement.bindLong(2, entity.getServerId());
        statement.bindString(3, entity.getTitle());
        statement.bindString(4, entity.getDescription());
        // Getter and column names differ here and below: getMode fills repeat_mode,
        // getSecondsOfDay fills alarm_time and getCreateNoteWhenDone fills done_note, matched only
        // by position.
        statement.bindString(5, entity.getMode());
        statement.bindLong(6, entity.getStartTimestamp());
        if (entity.getEndTimestamp() == null) statement.bindNull(7); else statement.bindLong(7, entity.getEndTimestamp());
        statement.bindLong(8, entity.getSecondsOfDay());
        statement.bindString(9, entity.getMetadata());
        // Flags such as enabled, is_deleted and skip_sync are stored as integers through bindLong.
        statement.bindLong(10, entity.getEnabled());
        statement.bindLong(11, entity.getCreatedAt());
        statement.bindLong(12, entity.getUpdatedAt());
        statement.bindLong(13, entity.getCreateNoteWhenDone());
        statement.bindLong(14, entity.isDeleted());
        statement.bindLong(15, entity.getShowInTimeline());
        statement.bindLong(16, entity.getSkipSync());
        // synced_at is bound as a double and read back with getDouble in readReminder.
        if (entity.getSyncedAt() == null) statement.bindNull(17); else statement.bindDouble(17, entity.getSyncedAt());
      }
    };
    this.__insertionAdapterOfReminderTag = new EntityInsertionAdapter<ReminderTag>(__db) {
      @Override
      protected String createQuery() {
        // OR IGNORE skips a tag link that clashes with an existing row, so adding a tag the
        // reminder already has is not an error.
        return "INSERT OR IGNORE INTO `reminder_tag` (`tag_id`,`reminder_id`) VALUES (?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final ReminderTag entity) {
        statement.bindString(1, entity.getTagId());
        statement.bindString(2, entity.getReminderId());
      }
    };
    this.__insertionAdapterOfSingleReminder = new EntityInsertionAdapter<SingleReminder>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE on the table's key; relative_time is the only column that bind may set to
        // NULL.
        return "INSERT OR REPLACE INTO `single_reminder` (`id`,`timestamp`,`type`,`relative_time`,`created_at`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final SingleReminder entity) {
        statement.bindString(1, entity.getId());
        statement.bindLong(2, entity.getTimestamp());
        statement.bindLong(3, entity.getType());
        if (entity.getRelativeTime() == null) statement.bindNull(4); else statement.bindString(4, entity.getRelativeTime());
        statement.bindLong(5, entity.getCreatedAt());
      }
    };
    this.__preparedStmtOfDeleteTags = new SharedSQLiteStatement(__db) {
      @Override
      protected String createQuery() {
        // One placeholder, for the reminder id, bound in deleteTags.
        return "DELETE FROM reminder_tag WHERE reminder_id = ?";
      }
    };
  }

  @Override
  public Object insert(final Reminder reminder, final Continuation<? super Unit> $completion) {
    // The adapter runs its OR REPLACE insert inside the lambda that is given to RoomCalls.write
    // together with the continuation.
    return RoomCalls.write(__db, () -> __insertionAdapterOfReminder.insert(reminder), $completion);
  }

  @Override
  public Object getReminder(final String id, final Continuation<? super Reminder> $completion) {
    // The where clause has no is_deleted filter, so a soft-deleted reminder is still returned by
    // id, unlike in getReminders.
    final String _sql = "SELECT * FROM reminder WHERE id = ?";
    // acquire takes the placeholder count, 1, and returns a pooled query that is bound on the next
    // line.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, id);
    return RoomCalls.queryOne(__db, _statement, ReminderDaoImpl::readReminder, $completion);
  }

  @Override
  public Object getReminders(final Continuation<? super List<Reminder>> $completion) {
    final String _sql = "SELECT * FROM reminder WHERE is_deleted = 0 ORDER BY created_at";
    // There are no placeholders to bind, so the count passed to acquire is 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RoomCalls.queryList(__db, _statement, ReminderDaoImpl::readReminder, $completion);
  }

  @Override
  public Object getReminderNote(final String reminderId, final Continuation<? super Note> $completion) {
    final String _sql = "SELECT note.* FROM note INNER JOIN note_reminder ON note_reminder.note_id = note.id WHERE note_reminder.reminder_id = ? AND note.is_deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, reminderId);
    // NoteDaoImpl.readNote maps the rows; the SQL selects note.*, so every note column is there
    // for it. A reminder linked only to a deleted note gives no row.
    return RoomCalls.queryOne(__db, _statement, NoteDaoImpl::readNote, $completion);
  }

  @Override
  public Object getReminderTags(final String reminderId, final Continuation<? super List<MiniTag>> $completion) {
    final String _sql = "SELECT tag.id, tag.server_id, tag.name, tag.color FROM tag INNER JOIN reminder_tag ON reminder_tag.tag_id = tag.id WHERE reminder_tag.reminder_id = ? AND tag.is_deleted = 0 ORDER BY tag.name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, reminderId);
    // Only id, server_id, name and color are selected, so TagDaoImpl.readMiniTag gets no other
    // column; deleted tags are left out and the rest are sorted by name.
    return RoomCalls.queryList(__db, _statement, TagDaoImpl::readMiniTag, $completion);
  }

  @Override
  public Object deleteTags(final String reminderId, final Continuation<? super Unit> $completion) {
    // The shared statement is bound with the reminder id at placeholder 1 and executed; a reminder
    // with no tags deletes nothing.
    return RoomCalls.execute(__db, __preparedStmtOfDeleteTags, _stmt -> _stmt.bindString(1, reminderId), $completion);
  }

  @Override
  public Object insertTags(final List<ReminderTag> tags, final Continuation<? super Unit> $completion) {
    // The list insert runs the OR IGNORE statement once for each element; an empty list writes
    // nothing.
    return RoomCalls.write(__db, () -> __insertionAdapterOfReminderTag.insert(tags), $completion);
  }

  @Override
  public Object insertSingle(final SingleReminder reminder, final Continuation<? super Unit> $completion) {
    // Saving a single reminder with an existing id replaces that row.
    return RoomCalls.write(__db, () -> __insertionAdapterOfSingleReminder.insert(reminder), $completion);
  }

  @Override
  public Object getSingle(final String id, final Continuation<? super SingleReminder> $completion) {
    final String _sql = "SELECT * FROM single_reminder WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, id);
    // Maps the row inline and finds each column by name; relative_time is the one column that may
    // have been bound as NULL on insert.
    return RoomCalls.queryOne(__db, _statement, _cursor -> new SingleReminder(
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
        _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp")),
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "type")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "relative_time")),
        _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "created_at"))), $completion);
  }

  /**
   * Looks up every column index by name first, so the order of SELECT * does not matter, and a
   * missing column throws from getColumnIndexOrThrow.
   */
  private static Reminder readReminder(final Cursor _cursor) {
    final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _serverId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
    final int _title = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
    final int _description = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
    final int _mode = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_mode");
    final int _startTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
    final int _endTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
    final int _secondsOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
    final int _metadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
    final int _enabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
    final int _createdAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
    final int _updatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
    final int _createNoteWhenDone = CursorUtil.getColumnIndexOrThrow(_cursor, "done_note");
    final int _isDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
    final int _showInTimeline = CursorUtil.getColumnIndexOrThrow(_cursor, "show_timeline");
    final int _skipSync = CursorUtil.getColumnIndexOrThrow(_cursor, "skip_sync");
    final int _syncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_at");
    // server_id, end_timestamp and synced_at are tested with isNull first, because getInt, getLong
    // and getDouble return primitives that cannot hold NULL. For example, a row with synced_at
    // NULL reads back as null rather than as a number.
    return new Reminder(
        _cursor.getString(_id),
        _cursor.isNull(_serverId) ? null : _cursor.getInt(_serverId),
        _cursor.getString(_title),
        _cursor.getString(_description),
        _cursor.getString(_mode),
        _cursor.getLong(_startTimestamp),
        _cursor.isNull(_endTimestamp) ? null : _cursor.getLong(_endTimestamp),
        _cursor.getInt(_secondsOfDay),
        _cursor.getString(_metadata),
        _cursor.getInt(_enabled),
        _cursor.getLong(_createdAt),
        _cursor.getLong(_updatedAt),
        _cursor.getInt(_createNoteWhenDone),
        _cursor.getInt(_isDeleted),
        _cursor.getInt(_showInTimeline),
        _cursor.getInt(_skipSync),
        _cursor.isNull(_syncedAt) ? null : _cursor.getDouble(_syncedAt));
  }
}
