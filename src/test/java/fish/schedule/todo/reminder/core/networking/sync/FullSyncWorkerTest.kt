/*
 * Runs FullSyncWorker through WorkManager twice. With no signed-in user it must end FAILED; after
 * sign-up it must end SUCCEEDED and push the local tag. The tag then holds the server_id the
 * server assigned to it.
 */
package fish.schedule.todo.reminder.core.networking.sync

import androidx.work.WorkInfo
import fish.schedule.todo.reminder.NotesTesting.runWorker
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.core.db.entity.Tag
import fish.schedule.todo.reminder.core.networking.Backend
import fish.schedule.todo.reminder.features.user.UserSession
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FullSyncWorkerTest {
    @get:Rule
    val backend = Backend()

    @Test
    fun theDailySyncPushesLocalChangesOnlyForASignedInUser() {
        val now = System.currentTimeMillis()
        // The tag is stored before any sign-up, so only the second run can push it.
        runBlocking { ReflogApp.database.tagDao.insert(Tag("work", null, "work", "", null, now, now, 0)) }
        assertEquals(null, UserSession.instance.current().user())
        assertEquals(WorkInfo.State.FAILED, runWorker(FullSyncWorker::class.java))

        backend.signUp()
        assertEquals(WorkInfo.State.SUCCEEDED, runWorker(FullSyncWorker::class.java))
        val pushed = backend.server.row(Backend.EMAIL, "tag", "work")
        // The server_id from the server's row must be written back into the local tag.
        assertEquals(pushed["server_id"].asInt, runBlocking { ReflogApp.database.tagDao.getTag("work") }!!.serverId)
    }
}
