/*
 * Runs a daily full sync in the background through WorkManager, and schedules or cancels that
 * periodic job. The companion's enqueue builds the request, then stores a preference flag and
 * tracks an analytics event whose timestamp enqueueIfNeeded reads to decide whether to schedule
 * again. cancel removes the work by the same tag. When WorkManager runs the job, doWork checks for
 * a logged-in user, calls FullSyncController's sync and maps the returned pair to a work result.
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
import fish.schedule.todo.reminder.data.preferences.PreferencesStoreImpl
import fish.schedule.todo.reminder.features.user.UserSession
import fish.schedule.todo.reminder.features.user.analytics.UserAnalytics
import fish.schedule.todo.reminder.util.Logger
import fish.schedule.todo.reminder.util.daysBetween
import fish.schedule.todo.reminder.util.runDelayed
import fish.schedule.todo.reminder.util.toDateTime
import java.util.concurrent.TimeUnit
import org.threeten.bp.ZonedDateTime

class FullSyncWorker(
  appContext: Context,
  params: WorkerParameters
) : CoroutineWorker(appContext, params) {
 
  /**
   * With no logged-in user the job fails rather than retrying. Inside runDelayed there are three
   * outcomes: a false first value from sync counts as skipped and succeeds; a true first value
   * with a non-null exception asks WorkManager to retry; anything else counts as completed and
   * succeeds.
   */
  override suspend fun doWork(): Result {
    if (UserSession.instance.current().user() == null) { 
      logStatus("User is not logged in")
      return Result.failure()
    } 
    return runDelayed {
      val (shouldStop, exception) = FullSyncController.instance.sync()
      if (!shouldStop) {
        Analytics.log(LogEvents.fullSyncSkipped())
        logStatus("Full sync skipped")
        return@runDelayed Result.success()
      }

      if (exception != null) {
        Analytics.log(LogEvents.fullSyncFailed())
        logStatus("Error while full sync")
        return@runDelayed Result.retry()
      }
       
      Analytics.log(LogEvents.fullSyncCompleted())
      logStatus("Full sync completed")
      return@runDelayed Result.success()
    }
  }

  private fun logStatus(message: String) {
  }

  companion object {

    fun cancel(context: Context) {
      val workManager = WorkManager.getInstance(context)
      workManager.cancelAllWorkByTag("full_sync")
      Logger.info { "Cancelling work requests for Full Sync Worker" }

    }
 
    fun enqueue(context: Context) {
      val pref = PreferencesStoreImpl.getInstance().getInt("full_sync")
      // While the stored flag is any value other than 1, enqueue replaces existing "full_sync"
      // work. It stores 1 afterwards, so later calls keep the work already scheduled instead of
      // restarting its schedule.
      val policy = if (pref == 1) ExistingPeriodicWorkPolicy.KEEP else ExistingPeriodicWorkPolicy.REPLACE 
      val constraints = Constraints.Builder()
        .setRequiresBatteryNotLow(true)
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()

      // The job runs once a day, first after a three-hour delay, and only while the battery is not
      // low and a network is connected. The tag matches the one cancel uses.
      val workRequest = PeriodicWorkRequestBuilder<FullSyncWorker>(1, TimeUnit.DAYS)
        .setConstraints(constraints)
        .addTag("full_sync")
        .setInitialDelay(3, TimeUnit.HOURS)
        .build()

      WorkManager.getInstance(context)
        .enqueueUniquePeriodicWork(
          "full_sync",
          policy,
          workRequest
        )
      PreferencesStoreImpl.getInstance().putInt("full_sync", 1)
      UserAnalytics.getInstance().track("full_sync_work_enqueued")
      Logger.info {
        "enqueue periodic work for full sync with id: ${workRequest.id} and policy: $policy"
      }
    }

    fun enqueueIfNeeded(context: Context) {
      if (UserSession.instance.current().user() == null) return
      val enqueueTime = 
          UserAnalytics.getInstance().getTimestamp("full_sync_work_enqueued")?.toDateTime()
      val now = ZonedDateTime.now()
      // Requeues only when no enqueue timestamp is recorded or daysBetween reports more than 5.
      // For example, a timestamp from 3 days ago returns here, while one from 6 days ago reaches
      // enqueue, which then keeps the existing work because the flag is already 1.
      if (enqueueTime != null && now.daysBetween(enqueueTime) <= 5) {
        Logger.debug { "Not requeueing task" }
        return
      }

      enqueue(context)
    }
  }
}
