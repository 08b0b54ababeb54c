package fish.schedule.todo.reminder.features.appwidgets.configure

import android.appwidget.AppWidgetManager
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import fish.schedule.todo.reminder.data.preferences.PreferencesStoreImpl
import fish.schedule.todo.reminder.features.appwidgets.ThemeColors
import fish.schedule.todo.reminder.features.appwidgets.WidgetFontSize
import fish.schedule.todo.reminder.features.appwidgets.getWidgetDateOffsets
import fish.schedule.todo.reminder.features.appwidgets.getWidgetFontSize
import fish.schedule.todo.reminder.features.appwidgets.getWidgetOpacity
import fish.schedule.todo.reminder.features.appwidgets.getWidgetTheme
import fish.schedule.todo.reminder.features.appwidgets.setWidgetDateOffsets
import fish.schedule.todo.reminder.features.appwidgets.setWidgetFontSize
import fish.schedule.todo.reminder.features.appwidgets.setWidgetOpacity
import fish.schedule.todo.reminder.features.appwidgets.setWidgetTheme
import fish.schedule.todo.reminder.features.settings.themes.AppTheme
import fish.schedule.todo.reminder.features.tags.color.TagColorBinder
import fish.schedule.todo.reminder.features.tags.color.TagStyleSource
import lib.toolkit.router.Path

/** The widget settings being edited: theme, background opacity (percent), days before and after today, text size. */
data class ConfigureWidgetState(
    val widgetId: Int,
    val theme: AppTheme,
    val opacity: Int,
    val fromDays: Int,
    val toDays: Int,
    val fontSize: WidgetFontSize,
)

/** A theme in the list, marked when it is the one chosen. */
data class ConfigureTheme(val theme: AppTheme, val selected: Boolean)

/** Edits one widget's settings; save stores them, a premium theme only when unlocked. */
class ConfigureWidgetViewModel : ViewModel() {
    private lateinit var state: ConfigureWidgetState
    private val preferences get() = PreferencesStoreImpl.getInstance()

    /** The widget's stored settings, read once. */
    fun getState(widgetId: Int): ConfigureWidgetState {
        if (!::state.isInitialized || state.widgetId != widgetId) {
            val (from, to) = preferences.getWidgetDateOffsets(widgetId)
            state = ConfigureWidgetState(
                widgetId, preferences.getWidgetTheme(widgetId), preferences.getWidgetOpacity(widgetId), from, to,
                preferences.getWidgetFontSize(widgetId)
            )
        }
        return state
    }

    fun setState(state: ConfigureWidgetState) {
        this.state = state
    }

    fun save(themesUnlocked: Boolean) {
        val id = state.widgetId
        if (state.theme.isFree || themesUnlocked) preferences.setWidgetTheme(id, state.theme)
        preferences.setWidgetOpacity(id, state.opacity)
        preferences.setWidgetDateOffsets(id, state.fromDays, state.toDays)
        preferences.setWidgetFontSize(id, state.fontSize)
    }
}

/** The settings of the widget appWidgetId. */
class TimelineWidgetConfigurationPath(val appWidgetId: Int = AppWidgetManager.INVALID_APPWIDGET_ID) : Path<Fragment>() {
    override fun createFragment(): Fragment = TimelineWidgetConfigurationFragment()

    override fun key(): String = "widget_configuration"

    override fun args(): Bundle = Bundle().apply { putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId) }
}

/** How a tag shows on a widget row: a dot in its colour (none without one) and its name. */
class TagStyle(val showDot: Boolean, val dotColor: Int, val textColor: Int)

fun TagStyleSource.resolve(color: String?, colors: ThemeColors): TagStyle {
    val dot = TagColorBinder.parse(color)
    return TagStyle(dot != null, dot ?: colors.secondaryColor, colors.secondaryColor)
}
