package fish.schedule.todo.reminder.core.db.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import fish.schedule.todo.reminder.core.db.entity.Bookmark;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * BookmarkDao over the bookmark table, in the form Room generates.
 */
public final class BookmarkDaoImpl implements BookmarkDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Bookmark> __insertionAdapterOfBookmark;

  public BookmarkDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookmark = new EntityInsertionAdapter<Bookmark>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `bookmark` (`id`,`server_id`,`title`,`description`,`priority`,`created_at`,`updated_at`,`synced_at`,`is_deleted`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Bookmark entity) {
        statement.bindString(1, entity.getId());
        if (entity.getServerId() == null) statement.bindNull(2); else statement.bindLong(2, entity.getServerId());
        statement.bindString(3, entity.getTitle());
        statement.bindString(4, entity.getDescription());
        statement.bindLong(5, entity.getPriority());
        statement.bindLong(6, entity.getCreatedAt());
        statement.bindLong(7, entity.getUpdatedAt());
        if (entity.getSyncedAt() == null) statement.bindNull(8); else statement.bindDouble(8, entity.getSyncedAt());
        statement.bindLong(9, entity.isDeleted());
      }
    };
  }

  @Override
  public Object insert(final Bookmark bookmark, final Continuation<? super Unit> $completion) {
    return RoomCalls.write(__db, () -> __insertionAdapterOfBookmark.insert(bookmark), $completion);
  }

  @Override
  public Object getBookmarks(final Continuation<? super List<Bookmark>> $completion) {
    final String _sql = "SELECT * FROM bookmark WHERE is_deleted = 0 ORDER BY priority DESC, updated_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RoomCalls.queryList(__db, _statement, BookmarkDaoImpl::readBookmark, $completion);
  }

  private static Bookmark readBookmark(final Cursor _cursor) {
    final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _serverId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
    final int _title = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
    final int _description = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
    final int _priority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
    final int _createdAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
    final int _updatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
    final int _syncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_at");
    final int _isDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
    return new Bookmark(
        _cursor.getString(_id),
        _cursor.isNull(_serverId) ? null : _cursor.getInt(_serverId),
        _cursor.getString(_title),
        _cursor.getString(_description),
        _cursor.getInt(_priority),
        _cursor.getLong(_createdAt),
        _cursor.getLong(_updatedAt),
        _cursor.isNull(_syncedAt) ? null : _cursor.getDouble(_syncedAt),
        _cursor.getInt(_isDeleted));
  }
}
