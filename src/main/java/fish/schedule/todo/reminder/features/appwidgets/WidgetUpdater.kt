package fish.schedule.todo.reminder.features.appwidgets

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.widget.RemoteViews
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.features.appwidgets.configure.TimelineWidgetConfigureActivity
import fish.schedule.todo.reminder.features.appwidgets.configure.TimelineWidgetModeSelectorActivity
import fish.schedule.todo.reminder.features.appwidgets.configure.TimelineWidgetOptionsSelectorActivity
import fish.schedule.todo.reminder.features.note.NoteContent
import fish.schedule.todo.reminder.features.note.NoteKind
import fish.schedule.todo.reminder.features.note.NotePath

/**
 * Redraws the timeline widgets placed on the home screen, and binds the parts of a widget's
 * views: its header (the mode, which opens the mode choice), the list's empty view and the
 * buttons (open the app, add a note, reminders, what the list shows, the widget's options).
 */
object WidgetUpdater {
    private fun ids(manager: AppWidgetManager, context: Context): IntArray =
        manager.getAppWidgetIds(ComponentName(context, LogsWidgetProvider::class.java)) ?: IntArray(0)

    /** Rebuilds every placed widget's views and reloads its list; none placed, nothing done. */
    fun updateAll(manager: AppWidgetManager, context: Context) {
        ids(manager, context).forEach { LogsWidgetProvider.updateWidget(context, it, manager) }
    }

    /** The provider rebuilds each widget's views whole on update, so this is the same. */
    fun recreateAll(manager: AppWidgetManager, context: Context) = updateAll(manager, context)

    private fun activity(context: Context, requestCode: Int, intent: android.content.Intent): PendingIntent =
        PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    private fun tint(views: RemoteViews, id: Int, color: Int) = views.setInt(id, "setColorFilter", color)

    fun bindHeader(views: RemoteViews, context: Context, widgetId: Int, mode: WidgetMode, color: Int) {
        views.setTextViewText(R.id.header_text, context.getString(mode.titleRes()))
        views.setTextColor(R.id.header_text, color)
        views.setTextColor(R.id.date_range, color)
        views.setOnClickPendingIntent(
            R.id.header_text, activity(context, widgetId, TimelineWidgetModeSelectorActivity.createIntent(context, widgetId))
        )
    }

    /** The text shown while the list is empty, and the click template of its rows. */
    fun bindEmptyView(views: RemoteViews, context: Context) {
        views.setEmptyView(R.id.timeline, R.id.empty_view)
        views.setPendingIntentTemplate(R.id.timeline, WidgetIntents.rowTemplate(context))
    }

    fun bindMonthClick(views: RemoteViews, context: Context, color: Int) {
        tint(views, R.id.month_cta, color)
        views.setOnClickPendingIntent(R.id.month_cta, WidgetIntents.openApp(context, 0, null))
    }

    fun bindAddClick(views: RemoteViews, context: Context, widgetId: Int, color: Int) {
        tint(views, R.id.add_cta, color)
        views.setOnClickPendingIntent(R.id.add_cta, WidgetIntents.openApp(context, 1, NotePath(content = NoteContent(kind = NoteKind.LOG))))
    }

    /** Reminders: the button opens the app; it stands out while the widget lists reminders alone. */
    fun bindRemindersClick(views: RemoteViews, context: Context, mode: WidgetMode, color: Int) {
        tint(views, R.id.reminders_cta, color)
        views.setInt(R.id.reminders_cta, "setImageAlpha", if (mode == WidgetMode.REMINDERS) 255 else 128)
        views.setOnClickPendingIntent(R.id.reminders_cta, WidgetIntents.openApp(context, 2, null))
    }

    /** What the list shows: the widget's timeline settings. */
    fun bindFiltersClick(views: RemoteViews, context: Context, color: Int, widgetId: Int) {
        tint(views, R.id.filters_cta, color)
        views.setOnClickPendingIntent(R.id.filters_cta, activity(
            context, widgetId, android.content.Intent(context, TimelineWidgetConfigureActivity::class.java)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        ))
    }

    fun bindOptionsClick(views: RemoteViews, context: Context, color: Int, widgetId: Int) {
        tint(views, R.id.options_cta, color)
        views.setOnClickPendingIntent(R.id.options_cta, activity(context, widgetId, TimelineWidgetOptionsSelectorActivity.createIntent(context, widgetId)))
    }
}
