/*
 * Builds the tap action that NotificationHelper.post sets as a notification's content intent.
 */
package fish.schedule.todo.reminder.notifications

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import fish.schedule.todo.reminder.MainActivity

/** The intents notifications open. */
object NotificationIntents {
    /** Opens the notes half's main screen. */
    fun create(context: Context): PendingIntent {
        val intent = Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Request code 0 and the same intent give one shared PendingIntent for every call,
        // refreshed in place by FLAG_UPDATE_CURRENT.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }
}
