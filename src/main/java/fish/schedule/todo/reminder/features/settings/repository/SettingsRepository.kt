/*
 * Reads the per-widget settings that a timeline widget's list needs, each keyed by widget id.
 * Every call reads preferences afresh through a new store. The instance keeps only the application
 * context.
 */
package fish.schedule.todo.reminder.features.settings.repository

import android.content.Context
import android.view.ContextThemeWrapper
import fish.schedule.todo.reminder.data.preferences.PreferencesStoreImpl
import fish.schedule.todo.reminder.features.appwidgets.ThemeColors
import fish.schedule.todo.reminder.features.appwidgets.WidgetFontSize
import fish.schedule.todo.reminder.features.appwidgets.WidgetMode
import fish.schedule.todo.reminder.features.appwidgets.getWidgetDateOffsets
import fish.schedule.todo.reminder.features.appwidgets.getWidgetFontSize
import fish.schedule.todo.reminder.features.appwidgets.getWidgetMode
import fish.schedule.todo.reminder.features.appwidgets.getWidgetTheme
import fish.schedule.todo.reminder.features.timeline.TimelineSettings
import org.threeten.bp.LocalDate

/** A timeline widget's settings as its list reads them. */
class SettingsRepository private constructor(private val context: Context) {
    companion object {
        /**
         * Stores the application context, not the one passed in, so no activity's context is held.
         */
        fun getInstance(context: Context) = SettingsRepository(context.applicationContext)
    }

    /**
     * A getter, so each use builds a new store.
     */
    private val preferences get() = PreferencesStoreImpl(context)

    fun timelineSettings(widgetId: Int): TimelineSettings = TimelineSettings.load(widgetId)

    fun mode(widgetId: Int): WidgetMode = preferences.getWidgetMode(widgetId)

    fun fontSize(widgetId: Int): WidgetFontSize = preferences.getWidgetFontSize(widgetId)

    /**
     * Wrapping the context in the widget's theme style lets ThemeColors read that theme's colours
     * rather than the context's own.
     */
    fun colors(widgetId: Int): ThemeColors =
        ThemeColors(context, ContextThemeWrapper(context, preferences.getWidgetTheme(widgetId).styleRes).theme)

    /** The first and the last day listed, around today. */
    fun dateRange(widgetId: Int, today: LocalDate = LocalDate.now()): Pair<LocalDate, LocalDate> {
        // from counts days back and to counts days ahead. With offsets (3, 7) and today the 10th,
        // the list runs from the 7th to the 17th.
        val (from, to) = preferences.getWidgetDateOffsets(widgetId)
        return today.minusDays(from.toLong()) to today.plusDays(to.toLong())
    }
}
