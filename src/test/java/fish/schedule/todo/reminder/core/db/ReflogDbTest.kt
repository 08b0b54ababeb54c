/*
 * Exercises the Room database through its DAOs: inserts that replace on conflict, list ordering,
 * soft deletes, rows filtered out for being deleted, archived or disabled, foreign keys, and
 * clearing every table. Each test first drops the cached ReflogDb instance, then takes the
 * database lazily from DatabaseProvider, so it opens the file of its own Robolectric application.
 * Entities are built positionally; the note and tag helpers fix every field except the ones a test
 * varies, so expected rows can be rebuilt with copy.
 */
package fish.schedule.todo.reminder.core.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import fish.schedule.todo.reminder.core.db.entity.BoardList
import fish.schedule.todo.reminder.core.db.entity.BoardListNote
import fish.schedule.todo.reminder.core.db.entity.Bookmark
import fish.schedule.todo.reminder.core.db.entity.CalendarAccountEntity
import fish.schedule.todo.reminder.core.db.entity.CalendarEventInstanceEntity
import fish.schedule.todo.reminder.core.db.entity.Checklist
import fish.schedule.todo.reminder.core.db.entity.ChecklistItem
import fish.schedule.todo.reminder.core.db.entity.GDriveSync
import fish.schedule.todo.reminder.core.db.entity.MiniTag
import fish.schedule.todo.reminder.core.db.entity.Note
import fish.schedule.todo.reminder.core.db.entity.NoteChecklist
import fish.schedule.todo.reminder.core.db.entity.NoteTag
import fish.schedule.todo.reminder.core.db.entity.Reminder
import fish.schedule.todo.reminder.core.db.entity.ReminderUserAction
import fish.schedule.todo.reminder.core.db.entity.RepeatingTask
import fish.schedule.todo.reminder.core.db.entity.RepeatingTaskInstance
import fish.schedule.todo.reminder.core.db.entity.Tag
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ReflogDbTest {
    private val context = RuntimeEnvironment.getApplication()
    private val db by lazy { DatabaseProvider.get() }

    /**
     * getDatabase keeps one instance for the process; each test opens the file of its own application.
     * The old instance is dropped, not closed: the previous application's start-up work may still be
     * using it, and close() would wait for that work.
     */
    @Before
    @After
    fun dropCachedDatabase() {
        ReflogDb::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Only id and updatedAt vary; the soft-delete test rebuilds its expected row from this helper,
     * so these fixed values must match what was inserted.
     */
    private fun note(id: String, updatedAt: Long = 1) = Note(id, null, "title $id", "", 19000L, 3600, null, 0, 1, updatedAt, null, 1, 0, 0, 0, null, 0, 0)
    /**
     * The last argument is the deleted flag; a tag with 1 there is expected to be left out of both
     * tag lists.
     */
    private fun tag(id: String, name: String, deleted: Int = 0) = Tag(id, null, name, "", "#ff0000", 1, 1, deleted)

    @Test
    fun noteWithTagsAndChecklistItems() = runBlocking {
        db.tagDao.insert(tag("t1", "work"))
        db.tagDao.insert(tag("t2", "home"))
        db.tagDao.insert(tag("t3", "old", deleted = 1))
        db.noteDao.insert(note("n1"))
        // The list repeats the link t1 to n1 and includes deleted t3; the insert must not throw,
        // and getNoteTags is expected to return t1 once and never t3.
        db.noteDao.insertTags(listOf(NoteTag("t1", "n1"), NoteTag("t2", "n1"), NoteTag("t3", "n1"), NoteTag("t1", "n1")))
        db.checklistDao.insert(Checklist("c1", null, "", 1, 1, null, 0))
        // i2 is inserted before i1 yet is expected after it, and i3 is expected to be left out;
        // the expectation rests on the values in which these three rows differ.
        db.checklistDao.insertItems(listOf(
            ChecklistItem("i2", null, "c1", "second", 0, 1, 1, null, 2, 0),
            ChecklistItem("i1", 4, "c1", "first", 1, 1, 1, 5, 1, 0, 2.5),
            ChecklistItem("i3", null, "c1", "removed", 0, 1, 1, null, 0, 1)))
        db.noteDao.insertChecklist(NoteChecklist("c1", "n1"))

        // Saving the edited note again replaces its row; its links stay valid.
        db.noteDao.insert(note("n1", updatedAt = 2))

        // updatedAt 2 shows the second insert replaced the row instead of being ignored.
        assertEquals(2L, db.noteDao.getNote("n1")!!.updatedAt)
        // Expected order is by name, home before work, with the deleted t3 and the duplicate link
        // both absent.
        assertEquals(listOf(MiniTag("t2", null, "home", "#ff0000"), MiniTag("t1", null, "work", "#ff0000")), db.tagDao.getNoteTags("n1"))
        // getTags also drops deleted t3 and returns names in the same order.
        assertEquals(listOf("home", "work"), db.tagDao.getTags().map { it.name })
        assertEquals("c1", db.checklistDao.getNoteChecklist("n1")!!.id)
        // The trailing 2.5 of i1 is part of the equality, so that optional field must survive
        // being stored and read.
        assertEquals(listOf(ChecklistItem("i1", 4, "c1", "first", 1, 1, 1, 5, 1, 0, 2.5), ChecklistItem("i2", null, "c1", "second", 0, 1, 1, null, 2, 0)),
            db.checklistDao.getItems("c1"))
        // A note that never existed gives null rather than an exception.
        assertNull(db.checklistDao.getNoteChecklist("n2"))
        // Foreign keys are on: a link to a note that does not exist is refused.
        assertThrows(SQLiteConstraintException::class.java) { runBlocking { db.noteDao.insertTags(listOf(NoteTag("t1", "n2"))) } }
        // assertThrows returns the exception, so the block ends in Unit to make the
        // expression-bodied test return Unit, as JUnit requires.
        Unit
    }

    @Test
    fun softDeleteKeepsTheNoteAndItsLinks() = runBlocking {
        db.tagDao.insert(tag("t1", "work"))
        db.noteDao.insert(note("n1"))
        db.noteDao.insertTags(listOf(NoteTag("t1", "n1")))

        // The second argument becomes updatedAt, as the expected row with 50 shows.
        db.noteDao.markDeleted("n1", 50)

        // The whole row is compared, so markDeleted may change only isDeleted and updatedAt.
        assertEquals(note("n1", updatedAt = 50).copy(isDeleted = 1), db.noteDao.getNote("n1"))
        // The tag link is still there: marking the note deleted does not remove its links.
        assertEquals(1, db.tagDao.getNoteTags("n1").size)
    }

    @Test
    fun remindersAndTheirUserActions() = runBlocking {
        // daily is the baseline row; each copy below changes only the named fields.
        val daily = Reminder("r1", null, "Water", "", "daily", 100, null, 32400, "{}", 1, 5, 5, 0, 0)
        db.reminderDao.insert(daily)
        // r2 is expected before r1 in getReminders; it differs from daily only in these four
        // fields.
        db.reminderDao.insert(daily.copy(id = "r2", createdAt = 1, serverId = 8, endTimestamp = 900, syncedAt = 3.0))
        // r3 is marked deleted and must be missing from getReminders.
        db.reminderDao.insert(daily.copy(id = "r3", isDeleted = 1))
        // Id 0 leaves the key to the database; the expected rows show them numbered 1 and 2 in
        // insert order.
        db.reminderUserActionDao.insert(ReminderUserAction(0, "r1", 2, 10))
        db.reminderUserActionDao.insert(ReminderUserAction(0, "r1", 1, 20))

        // getReminder returns the row unchanged, field for field.
        assertEquals(daily, db.reminderDao.getReminder("r1"))
        assertEquals(listOf("r2", "r1"), db.reminderDao.getReminders().map { it.id })
        assertEquals(listOf(ReminderUserAction(1, "r1", 2, 10), ReminderUserAction(2, "r1", 1, 20)), db.reminderUserActionDao.getActions("r1"))
    }

    @Test
    fun boardListsBookmarksAndRepeatingTasks() = runBlocking {
        // l1 has order 2f; l2 below gets 1f and is expected first.
        val list = BoardList("l1", null, "b", "Later", null, 0, 2f, 1, 1, 0)
        db.boardListDao.insert(list)
        db.boardListDao.insert(list.copy(id = "l2", order = 1f, color = "#00ff00"))
        // l3 is archived and l4 belongs to another board; getLists("b") must return neither.
        db.boardListDao.insert(list.copy(id = "l3", isArchived = 1))
        db.boardListDao.insert(list.copy(id = "l4", boardId = "other"))
        // n1 and n2 exist in no note table here, and the inserts are expected to succeed; the
        // positions 2.5 and 0.5 put n2 first.
        db.boardDao.insertNote(BoardListNote("n1", "l1", 2.5f))
        db.boardDao.insertNote(BoardListNote("n2", "l1", 0.5f))
        val bookmark = Bookmark("k1", null, "Shopping", "milk", 0, 1, 1, null, 0)
        db.bookmarkDao.insert(bookmark)
        // k2 with priority 2 is expected before k1, and the deleted k3 is left out.
        db.bookmarkDao.insert(bookmark.copy(id = "k2", priority = 2))
        db.bookmarkDao.insert(bookmark.copy(id = "k3", isDeleted = 1))
        val task = RepeatingTask("rt1", null, "Gym", "", "weekly", 0, null, 64800, "{}", 0, 1, null, 1, 1, null, 0)
        db.repeatingTaskDao.insert(task)
        // rt2 is disabled, so getEnabledTasks must return only rt1, compared field for field.
        db.repeatingTaskDao.insert(task.copy(id = "rt2", enabled = 0))
        db.repeatingTaskDao.insertInstance(RepeatingTaskInstance("rt1", "n9", 2000))
        // Inserted out of order; the last value orders them, so n8 at 1000 comes back before n9 at
        // 2000, read through the property taskId.
        db.repeatingTaskDao.insertInstance(RepeatingTaskInstance("rt1", "n8", 1000))

        assertEquals(listOf("l2", "l1"), db.boardListDao.getLists("b").map { it.id })
        assertEquals(list, db.boardListDao.getLists("b")[1])
        assertEquals(listOf("n2", "n1"), db.boardDao.getListNotes("l1").map { it.noteId })
        assertEquals(listOf("k2", "k1"), db.bookmarkDao.getBookmarks().map { it.id })
        assertEquals(listOf(task), db.repeatingTaskDao.getEnabledTasks())
        assertEquals(listOf("n8", "n9"), db.repeatingTaskDao.getInstances("rt1").map { it.taskId })
    }

    @Test
    fun calendarMirrorAndSyncRows() = runBlocking {
        // The accounts are inserted with id 2 first; getAccounts is expected to list Home before
        // Work.
        db.calendarDao.insertAccounts(listOf(
            CalendarAccountEntity(2, "b", "Work", "me", null, 1), CalendarAccountEntity(1, "a", "Home", "me", "#123456", 0)))
        val event = CalendarEventInstanceEntity(7, 70, 1, "Dentist", "", 10, 20, 10, 20, null, null, 1)
        db.calendarEventDao.insertInstances(listOf(event))
        // A later import replaces the mirrored row under the same id.
        db.calendarEventDao.insertInstances(listOf(event.copy(title = "Dentist 2", access = 2)))
        // Both rows use key n1; the second must replace the first, as getSync shows.
        db.syncDao.insert(GDriveSync("n1", "drive-a", 5))
        db.syncDao.insert(GDriveSync("n1", "drive-b", 6))

        assertEquals(listOf("Home", "Work"), db.calendarDao.getAccounts().map { it.displayName })
        assertEquals(event.copy(title = "Dentist 2", access = 2), db.calendarEventDao.getEventInstance(7))
        assertNull(db.calendarEventDao.getEventInstance(8))
        assertEquals(GDriveSync("n1", "drive-b", 6), db.syncDao.getSync("n1"))
    }

    @Test
    fun schemaPassesItsOwnValidationAndClearAllTablesEmptiesIt() = runBlocking {
        // A file that already holds a table makes Room validate every table it creates.
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("validated").apply { parentFile!!.mkdirs() }, null).use {
            // The leftover table only has to exist so that the file is not empty; its contents are
            // never read.
            it.execSQL("CREATE TABLE leftover (x INTEGER)")
        }
        // Built directly rather than through DatabaseProvider, so it is a separate instance on its
        // own file and is closed at the end.
        val db = Room.databaseBuilder(context, ReflogDb::class.java, "validated").build()
        db.tagDao.insert(tag("t1", "work"))
        db.noteDao.insert(note("n1"))
        db.noteDao.insertTags(listOf(NoteTag("t1", "n1")))

        // Room does not allow clearAllTables on the main thread, which the test body runs on.
        withContext(Dispatchers.IO) { db.clearAllTables() }

        // Tags and notes are both gone, including the link table that a foreign key ties to them.
        assertEquals(emptyList<Tag>(), db.tagDao.getTags())
        assertNull(db.noteDao.getNote("n1"))
        db.close()
    }
}
