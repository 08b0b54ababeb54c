/*
 * Polls the server in the background every three hours, and shares the poll routine with
 * PollingService. The companion's enqueue, enqueueIfNeeded and cancel follow the same pattern as
 * FullSyncWorker's, using the "polling_sync" name, tag, preference flag and analytics event.
 * pollRequest is the single path taken by both doWork and the service. It checks for a user, polls
 * through PollingSyncController, flushes with FullSyncController.syncAll, logs an analytics event
 * and maps the poll result to a work result.
 */
package fish.schedule.todo.reminder.core.networking.sync

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import fish.schedule.todo.reminder.analytics.Analytics
import fish.schedule.todo.reminder.analytics.LogEvents
import fish.schedule.todo.reminder.core.networking.controller.FullSyncController
import fish.schedule.todo.reminder.core.networking.controller.PollingSyncController
import fish.schedule.todo.reminder.data.preferences.PreferencesStoreImpl
import fish.schedule.todo.reminder.features.user.UserSession
import fish.schedule.todo.reminder.features.user.analytics.UserAnalytics
import fish.schedule.todo.reminder.util.Logger
import fish.schedule.todo.reminder.util.daysBetween
import fish.schedule.todo.reminder.util.runDelayed
import fish.schedule.todo.reminder.util.toDateTime
import java.util.concurrent.TimeUnit
import org.threeten.bp.ZonedDateTime

/**
 * Periodic worker that polls the server while a user is logged in.
 */
class PollingSyncWorker(
  appContext: Context,
  params: WorkerParameters
) : CoroutineWorker(appContext, params) {

  /**
   * Returns pollRequest's result unchanged, so WorkManager sees the same failure, retry or
   * success.
   */
  override suspend fun doWork(): Result = pollRequest(applicationContext)

  @Suppress("DuplicatedCode")
  companion object {

    fun cancel(context: Context) {
      val workManager = WorkManager.getInstance(context)
      workManager.cancelAllWorkByTag("polling_sync")
      Logger.info { "Cancelling work requests for Polling Sync Worker" }

    }

    fun enqueue(context: Context) {
      val pref = PreferencesStoreImpl.getInstance().getInt("polling_sync")
      // A stored flag of 1 keeps existing "polling_sync" work, and any other value replaces it.
      // enqueue stores 1 afterwards, so only calls made before that replace.
      val policy = if (pref == 1) ExistingPeriodicWorkPolicy.KEEP else ExistingPeriodicWorkPolicy.REPLACE
      val constraints = Constraints.Builder()
        .setRequiresBatteryNotLow(true)
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()

      // Repeats every three hours after a one-hour initial delay, only while the battery is not
      // low and a network is connected.
      val workBuilder =
        PeriodicWorkRequestBuilder<PollingSyncWorker>(3, TimeUnit.HOURS)
          .setConstraints(constraints)
          .addTag("polling_sync")
          .setInitialDelay(1, TimeUnit.HOURS)
          .build()

      val workManager = WorkManager.getInstance(context)
      workManager.enqueueUniquePeriodicWork(
        "polling_sync",
        policy,
        workBuilder
      )
      PreferencesStoreImpl.getInstance().putInt("polling_sync", 1)
      UserAnalytics.getInstance().track("polling_sync_work_enqueued")
      Logger.info {
        "enqueue periodic work for polling with id: ${workBuilder.id} and policy: $policy"
      }
    }

    fun enqueueIfNeeded(context: Context) {
      if (UserSession.instance.current().user() == null) return
      val enqueueTime = 
        UserAnalytics.getInstance().getTimestamp("polling_sync_work_enqueued")?.toDateTime()
      val now = ZonedDateTime.now()
      // Skips requeueing when the enqueue timestamp exists and daysBetween reports 5 or fewer. A
      // timestamp from 2 days ago returns here; one from 7 days ago calls enqueue.
      if (enqueueTime != null && now.daysBetween(enqueueTime) <= 5) {
        Logger.debug { "Not requeueing task" }
        return
      }

      enqueue(context)
    }

    /**
     * Polls the server, then flushes pending changes and maps the outcome to a work result.
     */
    suspend fun pollRequest(context: Context): Result {
      // Without a user the result is failure, so neither the poll nor syncAll runs.
      val currentUser = UserSession.instance.current().user()
      if (currentUser == null) {
        logPoll(context, "User is not logged in")
        return Result.failure()
      }

      return runDelayed {
        val (shouldStop, polling) = PollingSyncController.instance.poll()

        Logger.info { "calling flushAll" }
        // syncAll runs after every poll, whatever the poll returned, and before that outcome is
        // examined.
        FullSyncController.instance.syncAll()

        // The analytics event and the work result are chosen separately. A false first value
        // paired with a null second value logs a skip event, yet still falls through to retry
        // below.
        if (!shouldStop) {
          Analytics.log(LogEvents.pollingSkipped())
        } else if (polling == null) {
          Analytics.log(LogEvents.pollingFailed())
        } else {
          Analytics.log(LogEvents.pollingCompleted())
        }

        // A null poll result always retries. A non-null one succeeds whether or not it is empty,
        // and only the log message differs.
        if (polling == null) {
          logPoll(context, "Error while polling")
          return@runDelayed Result.retry()
        }

        if (polling.isEmpty()) {
          logPoll(context, "Polling was empty")
        } else {
          logPoll(context, "Polled: notes: ${polling.notes()?.items()}")
        }

        return@runDelayed Result.success()
      }
    }

    private suspend fun logPoll(context: Context, message: String) {
    }
  }
}
