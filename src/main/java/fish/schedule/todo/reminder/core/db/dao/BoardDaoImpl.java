/*
 * Runs BoardDao's four calls against board_list_note. Inserts go through an insertion adapter and
 * the delete through one shared prepared statement. Reads bind their query and turn each cursor
 * row into a BoardListNote with readBoardListNote. Each suspend method hands its work and its
 * continuation to RoomCalls.
 */
package fish.schedule.todo.reminder.core.db.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import fish.schedule.todo.reminder.core.db.entity.BoardListNote;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * BoardDao over the notes placed in board lists, in the form Room generates.
 */
public final class BoardDaoImpl implements BoardDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BoardListNote> __insertionAdapterOfBoardListNote;

  private final SharedSQLiteStatement __preparedStmtOfDeleteNote;

  public BoardDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // Bind positions 1 to 3 follow the column order in the INSERT, so a reorder in one must be
    // matched in the other.
    this.__insertionAdapterOfBoardListNote = new EntityInsertionAdapter<BoardListNote>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `board_list_note` (`note_id`,`board_list_id`,`list_order`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final BoardListNote entity) {
        statement.bindString(1, entity.getNoteId());
        statement.bindString(2, entity.getBoardListId());
        // The order is bound as a double here and read back with getFloat.
        statement.bindDouble(3, entity.getOrder());
      }
    };
    // One compiled statement is reused across deleteNote calls, and its single placeholder is
    // bound again on each call.
    this.__preparedStmtOfDeleteNote = new SharedSQLiteStatement(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM board_list_note WHERE note_id = ?";
      }
    };
  }

  @Override
  public Object insertNote(final BoardListNote item, final Continuation<? super Unit> $completion) {
    return RoomCalls.write(__db, () -> __insertionAdapterOfBoardListNote.insert(item), $completion);
  }

  @Override
  public Object getListNotes(final String listId, final Continuation<? super List<BoardListNote>> $completion) {
    final String _sql = "SELECT * FROM board_list_note WHERE board_list_id = ? ORDER BY list_order";
    // The second argument of acquire is the number of ? placeholders, here one for listId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, listId);
    return RoomCalls.queryList(__db, _statement, BoardDaoImpl::readBoardListNote, $completion);
  }

  @Override
  public Object getAllListNotes(final Continuation<? super List<BoardListNote>> $completion) {
    final String _sql = "SELECT * FROM board_list_note";
    // This query has no placeholders, so acquire takes 0 and nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RoomCalls.queryList(__db, _statement, BoardDaoImpl::readBoardListNote, $completion);
  }

  @Override
  public Object deleteNote(final String noteId, final Continuation<? super Unit> $completion) {
    return RoomCalls.execute(__db, __preparedStmtOfDeleteNote, _stmt -> _stmt.bindString(1, noteId), $completion);
  }

  /**
   * Columns are found by name, so a result missing any of the three throws rather than reading the
   * wrong column.
   */
  private static BoardListNote readBoardListNote(final Cursor _cursor) {
    final int _noteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
    final int _boardListId = CursorUtil.getColumnIndexOrThrow(_cursor, "board_list_id");
    final int _order = CursorUtil.getColumnIndexOrThrow(_cursor, "list_order");
    return new BoardListNote(
        _cursor.getString(_noteId),
        _cursor.getString(_boardListId),
        _cursor.getFloat(_order));
  }
}
