/*
 * Implements ReminderUserActionDao with one Room insertion adapter for writes and a pooled query
 * for reads. The query's rows are mapped by readReminderUserAction. Each suspend method passes its
 * work and the caller's continuation to RoomCalls and returns that Object as is.
 */
package fish.schedule.todo.reminder.core.db.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import fish.schedule.todo.reminder.core.db.entity.ReminderUserAction;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * ReminderUserActionDao over the reminder_user_action table, in the form Room generates.
 */
public final class ReminderUserActionDaoImpl implements ReminderUserActionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ReminderUserAction> __insertionAdapterOfReminderUserAction;

  public ReminderUserActionDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReminderUserAction = new EntityInsertionAdapter<ReminderUserAction>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so SQLite assigns the next row id. For
        // example, id 0 gets a new number, while id 12 is stored as 12 and, under OR ABORT, fails
        // if row 12 already exists.
        return "INSERT OR ABORT INTO `reminder_user_action` (`id`,`reminder_id`,`action_type`,`created_at`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final ReminderUserAction entity) {
        // The bind order must follow the column list in createQuery: id, reminder_id, action_type,
        // created_at.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getReminderId());
        statement.bindLong(3, entity.getType());
        statement.bindLong(4, entity.getCreatedAt());
      }
    };
  }

  @Override
  public Object insert(final ReminderUserAction action, final Continuation<? super Unit> $completion) {
    return RoomCalls.write(__db, () -> __insertionAdapterOfReminderUserAction.insert(action), $completion);
  }

  @Override
  public Object getActions(final String reminderId, final Continuation<? super List<ReminderUserAction>> $completion) {
    final String _sql = "SELECT * FROM reminder_user_action WHERE reminder_id = ? ORDER BY created_at";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, reminderId);
    return RoomCalls.queryList(__db, _statement, ReminderUserActionDaoImpl::readReminderUserAction, $completion);
  }

  /**
   * Finds each column by name, so the column order of SELECT * does not matter; a missing column
   * throws from getColumnIndexOrThrow.
   */
  private static ReminderUserAction readReminderUserAction(final Cursor _cursor) {
    final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _reminderId = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_id");
    final int _type = CursorUtil.getColumnIndexOrThrow(_cursor, "action_type");
    final int _createdAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
    return new ReminderUserAction(
        _cursor.getInt(_id),
        _cursor.getString(_reminderId),
        _cursor.getInt(_type),
        _cursor.getLong(_createdAt));
  }
}
