/*
 * Carries out CalendarDao against the database given to the constructor. Accounts and their
 * app-side visibility are kept in two tables. deleteAccounts clears calendar_account in one
 * statement and insertAccounts writes it in batches, while setVisible writes
 * calendar_account_visible one row at a time. Each method binds any arguments and passes its
 * insert, shared statement or pooled query to a RoomCalls helper with the continuation.
 * getAccounts maps rows through readCalendarAccountEntity, and getVisibility maps its two columns
 * inline.
 */
package fish.schedule.todo.reminder.core.db.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import fish.schedule.todo.reminder.core.db.entity.CalendarAccountEntity;
import fish.schedule.todo.reminder.core.db.entity.CalendarAccountVisible;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * CalendarDao over the device calendar accounts mirrored in calendar_account, in the form Room generates.
 */
public final class CalendarDaoImpl implements CalendarDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CalendarAccountEntity> __insertionAdapterOfCalendarAccountEntity;

  private final EntityInsertionAdapter<CalendarAccountVisible> __insertionAdapterOfCalendarAccountVisible;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAccounts;

  public CalendarDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCalendarAccountVisible = new EntityInsertionAdapter<CalendarAccountVisible>(__db) {
      @Override
      protected String createQuery() {
        // REPLACE keeps the latest choice. CalendarEventDao.getInstances treats an app_visible of
        // 1 as shown and any other value as hidden.
        return "INSERT OR REPLACE INTO `calendar_account_visible` (`id`,`app_visible`) VALUES (?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final CalendarAccountVisible entity) {
        statement.bindLong(1, entity.getId());
        // appVisible is bound as an integer. When an account has no row here, getInstances falls
        // back to its system_visible.
        statement.bindLong(2, entity.getAppVisible());
      }
    };
    this.__preparedStmtOfDeleteAccounts = new SharedSQLiteStatement(__db) {
      @Override
      protected String createQuery() {
        // The statement has no parameters, so deleteAccounts binds nothing before running it.
        return "DELETE FROM calendar_account";
      }
    };
    this.__insertionAdapterOfCalendarAccountEntity = new EntityInsertionAdapter<CalendarAccountEntity>(__db) {
      @Override
      protected String createQuery() {
        // REPLACE means an account that clashes with a stored row on a key overwrites that row, so
        // writing the same accounts again does not fail.
        return "INSERT OR REPLACE INTO `calendar_account` (`id`,`name`,`display_name`,`owner`,`color`,`system_visible`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final CalendarAccountEntity entity) {
        // Positions 1 to 6 follow the column list in createQuery.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getName());
        statement.bindString(3, entity.getDisplayName());
        statement.bindString(4, entity.getOwner());
        // A null color is stored as NULL, not as text.
        if (entity.getColor() == null) statement.bindNull(5); else statement.bindString(5, entity.getColor());
        // systemVisible is the fallback value in getInstances' COALESCE when no app-side choice
        // exists for the account.
        statement.bindLong(6, entity.getSystemVisible());
      }
    };
  }

  @Override
  public Object insertAccounts(final List<CalendarAccountEntity> accounts, final Continuation<? super Unit> $completion) {
    // Inserts every account in the list through the REPLACE adapter. An empty list writes nothing.
    return RoomCalls.write(__db, () -> __insertionAdapterOfCalendarAccountEntity.insert(accounts), $completion);
  }

  @Override
  public Object getAccounts(final Continuation<? super List<CalendarAccountEntity>> $completion) {
    final String _sql = "SELECT * FROM calendar_account ORDER BY display_name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Rows are mapped by readCalendarAccountEntity, sorted by display_name in the SQL.
    return RoomCalls.queryList(__db, _statement, CalendarDaoImpl::readCalendarAccountEntity, $completion);
  }

  @Override
  public Object deleteAccounts(final Continuation<? super Unit> $completion) {
    // The empty lambda binds nothing, because the DELETE has no ? slots.
    return RoomCalls.execute(__db, __preparedStmtOfDeleteAccounts, _stmt -> { }, $completion);
  }

  @Override
  public Object setVisible(final CalendarAccountVisible visible, final Continuation<? super Unit> $completion) {
    return RoomCalls.write(__db, () -> __insertionAdapterOfCalendarAccountVisible.insert(visible), $completion);
  }

  @Override
  public Object getVisibility(final Continuation<? super List<CalendarAccountVisible>> $completion) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM calendar_account_visible", 0);
    // Each row becomes a CalendarAccountVisible from its id and app_visible columns, looked up by
    // name, so a missing column throws.
    return RoomCalls.queryList(__db, _statement, _cursor -> new CalendarAccountVisible(
        _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "app_visible"))), $completion);
  }

  /**
   * Maps the current row to a CalendarAccountEntity, finding each column by name.
   */
  private static CalendarAccountEntity readCalendarAccountEntity(final Cursor _cursor) {
    final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _name = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _displayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
    final int _owner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
    final int _color = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
    final int _systemVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "system_visible");
    // color is passed through getString without an isNull check, unlike the nullable numeric
    // columns in the other mappers.
    return new CalendarAccountEntity(
        _cursor.getLong(_id),
        _cursor.getString(_name),
        _cursor.getString(_displayName),
        _cursor.getString(_owner),
        _cursor.getString(_color),
        _cursor.getInt(_systemVisible));
  }
}
