package fish.schedule.todo.reminder.broadcasts

import android.content.Context
import android.content.Intent
import android.os.Bundle
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.notifications.NotificationHelper

/** The "mark done" broadcast of a reminder notification, heard by MarkDoneBroadcastReceiver. */
object ReminderBroadcasts {
    fun markDoneIntent(context: Context, extras: Bundle): Intent =
        Intent(context, MarkDoneBroadcastReceiver::class.java).putExtras(extras)

    /** The broadcast of the notification that the extras describe; null when it offers no "mark done". */
    fun findByReminderBroadcast(extras: Bundle): Intent? =
        if (extras.getBoolean(NotificationHelper.DONE) && NotificationHelper.parse(extras) != null) {
            markDoneIntent(ReflogApp.instance, extras)
        } else null

    /** Sends it, then clears the reminder from the extras: they name no notification any more. */
    fun clearFromReminderBroadcast(extras: Bundle) {
        findByReminderBroadcast(extras)?.let { ReflogApp.instance.sendBroadcast(it) }
        extras.remove(NotificationHelper.ID)
    }
}
