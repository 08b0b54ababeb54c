package fish.schedule.todo.reminder.features.settings.themes

import android.content.Context
import android.content.res.Configuration
import fish.schedule.todo.reminder.data.preferences.PreferencesStore
import fish.schedule.todo.reminder.data.preferences.PreferencesStoreImpl
import org.threeten.bp.LocalTime

/** The theme choice: its mode, the themes of each scope and the hours of the night (start to end). */
data class ThemesState(
    val mode: ThemeType,
    val singleTheme: AppTheme,
    val dayTheme: AppTheme,
    val nightTheme: AppTheme,
    val timeRange: Pair<LocalTime, LocalTime>
)

/** The theme choice in the app's preferences. */
class ThemeSettings(private val store: PreferencesStore) {
    fun load() = ThemesState(
        ThemeTypeHelper.fromKey(store.getInt("theme_mode", ThemeType.SINGLE.key)),
        ThemeFormatter.themeFor(store.getInt("theme_single", AppTheme.LIGHT.id)),
        ThemeFormatter.themeFor(store.getInt("theme_day", AppTheme.LIGHT.id)),
        ThemeFormatter.themeFor(store.getInt("theme_night", AppTheme.DARK.id)),
        LocalTime.ofSecondOfDay(store.getInt("night_start", 20 * 3600).toLong()) to
            LocalTime.ofSecondOfDay(store.getInt("night_end", 7 * 3600).toLong())
    )

    fun save(state: ThemesState) {
        store.putInt("theme_mode", state.mode.key)
        store.putInt("theme_single", state.singleTheme.id)
        store.putInt("theme_day", state.dayTheme.id)
        store.putInt("theme_night", state.nightTheme.id)
        store.putInt("night_start", state.timeRange.first.toSecondOfDay())
        store.putInt("night_end", state.timeRange.second.toSecondOfDay())
    }
}

/** The theme in effect for a choice. */
object ThemeMapper {
    /** Night runs from the range's start to its end, over midnight when the end comes first. */
    fun isNight(time: LocalTime, range: Pair<LocalTime, LocalTime>): Boolean {
        val (start, end) = range
        return if (start <= end) time >= start && time < end else time >= start || time < end
    }

    fun map(state: ThemesState, context: Context, now: LocalTime = LocalTime.now()): AppTheme = when (state.mode) {
        ThemeType.SINGLE -> state.singleTheme
        ThemeType.SYSTEM_DAY_NIGHT -> {
            val night = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
            if (night) state.nightTheme else state.dayTheme
        }
        ThemeType.TIME_DAY_NIGHT -> if (isNight(now, state.timeRange)) state.nightTheme else state.dayTheme
    }

    fun current(context: Context): AppTheme = map(ThemeSettings(PreferencesStoreImpl(context)).load(), context)
}
