/*
 * Lists the notification channels. NotificationSetup creates a system channel from each entry's
 * id, title and priority, and NotificationHelper looks an entry up by a notification's tag to pick
 * its channel, priority and snooze type.
 */
package fish.schedule.todo.reminder.notifications

import androidx.annotation.StringRes
import androidx.core.app.NotificationCompat
import fish.schedule.todo.reminder.R

/**
 * The app's notification channels: id, name, and the priority their notifications post with.
 */
enum class NotificationChannelType(
    private val id: String,
    @StringRes private val title: Int,
    private val priority: Int
) {
    REMINDERS("reminders", R.string.notification_channel_reminders, NotificationCompat.PRIORITY_HIGH),
    TASK_REMINDERS("task_reminders", R.string.notification_channel_task_reminders, NotificationCompat.PRIORITY_HIGH),
    PIN_NOTE("pin_note", R.string.notification_channel_pin_note, NotificationCompat.PRIORITY_LOW),
    CREATE_TASK("create_task", R.string.notification_channel_create_task, NotificationCompat.PRIORITY_LOW),
    BACKUP("backup", R.string.notification_channel_backup, NotificationCompat.PRIORITY_LOW);

    fun channelId(): String = id

    fun title(): Int = title

    fun priority(): Int = priority

    /**
     * of falls back to REMINDERS, so an empty or unknown tag posts on the reminders channel and
     * its snooze item is typed "reminder".
     */
    companion object {
        /** The channel with this id; reminders for any other. */
        fun of(id: String): NotificationChannelType = values().firstOrNull { it.id == id } ?: REMINDERS
    }
}
