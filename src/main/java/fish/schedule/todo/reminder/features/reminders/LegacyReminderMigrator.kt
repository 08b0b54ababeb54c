package fish.schedule.todo.reminder.features.reminders

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import fish.schedule.todo.reminder.util.Logger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Alarms armed by older versions carry the reminder's id as an Int. Such an alarm is taken back and
 * the current reminders are armed in its place.
 */
object LegacyReminderMigrator {
    fun migrate(context: Context, legacyId: Int, source: String) {
        Logger.info { "migrating $source alarm $legacyId" }
        val intent = Intent(context, ReminderAlarmReceiver::class.java).putExtra("reminder_id", legacyId)
        PendingIntent.getBroadcast(context, legacyId, intent, PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE)?.let {
            (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(it)
        }
        GlobalScope.launch { ReminderScheduler.schedule(context) }
    }
}
