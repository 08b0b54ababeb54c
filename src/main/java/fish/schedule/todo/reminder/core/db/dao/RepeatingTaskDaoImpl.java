package fish.schedule.todo.reminder.core.db.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import fish.schedule.todo.reminder.core.db.entity.MiniTag;
import fish.schedule.todo.reminder.core.db.entity.RepeatingTask;
import fish.schedule.todo.reminder.core.db.entity.RepeatingTaskInstance;
import fish.schedule.todo.reminder.core.db.entity.RepeatingTaskReminderPattern;
import fish.schedule.todo.reminder.core.db.entity.RepeatingTaskTag;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * RepeatingTaskDao over the repeating_task table and its generated instances, in the form Room generates.
 */
public final class RepeatingTaskDaoImpl implements RepeatingTaskDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RepeatingTask> __insertionAdapterOfRepeatingTask;

  private final EntityInsertionAdapter<RepeatingTaskInstance> __insertionAdapterOfRepeatingTaskInstance;

  private final EntityInsertionAdapter<RepeatingTaskTag> __insertionAdapterOfRepeatingTaskTag;

  private final EntityInsertionAdapter<RepeatingTaskReminderPattern> __insertionAdapterOfRepeatingTaskReminderPattern;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTags;

  private final SharedSQLiteStatement __preparedStmtOfDeleteReminderPatterns;

  public RepeatingTaskDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRepeatingTask = new EntityInsertionAdapter<RepeatingTask>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `repeating_task` (`id`,`server_id`,`title`,`description`,`repeat_mode`,`start_timestamp`,`end_timestamp`,`time`,`metadata`,`priority`,`enabled`,`last_created`,`created_at`,`updated_at`,`synced_at`,`is_deleted`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final RepeatingTask entity) {
        statement.bindString(1, entity.getId());
        if (entity.getServerId() == null) statement.bindNull(2); else statement.bindLong(2, entity.getServerId());
        statement.bindString(3, entity.getTitle());
        statement.bindString(4, entity.getDescription());
        statement.bindString(5, entity.getMode());
        statement.bindLong(6, entity.getStartTimestamp());
        if (entity.getEndTimestamp() == null) statement.bindNull(7); else statement.bindLong(7, entity.getEndTimestamp());
        statement.bindLong(8, entity.getSecondsOfDay());
        statement.bindString(9, entity.getMetadata());
        statement.bindLong(10, entity.getPriority());
        statement.bindLong(11, entity.getEnabled());
        if (entity.getLastCreated() == null) statement.bindNull(12); else statement.bindLong(12, entity.getLastCreated());
        statement.bindLong(13, entity.getCreatedAt());
        statement.bindLong(14, entity.getUpdatedAt());
        if (entity.getSyncedAt() == null) statement.bindNull(15); else statement.bindDouble(15, entity.getSyncedAt());
        statement.bindLong(16, entity.isDeleted());
      }
    };
    this.__insertionAdapterOfRepeatingTaskInstance = new EntityInsertionAdapter<RepeatingTaskInstance>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `rtask_instance_mapping` (`rtask_id`,`instance_id`,`original_timestamp`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final RepeatingTaskInstance entity) {
        statement.bindString(1, entity.getRepeatingTaskId());
        statement.bindString(2, entity.getTaskId());
        statement.bindLong(3, entity.getTimestamp());
      }
    };
    this.__insertionAdapterOfRepeatingTaskTag = new EntityInsertionAdapter<RepeatingTaskTag>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `repeating_task_tag` (`tag_id`,`rtask_id`) VALUES (?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final RepeatingTaskTag entity) {
        statement.bindString(1, entity.getTagId());
        statement.bindString(2, entity.getTaskId());
      }
    };
    this.__insertionAdapterOfRepeatingTaskReminderPattern = new EntityInsertionAdapter<RepeatingTaskReminderPattern>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT INTO `repeating_task_reminder_pattern` (`id`,`rtask_id`,`pattern`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final RepeatingTaskReminderPattern entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getTaskId());
        statement.bindString(3, entity.getPattern());
      }
    };
    this.__preparedStmtOfDeleteTags = new SharedSQLiteStatement(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM repeating_task_tag WHERE rtask_id = ?";
      }
    };
    this.__preparedStmtOfDeleteReminderPatterns = new SharedSQLiteStatement(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM repeating_task_reminder_pattern WHERE rtask_id = ?";
      }
    };
  }

  @Override
  public Object insert(final RepeatingTask task, final Continuation<? super Unit> $completion) {
    return RoomCalls.write(__db, () -> __insertionAdapterOfRepeatingTask.insert(task), $completion);
  }

  @Override
  public Object getEnabledTasks(final Continuation<? super List<RepeatingTask>> $completion) {
    final String _sql = "SELECT * FROM repeating_task WHERE enabled = 1 AND is_deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RoomCalls.queryList(__db, _statement, RepeatingTaskDaoImpl::readRepeatingTask, $completion);
  }

  @Override
  public Object insertInstance(final RepeatingTaskInstance instance, final Continuation<? super Unit> $completion) {
    return RoomCalls.write(__db, () -> __insertionAdapterOfRepeatingTaskInstance.insert(instance), $completion);
  }

  @Override
  public Object getInstances(final String taskId, final Continuation<? super List<RepeatingTaskInstance>> $completion) {
    final String _sql = "SELECT * FROM rtask_instance_mapping WHERE rtask_id = ? ORDER BY original_timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, taskId);
    return RoomCalls.queryList(__db, _statement, RepeatingTaskDaoImpl::readRepeatingTaskInstance, $completion);
  }

  @Override
  public Object getTasks(final Continuation<? super List<RepeatingTask>> $completion) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM repeating_task WHERE is_deleted = 0 ORDER BY created_at", 0);
    return RoomCalls.queryList(__db, _statement, RepeatingTaskDaoImpl::readRepeatingTask, $completion);
  }

  @Override
  public Object getTask(final String id, final Continuation<? super RepeatingTask> $completion) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM repeating_task WHERE id = ? AND is_deleted = 0", 1);
    _statement.bindString(1, id);
    return RoomCalls.queryOne(__db, _statement, RepeatingTaskDaoImpl::readRepeatingTask, $completion);
  }

  @Override
  public Object getTaskTags(final String taskId, final Continuation<? super List<MiniTag>> $completion) {
    final String _sql = "SELECT tag.id, tag.server_id, tag.name, tag.color FROM tag INNER JOIN repeating_task_tag ON repeating_task_tag.tag_id = tag.id WHERE repeating_task_tag.rtask_id = ? AND tag.is_deleted = 0 ORDER BY tag.name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, taskId);
    return RoomCalls.queryList(__db, _statement, TagDaoImpl::readMiniTag, $completion);
  }

  @Override
  public Object deleteTags(final String taskId, final Continuation<? super Unit> $completion) {
    return RoomCalls.execute(__db, __preparedStmtOfDeleteTags, _stmt -> _stmt.bindString(1, taskId), $completion);
  }

  @Override
  public Object insertTags(final List<RepeatingTaskTag> tags, final Continuation<? super Unit> $completion) {
    return RoomCalls.write(__db, () -> __insertionAdapterOfRepeatingTaskTag.insert(tags), $completion);
  }

  @Override
  public Object getReminderPatterns(final String taskId, final Continuation<? super List<RepeatingTaskReminderPattern>> $completion) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM repeating_task_reminder_pattern WHERE rtask_id = ?", 1);
    _statement.bindString(1, taskId);
    return RoomCalls.queryList(__db, _statement, _cursor -> new RepeatingTaskReminderPattern(
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "rtask_id")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "pattern"))), $completion);
  }

  @Override
  public Object deleteReminderPatterns(final String taskId, final Continuation<? super Unit> $completion) {
    return RoomCalls.execute(__db, __preparedStmtOfDeleteReminderPatterns, _stmt -> _stmt.bindString(1, taskId), $completion);
  }

  @Override
  public Object insertReminderPattern(final RepeatingTaskReminderPattern pattern, final Continuation<? super Unit> $completion) {
    return RoomCalls.write(__db, () -> __insertionAdapterOfRepeatingTaskReminderPattern.insert(pattern), $completion);
  }

  private static RepeatingTask readRepeatingTask(final Cursor _cursor) {
    final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _serverId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
    final int _title = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
    final int _description = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
    final int _mode = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_mode");
    final int _startTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
    final int _endTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
    final int _secondsOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
    final int _metadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
    final int _priority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
    final int _enabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
    final int _lastCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_created");
    final int _createdAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
    final int _updatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
    final int _syncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_at");
    final int _isDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
    return new RepeatingTask(
        _cursor.getString(_id),
        _cursor.isNull(_serverId) ? null : _cursor.getInt(_serverId),
        _cursor.getString(_title),
        _cursor.getString(_description),
        _cursor.getString(_mode),
        _cursor.getLong(_startTimestamp),
        _cursor.isNull(_endTimestamp) ? null : _cursor.getLong(_endTimestamp),
        _cursor.getInt(_secondsOfDay),
        _cursor.getString(_metadata),
        _cursor.getInt(_priority),
        _cursor.getInt(_enabled),
        _cursor.isNull(_lastCreated) ? null : _cursor.getLong(_lastCreated),
        _cursor.getLong(_createdAt),
        _cursor.getLong(_updatedAt),
        _cursor.isNull(_syncedAt) ? null : _cursor.getDouble(_syncedAt),
        _cursor.getInt(_isDeleted));
  }

  private static RepeatingTaskInstance readRepeatingTaskInstance(final Cursor _cursor) {
    final int _repeatingTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "rtask_id");
    final int _taskId = CursorUtil.getColumnIndexOrThrow(_cursor, "instance_id");
    final int _timestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "original_timestamp");
    return new RepeatingTaskInstance(
        _cursor.getString(_repeatingTaskId),
        _cursor.getString(_taskId),
        _cursor.getLong(_timestamp));
  }
}
