/*
 * Runs BoardListDao's calls against board_list. insert binds all twelve columns through an
 * insertion adapter. Both reads bind one boardId and turn each row into a BoardList with
 * readBoardList. The two queries differ only in archived = 0, so getAllLists returns what getLists
 * does plus the archived lists.
 */
package fish.schedule.todo.reminder.core.db.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import fish.schedule.todo.reminder.core.db.entity.BoardList;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * BoardListDao over the board_list table, in the form Room generates.
 */
public final class BoardListDaoImpl implements BoardListDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BoardList> __insertionAdapterOfBoardList;

  public BoardListDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBoardList = new EntityInsertionAdapter<BoardList>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `board_list` (`id`,`server_id`,`board_id`,`title`,`color`,`sort_order`,`board_order`,`created_at`,`updated_at`,`is_deleted`,`archived`,`synced_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Positions 1 to 12 follow the column list of the INSERT. The nullable fields (server id,
      // color and synced time) bind NULL when they are null, because bindLong and bindDouble take
      // primitives.
      @Override
      protected void bind(final SupportSQLiteStatement statement, final BoardList entity) {
        statement.bindString(1, entity.getId());
        if (entity.getServerId() == null) statement.bindNull(2); else statement.bindLong(2, entity.getServerId());
        statement.bindString(3, entity.getBoardId());
        statement.bindString(4, entity.getTitle());
        if (entity.getColor() == null) statement.bindNull(5); else statement.bindString(5, entity.getColor());
        // sort_order and board_order are separate columns. sort_order is bound from getSortOrder
        // as a whole number, and board_order is bound from getOrder as a double.
        statement.bindLong(6, entity.getSortOrder());
        statement.bindDouble(7, entity.getOrder());
        statement.bindLong(8, entity.getCreatedAt());
        statement.bindLong(9, entity.getUpdatedAt());
        // The deleted and archived flags are stored as integers, and the reads keep only rows
        // where they are 0.
        statement.bindLong(10, entity.isDeleted());
        statement.bindLong(11, entity.isArchived());
        // synced_at is bound as a double and read back with getDouble.
        if (entity.getSyncedAt() == null) statement.bindNull(12); else statement.bindDouble(12, entity.getSyncedAt());
      }
    };
  }

  @Override
  public Object insert(final BoardList list, final Continuation<? super Unit> $completion) {
    return RoomCalls.write(__db, () -> __insertionAdapterOfBoardList.insert(list), $completion);
  }

  @Override
  public Object getLists(final String boardId, final Continuation<? super List<BoardList>> $completion) {
    final String _sql = "SELECT * FROM board_list WHERE board_id = ? AND is_deleted = 0 AND archived = 0 ORDER BY board_order";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, boardId);
    return RoomCalls.queryList(__db, _statement, BoardListDaoImpl::readBoardList, $completion);
  }

  @Override
  public Object getAllLists(final String boardId, final Continuation<? super List<BoardList>> $completion) {
    final String _sql = "SELECT * FROM board_list WHERE board_id = ? AND is_deleted = 0 ORDER BY board_order";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, boardId);
    return RoomCalls.queryList(__db, _statement, BoardListDaoImpl::readBoardList, $completion);
  }

  /**
   * Each column is looked up by name and throws if absent. server_id and synced_at are checked
   * with isNull first, because getInt and getDouble return 0 for a NULL column rather than null.
   */
  private static BoardList readBoardList(final Cursor _cursor) {
    final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _serverId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
    final int _boardId = CursorUtil.getColumnIndexOrThrow(_cursor, "board_id");
    final int _title = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
    final int _color = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
    final int _sortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
    final int _order = CursorUtil.getColumnIndexOrThrow(_cursor, "board_order");
    final int _createdAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
    final int _updatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
    final int _isDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
    final int _isArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "archived");
    final int _syncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_at");
    // Arguments follow BoardList's constructor order. board_order is read with getFloat although
    // it was bound as a double, so it comes back at float precision.
    return new BoardList(
        _cursor.getString(_id),
        _cursor.isNull(_serverId) ? null : _cursor.getInt(_serverId),
        _cursor.getString(_boardId),
        _cursor.getString(_title),
        _cursor.getString(_color),
        _cursor.getInt(_sortOrder),
        _cursor.getFloat(_order),
        _cursor.getLong(_createdAt),
        _cursor.getLong(_updatedAt),
        _cursor.getInt(_isDeleted),
        _cursor.getInt(_isArchived),
        _cursor.isNull(_syncedAt) ? null : _cursor.getDouble(_syncedAt));
  }
}
