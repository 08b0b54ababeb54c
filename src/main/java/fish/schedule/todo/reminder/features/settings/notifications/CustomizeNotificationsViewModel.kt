/*
 * Holds the notification settings screen's state. Each intent first writes its change to storage,
 * then the whole state is rebuilt from storage: the three channels and the two app-wide switches.
 * The screen therefore shows what is stored, not what was sent. Refresh, and any other action,
 * writes nothing and only reloads. The factory builds the view model with no arguments.
 */
package fish.schedule.todo.reminder.features.settings.notifications

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.notifications.NotificationChannelType
import fish.schedule.todo.reminder.notifications.NotificationSettings

/** The options of the reminder, task reminder and pinned note notifications, and the app-wide ones. */
data class NotificationsState(
    val reminder: ChannelSettings,
    val taskReminder: ChannelSettings,
    val pinNote: ChannelSettings,
    val snoozeEnabled: Boolean,
    val createTaskEnabled: Boolean,
    val isLoaded: Boolean = true,
)

/**
 * The screen's requests; every one of them ends in a reload of the stored state.
 */
sealed class NotificationsIntent {
    data class ChannelChanged(val channel: ChannelSettings) : NotificationsIntent()

    data class SnoozeChanged(val enabled: Boolean) : NotificationsIntent()

    data class CreateTaskChanged(val enabled: Boolean) : NotificationsIntent()

    object Refresh : NotificationsIntent()
}

/** Saves each change at once, then shows what is stored. */
class CustomizeNotificationsViewModel : BaseViewModel<NotificationsState>() {
    override fun dispatch(action: Any) {
        // Refresh has no branch, so it skips straight to the reload; as a statement, this when
        // needs no else.
        when (action) {
            is NotificationsIntent.ChannelChanged -> action.channel.save()
            is NotificationsIntent.SnoozeChanged -> NotificationSettings.snoozeEnabled = action.enabled
            is NotificationsIntent.CreateTaskChanged -> NotificationSettings.createTaskEnabled = action.enabled
        }
        // This runs after the save above. Reading before writing would show the old value.
        setState(
            NotificationsState(
                ChannelSettings.load(NotificationChannelType.REMINDERS.channelId()),
                ChannelSettings.load(NotificationChannelType.TASK_REMINDERS.channelId()),
                ChannelSettings.load(NotificationChannelType.PIN_NOTE.channelId()),
                NotificationSettings.snoozeEnabled, NotificationSettings.createTaskEnabled
            )
        )
    }
}

class CustomizeNotificationsViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = CustomizeNotificationsViewModel() as T
}
