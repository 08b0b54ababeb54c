/*
 * Carries out TagDao's suspend calls with RoomCalls. insert runs the shared insertion adapter in a
 * write transaction. Each query acquires a pooled RoomSQLiteQuery, binds its arguments and hands
 * it to queryList or queryOne together with a row reader. readTag maps full tag rows and
 * readMiniTag the four joined columns; both look their columns up by name for each row they read.
 */
package fish.schedule.todo.reminder.core.db.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import fish.schedule.todo.reminder.core.db.entity.MiniTag;
import fish.schedule.todo.reminder.core.db.entity.Tag;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * TagDao over the tag table, in the form Room generates.
 */
public final class TagDaoImpl implements TagDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Tag> __insertionAdapterOfTag;

  public TagDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // Binds the nine placeholders in the column order of createQuery. A nullable field binds SQL
    // NULL when it is null, and syncedAt goes in as a double.
    this.__insertionAdapterOfTag = new EntityInsertionAdapter<Tag>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `tag` (`id`,`server_id`,`name`,`description`,`color`,`created_at`,`updated_at`,`is_deleted`,`synced_at`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Tag entity) {
        statement.bindString(1, entity.getId());
        // serverId is an Int? that is widened to long for SQLite; null becomes NULL, which readTag
        // turns back into null.
        if (entity.getServerId() == null) statement.bindNull(2); else statement.bindLong(2, entity.getServerId());
        statement.bindString(3, entity.getName());
        statement.bindString(4, entity.getDescription());
        if (entity.getColor() == null) statement.bindNull(5); else statement.bindString(5, entity.getColor());
        statement.bindLong(6, entity.getCreatedAt());
        statement.bindLong(7, entity.getUpdatedAt());
        // isDeleted is stored as an integer, and the list queries keep only rows where it is 0.
        statement.bindLong(8, entity.isDeleted());
        if (entity.getSyncedAt() == null) statement.bindNull(9); else statement.bindDouble(9, entity.getSyncedAt());
      }
    };
  }

  @Override
  public Object insert(final Tag tag, final Continuation<? super Unit> $completion) {
    return RoomCalls.write(__db, () -> __insertionAdapterOfTag.insert(tag), $completion);
  }

  @Override
  public Object getTags(final Continuation<? super List<Tag>> $completion) {
    final String _sql = "SELECT * FROM tag WHERE is_deleted = 0 ORDER BY name";
    // No arguments, so zero bind slots; RoomCalls still releases the query after reading.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RoomCalls.queryList(__db, _statement, TagDaoImpl::readTag, $completion);
  }

  @Override
  public Object getNoteTags(final String noteId, final Continuation<? super List<MiniTag>> $completion) {
    final String _sql = "SELECT tag.id, tag.server_id, tag.name, tag.color FROM tag INNER JOIN note_tag ON note_tag.tag_id = tag.id WHERE note_tag.note_id = ? AND tag.is_deleted = 0 ORDER BY tag.name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The note id fills the only placeholder, index 1, since SQLite counts bind positions from
    // one.
    _statement.bindString(1, noteId);
    return RoomCalls.queryList(__db, _statement, TagDaoImpl::readMiniTag, $completion);
  }

  @Override
  public Object getTag(final String id, final Continuation<? super Tag> $completion) {
    final String _sql = "SELECT * FROM tag WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, id);
    // queryOne reads only the first row and gives null for an unknown id. id is the tag's primary
    // key, so there is at most one row.
    return RoomCalls.queryOne(__db, _statement, TagDaoImpl::readTag, $completion);
  }

  @Override
  public Object getBookmarkTags(final String bookmarkId, final Continuation<? super List<MiniTag>> $completion) {
    final String _sql = "SELECT tag.id, tag.server_id, tag.name, tag.color FROM tag INNER JOIN bookmark_tag ON bookmark_tag.tag_id = tag.id WHERE bookmark_tag.bookmark_id = ? AND tag.is_deleted = 0 ORDER BY tag.name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, bookmarkId);
    return RoomCalls.queryList(__db, _statement, TagDaoImpl::readMiniTag, $completion);
  }

  private static Tag readTag(final Cursor _cursor) {
    final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _serverId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
    final int _name = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _description = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
    final int _color = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
    final int _createdAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
    final int _updatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
    final int _isDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
    final int _syncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_at");
    // server_id and synced_at are checked for NULL first, so a missing value stays null instead of
    // being read as a number.
    return new Tag(
        _cursor.getString(_id),
        _cursor.isNull(_serverId) ? null : _cursor.getInt(_serverId),
        _cursor.getString(_name),
        _cursor.getString(_description),
        _cursor.getString(_color),
        _cursor.getLong(_createdAt),
        _cursor.getLong(_updatedAt),
        _cursor.getInt(_isDeleted),
        _cursor.isNull(_syncedAt) ? null : _cursor.getDouble(_syncedAt));
  }

  /**
   * Needs only id, server_id, name and color among the cursor's columns, found by name, so both
   * the note join and the bookmark join read through it.
   */
  static MiniTag readMiniTag(final Cursor _cursor) {
    final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _serverId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
    final int _name = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _color = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
    return new MiniTag(
        _cursor.getString(_id),
        _cursor.isNull(_serverId) ? null : _cursor.getInt(_serverId),
        _cursor.getString(_name),
        _cursor.getString(_color));
  }
}
