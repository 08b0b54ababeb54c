/*
 * Receives broadcasts for the app widgets and logs each one. When both context and intent are
 * non-null, it passes the intent's extras, if any, to WidgetIntents.handleExtras.
 */
package fish.schedule.todo.reminder.features.appwidgets

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import fish.schedule.todo.reminder.util.Logger

class AppWidgetBroadcastReceiver : BroadcastReceiver() {

  override fun onReceive(context: Context?, intent: Intent?) {
    // Logging comes before the null check, so null intents are logged too.
    Logger.log { "onReceive $intent - extras: ${intent?.extras}" }

    if (context == null || intent == null) return

    intent.extras?.let { WidgetIntents.handleExtras(context, it) }
  }
}
