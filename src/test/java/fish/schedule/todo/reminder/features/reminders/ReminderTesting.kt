package fish.schedule.todo.reminder.features.reminders

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import fish.schedule.todo.reminder.core.db.ReflogDb
import fish.schedule.todo.reminder.core.db.entity.Reminder
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowLooper
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId

/**
 * Each test's application opens a database of its own: the one ReflogDb keeps for the process is
 * forgotten, not closed (it may be opening on a background thread of the application's start).
 */
fun newDatabase() {
    ReflogDb::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
}

/** A reminder due in an hour (or at the given time of day), every day from today. */
fun dueReminder(id: String = "r1", seconds: Int = (LocalTime.now().toSecondOfDay() + 3600) % 86400, doneNote: Int = 0) = Reminder(
    id = id, title = "Drink water", description = "A full glass", mode = "daily",
    startTimestamp = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(), endTimestamp = null,
    secondsOfDay = seconds, metadata = "", enabled = 1, createdAt = 0, updatedAt = 0, createNoteWhenDone = doneNote, isDeleted = 0
)

val app: Context get() = RuntimeEnvironment.getApplication()

/** The reminders' notifications (the to-do half posts its own on other channels). */
fun notifications(): List<Notification> = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    .filter { it.channelId == "reminders" || it.channelId == "task_reminders" }

/** The reminders' alarms (the to-do half arms its own for another receiver). */
fun alarms() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
    .filter { shadowOf(it.operation).savedIntent.component?.className == ReminderAlarmReceiver::class.java.name }

/** Fires the armed alarm, as the system does at its time. */
fun fire(alarm: ShadowAlarmManager.ScheduledAlarm) {
    alarm.operation!!.send()
    ShadowLooper.idleMainLooper()
}
