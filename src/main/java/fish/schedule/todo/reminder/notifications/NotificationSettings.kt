package fish.schedule.todo.reminder.notifications

import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import fish.schedule.todo.reminder.data.preferences.PreferencesStoreImpl

/** A channel as the system has it: its id and the importance the user left it at. */
data class ChannelInfo(val key: String, val importance: Int)

/** The user has not turned the channel off. */
fun ChannelInfo.isEnabled(): Boolean = importance != NotificationManagerCompat.IMPORTANCE_NONE

/** What the system and the user allow the app's notifications to do. */
object NotificationSettings {
    private const val SNOOZE = "notification_snooze"
    private const val CREATE_TASK = "notification_create_task"

    /** The app's channels; on releases without channels each has the app's own state. */
    fun channels(context: Context): List<ChannelInfo> {
        val manager = NotificationManagerCompat.from(context)
        val appOn = manager.areNotificationsEnabled()
        return NotificationChannelType.values().map { type ->
            val importance = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.getNotificationChannel(type.channelId())?.importance ?: NotificationManagerCompat.IMPORTANCE_DEFAULT
            } else NotificationManagerCompat.IMPORTANCE_DEFAULT
            ChannelInfo(type.channelId(), if (appOn) importance else NotificationManagerCompat.IMPORTANCE_NONE)
        }
    }

    /** Notifications of the channel can show: the app's and the channel's are both on. */
    fun isEnabled(context: Context, channelId: String): Boolean =
        channels(context).firstOrNull { it.key == channelId }?.isEnabled() ?: false

    /** Reminder notifications offer "snooze" (on unless turned off). */
    var snoozeEnabled: Boolean
        get() = PreferencesStoreImpl.getInstance().getBoolean(SNOOZE, true)
        set(value) = PreferencesStoreImpl.getInstance().putBoolean(SNOOZE, value)

    /** A pinned "quick add" notification is wanted (off unless turned on). */
    var createTaskEnabled: Boolean
        get() = PreferencesStoreImpl.getInstance().getBoolean(CREATE_TASK)
        set(value) = PreferencesStoreImpl.getInstance().putBoolean(CREATE_TASK, value)
}
