/*
 * Shows the timeline's three-item options dialog and passes the choice on to the caller's
 * callbacks or to the navigator. The completed-tasks item reads the stored settings once, when the
 * dialog opens. That one read chooses both its label and the value it flips.
 */
package fish.schedule.todo.reminder.features.timeline.widget

import androidx.appcompat.app.AlertDialog
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.data.preferences.PreferencesStore
import fish.schedule.todo.reminder.features.timeline.TimelineAction
import fish.schedule.todo.reminder.features.timeline.TimelineSettings
import fish.schedule.todo.reminder.features.timeline.configuration.TimelineConfigurationPath

/**
 * The timeline's "more" menu: start a selection, show or hide completed tasks, or open the
 * timeline's configuration.
 */
fun showTimelineOptions(
    fragment: BaseFragment,
    preferences: PreferencesStore,
    onSelect: () -> Unit,
    onAction: (TimelineAction) -> Unit,
): AlertDialog {
    val context = fragment.requireContext()
    val settings = TimelineSettings.load(store = preferences)
    val options = listOf(
        R.string.timeline_option_select,
        if (settings.tasks) R.string.timeline_option_hide_completed else R.string.timeline_option_show_completed,
        R.string.timeline_option_configure,
    )
    return AlertDialog.Builder(context)
        .setItems(options.map { context.getString(it) }.toTypedArray()) { _, which ->
            when (which) {
                // which is the index into options, so the list's order above must match these
                // branches; any index past 1 opens the configuration.
                0 -> onSelect()
                // This flips tasks from the value loaded when the dialog opened, sent as an
                // UpdateSettings action.
                1 -> onAction(TimelineAction.UpdateSettings(settings.copy(tasks = !settings.tasks)))
                else -> fragment.navigator?.navigate(TimelineConfigurationPath())
            }
        }
        .show()
}
