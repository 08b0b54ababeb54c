/*
 * Checks that one polling sync both pulls a note made on another device and pushes the local note
 * with its tag, checklist and board-list links. Local rows go straight into Room through the DAOs.
 * Remote rows are written through a second device's API calls against the test `Backend`. After
 * `pollRequest` runs, the test reads both sides back: the local database should hold the pulled
 * note, and the server should hold the pushed rows under `Backend.EMAIL`.
 */
package fish.schedule.todo.reminder.core.networking.sync

import androidx.work.ListenableWorker
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.core.db.entity.BoardList
import fish.schedule.todo.reminder.core.db.entity.BoardListNote
import fish.schedule.todo.reminder.core.db.entity.Checklist
import fish.schedule.todo.reminder.core.db.entity.ChecklistItem
import fish.schedule.todo.reminder.core.db.entity.Note
import fish.schedule.todo.reminder.core.db.entity.NoteChecklist
import fish.schedule.todo.reminder.core.db.entity.NoteTag
import fish.schedule.todo.reminder.core.db.entity.Tag
import fish.schedule.todo.reminder.core.networking.ApiClient
import fish.schedule.todo.reminder.core.networking.Backend
import fish.schedule.todo.reminder.core.networking.model.NoteUpdateRequest
import fish.schedule.todo.reminder.core.networking.model.TagUpdateRequest
import fish.schedule.todo.reminder.core.networking.model.UpdateNote
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PollingSyncWorkerTest {
    @get:Rule
    val backend = Backend()

    private val now = System.currentTimeMillis()

    /**
     * Builds a note whose title is "note " plus the id, which the check on the pulled note relies
     * on; both timestamps are the test's `now`.
     */
    private fun note(id: String) = Note(id, null, "note $id", "", null, null, null, 0, now, now, null, 0, 0, 0, 0, null, 0, 0)

    @Test
    fun thePollStoresRemoteNotesAndPushesLocalChanges() = runBlocking {
        // Sign-up comes first; the pushed rows are later read back from the server under
        // `Backend.EMAIL`.
        backend.signUp()
        val db = ReflogApp.database
        // A local tag, board list and checklist with one item are stored, and note "here" is
        // linked to all three, so the push has to carry each kind of link.
        db.tagDao.insert(Tag("work", null, "work", "", null, now, now, 0))
        db.boardListDao.insert(BoardList("todo", null, "board", "To do", null, 0, 1f, now, now, 0))
        db.checklistDao.insert(Checklist("steps", null, "", now, now, null, 0))
        db.checklistDao.insertItems(listOf(ChecklistItem("step1", null, "steps", "first", 0, now, now, null, 0, 0)))
        db.noteDao.insert(note("here"))
        db.noteDao.insertTags(listOf(NoteTag("work", "here")))
        db.noteDao.insertChecklist(NoteChecklist("steps", "here"))
        db.boardDao.insertNote(BoardListNote("here", "todo", 2f))

        // The second device creates tag "home" on the server, then a note "there" tagged with its
        // server id; neither exists locally before the poll.
        val other = backend.otherDevice()
        val tag = other.call(ApiClient.TAGS, TagUpdateRequest(listOf(Tag("home", null, "home", "", null, now, now, 0))))
        @Suppress("UNCHECKED_CAST")
        val homeId = ((tag["tags"] as List<Map<String, Any?>>)[0]["server_id"] as Double).toInt()
        other.call(ApiClient.NOTES, NoteUpdateRequest(listOf(UpdateNote(note("there"), listOf(homeId), null, null, null))))

        // A single poll has to do both the pull and the push, and report success.
        assertEquals(ListenableWorker.Result.success(), PollingSyncWorker.pollRequest(RuntimeEnvironment.getApplication()))

        assertEquals("note there", db.noteDao.getNote("there")!!.title)
        assertEquals(listOf("home"), db.tagDao.getNoteTags("there").map { it.name })
        val pushed = backend.server.row(Backend.EMAIL, "note", "here")
        val local = db.noteDao.getNote("here")!!
        // The local note takes over the server's id and `synced_at`, compared with a delta of 0.0,
        // so the value written back must be exact.
        assertEquals(pushed["server_id"].asInt, local.serverId)
        assertEquals(pushed["synced_at"].asDouble, local.syncedAt!!, 0.0)
        val links = backend.server.links(Backend.EMAIL, "note", "here")
        assertEquals(backend.server.row(Backend.EMAIL, "tag", "work")["server_id"], links["tag_ids"].asJsonArray[0])
        assertEquals(backend.server.row(Backend.EMAIL, "checklist", "steps")["server_id"], links["checklist_id"])
        assertEquals(backend.server.row(Backend.EMAIL, "board_list", "todo")["server_id"], links["board_list"].asJsonObject["list_id"])
        // The checklist item is pushed with its title as well.
        assertEquals("first", backend.server.row(Backend.EMAIL, "checklist_item", "step1")["title"].asString)
    }
}
