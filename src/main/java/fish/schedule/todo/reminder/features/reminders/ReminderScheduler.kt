package fish.schedule.todo.reminder.features.reminders

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.core.db.entity.Reminder
import fish.schedule.todo.reminder.notifications.SnoozeItem
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

/**
 * Arms one alarm per reminder, at its next time of day; ReminderAlarmReceiver hears it with the
 * reminder's id.
 */
object ReminderScheduler {
    private const val RECEIVER = "fish.schedule.todo.reminder.features.reminders.ReminderAlarmReceiver"

    /** Arms every enabled reminder; a disabled one has its alarm taken back. */
    suspend fun schedule(context: Context) {
        val alarms = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val now = System.currentTimeMillis()
        for (reminder in ReflogApp.database.reminderDao.getReminders()) {
            val intent = alarmIntent(context, reminder.id)
            val at = if (reminder.enabled == 1) nextTrigger(reminder, now) else null
            if (at == null) alarms.cancel(intent) else alarms.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, intent)
        }
    }

    /** Takes back the alarm of reminder id (a deleted one is no longer among the reminders armed). */
    fun cancel(context: Context, id: String) {
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(alarmIntent(context, id))
    }

    /**
     * The first time secondsOfDay falls, on a day of the reminder's repetition, on or after both now
     * and the reminder's start, in epoch milliseconds; null once that is past its end.
     */
    fun nextTrigger(reminder: Reminder, now: Long): Long? {
        val zone = ZoneId.systemDefault()
        val from = maxOf(now, reminder.startTimestamp)
        val type = RepetitionType.from(reminder.mode)
        val rule = RepetitionRule.decode(reminder.metadata)
        var date = Instant.ofEpochMilli(from).atZone(zone).toLocalDate()
        // A year and a day covers every rule, a yearly one on February 29th included.
        repeat(367) {
            val at = atTime(date, reminder.secondsOfDay, zone)
            if (at >= from && rule.occursOn(type, date)) {
                val end = reminder.endTimestamp
                return if (end != null && at > end) null else at
            }
            date = date.plusDays(1)
        }
        return null
    }

    /**
     * Arms the alarm that brings item's notification back at the given time (ReminderAlarmReceiver
     * hears it as a snoozed reminder, or as a task's single reminder). It is an alarm of its own,
     * so the reminder's next alarm stays armed.
     */
    fun snooze(context: Context, item: SnoozeItem, at: Long) {
        val intent = Intent("snooze").setClassName(context, RECEIVER)
        if (item.entityType == "reminder") {
            intent.putExtra("reminder_id", item.reminderId).putExtra("snooze", true)
        } else {
            intent.putExtra("single_reminder_id", item.reminderId)
        }
        val pending = PendingIntent.getBroadcast(
            context, item.reminderId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val alarms = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarms.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pending)
    }

    private fun atTime(date: LocalDate, secondsOfDay: Int, zone: ZoneId): Long =
        date.atStartOfDay().plusSeconds(secondsOfDay.toLong()).atZone(zone).toInstant().toEpochMilli()

    private fun alarmIntent(context: Context, id: String): PendingIntent = PendingIntent.getBroadcast(
        context, id.hashCode(),
        Intent().setClassName(context, RECEIVER).putExtra("reminder_id", id),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
}
