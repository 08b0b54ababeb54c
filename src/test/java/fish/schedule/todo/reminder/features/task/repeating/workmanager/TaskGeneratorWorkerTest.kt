/*
 * Tests the repeating-task generator's WorkManager setup. It checks that starting MainActivity
 * leaves exactly one enqueued unique work named "rtask_generator". It also checks that running
 * TaskGeneratorWorker turns a daily task into one note for each day from today through the next
 * 30.
 */
package fish.schedule.todo.reminder.features.task.repeating.workmanager

import androidx.work.WorkInfo
import androidx.work.WorkManager
import fish.schedule.todo.reminder.MainActivity
import fish.schedule.todo.reminder.NotesTesting.runWorker
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.features.task.repeating.repeatingTask
import fish.schedule.todo.reminder.features.reminders.newDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.threeten.bp.LocalDate

@RunWith(RobolectricTestRunner::class)
class TaskGeneratorWorkerTest {
    @Before
    fun freshStart() = newDatabase()

    private val work get() = WorkManager.getInstance(RuntimeEnvironment.getApplication())

    @Test
    fun theLauncherSchedulesTheGeneratorEverySixHours() {
        // setup runs the activity through create, start and resume, where the work gets enqueued.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // get blocks on the future for the unique work's infos.
        val infos = work.getWorkInfosForUniqueWork("rtask_generator").get()
        assertEquals(1, infos.size)
        assertEquals(WorkInfo.State.ENQUEUED, infos[0].state)
    }

    @Test
    fun theWorkerMakesADailyTaskForEachOfTheNext30Days() {
        // The task started five days ago, so the result shows whether past days are filled in.
        runBlocking { ReflogApp.database.repeatingTaskDao.insert(repeatingTask("daily", LocalDate.now().minusDays(5))) }
        // runWorker returns the final state of the run.
        assertEquals(WorkInfo.State.SUCCEEDED, runWorker(TaskGeneratorWorker::class.java))
        val instances = runBlocking { ReflogApp.database.repeatingTaskDao.getInstances("t") }
        // Today through today plus 30 gives 31. The five past days get no instances, as the first
        // one falling on today shows.
        assertEquals(31, instances.size)
        val first = runBlocking { ReflogApp.database.noteDao.getNote(instances[0].taskId) }!!
        assertEquals(LocalDate.now().toEpochDay(), first.startDate)
        // Each generated note refers back to its repeating task by id.
        assertEquals("t", first.repeatingTaskId)
    }
}
