/*
 * Carries out each BookmarkDao call against the database passed to the constructor. The
 * constructor builds one insertion adapter per written table and one reusable delete statement.
 * Each suspend method binds its arguments and hands the insert, statement or pooled query to a
 * RoomCalls helper with the coroutine continuation, then returns whatever that helper returns.
 * Both reads map rows through readBookmark, so the insert's column list and the columns
 * readBookmark expects must name the same nine bookmark columns.
 */
package fish.schedule.todo.reminder.core.db.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import fish.schedule.todo.reminder.core.db.entity.Bookmark;
import fish.schedule.todo.reminder.core.db.entity.BookmarkChecklist;
import fish.schedule.todo.reminder.core.db.entity.BookmarkTag;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * BookmarkDao over the bookmark table, in the form Room generates.
 */
public final class BookmarkDaoImpl implements BookmarkDao {
  /**
   * The database that every adapter, shared statement and query in this class is tied to.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Bookmark> __insertionAdapterOfBookmark;

  private final EntityInsertionAdapter<BookmarkTag> __insertionAdapterOfBookmarkTag;

  private final EntityInsertionAdapter<BookmarkChecklist> __insertionAdapterOfBookmarkChecklist;

  /**
   * Compiled once and reused by every deleteTags call. Only the bookmark id is bound afresh each
   * time.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTags;

  public BookmarkDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookmark = new EntityInsertionAdapter<Bookmark>(__db) {
      @Override
      protected String createQuery() {
        // REPLACE means a bookmark that clashes with an existing row on a key replaces that row,
        // so inserting a bookmark with a known id rewrites it.
        return "INSERT OR REPLACE INTO `bookmark` (`id`,`server_id`,`title`,`description`,`priority`,`created_at`,`updated_at`,`synced_at`,`is_deleted`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Bookmark entity) {
        // Positions 1 to 9 follow the column list in createQuery, so reordering one side means
        // reordering the other.
        statement.bindString(1, entity.getId());
        // A bookmark with no server id is stored as NULL, not as 0.
        if (entity.getServerId() == null) statement.bindNull(2); else statement.bindLong(2, entity.getServerId());
        statement.bindString(3, entity.getTitle());
        statement.bindString(4, entity.getDescription());
        statement.bindLong(5, entity.getPriority());
        statement.bindLong(6, entity.getCreatedAt());
        statement.bindLong(7, entity.getUpdatedAt());
        // syncedAt is stored as a REAL, and a null value stays NULL instead of becoming 0.
        if (entity.getSyncedAt() == null) statement.bindNull(8); else statement.bindDouble(8, entity.getSyncedAt());
        // isDeleted is stored as an integer flag. getBookmarks keeps only rows where it is 0.
        statement.bindLong(9, entity.isDeleted());
      }
    };
    this.__insertionAdapterOfBookmarkTag = new EntityInsertionAdapter<BookmarkTag>(__db) {
      @Override
      protected String createQuery() {
        // IGNORE means a tag link that clashes with an existing row is skipped without error, and
        // the stored row stays as it was.
        return "INSERT OR IGNORE INTO `bookmark_tag` (`tag_id`,`bookmark_id`) VALUES (?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final BookmarkTag entity) {
        statement.bindString(1, entity.getTagId());
        statement.bindString(2, entity.getBookmarkId());
      }
    };
    this.__insertionAdapterOfBookmarkChecklist = new EntityInsertionAdapter<BookmarkChecklist>(__db) {
      @Override
      protected String createQuery() {
        // IGNORE, as for tags: adding a checklist link that clashes with an existing row leaves
        // that row and raises no error.
        return "INSERT OR IGNORE INTO `bookmark_checklist` (`checklist_id`,`bookmark_id`) VALUES (?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final BookmarkChecklist entity) {
        statement.bindString(1, entity.getChecklistId());
        statement.bindString(2, entity.getBookmarkId());
      }
    };
    // A parameterised DELETE, compiled once and shared by all deleteTags calls.
    this.__preparedStmtOfDeleteTags = new SharedSQLiteStatement(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM bookmark_tag WHERE bookmark_id = ?";
      }
    };
  }

  @Override
  public Object insert(final Bookmark bookmark, final Continuation<? super Unit> $completion) {
    // The adapter runs the INSERT OR REPLACE built in the constructor for this one bookmark,
    // passed to RoomCalls.write as a callback.
    return RoomCalls.write(__db, () -> __insertionAdapterOfBookmark.insert(bookmark), $completion);
  }

  @Override
  public Object getBookmarks(final Continuation<? super List<Bookmark>> $completion) {
    final String _sql = "SELECT * FROM bookmark WHERE is_deleted = 0 ORDER BY priority DESC, updated_at DESC";
    // The query has no ? slots, so the pooled statement is acquired with an argument count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Each row is mapped by readBookmark. The order comes from the SQL: priority descending, then
    // updated_at descending.
    return RoomCalls.queryList(__db, _statement, BookmarkDaoImpl::readBookmark, $completion);
  }

  @Override
  public Object getBookmark(final String id, final Continuation<? super Bookmark> $completion) {
    final String _sql = "SELECT * FROM bookmark WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The id fills the single ? slot, which matches the count of 1 given to acquire.
    _statement.bindString(1, id);
    // Maps the row with the same readBookmark used by getBookmarks.
    return RoomCalls.queryOne(__db, _statement, BookmarkDaoImpl::readBookmark, $completion);
  }

  @Override
  public Object insertTags(final List<BookmarkTag> tags, final Continuation<? super Unit> $completion) {
    // Each tag in the list is inserted with INSERT OR IGNORE. An empty list inserts nothing.
    return RoomCalls.write(__db, () -> __insertionAdapterOfBookmarkTag.insert(tags), $completion);
  }

  @Override
  public Object deleteTags(final String bookmarkId, final Continuation<? super Unit> $completion) {
    // Binds only the bookmark id, so every tag link of that bookmark is removed. Calling
    // deleteTags and then insertTags swaps in a new tag set.
    return RoomCalls.execute(__db, __preparedStmtOfDeleteTags, _stmt -> _stmt.bindString(1, bookmarkId), $completion);
  }

  @Override
  public Object insertChecklist(final BookmarkChecklist link, final Continuation<? super Unit> $completion) {
    // Writes one bookmark to checklist link through the INSERT OR IGNORE adapter.
    return RoomCalls.write(__db, () -> __insertionAdapterOfBookmarkChecklist.insert(link), $completion);
  }

  /**
   * Maps the cursor's current row to a Bookmark. Columns are found by name, so their position in
   * SELECT * does not matter, and a missing column throws.
   */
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
    // server_id and synced_at are checked with isNull first, so a NULL column yields a null field
    // instead of a number.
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
