package fish.schedule.todo.reminder.features.appwidgets

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RemoteViews
import fish.schedule.todo.reminder.MainActivity
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.data.preferences.PreferencesStoreImpl
import fish.schedule.todo.reminder.features.calendar.widgets.StandaloneCalendarEventInstanceActivity
import fish.schedule.todo.reminder.features.note.NotePath

/** The clicks of the timeline widgets, sent to AppWidgetBroadcastReceiver and handled here. */
object WidgetIntents {
    private const val ACTION = "widget_action"
    private const val OPEN_NOTE = "open_note"
    private const val SCROLL_TO_TODAY = "scroll_to_today"
    private const val NOTE_ID = "note_id"
    private const val OPEN_EVENT = "open_event"
    private const val EVENT_INSTANCE_ID = "calendar_event_instance_id"

    fun createScrollToTodayIntent(context: Context, widgetId: Int): Intent =
        Intent(context, AppWidgetBroadcastReceiver::class.java)
            .putExtra(ACTION, SCROLL_TO_TODAY)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)

    /** What a row of a note or a task adds to the list's click template. */
    fun openNoteFillIn(noteId: String): Intent = Intent().putExtra(ACTION, OPEN_NOTE).putExtra(NOTE_ID, noteId)

    /** What a calendar event's row adds: StandaloneCalendarEventInstanceActivity's extra. */
    fun openEventFillIn(instanceId: Long): Intent = Intent().putExtra(ACTION, OPEN_EVENT).putExtra(EVENT_INSTANCE_ID, instanceId)

    /** The click template of a widget's rows: a broadcast to AppWidgetBroadcastReceiver. */
    fun rowTemplate(context: Context): PendingIntent = PendingIntent.getBroadcast(
        context, 0, Intent(context, AppWidgetBroadcastReceiver::class.java),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
    )

    /** Opens the app on path (its timeline for null). */
    fun openApp(context: Context, requestCode: Int, path: lib.toolkit.router.Path<*>?): PendingIntent = PendingIntent.getActivity(
        context, requestCode, MainActivity.createIntent(context, path),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    /** The position of today's row that the widget's list last showed. */
    fun setTodayPosition(context: Context, widgetId: Int, position: Int) =
        PreferencesStoreImpl(context).putInt("widget_today_position_$widgetId", position)

    fun handleExtras(context: Context, extras: Bundle) {
        when (extras.getString(ACTION)) {
            OPEN_NOTE -> context.startActivity(MainActivity.createIntent(context, NotePath(noteId = extras.getString(NOTE_ID))))
            OPEN_EVENT -> context.startActivity(
                Intent(context, StandaloneCalendarEventInstanceActivity::class.java).putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            SCROLL_TO_TODAY -> {
                val widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
                val views = RemoteViews(context.packageName, R.layout.appwidget_base_layout)
                views.setScrollPosition(R.id.timeline, PreferencesStoreImpl(context).getInt("widget_today_position_$widgetId", 0))
                AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(widgetId, views)
            }
        }
    }
}
