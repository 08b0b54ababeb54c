/*
 * Routes reminder alarm broadcasts by their intent extras: an Int reminder_id goes to legacy
 * migration, a String reminder_id is shown as a reminder, and a single_reminder_id is shown
 * through DelayedRunner. Checks run in that order and the first match returns, so later keys are
 * ignored. Notifier calls run in GlobalScope coroutines, so onReceive returns without waiting for
 * them.
 */
package fish.schedule.todo.reminder.features.reminders

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import fish.schedule.todo.reminder.util.DelayedRunner
import fish.schedule.todo.reminder.util.Logger
import fish.schedule.todo.reminder.notifications.ReminderNotifier
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ReminderAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null && intent != null) {
            // Without extras there is nothing to route, so the broadcast is dropped.
            val extras = intent.extras ?: return

            // legacy reminder?
            if (extras.containsKey("reminder_id")) {
                // The untyped get is needed because the same key may hold an Int. A String value
                // skips this branch and is handled below.
                val reminderId = extras.get("reminder_id")
                if (reminderId is Int) {
                    Logger.debug { "Legacy reminder id found. $reminderId" }
                    LegacyReminderMigrator.migrate(context, reminderId, "legacy")
                    return
                }
            }

            // Only the String reminder_id path uses this flag.
            val isSnoozed = extras.getBoolean("snooze", false)

            // The empty default means a missing key falls through to the single_reminder_id check.
            val id = extras.getString("reminder_id", "")
            if (id.isNotEmpty()) {
                GlobalScope.launch {
                    ReminderNotifier.showReminder(context, id, isSnoozed, true, true)
                }
                return
            }

            fun showSingleReminder(id: String) {
                GlobalScope.launch {
                    DelayedRunner.run({
                        ReminderNotifier.showSingleReminder(context, id)
                    })
                }
            }

            val singleReminderId = extras.getString("single_reminder_id", "")
            if (singleReminderId.isNotEmpty()) {
                showSingleReminder(singleReminderId)
                return
            }

            Logger.info { "No reminder id found" }
        }
    }
}
