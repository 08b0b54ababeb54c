package fish.schedule.todo.reminder.features.appwidgets

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent

/**
 * Redraws the timeline widgets placed on the home screen.
 */
object WidgetUpdater {
    private const val PROVIDER = "fish.schedule.todo.reminder.features.appwidgets.LogsWidgetProvider"

    /**
     * Sends the provider its update broadcast for every placed widget; none placed, nothing sent.
     */
    fun updateAll(manager: AppWidgetManager, context: Context) {
        val provider = ComponentName(context, PROVIDER)
        val ids = manager.getAppWidgetIds(provider)
        if (ids == null || ids.isEmpty()) return
        context.sendBroadcast(
            Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        )
    }

    /**
     * The provider rebuilds each widget's views whole on update, so this is the same broadcast.
     */
    fun recreateAll(manager: AppWidgetManager, context: Context) = updateAll(manager, context)
}
