package fish.schedule.todo.reminder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import fish.schedule.todo.reminder.features.reminders.ReminderScheduler
import fish.schedule.todo.reminder.notifications.NotificationSetup
import fish.schedule.todo.reminder.notifications.NotificationPermissionChecker
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BootBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Acts only on the boot broadcast with a non-null context.
        if (context != null && intent?.action == Intent.ACTION_BOOT_COMPLETED) {
            // Runs in the background, so the setup below does not wait for rescheduling or the
            // permission check. The broadcast stays pending until both are done.
            val pending = goAsync()
            GlobalScope.launch {
                ReminderScheduler.schedule(context)
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    NotificationPermissionChecker.check()
                }
                pending.finish()
            }
            NotificationSetup.init(context)
        }
    }
}
