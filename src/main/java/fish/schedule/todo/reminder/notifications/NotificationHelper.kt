package fish.schedule.todo.reminder.notifications

import android.app.PendingIntent
import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.broadcasts.ReminderBroadcasts
import fish.schedule.todo.reminder.features.settings.notifications.ChannelSettings
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Posts the reminders' notifications. A notification is described by a Bundle of extras (built by
 * ReminderNotifier), which its actions and its full-screen screen carry along: e_id, e_tag and
 * e_entity_id name it (NotificationData), e_title, e_description and e_summary are its texts,
 * e_dismiss is set while it is pinned and e_done while it offers "mark done".
 */
object NotificationHelper {
    const val ID = "e_id"
    const val TAG = "e_tag"
    const val ENTITY_ID = "e_entity_id"
    const val TITLE = "e_title"
    const val DESCRIPTION = "e_description"
    const val SUMMARY = "e_summary"
    const val DISMISS = "e_dismiss"
    const val DONE = "e_done"

    private const val FLAGS = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

    /** The notification the extras name, or null when they name none. */
    fun parse(extras: Bundle): NotificationData? {
        val id = extras.getString(ID)?.takeIf { it.isNotEmpty() } ?: return null
        return NotificationData(id, extras.getString(TAG, ""), extras.getString(ENTITY_ID, ""))
    }

    /** Posts data's notification again from what it is about, quietly and without its full screen. */
    fun show(context: Context, data: NotificationData) {
        val app = context.applicationContext
        GlobalScope.launch { ReminderNotifier.show(app, data) }
    }

    /**
     * Posts the notification of the extras with its channel's options (pinned, "mark done",
     * sound); alert false posts it silently.
     */
    fun post(context: Context, extras: Bundle, fullScreen: Boolean, alert: Boolean) {
        val data = parse(extras) ?: return
        val channel = NotificationChannelType.of(data.key)
        val settings = ChannelSettings.load(channel.channelId())
        extras.putBoolean(DISMISS, settings.pinned)
        extras.putBoolean(DONE, settings.done)
        val code = data.id.hashCode()

        val builder = NotificationCompat.Builder(context, channel.channelId())
            .setSmallIcon(R.drawable.ic_menu_timeline_theme_24dp)
            .setContentTitle(extras.getString(TITLE))
            .setContentText(extras.getString(DESCRIPTION))
            .setSubText(extras.getString(SUMMARY))
            .setPriority(channel.priority())
            .setCategory(NotificationCompat.CATEGORY_REMINDER)
            .setContentIntent(NotificationIntents.create(context))
            .setAutoCancel(!settings.pinned)
            .setOngoing(settings.pinned)
            .setSilent(!alert)
        settings.sound?.uri?.let { builder.setSound(Uri.parse(it)) }
        if (settings.done) {
            builder.addAction(
                R.drawable.ic_done_single_white_18dp, context.getString(R.string.note_mark_as_done_cta),
                PendingIntent.getBroadcast(context, code, ReminderBroadcasts.markDoneIntent(context, extras), FLAGS)
            )
        }
        NotificationManagerCompat.from(context).notify(data.key, code, builder.build())
    }
}
