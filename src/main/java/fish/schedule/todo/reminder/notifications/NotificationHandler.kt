package fish.schedule.todo.reminder.notifications

import android.content.Context
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat

/** Takes a notification down once the user has acted on it. */
object NotificationHandler {
    fun onMarkDone(context: Context, extras: Bundle) {
        val data = NotificationHelper.parse(extras) ?: return
        NotificationManagerCompat.from(context).cancel(data.key, data.id.hashCode())
    }
}
