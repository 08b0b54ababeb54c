package fish.schedule.todo.reminder.features.settings.themes

import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import fish.schedule.todo.reminder.R

/** The app's themes: a name, the style that makes them, and whether they are free or need the THEMES feature. */
enum class AppTheme(val id: Int, @StringRes val titleRes: Int, @StyleRes val styleRes: Int, val isFree: Boolean) {
    LIGHT(0, R.string.theme_light, R.style.Theme_Reflog, true),
    DARK(1, R.string.theme_dark, R.style.Theme_Reflog_Dark, true),
    MIDNIGHT(2, R.string.theme_midnight, R.style.Theme_Reflog_Midnight, false);

    val isPremium: Boolean get() = !isFree

    fun styleRes(): Int = styleRes

    companion object {
        fun of(id: Int): AppTheme = values().firstOrNull { it.id == id } ?: LIGHT
    }
}

/** How themes are listed: the free ones first, each group in its declared order. */
object ThemeFormatter {
    fun sort(themes: List<AppTheme>): List<AppTheme> = themes.sortedBy { !it.isFree }
}
