/*
 * Defines the Room database that holds notes, tags, bookmarks, reminders, boards, checklists,
 * calendar data, sync state and repeating tasks, and builds it only once per process. getDatabase
 * creates the instance lazily under a lock and registers every migration from Migrations.all().
 * Callers reach tables through the abstract DAO properties, which Room's generated subclass
 * implements.
 */
package fish.schedule.todo.reminder.core.db

import android.content.Context
import androidx.room.Database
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
import fish.schedule.todo.reminder.core.db.entity.BoardList
import fish.schedule.todo.reminder.core.db.entity.BoardListNote
import fish.schedule.todo.reminder.core.db.entity.BoardListRepeatingTask
import fish.schedule.todo.reminder.core.db.entity.Bookmark
import fish.schedule.todo.reminder.core.db.entity.BookmarkChecklist
import fish.schedule.todo.reminder.core.db.entity.BookmarkTag
import fish.schedule.todo.reminder.core.db.entity.CalendarAccountEntity
import fish.schedule.todo.reminder.core.db.entity.CalendarAccountVisible
import fish.schedule.todo.reminder.core.db.entity.CalendarEventInstanceEntity
import fish.schedule.todo.reminder.core.db.entity.CalendarEventInstanceStatus
import fish.schedule.todo.reminder.core.db.entity.Checklist
import fish.schedule.todo.reminder.core.db.entity.ChecklistItem
import fish.schedule.todo.reminder.core.db.entity.GDriveSync
import fish.schedule.todo.reminder.core.db.entity.Note
import fish.schedule.todo.reminder.core.db.entity.NoteChecklist
import fish.schedule.todo.reminder.core.db.entity.NoteReminder
import fish.schedule.todo.reminder.core.db.entity.NoteTag
import fish.schedule.todo.reminder.core.db.entity.Reminder
import fish.schedule.todo.reminder.core.db.entity.ReminderTag
import fish.schedule.todo.reminder.core.db.entity.ReminderUserAction
import fish.schedule.todo.reminder.core.db.entity.RepeatingTask
import fish.schedule.todo.reminder.core.db.entity.RepeatingTaskChecklist
import fish.schedule.todo.reminder.core.db.entity.RepeatingTaskInstance
import fish.schedule.todo.reminder.core.db.entity.RepeatingTaskReminderPattern
import fish.schedule.todo.reminder.core.db.entity.RepeatingTaskTag
import fish.schedule.todo.reminder.core.db.entity.SingleReminder
import fish.schedule.todo.reminder.core.db.entity.Tag
import fish.schedule.todo.reminder.core.db.entity.TagTimestamp

/**
 * Any change to an entity's schema needs a higher version and a matching migration in
 * Migrations.all(). The builder sets no destructive fallback, so an upgrade without a migration
 * path makes Room throw when the file is opened. exportSchema = false means no schema JSON is
 * written at build time.
 */
@Database(
    entities = [Note::class, Tag::class, NoteTag::class, TagTimestamp::class, Bookmark::class, BookmarkTag::class,
        Reminder::class, SingleReminder::class, NoteReminder::class, ReminderUserAction::class, ReminderTag::class,
        BoardList::class, BoardListNote::class, Checklist::class, ChecklistItem::class, NoteChecklist::class,
        BookmarkChecklist::class, GDriveSync::class, CalendarAccountEntity::class, CalendarAccountVisible::class,
        CalendarEventInstanceEntity::class, CalendarEventInstanceStatus::class, RepeatingTask::class,
        RepeatingTaskReminderPattern::class, RepeatingTaskInstance::class, RepeatingTaskTag::class,
        RepeatingTaskChecklist::class, BoardListRepeatingTask::class],
    version = 29,
    exportSchema = false
)
abstract class ReflogDb : RoomDatabase() {
    companion object Factory {
        /**
         * Read and written only inside the synchronized getDatabase.
         */
        private var instance: ReflogDb? = null

        @Synchronized
        fun getDatabase(context: Context): ReflogDb {
            if (instance == null) {
                // applicationContext keeps the database from holding an Activity. "reflog-app" is
                // the file name on disk; changing it would start an empty database.
                val builder = Room.databaseBuilder(
                        context.applicationContext,
                        ReflogDb::class.java, "reflog-app")
                // The spread operator turns the migration array into addMigrations varargs.
                builder.addMigrations(*Migrations.all())
                // build() does not open the file; Room opens it on the first query, so migration
                // errors show up there.
                instance = builder.build()
            }

            // Non-null here because it is set above while the lock is held.
            return instance!!
        }
    }

    /**
     * Room generates this getter; the same DAO object is used for the life of the database.
     */
    abstract val noteDao: NoteDao

    abstract val bookmarkDao: BookmarkDao

    abstract val reminderDao: ReminderDao

    abstract val tagDao: TagDao

    abstract val checklistDao: ChecklistDao

    abstract val calendarDao: CalendarDao

    abstract val boardDao: BoardDao

    abstract val repeatingTaskDao: RepeatingTaskDao

    abstract val syncDao: SyncDao

    abstract val boardListDao: BoardListDao

    abstract val calendarEventDao: CalendarEventDao

    abstract val reminderUserActionDao: ReminderUserActionDao
}
