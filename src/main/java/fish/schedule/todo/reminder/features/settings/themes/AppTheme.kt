package fish.schedule.todo.reminder.features.settings.themes

import android.content.Context
import android.os.Build
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.data.preferences.PreferencesStore

/** The app's colour themes; the free ones are light and dark, the others come with the THEMES feature. */
enum class AppTheme(val id: Int, @StringRes val titleRes: Int, @StyleRes val styleRes: Int, val isDark: Boolean, val isFree: Boolean) {
    LIGHT(0, R.string.theme_light, R.style.Theme_Reflog, false, true),
    DARK(1, R.string.theme_dark, R.style.Theme_Reflog_Dark, true, true),
    MIDNIGHT(2, R.string.theme_midnight, R.style.Theme_Reflog_Midnight, true, false),
    OCEAN(3, R.string.theme_ocean, R.style.Theme_Reflog_Ocean, false, false);

    val isPremium: Boolean get() = !isFree

    fun id(): Int = id

    fun styleRes(): Int = styleRes

    companion object {
        fun of(id: Int): AppTheme = ThemeFormatter.themeFor(id)
    }
}

/** How the theme is chosen: always one, the system's day or night, or by the hours of the night. */
enum class ThemeType(val key: Int, @StringRes val labelRes: Int) {
    SINGLE(1, R.string.theme_mode_single),
    SYSTEM_DAY_NIGHT(2, R.string.theme_mode_system),
    TIME_DAY_NIGHT(3, R.string.theme_mode_time)
}

object ThemeTypeHelper {
    /** The system's night mode exists from Android 10 on. */
    fun isSelectable(type: ThemeType): Boolean =
        type != ThemeType.SYSTEM_DAY_NIGHT || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    fun fromKey(key: Int): ThemeType = ThemeType.values().firstOrNull { it.key == key } ?: ThemeType.SINGLE
}

/** Which theme a pick is for: the single one, the day's or the night's. */
enum class ThemeScope(val key: String) {
    ALL("all"),
    DAY("day"),
    NIGHT("night")
}

object ThemeCatalogHelper {
    fun scopeFor(key: String?): ThemeScope = ThemeScope.values().firstOrNull { it.key == key } ?: ThemeScope.ALL

    /** Day picks light themes, night picks dark ones, the single one any. */
    fun themesFor(scope: ThemeScope): List<AppTheme> = AppTheme.values().filter {
        scope == ThemeScope.ALL || it.isDark == (scope == ThemeScope.NIGHT)
    }
}

object ThemeFormatter {
    fun themeFor(id: Int): AppTheme = AppTheme.values().firstOrNull { it.id == id } ?: AppTheme.LIGHT

    fun themeOf(id: Int): AppTheme = themeFor(id)

    /** The theme's name, with a lock when it is premium and locked. */
    fun label(theme: AppTheme, context: Context, locked: Boolean): String =
        context.getString(theme.titleRes) + if (locked && theme.isPremium) "  🔒" else ""

    fun format(theme: AppTheme, context: Context, locked: Boolean): String = label(theme, context, locked)

    /** Free themes first, each group in its order. */
    fun ordered(themes: List<AppTheme>): List<AppTheme> = themes.sortedBy { it.isPremium }

    fun sort(themes: List<AppTheme>): List<AppTheme> = ordered(themes)
}

/** The theme stored for a single-theme choice. */
fun PreferencesStore.savedTheme(): AppTheme = ThemeSettings(this).load().singleTheme
