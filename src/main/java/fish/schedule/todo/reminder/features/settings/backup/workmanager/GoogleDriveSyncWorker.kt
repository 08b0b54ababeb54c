/*
 * Backs up to Google Drive as periodic WorkManager work. schedulePeriodicWork enqueues unique work
 * named by the platform's work tag, which repeats every three days, starts after a one-hour delay
 * and needs a connected network and a battery that is not low. cancelWork cancels by that same
 * tag. Each run stops with failure if backup is disabled in preferences. Otherwise it logs in,
 * uploads, and turns the first error it finds into a WorkManager result, recording failure
 * analytics. A run with no error records completion analytics and succeeds.
 */
package fish.schedule.todo.reminder.features.settings.backup.workmanager

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import fish.schedule.todo.reminder.analytics.Analytics
import fish.schedule.todo.reminder.analytics.AnalyticsEvents
import fish.schedule.todo.reminder.data.preferences.PreferencesStoreImpl
import fish.schedule.todo.reminder.features.settings.backup.platform.BackupError
import fish.schedule.todo.reminder.features.settings.backup.platform.BackupPlatform
import fish.schedule.todo.reminder.features.settings.backup.platform.GoogleDriveBackup
import fish.schedule.todo.reminder.features.user.analytics.UserAnalytics
import fish.schedule.todo.reminder.util.Logger
import fish.schedule.todo.reminder.util.runSuspend
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay

class GoogleDriveSyncWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    init {
        Logger.info { "Worker initialized: $id - tags - $tags" }
    }

    override suspend fun doWork(): Result {
        Logger.info { "Worker started working: $id - Attempt no. $runAttemptCount" }
        val isEnabled = PreferencesStoreImpl(applicationContext).isEnabled(BackupPlatform.GOOGLE_DRIVE)
        if (!isEnabled) {
            Logger.warn { "Backup is not enabled for ${BackupPlatform.GOOGLE_DRIVE}" }
            return Result.failure()
        }
        val backupApp = GoogleDriveBackup(applicationContext)
        delay(100)
        val loginResult = backupApp.login()
        delay(100)
        val uploadResult = backupApp.upload()
        // The login error picks the outcome first. If login succeeds, the upload error picks it.
        (loginResult.error ?: uploadResult.error)?.let {
            Analytics.log(AnalyticsEvents.backupFailed(BackupPlatform.GOOGLE_DRIVE, "workmanager"))
            // CALL_ERROR, NETWORK_ERROR and FILE_ID_INVALID ask WorkManager to rerun after
            // backoff. LOGIN, AUTH_ERROR and JSON_ERROR end the run as failed. TASKITO_LOGIN is
            // reported as success, yet the failure event above has already been logged.
            return reportResult(when (it) {
                BackupError.LOGIN -> {
                    Result.failure()
                }
                BackupError.CALL_ERROR -> {
                    Result.retry()
                }
                BackupError.NETWORK_ERROR -> {
                    Result.retry()
                }
                BackupError.AUTH_ERROR -> {
                    Result.failure()
                }
                BackupError.FILE_ID_INVALID -> {
                    Result.retry()
                }
                BackupError.JSON_ERROR -> {
                    Result.failure()
                }
                BackupError.TASKITO_LOGIN -> {
                    Result.success()
                }
            })
        }

        // This is reached only when neither the login result nor the upload result carries an
        // error.
        runSuspend {
            Analytics.log(AnalyticsEvents.backupCompleted(BackupPlatform.GOOGLE_DRIVE, "workmanager"))
            UserAnalytics.getInstance().track("sync_completed")
        }

        return reportResult(Result.success())
    }

    private fun reportResult(result: Result): Result {
        return result
    }

    companion object {
        /**
         * Callers may call this repeatedly. Under the KEEP policy below, an existing job with this
         * name stays in place, so a repeat call doesn't restart the three-day period or the
         * one-hour delay.
         */
        fun schedulePeriodicWork(context: Context) {
            val constraints = Constraints.Builder().run {
                setRequiresBatteryNotLow(true)
                setRequiredNetworkType(NetworkType.CONNECTED)
                build()
            }
            val workRequest = PeriodicWorkRequest.Builder(
                    GoogleDriveSyncWorker::class.java,
                    3,
                    TimeUnit.DAYS
            ).run {
                setConstraints(constraints)
                addTag("backup")
                // The platform work tag is both a tag and the unique work name, which lets
                // cancelWork find this job by tag.
                addTag(BackupPlatform.GOOGLE_DRIVE.workTag())
                setInitialDelay(1, TimeUnit.HOURS)
                build()
            }
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                    BackupPlatform.GOOGLE_DRIVE.workTag(),
                    ExistingPeriodicWorkPolicy.KEEP,
                    workRequest
            )
            Logger.info { "enqueue periodic work with id: ${workRequest.id}" }
        }

        fun cancelWork(context: Context) {
            // Cancels the periodic job and any other work carrying the Google Drive tag, whether
            // queued or running.
            WorkManager.getInstance(context).cancelAllWorkByTag(BackupPlatform.GOOGLE_DRIVE.workTag())
            Logger.info { "Cancelling work requests for Google Drive Sync" }
        }
    }
}
