/*
 * Runs one Google Drive backup as a foreground service. onCreate posts an ongoing sync
 * notification, waits one second, then checks whether Drive backup is enabled in preferences. If
 * it is enabled, a GlobalScope coroutine logs in and uploads, records completion or failure
 * analytics, then removes the notification and stops the service. If it is disabled, onCreate's
 * coroutine stops the service itself. onStartCommand only returns START_STICKY, and binding is
 * refused.
 */
package fish.schedule.todo.reminder.features.settings.backup.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.analytics.Analytics
import fish.schedule.todo.reminder.analytics.AnalyticsEvents
import fish.schedule.todo.reminder.data.preferences.PreferencesStoreImpl
import fish.schedule.todo.reminder.features.settings.backup.platform.BackupPlatform
import fish.schedule.todo.reminder.features.settings.backup.platform.BackupServiceSetup
import fish.schedule.todo.reminder.features.settings.backup.platform.GoogleDriveBackup
import fish.schedule.todo.reminder.notifications.NotificationChannelType
import fish.schedule.todo.reminder.notifications.NotificationIntents
import fish.schedule.todo.reminder.features.user.analytics.UserAnalytics
import fish.schedule.todo.reminder.util.Logger
import fish.schedule.todo.reminder.util.runForResult
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GoogleDriveSyncService : Service() {

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return Service.START_STICKY
    }

    /**
     * Returns true once the upload coroutine is launched, and that coroutine then owns stopping
     * the service; false tells the caller to stop it. GlobalScope work is not tied to the service,
     * so it keeps running after the service is destroyed.
     */
    private fun checkAndUpload(): Boolean {
        val isEnabled = PreferencesStoreImpl(this).isEnabled(BackupPlatform.GOOGLE_DRIVE)
        if (!isEnabled) {
            Logger.warn { "Backup is not enabled for ${BackupPlatform.GOOGLE_DRIVE}" }
            return false
        }
        GlobalScope.launch {
            val backup = GoogleDriveBackup(applicationContext)
            val result = runForResult {
                delay(100)
                val loginResult = backup.login()
                delay(100)
                val uploadResult = backup.upload()
                // The result is true only when both steps succeed; a failed login still goes on to
                // attempt the upload.
                loginResult.isSuccess && uploadResult.isSuccess
            }

            if (result) {
                Analytics.log(AnalyticsEvents.backupCompleted(BackupPlatform.GOOGLE_DRIVE, "service"))
                UserAnalytics.getInstance().track("sync_completed")
            } else {
                Analytics.log(AnalyticsEvents.backupFailed(BackupPlatform.GOOGLE_DRIVE, "service"))
            }
            // Removes the notification posted in showForegroundNotification before the service
            // stops itself.
            stopForeground(true)
            stopSelf()
        }
        return true
    }

    private fun showForegroundNotification() {
        val notificationBuilder = NotificationCompat.Builder(
            this, NotificationChannelType.BACKUP.channelId())
        notificationBuilder.run{
            setSmallIcon(R.drawable.ic_sync_black_24dp)
            setContentTitle(getString(R.string.gdrive_sync_notification_title))
            // The indeterminate flag is true, so the bar shows ongoing activity and the 100 and 50
            // values are not drawn as real progress.
            setProgress(100, 50, true)
            setPriority(NotificationChannelType.BACKUP.priority())
            setContentIntent(NotificationIntents.create(this@GoogleDriveSyncService))
        }
        // The service becomes foreground under notification id 1302; stopForeground(true) on
        // either stop path removes this same notification.
        startForeground(1302, notificationBuilder.build())
    }

    override fun onCreate() {
        super.onCreate()
        BackupServiceSetup(this)
        GlobalScope.launch {
            // The notification is posted before the one-second wait and the preference check, so
            // the service is in the foreground before any backup work starts.
            showForegroundNotification()
            delay(1000L)
            val performingSync = checkAndUpload()
            if (!performingSync) {
                stopForeground(true)
                stopSelf()
            }
        }
    }
}
