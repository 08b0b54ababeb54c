/*
 * Foreground service that runs a single poll right away, outside WorkManager's schedule, and then
 * stops itself. onCreate shows an ongoing notification and waits a second. If a user is logged in,
 * it calls PollingSyncWorker.pollRequest directly before removing the notification and stopping.
 */
package fish.schedule.todo.reminder.core.networking.sync

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.features.user.UserSession
import fish.schedule.todo.reminder.notifications.NotificationChannelType
import fish.schedule.todo.reminder.notifications.NotificationIntents
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PollingService : Service() {

  override fun onBind(intent: Intent): IBinder? {
    return null
  }

  override fun onStartCommand(
    intent: Intent?,
    flags: Int,
    startId: Int
  ): Int {
    return START_STICKY
  }

  /**
   * The work runs in GlobalScope, so it is not tied to this service's lifecycle. Both exit paths
   * remove the notification and call stopSelf.
   */
  override fun onCreate() {
    super.onCreate()

    GlobalScope.launch {
      showForegroundNotification()
      delay(1000)
      if (UserSession.instance.current().user() == null) {
        stopForeground(true)
        stopSelf()
        return@launch
      }

      PollingSyncWorker.pollRequest(applicationContext)
      stopForeground(true)
      stopSelf()
    }
  }

  private fun showForegroundNotification() {
    val notificationBuilder =
      NotificationCompat.Builder(this, NotificationChannelType.BACKUP.channelId())
        .setSmallIcon(R.drawable.ic_sync_black_24dp)
        .setContentTitle(getString(R.string.gdrive_sync_notification_title))
        .setProgress(100, 50, true)
        .setPriority(NotificationChannelType.BACKUP.priority())
        .setContentIntent(NotificationIntents.create(this))
    // The progress bar is set as indeterminate, so the value 50 is not shown as a real percentage
    // while the poll runs.
    startForeground(1303, notificationBuilder.build())
  }

  companion object {

    fun start(context: Context) {
      val intent = Intent(context, PollingService::class.java)
      context.startService(intent)
    }
  }
}
