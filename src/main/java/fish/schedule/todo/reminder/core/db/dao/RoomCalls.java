package fish.schedule.todo.reminder.core.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.DBUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The bodies that Room writes out in each generated suspend DAO method, written once for the DAOs
 * of this package: writes run in a transaction on Room's transaction executor, queries on its query
 * executor, and each query's statement goes back to Room's pool when its cursor is read.
 */
final class RoomCalls {
  private RoomCalls() {
  }

  static Object write(final RoomDatabase db, final Runnable work,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, () -> {
      db.beginTransaction();
      try {
        work.run();
        db.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        db.endTransaction();
      }
    }, $completion);
  }

  static <T> Object queryList(final RoomDatabase db, final RoomSQLiteQuery statement,
      final Function<Cursor, T> read, final Continuation<? super List<T>> $completion) {
    return query(db, statement, cursor -> {
      final List<T> _result = new ArrayList<T>(cursor.getCount());
      while (cursor.moveToNext()) {
        _result.add(read.apply(cursor));
      }
      return _result;
    }, $completion);
  }

  static <T> Object queryOne(final RoomDatabase db, final RoomSQLiteQuery statement,
      final Function<Cursor, T> read, final Continuation<? super T> $completion) {
    return query(db, statement, cursor -> cursor.moveToFirst() ? read.apply(cursor) : null, $completion);
  }

  private static <R> Object query(final RoomDatabase db, final RoomSQLiteQuery statement,
      final Function<Cursor, R> readAll, final Continuation<? super R> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, () -> {
      final Cursor _cursor = DBUtil.query(db, statement, false, null);
      try {
        return readAll.apply(_cursor);
      } finally {
        _cursor.close();
        statement.release();
      }
    }, $completion);
  }

  /** An UPDATE or DELETE through a shared statement, its arguments bound by bind. */
  static Object execute(final RoomDatabase db, final SharedSQLiteStatement shared,
      final Consumer<SupportSQLiteStatement> bind, final Continuation<? super Unit> $completion) {
    return write(db, () -> {
      final SupportSQLiteStatement _stmt = shared.acquire();
      try {
        bind.accept(_stmt);
        _stmt.executeUpdateDelete();
      } finally {
        shared.release(_stmt);
      }
    }, $completion);
  }
}
