package fish.schedule.todo.reminder.features.settings.themes

import android.content.Context
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.base.Analytics
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.base.EventParams
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.data.preferences.PreferencesStoreImpl
import lib.toolkit.router.Path
import org.threeten.bp.LocalTime

sealed class ThemesAction {
    class ModeChanged(val mode: ThemeType) : ThemesAction()

    /** The night's new start and end. */
    class TimeChanged(val range: Pair<LocalTime, LocalTime>) : ThemesAction()
}

sealed class ThemesEvent : TransientEvent {
    /** A picked theme changed the theme in effect. */
    object ThemeChanged : ThemesEvent()
}

/** A screen that picks a theme: the scope it picks for and the theme picked so far. */
interface ThemeSelectionHost {
    fun scopeKey(): String

    fun themeKey(): Int
}

/**
 * The theme picker for a scope (themeTarget, a ThemeScope key) starting at selectedThemeId; also
 * the pick itself, sent back as "theme_selected".
 */
class ThemeSelectionEvent(val themeTarget: String, val selectedThemeId: Int) : Path<ThemeSelectorFragment>(), ThemeSelectionHost {
    constructor(scope: ThemeScope, theme: AppTheme) : this(scope.key, theme.id)

    override fun createFragment() = ThemeSelectorFragment()

    override fun key() = "theme_selector"

    override fun args() = bundleOf("target" to themeTarget, "theme_id" to selectedThemeId)

    override fun scopeKey() = themeTarget

    override fun themeKey() = selectedThemeId
}

/** The theme settings screen. */
class ThemesPath : Path<ThemesFragment>() {
    override fun createFragment() = ThemesFragment()

    override fun key() = "themes"
}

object ThemeScreens {
    fun themeSettings(): Path<*> = ThemesPath()
}

/** The theme choice; a theme picked on the selector ("theme_selected") is stored for its scope. */
class ThemesViewModel(private val context: Context, private val settings: ThemeSettings) : BaseViewModel<ThemesState>() {
    init {
        setState(settings.load())
    }

    private val selection = Analytics.instance.subscribe("theme_selected") { value ->
        if (value is ThemeSelectionEvent) {
            Analytics.instance.logEvent("theme_selected", EventParams.empty())
            select(ThemeCatalogHelper.scopeFor(value.themeTarget), ThemeFormatter.themeFor(value.selectedThemeId))
        }
    }

    override fun dispatch(action: Any) {
        val state = state ?: return
        when (action) {
            is ThemesAction.ModeChanged -> update(state.copy(mode = action.mode))
            is ThemesAction.TimeChanged -> update(state.copy(timeRange = action.range))
        }
    }

    private fun select(scope: ThemeScope, theme: AppTheme) {
        val state = state ?: return
        val before = ThemeMapper.map(state, context)
        val next = when (scope) {
            ThemeScope.ALL -> state.copy(singleTheme = theme)
            ThemeScope.DAY -> state.copy(dayTheme = theme)
            ThemeScope.NIGHT -> state.copy(nightTheme = theme)
        }
        update(next)
        if (ThemeMapper.map(next, context) != before) emit(ThemesEvent.ThemeChanged)
    }

    private fun update(state: ThemesState) {
        settings.save(state)
        setState(state)
    }

    override fun onCleared() = selection.dispose()
}

class ThemesViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ThemesViewModel(ReflogApp.instance, ThemeSettings(PreferencesStoreImpl(ReflogApp.instance))) as T
}
