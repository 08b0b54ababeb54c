/*
 * Stores each timeline widget's theme, background opacity, day window, text size and mode in the
 * app settings. Each setting uses its own key with the widget id appended. A widget that was never
 * configured reads its defaults: opacity 100, days 0 to 7, normal size and timeline mode. A stored
 * size or mode id that matches no value also falls back to normal or timeline.
 */
package fish.schedule.todo.reminder.features.appwidgets

import fish.schedule.todo.reminder.data.preferences.PreferencesStoreImpl
import fish.schedule.todo.reminder.features.settings.themes.AppTheme

/** Each timeline widget's own settings, kept under its id. */
fun PreferencesStoreImpl.getWidgetTheme(widgetId: Int): AppTheme = AppTheme.of(getInt("widget_theme_$widgetId", AppTheme.LIGHT.id))

fun PreferencesStoreImpl.setWidgetTheme(widgetId: Int, theme: AppTheme) = putInt("widget_theme_$widgetId", theme.id)

/** Background opacity in percent. */
fun PreferencesStoreImpl.getWidgetOpacity(widgetId: Int): Int = getInt("widget_opacity_$widgetId", 100)

fun PreferencesStoreImpl.setWidgetOpacity(widgetId: Int, opacity: Int) = putInt("widget_opacity_$widgetId", opacity)

/** The days listed: from first days before today to second days after it. */
fun PreferencesStoreImpl.getWidgetDateOffsets(widgetId: Int): Pair<Int, Int> =
    getInt("widget_from_days_$widgetId", 0) to getInt("widget_to_days_$widgetId", 7)

/**
 * The two bounds are written by two separate apply calls. For example, widget 5 set to 2 and 14
 * gets widget_from_days_5=2 and widget_to_days_5=14.
 */
fun PreferencesStoreImpl.setWidgetDateOffsets(widgetId: Int, fromDays: Int, toDays: Int) {
    putInt("widget_from_days_$widgetId", fromDays)
    putInt("widget_to_days_$widgetId", toDays)
}

fun PreferencesStoreImpl.getWidgetFontSize(widgetId: Int): WidgetFontSize =
    WidgetFontSizeMapper.fromId(getInt("widget_font_size_$widgetId", WidgetFontSize.NORMAL.id))

fun PreferencesStoreImpl.setWidgetFontSize(widgetId: Int, size: WidgetFontSize) = putInt("widget_font_size_$widgetId", size.id)

fun PreferencesStoreImpl.getWidgetMode(widgetId: Int): WidgetMode = WidgetModes.fromId(getInt("widget_mode_$widgetId", WidgetMode.TIMELINE.id()))

fun PreferencesStoreImpl.setWidgetMode(widgetId: Int, mode: WidgetMode) = putInt("widget_mode_$widgetId", mode.id())
