/*
 * Creates one system channel for each NotificationChannelType entry on each call. Before Android O
 * there are no channels, so it returns at once.
 */
package fish.schedule.todo.reminder.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat

/**
 * Creates the app's notification channels; creating one that exists only renames it.
 */
object NotificationSetup {
    fun init(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        for (type in NotificationChannelType.values()) {
            // The HIGH entries (REMINDERS, TASK_REMINDERS) get IMPORTANCE_HIGH. Every other entry
            // gets IMPORTANCE_LOW.
            val importance = if (type.priority() >= NotificationCompat.PRIORITY_HIGH) {
                NotificationManager.IMPORTANCE_HIGH
            } else {
                NotificationManager.IMPORTANCE_LOW
            }
            manager.createNotificationChannel(
                NotificationChannel(type.channelId(), context.getString(type.title()), importance)
            )
        }
    }
}
