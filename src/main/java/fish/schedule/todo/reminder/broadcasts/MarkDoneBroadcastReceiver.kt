/*
 * Handles a broadcast whose extras describe the item. A missing context or intent is ignored. With
 * extras present, NotificationHandler.onMarkDone runs first and MarkDoneAction.perform runs
 * second.
 */
package fish.schedule.todo.reminder.broadcasts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import fish.schedule.todo.reminder.notifications.NotificationHandler
import fish.schedule.todo.reminder.util.Logger

class MarkDoneBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        Logger.log { "onReceive" }
        if (context == null || intent == null) {
            return
        }
        // An intent with no extras does nothing.
        val extras = intent.extras
        if (extras != null) {
            NotificationHandler.onMarkDone(context, extras)
            MarkDoneAction.perform(extras)
        }
    }
}
