/*
 * Carries out SyncDao's two suspend calls by handing their work to RoomCalls. insert runs the
 * insertion adapter inside the write transaction of RoomCalls.write. getSync binds the item id
 * into a pooled query, which RoomCalls.queryOne reads with readGDriveSync. The constructor sets
 * the database and the adapter once, and every call shares them.
 */
package fish.schedule.todo.reminder.core.db.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import fish.schedule.todo.reminder.core.db.entity.GDriveSync;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * SyncDao over the Drive backup records in gdrive_sync, in the form Room generates.
 */
public final class SyncDaoImpl implements SyncDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<GDriveSync> __insertionAdapterOfGDriveSync;

  public SyncDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // The adapter compiles its INSERT OR REPLACE once and rebinds it for each entity. The three
    // placeholders are bound by position in the column order of createQuery, so the two lists must
    // change together.
    this.__insertionAdapterOfGDriveSync = new EntityInsertionAdapter<GDriveSync>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `gdrive_sync` (`item_id`,`sync_id`,`synced_at`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final GDriveSync entity) {
        statement.bindString(1, entity.getItemId());
        statement.bindString(2, entity.getSyncId());
        statement.bindLong(3, entity.getSyncedAt());
      }
    };
  }

  @Override
  public Object insert(final GDriveSync sync, final Continuation<? super Unit> $completion) {
    return RoomCalls.write(__db, () -> __insertionAdapterOfGDriveSync.insert(sync), $completion);
  }

  @Override
  public Object getSync(final String itemId, final Continuation<? super GDriveSync> $completion) {
    final String _sql = "SELECT * FROM gdrive_sync WHERE item_id = ?";
    // Acquired from Room's pool with one argument slot; RoomCalls releases it after the cursor is
    // read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, itemId);
    return RoomCalls.queryOne(__db, _statement, SyncDaoImpl::readGDriveSync, $completion);
  }

  private static GDriveSync readGDriveSync(final Cursor _cursor) {
    // Columns are found by name, so the column order of SELECT * does not matter, and a missing
    // column throws.
    final int _itemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
    final int _syncId = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_id");
    final int _syncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_at");
    return new GDriveSync(
        _cursor.getString(_itemId),
        _cursor.getString(_syncId),
        _cursor.getLong(_syncedAt));
  }
}
