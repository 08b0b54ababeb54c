/*
 * Gives the widget host a new WidgetRemoteViewsFactory on each request, bound to the
 * SettingsRepository instance and to the widget id carried in the intent.
 */
package fish.schedule.todo.reminder.features.appwidgets

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.widget.RemoteViewsService
import fish.schedule.todo.reminder.features.settings.repository.SettingsRepository

class TimelineRemoteViewsService : RemoteViewsService() {
  override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
    // A missing id becomes INVALID_APPWIDGET_ID and is passed on unchanged.
    val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
    return WidgetRemoteViewsFactory(
      SettingsRepository.getInstance(applicationContext),
      appWidgetId
    )
  }
}
