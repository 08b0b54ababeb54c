/*
 * Carries out ChecklistDao against the database given to the constructor. Checklists and their
 * items are written with INSERT OR REPLACE through two insertion adapters. They are read back
 * through readChecklist and readChecklistItem, which look columns up by name. The note and
 * bookmark lookups run the same join against different link tables and both drop deleted
 * checklists, while getItems returns a checklist's undeleted items in list_order. Every method
 * passes its work to a RoomCalls helper with the coroutine continuation.
 */
package fish.schedule.todo.reminder.core.db.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import fish.schedule.todo.reminder.core.db.entity.Checklist;
import fish.schedule.todo.reminder.core.db.entity.ChecklistItem;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * ChecklistDao over the checklist and checklist_item tables, in the form Room generates.
 */
public final class ChecklistDaoImpl implements ChecklistDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Checklist> __insertionAdapterOfChecklist;

  private final EntityInsertionAdapter<ChecklistItem> __insertionAdapterOfChecklistItem;

  public ChecklistDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChecklist = new EntityInsertionAdapter<Checklist>(__db) {
      @Override
      protected String createQuery() {
        // REPLACE means a checklist that clashes with a stored row on a key overwrites that row,
        // so insert also serves for edits.
        return "INSERT OR REPLACE INTO `checklist` (`id`,`server_id`,`title`,`created_at`,`updated_at`,`synced_at`,`deleted`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Checklist entity) {
        statement.bindString(1, entity.getId());
        // A checklist with no server id is stored as NULL, not as 0.
        if (entity.getServerId() == null) statement.bindNull(2); else statement.bindLong(2, entity.getServerId());
        statement.bindString(3, entity.getTitle());
        statement.bindLong(4, entity.getCreatedAt());
        statement.bindLong(5, entity.getUpdatedAt());
        // syncedAt is stored as a REAL, and a null value stays NULL.
        if (entity.getSyncedAt() == null) statement.bindNull(6); else statement.bindDouble(6, entity.getSyncedAt());
        // deleted is an integer flag. Every read in this class keeps only rows where it is 0.
        statement.bindLong(7, entity.getDeleted());
      }
    };
    this.__insertionAdapterOfChecklistItem = new EntityInsertionAdapter<ChecklistItem>(__db) {
      @Override
      protected String createQuery() {
        // REPLACE applies to items as well: an item clashing on a key overwrites the stored one.
        return "INSERT OR REPLACE INTO `checklist_item` (`id`,`server_id`,`checklist_id`,`title`,`status`,`created_at`,`updated_at`,`completed_at`,`list_order`,`deleted`,`synced_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final ChecklistItem entity) {
        statement.bindString(1, entity.getId());
        if (entity.getServerId() == null) statement.bindNull(2); else statement.bindLong(2, entity.getServerId());
        // The item's listId is stored in the checklist_id column, which getItems filters on.
        statement.bindString(3, entity.getListId());
        statement.bindString(4, entity.getTitle());
        statement.bindLong(5, entity.getStatus());
        statement.bindLong(6, entity.getCreatedAt());
        statement.bindLong(7, entity.getUpdatedAt());
        // completedAt is nullable, so an item with no completion time stores NULL.
        if (entity.getCompletedAt() == null) statement.bindNull(8); else statement.bindLong(8, entity.getCompletedAt());
        // order is stored in list_order, the column getItems sorts by. For example, items with
        // orders 2, 0 and 1 come back as 0, 1, 2.
        statement.bindLong(9, entity.getOrder());
        statement.bindLong(10, entity.getDeleted());
        if (entity.getSyncedAt() == null) statement.bindNull(11); else statement.bindDouble(11, entity.getSyncedAt());
      }
    };
  }

  @Override
  public Object insert(final Checklist checklist, final Continuation<? super Unit> $completion) {
    // Writes one checklist through the REPLACE adapter.
    return RoomCalls.write(__db, () -> __insertionAdapterOfChecklist.insert(checklist), $completion);
  }

  @Override
  public Object insertItems(final List<ChecklistItem> items, final Continuation<? super Unit> $completion) {
    // Writes every item in the list through the REPLACE adapter. An empty list writes nothing.
    return RoomCalls.write(__db, () -> __insertionAdapterOfChecklistItem.insert(items), $completion);
  }

  @Override
  public Object getNoteChecklist(final String noteId, final Continuation<? super Checklist> $completion) {
    // Inner join, so a note with no note_checklist link, or with only deleted checklists, matches
    // no row.
    final String _sql = "SELECT checklist.* FROM checklist INNER JOIN note_checklist ON note_checklist.checklist_id = checklist.id WHERE note_checklist.note_id = ? AND checklist.deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The note id fills the single ? slot, which matches the count of 1 given to acquire.
    _statement.bindString(1, noteId);
    return RoomCalls.queryOne(__db, _statement, ChecklistDaoImpl::readChecklist, $completion);
  }

  @Override
  public Object getBookmarkChecklist(final String bookmarkId, final Continuation<? super Checklist> $completion) {
    // Same join shape as getNoteChecklist, with bookmark_checklist as the link table.
    final String _sql = "SELECT checklist.* FROM checklist INNER JOIN bookmark_checklist ON bookmark_checklist.checklist_id = checklist.id WHERE bookmark_checklist.bookmark_id = ? AND checklist.deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, bookmarkId);
    return RoomCalls.queryOne(__db, _statement, ChecklistDaoImpl::readChecklist, $completion);
  }

  @Override
  public Object getItems(final String checklistId, final Continuation<? super List<ChecklistItem>> $completion) {
    // Deleted items are left out, and the rest are sorted ascending by list_order.
    final String _sql = "SELECT * FROM checklist_item WHERE checklist_id = ? AND deleted = 0 ORDER BY list_order";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, checklistId);
    // Each row is mapped by readChecklistItem.
    return RoomCalls.queryList(__db, _statement, ChecklistDaoImpl::readChecklistItem, $completion);
  }

  /**
   * Maps the current row to a Checklist, finding each column by name, so the join's SELECT
   * checklist.* works unchanged.
   */
  private static Checklist readChecklist(final Cursor _cursor) {
    final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _serverId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
    final int _title = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
    final int _createdAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
    final int _updatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
    final int _syncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_at");
    final int _deleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
    // server_id and synced_at are checked with isNull first, so NULL becomes null instead of a
    // number.
    return new Checklist(
        _cursor.getString(_id),
        _cursor.isNull(_serverId) ? null : _cursor.getInt(_serverId),
        _cursor.getString(_title),
        _cursor.getLong(_createdAt),
        _cursor.getLong(_updatedAt),
        _cursor.isNull(_syncedAt) ? null : _cursor.getDouble(_syncedAt),
        _cursor.getInt(_deleted));
  }

  /**
   * Maps the current row to a ChecklistItem, finding each of the eleven columns by name. A missing
   * column throws.
   */
  private static ChecklistItem readChecklistItem(final Cursor _cursor) {
    final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _serverId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
    // The checklist_id column is read back into the listId position of the constructor.
    final int _listId = CursorUtil.getColumnIndexOrThrow(_cursor, "checklist_id");
    final int _title = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
    final int _status = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
    final int _createdAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
    final int _updatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
    final int _completedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "completed_at");
    final int _order = CursorUtil.getColumnIndexOrThrow(_cursor, "list_order");
    final int _deleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
    final int _syncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_at");
    // server_id, completed_at and synced_at are checked with isNull first, so NULL becomes null
    // instead of 0.
    return new ChecklistItem(
        _cursor.getString(_id),
        _cursor.isNull(_serverId) ? null : _cursor.getInt(_serverId),
        _cursor.getString(_listId),
        _cursor.getString(_title),
        _cursor.getInt(_status),
        _cursor.getLong(_createdAt),
        _cursor.getLong(_updatedAt),
        _cursor.isNull(_completedAt) ? null : _cursor.getLong(_completedAt),
        _cursor.getInt(_order),
        _cursor.getInt(_deleted),
        _cursor.isNull(_syncedAt) ? null : _cursor.getDouble(_syncedAt));
  }
}
