package fish.schedule.todo.reminder.notifications

import android.content.Context
import android.os.Bundle
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.features.reminders.ReminderScheduler
import fish.schedule.todo.reminder.util.DateFormatter
import org.threeten.bp.LocalTime

/** Posts the notification of a reminder, or of a task's single reminder, from the database. */
object ReminderNotifier {
    /**
     * Posts reminder id's notification (full screen and alerting when asked), unless it was deleted or
     * turned off, and arms the reminders' next alarms; snoozed shows in its summary.
     */
    suspend fun showReminder(context: Context, id: String, snoozed: Boolean, fullScreen: Boolean, alert: Boolean) {
        val reminder = ReflogApp.database.reminderDao.getReminder(id)
        if (reminder != null && reminder.isDeleted == 0 && reminder.enabled == 1) {
            val time = DateFormatter.getInstance(context).formatTime(LocalTime.ofSecondOfDay(reminder.secondsOfDay.toLong()))
            val extras = extras(id, NotificationChannelType.REMINDERS, id, reminder.title, reminder.description)
            extras.putString(NotificationHelper.SUMMARY, if (snoozed) "$time (${context.getString(R.string.notification_snoozed)})" else time)
            NotificationHelper.post(context, extras, fullScreen, alert)
        }
        ReminderScheduler.schedule(context)
    }

    /** Posts the notification of single reminder id, about the task note that it belongs to. */
    suspend fun showSingleReminder(context: Context, id: String, fullScreen: Boolean = true, alert: Boolean = true) {
        val note = ReflogApp.database.reminderDao.getReminderNote(id) ?: return
        val extras = extras(id, NotificationChannelType.TASK_REMINDERS, note.id, note.title, note.description)
        NotificationHelper.post(context, extras, fullScreen, alert)
    }

    /** Posts data's notification again, quietly and without its full screen. */
    suspend fun show(context: Context, data: NotificationData) {
        when (NotificationChannelType.of(data.key)) {
            NotificationChannelType.TASK_REMINDERS -> showSingleReminder(context, data.id, false, false)
            else -> showReminder(context, data.id, false, false, false)
        }
    }

    private fun extras(id: String, channel: NotificationChannelType, entityId: String, title: String, description: String) = Bundle().apply {
        putString(NotificationHelper.ID, id)
        putString(NotificationHelper.TAG, channel.channelId())
        putString(NotificationHelper.ENTITY_ID, entityId)
        putString(NotificationHelper.TITLE, title)
        putString(NotificationHelper.DESCRIPTION, description)
    }
}
