/*
 * Holds the timeline configuration screen's settings as a TimelineState and turns each dispatched
 * TimelineSettingsAction into a new state. A Load action reads the stored settings for the
 * timeline or for one widget and marks the state loaded. Every later action goes through save,
 * which writes the settings, replaces the state and, for date direction and sort changes, tells
 * the EventBus. Load has to come first, because until it runs save drops each change.
 */
package fish.schedule.todo.reminder.features.timeline.configuration

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.core.EventBus
import fish.schedule.todo.reminder.features.timeline.TimelineSettings

/** The settings being edited, for the timeline (widgetId null) or a widget. */
data class TimelineState(val settings: TimelineSettings = TimelineSettings(), val isLoaded: Boolean = false, val widgetId: Int? = null)

/**
 * These are the actions dispatch handles; because its when has no else branch, any other object
 * passed in does nothing.
 */
sealed class TimelineSettingsAction {
    data class Load(val widgetId: Int?) : TimelineSettingsAction()

    data class UpdateSettings(val settings: TimelineSettings) : TimelineSettingsAction()

    /** true: newest day first. */
    data class DateDirection(val descending: Boolean) : TimelineSettingsAction()

    data class SortOption(val option: TimelineSortOption) : TimelineSettingsAction()
}

/** Loads and stores the timeline's settings; every change is saved at once. */
class TimelineConfigurationViewModel : BaseViewModel<TimelineState>() {
    override fun dispatch(action: Any) {
        // Before any state exists a default one stands in, with isLoaded false, so every save
        // below returns early.
        val current = state ?: TimelineState()
        when (action) {
            is TimelineSettingsAction.Load -> setState(TimelineState(TimelineSettings.load(action.widgetId), true, action.widgetId))
            is TimelineSettingsAction.UpdateSettings -> save(current, action.settings)
            is TimelineSettingsAction.DateDirection -> save(current, current.settings.copy(dateDesc = action.descending), notify = true)
            is TimelineSettingsAction.SortOption -> save(current, current.settings.copy(sortOption = action.option), notify = true)
        }
    }

    /**
     * The order is: stored settings first, then the screen's state, then the change notice; a
     * widget's state writes under its widgetId and the timeline's under null.
     */
    private fun save(current: TimelineState, settings: TimelineSettings, notify: Boolean = false) {
        // Until Load has run, the defaults are never written over the stored settings.
        if (!current.isLoaded) return
        TimelineSettings.save(settings, current.widgetId)
        setState(current.copy(settings = settings))
        // Only DateDirection and SortOption pass notify; UpdateSettings saves without telling the
        // EventBus.
        if (notify) EventBus.notifyChanged()
    }
}

/**
 * Returns a new TimelineConfigurationViewModel whatever modelClass is asked for.
 */
class TimelineConfigurationViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = TimelineConfigurationViewModel() as T
}
