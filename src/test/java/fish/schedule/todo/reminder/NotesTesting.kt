package fish.schedule.todo.reminder

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import fish.schedule.todo.reminder.base.Analytics
import fish.schedule.todo.reminder.core.db.ReflogDb
import fish.schedule.todo.reminder.features.user.analytics.UserAnalytics
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Helpers for tests that run the notes launcher. */
object NotesTesting {
    /** MainActivity past its onboarding (as on every start after the first). */
    fun startMain(intent: Intent? = null): MainActivity {
        UserAnalytics.getInstance().track("onboarding_shown")
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    fun MainActivity.shown(): Fragment? = supportFragmentManager.findFragmentById(R.id.fragment_container)

    /** Runs the main looper, 10 ms at a time (letting database threads finish), until condition holds. */
    fun waitFor(condition: () -> Boolean) {
        repeat(300) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            if (condition()) return
            Thread.sleep(10)
        }
        assertTrue("condition not met", condition())
    }

    /** Lets the debounced inputs (800 ms) fire. */
    fun idleFor(ms: Long) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    fun <T : View> Fragment.find(id: Int): T = requireView().findViewById(id)

    /**
     * The database and the result bus stay across tests in one process; each test starts on a new
     * database, and with no screen of an earlier test still listening on the bus.
     */
    fun closeDatabase() {
        // Dropped, not closed: the previous application's start-up work may still be using it.
        ReflogDb::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        listOf("values", "listeners").forEach { name ->
            (Analytics::class.java.getDeclaredField(name).apply { isAccessible = true }.get(Analytics.instance) as MutableMap<*, *>).clear()
        }
    }

    /** Runs worker once through WorkManager, bound to this test's application (whose settings it reads); its end state. */
    fun runWorker(worker: Class<out ListenableWorker>): WorkInfo.State {
        val app = RuntimeEnvironment.getApplication()
        val config = Configuration.Builder().build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor(config.taskExecutor)))
        val work = WorkManager.getInstance(app)
        val request = OneTimeWorkRequest.from(worker)
        work.enqueue(request)
        var info = work.getWorkInfoById(request.id).get(5, TimeUnit.SECONDS)
        for (i in 0 until 400) {
            if (info.state.isFinished) break
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
            info = work.getWorkInfoById(request.id).get(5, TimeUnit.SECONDS)
        }
        return info.state
    }
}
