package fish.schedule.todo.reminder.core.networking.sync

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.core.db.entity.Tag
import fish.schedule.todo.reminder.core.networking.Backend
import fish.schedule.todo.reminder.features.user.UserSession
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class FullSyncWorkerTest {
    @get:Rule
    val backend = Backend()

    private fun runWorker(): WorkInfo.State {
        val work = WorkManager.getInstance(RuntimeEnvironment.getApplication())
        val request = OneTimeWorkRequest.from(FullSyncWorker::class.java)
        work.enqueue(request)
        var info = work.getWorkInfoById(request.id).get(5, TimeUnit.SECONDS)
        for (i in 0 until 200) {
            if (info.state.isFinished) break
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
            info = work.getWorkInfoById(request.id).get(5, TimeUnit.SECONDS)
        }
        return info.state
    }

    @Test
    fun theDailySyncPushesLocalChangesOnlyForASignedInUser() {
        val now = System.currentTimeMillis()
        runBlocking { ReflogApp.database.tagDao.insert(Tag("work", null, "work", "", null, now, now, 0)) }
        assertEquals(null, UserSession.instance.current().user())
        assertEquals(WorkInfo.State.FAILED, runWorker())

        backend.signUp()
        assertEquals(WorkInfo.State.SUCCEEDED, runWorker())
        val pushed = backend.server.row(Backend.EMAIL, "tag", "work")
        assertEquals(pushed["server_id"].asInt, runBlocking { ReflogApp.database.tagDao.getTag("work") }!!.serverId)
    }
}
