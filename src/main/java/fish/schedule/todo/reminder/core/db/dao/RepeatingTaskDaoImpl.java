package fish.schedule.todo.reminder.core.db.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import fish.schedule.todo.reminder.core.db.entity.RepeatingTask;
import fish.schedule.todo.reminder.core.db.entity.RepeatingTaskInstance;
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
