/*
 * Checks that polling merges remote note edits by updatedAt. A remote edit newer than the synced
 * local copy replaces it and takes the server's synced_at, while an older remote edit leaves a
 * newer local edit in place. The next full sync then pushes that local edit to the server. Edits
 * elsewhere come from another device of the same account.
 */
package fish.schedule.todo.reminder.core.networking.controller

import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.core.db.entity.Note
import fish.schedule.todo.reminder.core.networking.ApiClient
import fish.schedule.todo.reminder.core.networking.Backend
import fish.schedule.todo.reminder.core.networking.model.NoteUpdateRequest
import fish.schedule.todo.reminder.core.networking.model.UpdateNote
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PollingSyncControllerTest {
    @get:Rule
    val backend = Backend()

    /**
     * Fixed once per test, so the timestamps stay ordered: now, now + 1000, now + 30000, now +
     * 60000.
     */
    private val now = System.currentTimeMillis()

    private fun note(title: String, updatedAt: Long) = Note("n1", null, title, "", null, null, null, 0, 1, updatedAt, null, 0, 0, 0, 0, null, 0, 0)

    @Test
    fun aRemoteEditReplacesTheSyncedCopyButNotANewerLocalEdit() = runBlocking {
        backend.signUp()
        val dao = ReflogApp.database.noteDao
        dao.insert(note("first", now))
        // A full sync first, so n1 exists on the server and locally as a synced copy.
        FullSyncController.instance.sync()
        val other = backend.otherDevice()

        other.call(ApiClient.NOTES, NoteUpdateRequest(listOf(UpdateNote(note("edited elsewhere", now + 1000), null, null, null, null))))
        // The second element of poll's result holds the changes received; it must list the remote
        // note.
        assertTrue(PollingSyncController.instance.poll().second!!.notes()!!.items().isNotEmpty())
        val merged = dao.getNote("n1")!!
        assertEquals("edited elsewhere", merged.title)
        // The delta of 0.0 demands the exact synced_at the server stored.
        assertEquals(backend.server.row(Backend.EMAIL, "note", "n1")["synced_at"].asDouble, merged.syncedAt!!, 0.0)

        // The local edit at now + 60000 is newer than the remote one sent next at now + 30000.
        dao.insert(merged.copy(title = "edited here", updatedAt = now + 60_000))
        other.call(ApiClient.NOTES, NoteUpdateRequest(listOf(UpdateNote(note("older edit elsewhere", now + 30_000), null, null, null, null))))
        PollingSyncController.instance.poll()
        assertEquals("edited here", dao.getNote("n1")!!.title)
        FullSyncController.instance.sync()
        // The server row must now carry the local title.
        assertEquals("edited here", backend.server.row(Backend.EMAIL, "note", "n1")["title"].asString)
    }
}
