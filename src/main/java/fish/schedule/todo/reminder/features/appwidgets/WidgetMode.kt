package fish.schedule.todo.reminder.features.appwidgets

import androidx.annotation.StringRes
import fish.schedule.todo.reminder.R

/** What a timeline widget lists: the whole timeline, or the reminders alone. */
enum class WidgetMode(private val id: Int, @StringRes private val titleRes: Int) {
    TIMELINE(0, R.string.widget_mode_timeline),
    REMINDERS(1, R.string.widget_mode_reminders);

    fun id(): Int = id

    fun titleRes(): Int = titleRes
}

object WidgetModes {
    fun fromId(id: Int): WidgetMode = WidgetMode.values().firstOrNull { it.id() == id } ?: WidgetMode.TIMELINE
}

/** The text size of a widget's rows: its scale of the usual sizes. */
enum class WidgetFontSize(val id: Int, @StringRes val labelRes: Int, val scale: Float) {
    SMALL(0, R.string.font_size_small, 0.85f),
    NORMAL(1, R.string.font_size_normal, 1f),
    LARGE(2, R.string.font_size_large, 1.2f),
}

object WidgetFontSizeMapper {
    fun fromId(id: Int): WidgetFontSize = WidgetFontSize.values().firstOrNull { it.id == id } ?: WidgetFontSize.NORMAL
}
