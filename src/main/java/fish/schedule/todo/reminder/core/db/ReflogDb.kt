package fish.schedule.todo.reminder.core.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import fish.schedule.todo.reminder.core.db.dao.BookmarkDao
import fish.schedule.todo.reminder.core.db.dao.BoardDao
import fish.schedule.todo.reminder.core.db.dao.BoardListDao
import fish.schedule.todo.reminder.core.db.dao.CalendarDao
import fish.schedule.todo.reminder.core.db.dao.CalendarEventDao
import fish.schedule.todo.reminder.core.db.dao.ChecklistDao
import fish.schedule.todo.reminder.core.db.dao.NoteDao
import fish.schedule.todo.reminder.core.db.dao.RepeatingTaskDao
import fish.schedule.todo.reminder.core.db.dao.ReminderDao
import fish.schedule.todo.reminder.core.db.dao.ReminderUserActionDao
import fish.schedule.todo.reminder.core.db.dao.SyncDao
import fish.schedule.todo.reminder.core.db.dao.TagDao

abstract class ReflogDb : RoomDatabase() {
    companion object Factory {
        private var instance: ReflogDb? = null

        /**
         * The lock makes concurrent first calls build a single database instead of two.
         */
        @Synchronized
        fun getDatabase(context: Context): ReflogDb {
            if (instance == null) {
                val builder = Room.databaseBuilder(
                        context.applicationContext,
                        ReflogDb::class.java, "reflog-app")
                // Room throws on a schema version change that no registered migration covers.
                builder.addMigrations(*Migrations.all())
                instance = builder.build()
            }

            // Cannot be null here, because the block above assigns it while the lock is held.
            return instance!!
        }
    }

    abstract val reminderDao: NoteDao

    abstract val noteDao: BookmarkDao

    abstract val tagDao: ReminderDao

    abstract val subtaskDao: TagDao

    abstract val attachmentDao: ChecklistDao

    abstract val listDao: CalendarDao

    abstract val boardDao: BoardDao

    abstract val boardListDao: RepeatingTaskDao

    abstract val boardDraftDao: SyncDao

    abstract val boardCountDao: BoardListDao

    abstract val boardListIdDao: CalendarEventDao

    abstract val boardDraftStatusDao: ReminderUserActionDao
}
