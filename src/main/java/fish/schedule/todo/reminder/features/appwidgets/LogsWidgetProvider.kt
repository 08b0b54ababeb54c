package fish.schedule.todo.reminder.features.appwidgets

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.ContextThemeWrapper
import android.widget.RemoteViews
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.data.preferences.PreferencesStoreImpl
import fish.schedule.todo.reminder.util.DateFormatter
import org.threeten.bp.LocalDate

class LogsWidgetProvider : AppWidgetProvider() {

  override fun onReceive(context: Context?, intent: Intent?) {
    // super runs first so the standard widget broadcasts still reach onUpdate; only a clock change
    // gets extra handling here.
    super.onReceive(context, intent)
    when (intent?.action) {
      // A system clock change can shift which dates count as current, so every widget is redrawn.
      Intent.ACTION_TIME_CHANGED ->
        if (context != null) WidgetUpdater.updateAll(AppWidgetManager.getInstance(context), context)
    }
  }

  override fun onUpdate(
    context: Context,
    appWidgetManager: AppWidgetManager,
    appWidgetIds: IntArray
  ) {
    appWidgetIds.forEach { appWidgetId ->
      updateWidget(context, appWidgetId, appWidgetManager)
    }
  }

  @Suppress("DEPRECATION")
  companion object {
    /**
     * Rebuilds the full RemoteViews for one widget from its stored preferences and pushes them.
     * The selector activities call it after changing a setting.
     */
    fun updateWidget(_context: Context, appWidgetId: Int, manager: AppWidgetManager) {
      val appContext = _context.applicationContext

      // Set up the intent that starts the service, which will
      // provide the views for this collection.
      val intent = Intent(appContext, TimelineRemoteViewsService::class.java).apply {
        // The widget id travels with the intent so the service can tell which widget's list it is
        // serving.
        putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
      }
      // When intents are compared, the extras are ignored, so we need to embed the extras
      // into the data so that the extras will not be ignored.
      intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))

      val preferences = PreferencesStoreImpl(appContext)
      val theme = preferences.getWidgetTheme(appWidgetId)

      val c = ThemeColors(
        appContext, ContextThemeWrapper(appContext, theme.styleRes()).theme
      )

      // Opacity percentage scaled to 0..255
      val alpha = (preferences.getWidgetOpacity(appWidgetId) * 2.55).toInt()
      val dates = preferences.getWidgetDateOffsets(appWidgetId)
      val timeZone = LocalDate.now()
      val start = timeZone.minusDays(dates.first.toLong())
      val end = timeZone.plusDays(dates.second.toLong())

      // Construct the RemoteViews object
      val views = RemoteViews(appContext.packageName, R.layout.appwidget_base_layout)
      // The background is tinted with the theme colour first and then faded by the opacity alpha.
      // Both calls target the same view.
      views.setInt(
        R.id.widget_background, "setColorFilter", c.backgroundColor()
      )
      views.setInt(R.id.widget_background, "setImageAlpha", alpha)

      bindDateRange(views, DateFormatter.getInstance(appContext), start, end)

      val mode = preferences.getWidgetMode(appWidgetId)
      // The header reads the mode stored for this widget, so a mode change shows only after this
      // method runs again.
      WidgetUpdater.bindHeader(views, appContext, appWidgetId, mode, c.foregroundColor())

      val foregroundColor = c.foregroundColor()

      // Set up the collection
      views.setRemoteAdapter(R.id.timeline, intent)

      WidgetUpdater.bindEmptyView(views, appContext)

      WidgetUpdater.bindMonthClick(views, appContext, foregroundColor)

      WidgetUpdater.bindAddClick(views, appContext, appWidgetId, foregroundColor)

      WidgetUpdater.bindRemindersClick(views, appContext, mode, foregroundColor)

      WidgetUpdater.bindFiltersClick(views, appContext, foregroundColor, appWidgetId)

      WidgetUpdater.bindOptionsClick(views, appContext, foregroundColor, appWidgetId)
      // Instruct the widget manager to update the widget
      manager.updateAppWidget(appWidgetId, views)

      // Pushing new views alone can leave the list's rows as they were, so the collection is told
      // to reload its data as well.
      manager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.timeline)
    }

    /** The days the widget lists, in its header: one day alone, else its first and last. */
    fun bindDateRange(
      views: RemoteViews, formatter: DateFormatter, start: LocalDate, end: LocalDate
    ) {
      val text = if (start == end) formatter.formatDate(start) else "${formatter.formatDate(start)} – ${formatter.formatDate(end)}"
      views.setTextViewText(R.id.date_range, text)
    }
  }
}
