package fish.schedule.todo.reminder.features.task.repeating.workmanager

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import fish.schedule.todo.reminder.data.preferences.PreferencesStoreImpl
import fish.schedule.todo.reminder.features.task.repeating.RepeatingTaskGenerator
import fish.schedule.todo.reminder.features.user.analytics.UserAnalytics
import fish.schedule.todo.reminder.util.toDateTime
import fish.schedule.todo.reminder.util.logDebug
import fish.schedule.todo.reminder.util.minutesBetween
import java.util.concurrent.TimeUnit
import org.threeten.bp.LocalDate
import org.threeten.bp.ZonedDateTime

/**
 * This worker will be running every 6 hours
 * in background and it will generate tasks up to 30 days ahead.
 *
 * Work is enqueued with [ExistingPeriodicWorkPolicy.REPLACE] for the first time
 * and with [ExistingPeriodicWorkPolicy.KEEP] every other time.
 */
class TaskGeneratorWorker(
        appContext: Context,
        params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    companion object WorkScheduler {

        /**
         * Indicates work is already scheduled.
         */
        private const val PREFS_KEY_WORK_SCHEDULED = "rtask_generator"

        /**
         * Repeat interval in hours.
         */
        private const val REPEAT_INTERVAL = 6L

        /**
         * Unique work name and tag of this worker.
         */
        private const val ID = PREFS_KEY_WORK_SCHEDULED

        fun enqueue(context: Context) {

            // Only a stored 1 keeps the existing work. Every other stored value replaces whatever
            // is queued under ID.
            val state = PreferencesStoreImpl.getInstance().getInt(PREFS_KEY_WORK_SCHEDULED)
            val policy = when (state) {
                // Work is enqueued already.
                // Keep current work.
                1 -> ExistingPeriodicWorkPolicy.KEEP
                // Enqueue first time, replace current work.
                else -> ExistingPeriodicWorkPolicy.REPLACE
            }

            val constraint = Constraints.Builder().build()
            // The same string serves as the prefs key, the unique work name and the tag. Changing
            // PREFS_KEY_WORK_SCHEDULED renames all three.
            val request = PeriodicWorkRequest.Builder(TaskGeneratorWorker::class.java, REPEAT_INTERVAL, TimeUnit.HOURS)
                    .setConstraints(constraint)
                    .addTag(ID)
                    .setInitialDelay(1, TimeUnit.HOURS)
                    .build()

            val workManager = WorkManager.getInstance(context.applicationContext)
            // Because the work name is unique, at most one periodic chain exists under ID. With
            // KEEP, repeated calls leave its running schedule untouched instead of restarting the
            // 6-hour period.
            workManager.enqueueUniquePeriodicWork(ID, policy, request)

            // This is set after enqueueing so that every later call picks KEEP.
            PreferencesStoreImpl.getInstance().putInt(PREFS_KEY_WORK_SCHEDULED, 1)
            // enqueueIfStale reads this event's timestamp to throttle calls to enqueue.
            UserAnalytics.getInstance().track("task_generator_work_enqueued")
            logDebug { "enqueue periodic work with id: ${request.id}" }
        }

        /**
         * Enqueues periodic work only if enough time has passed.
         */
        fun enqueueIfStale(context: Context) {
            // This is the timestamp recorded by the track call in enqueue.
            val lastEnqueueWorkTs = UserAnalytics.getInstance().getTimestamp("task_generator_work_enqueued")
            var lastEnqueueWork: ZonedDateTime? = null
            lastEnqueueWorkTs?.let { ts ->
                lastEnqueueWork = ts.toDateTime()
            }

            val now = ZonedDateTime.now()
            // With no recorded enqueue, the work is always enqueued. Otherwise it is enqueued only
            // when minutesBetween exceeds 60, so frequent calls within the hour do nothing.
            val isStale = lastEnqueueWork == null || minutesBetween(now, lastEnqueueWork!!) > 60
            if (isStale) {
                enqueue(context)
            }
        }
    }

    override suspend fun doWork(): Result {
        logDebug { "Task generator worker started: $id" }
        val generator = RepeatingTaskGenerator()
        // Tasks are generated up to the date 30 days ahead.
        val range = LocalDate.now()
                .plusDays(30)

        // This runs every time the worker starts, so generate is invoked once per period with the
        // same 30-day window.
        generator.generate(range)
        return Result.success()
    }
}
