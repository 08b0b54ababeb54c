/*
 * Reads the app-wide notification switch through the application instance, so it needs no context
 * argument, and logs a warning when it is off.
 */
package fish.schedule.todo.reminder.notifications

import androidx.core.app.NotificationManagerCompat
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.util.Logger

/**
 * Whether the user lets the app post notifications.
 */
object NotificationPermissionChecker {
    fun check(): Boolean {
        val enabled = NotificationManagerCompat.from(ReflogApp.instance).areNotificationsEnabled()
        if (!enabled) Logger.warn { "notifications are blocked" }
        return enabled
    }
}
