/*
 * Schedules, runs and cancels background calendar syncing through WorkManager. Scheduling
 * registers one unique periodic request under the name "calendar_sync", and cancelling uses the
 * same name. Each run first checks CalendarFeatureAvailability and only then executes
 * CalendarSyncStep. Each scheduling and cancelling call, and any run that stops because syncing is
 * unavailable, writes a log entry.
 */
package fish.schedule.todo.reminder.features.calendar.sync.workmanager

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import fish.schedule.todo.reminder.features.calendar.sync.CalendarFeatureAvailability
import fish.schedule.todo.reminder.features.calendar.sync.CalendarSyncStep
import fish.schedule.todo.reminder.util.Logger
import java.util.concurrent.TimeUnit

/**
 * Runs the calendar sync in the background when calendar sync is enabled.
 */
class CalendarSyncWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    /**
     * When syncing is unavailable, the run stops before any sync work and reports failure.
     */
    override suspend fun doWork(): Result {
        if (!CalendarFeatureAvailability(applicationContext).isAvailable()) {
            Logger.log(SyncDisabledMessage)
            return Result.failure()
        }

        CalendarSyncStep().execute()

        return Result.success()
    }

    companion object {
        fun enqueuePeriodicSync(context: Context) {
            val constraints = Constraints.Builder()
                .setRequiresBatteryNotLow(true)
                .build()


            // Repeats every 6 hours. The first run waits one hour, and runs happen only while the
            // battery is not low.
            val request = PeriodicWorkRequestBuilder<CalendarSyncWorker>(
                repeatInterval = 6,
                repeatIntervalTimeUnit = TimeUnit.HOURS
            )
                .setConstraints(constraints)
                .addTag("calendar_sync")
                .setInitialDelay(1, TimeUnit.HOURS)
                .build()

            val workManager = WorkManager.getInstance(context)

            // With KEEP, an existing request under this name stays scheduled and this one is
            // dropped, so repeated calls do not restart the interval.
            workManager.enqueueUniquePeriodicWork(
                "calendar_sync",
                ExistingPeriodicWorkPolicy.KEEP,
                request
            )

            Logger.log(EnqueueSyncMessage(request))
        }

        fun cancelSync(context: Context) {
            val workManager = WorkManager.getInstance(context)
            // This name has to match the one used when enqueuing, or nothing is cancelled.
            workManager.cancelUniqueWork("calendar_sync")
            Logger.log(CancelSyncMessage)
        }
    }
}
