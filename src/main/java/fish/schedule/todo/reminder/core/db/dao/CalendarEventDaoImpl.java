/*
 * Carries out CalendarEventDao against the database given to the constructor. Event instances are
 * written in batches with INSERT OR REPLACE, cleared all at once, and read either by id or by time
 * window, both through readCalendarEventInstanceEntity. Statuses go into their own table with
 * INSERT OR ABORT and come back as instance id and status pairs ordered by row id. Each method
 * hands its adapter, shared statement or bound pooled query to a RoomCalls helper with the
 * coroutine continuation.
 */
package fish.schedule.todo.reminder.core.db.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import fish.schedule.todo.reminder.core.db.entity.CalendarEventInstanceEntity;
import fish.schedule.todo.reminder.core.db.entity.CalendarEventInstanceShortStatus;
import fish.schedule.todo.reminder.core.db.entity.CalendarEventInstanceStatus;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * CalendarEventDao over the device calendar events mirrored in calendar_event_instance, in the form Room generates.
 */
public final class CalendarEventDaoImpl implements CalendarEventDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CalendarEventInstanceEntity> __insertionAdapterOfCalendarEventInstanceEntity;

  /**
   * Reused by every deleteInstances call. The DELETE takes no parameters.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteInstances;

  /**
   * Writes status rows with ABORT on conflict. This table is separate from the instances table, so
   * clearing instances leaves it alone here.
   */
  private final EntityInsertionAdapter<CalendarEventInstanceStatus> __insertionAdapterOfCalendarEventInstanceStatus;

  public CalendarEventDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfDeleteInstances = new SharedSQLiteStatement(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM calendar_event_instance";
      }
    };
    this.__insertionAdapterOfCalendarEventInstanceEntity = new EntityInsertionAdapter<CalendarEventInstanceEntity>(__db) {
      @Override
      protected String createQuery() {
        // REPLACE means an instance that clashes with a stored row on a key replaces that row, so
        // writing the same instances again does not fail.
        return "INSERT OR REPLACE INTO `calendar_event_instance` (`id`,`event_id`,`calendar_id`,`title`,`description`,`start_time`,`end_time`,`actual_start_time`,`actual_end_time`,`color`,`access`,`availability`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final CalendarEventInstanceEntity entity) {
        // Positions 1 to 12 follow the column list in createQuery, so reordering one side means
        // reordering the other.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getEventId());
        statement.bindLong(3, entity.getCalendarId());
        statement.bindString(4, entity.getTitle());
        statement.bindString(5, entity.getDescription());
        statement.bindLong(6, entity.getStartTime());
        statement.bindLong(7, entity.getEndTime());
        // The actual start and end times are bound unconditionally. Only color, access and
        // availability can be NULL.
        statement.bindLong(8, entity.getActualStartTime());
        statement.bindLong(9, entity.getActualEndTime());
        if (entity.getColor() == null) statement.bindNull(10); else statement.bindString(10, entity.getColor());
        // A null access or availability is stored as NULL, not as 0, and
        // readCalendarEventInstanceEntity turns it back into null.
        if (entity.getAccess() == null) statement.bindNull(11); else statement.bindLong(11, entity.getAccess());
        if (entity.getAvailability() == null) statement.bindNull(12); else statement.bindLong(12, entity.getAvailability());
      }
    };
    this.__insertionAdapterOfCalendarEventInstanceStatus = new EntityInsertionAdapter<CalendarEventInstanceStatus>(__db) {
      @Override
      protected String createQuery() {
        // ABORT makes a key clash fail the insert instead of overwriting a logged status.
        // nullif(?, 0) turns an id of 0 into NULL, so an entity whose id is 0 is inserted without
        // the literal 0 as its id.
        return "INSERT OR ABORT INTO `calendar_event_instance_status` (`id`,`instance_id`,`event_id`,`calendar_id`,`status`,`event_starts_at`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final CalendarEventInstanceStatus entity) {
        // An id of 0 passes through the nullif in the SQL above.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getInstanceId());
        statement.bindLong(3, entity.getEventId());
        statement.bindLong(4, entity.getCalendarId());
        statement.bindLong(5, entity.getStatus());
        statement.bindLong(6, entity.getEventStartsAt());
        statement.bindLong(7, entity.getUpdatedAt());
      }
    };
  }

  @Override
  public Object insertInstances(final List<CalendarEventInstanceEntity> instances, final Continuation<? super Unit> $completion) {
    // Writes every instance in the list through the REPLACE adapter. An empty list writes nothing.
    return RoomCalls.write(__db, () -> __insertionAdapterOfCalendarEventInstanceEntity.insert(instances), $completion);
  }

  @Override
  public Object getEventInstance(final long id, final Continuation<? super CalendarEventInstanceEntity> $completion) {
    final String _sql = "SELECT * FROM calendar_event_instance WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The id fills the single ? slot, which matches the count of 1 given to acquire.
    _statement.bindLong(1, id);
    return RoomCalls.queryOne(__db, _statement, CalendarEventDaoImpl::readCalendarEventInstanceEntity, $completion);
  }

  @Override
  public Object deleteInstances(final Continuation<? super Unit> $completion) {
    // The empty lambda binds nothing, because the DELETE has no ? slots.
    return RoomCalls.execute(__db, __preparedStmtOfDeleteInstances, _stmt -> { }, $completion);
  }

  @Override
  public Object getInstances(final long from, final long to, final Continuation<? super List<CalendarEventInstanceEntity>> $completion) {
    // Same text as the @Query on CalendarEventDao.getInstances, with :to and :from replaced by
    // positional ? slots.
    final String _sql = "SELECT i.* FROM calendar_event_instance i JOIN calendar_account a ON a.id = i.calendar_id "
        + "LEFT JOIN calendar_account_visible v ON v.id = i.calendar_id "
        + "WHERE i.start_time < ? AND i.end_time > ? AND COALESCE(v.app_visible, a.system_visible) = 1 "
        + "ORDER BY i.start_time";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Slot 1 belongs to start_time < ? and takes to, and slot 2 belongs to end_time > ? and takes
    // from, which is the reverse of the parameter order. With from = 100 and to = 200, the query
    // asks start_time < 200 and end_time > 100.
    _statement.bindLong(1, to);
    _statement.bindLong(2, from);
    return RoomCalls.queryList(__db, _statement, CalendarEventDaoImpl::readCalendarEventInstanceEntity, $completion);
  }

  @Override
  public Object insertStatus(final CalendarEventInstanceStatus status, final Continuation<? super Unit> $completion) {
    // Adds one status row through the ABORT adapter. A key clash fails the call instead of
    // replacing.
    return RoomCalls.write(__db, () -> __insertionAdapterOfCalendarEventInstanceStatus.insert(status), $completion);
  }

  @Override
  public Object getStatuses(final Continuation<? super List<CalendarEventInstanceShortStatus>> $completion) {
    // instance_id is renamed to instanceId in the SELECT list itself.
    final String _sql = "SELECT instance_id AS instanceId, status FROM calendar_event_instance_status ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Reads by position: column 0 is the instance id and column 1 the status, matching the SELECT
    // order. With ORDER BY id, the last row for an instance is the one with the highest id.
    return RoomCalls.queryList(__db, _statement,
        _cursor -> new CalendarEventInstanceShortStatus(_cursor.getLong(0), _cursor.getInt(1)), $completion);
  }

  /**
   * Maps the current row to a CalendarEventInstanceEntity, finding each of the twelve columns by
   * name. A missing column throws.
   */
  private static CalendarEventInstanceEntity readCalendarEventInstanceEntity(final Cursor _cursor) {
    final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _eventId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_id");
    final int _calendarId = CursorUtil.getColumnIndexOrThrow(_cursor, "calendar_id");
    final int _title = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
    final int _description = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
    final int _startTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
    final int _endTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
    final int _actualStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "actual_start_time");
    final int _actualEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "actual_end_time");
    final int _color = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
    final int _access = CursorUtil.getColumnIndexOrThrow(_cursor, "access");
    final int _availability = CursorUtil.getColumnIndexOrThrow(_cursor, "availability");
    // access and availability are checked with isNull first, so NULL becomes null instead of a
    // number.
    return new CalendarEventInstanceEntity(
        _cursor.getLong(_id),
        _cursor.getLong(_eventId),
        _cursor.getLong(_calendarId),
        _cursor.getString(_title),
        _cursor.getString(_description),
        _cursor.getLong(_startTime),
        _cursor.getLong(_endTime),
        _cursor.getLong(_actualStartTime),
        _cursor.getLong(_actualEndTime),
        _cursor.getString(_color),
        _cursor.isNull(_access) ? null : _cursor.getInt(_access),
        _cursor.isNull(_availability) ? null : _cursor.getInt(_availability));
  }
}
