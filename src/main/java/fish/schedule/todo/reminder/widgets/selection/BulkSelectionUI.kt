/*
 * Builds the row of bulk-action buttons and switches a screen between its normal look and
 * selection mode. setActions fills bulkActionsContainer once per set of actions, each button
 * calling back with its action. render, called on each selection change, shows the container,
 * hides the FABs and retitles the toolbar through toolbarHelper. It remembers in shown whether
 * selection mode was on, so the screen's own toolbar comes back only once, on the change from
 * active to inactive.
 */
package fish.schedule.todo.reminder.widgets.selection

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarHelper
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarOption
import toolkit.android.ui.setVisible
import toolkit.android.ui.textOf

/**
 * The bar of bulk actions shown while a selection runs: the toolbar counts the selected items and
 * its close button cancels; the FABs hide. When the selection ends, onClearNavigationClicked lets
 * the screen put its own toolbar back.
 */
class BulkSelectionUI(
    private val context: Context,
    private val rootView: View,
    private val bulkActionsContainer: ViewGroup,
    private val fabs: List<View>,
    private val toolbarHelper: ToolbarHelper,
    private val onClearNavigationClicked: () -> Unit,
    private val onCancelActionSelected: () -> Unit,
    private val onSelectAll: () -> Unit,
    private val onActionSelected: (SelectionAction) -> Unit,
) {
    /**
     * True after a render with active; it keeps onClearNavigationClicked from firing on every
     * inactive render, including the first one.
     */
    private var shown = false

    fun setActions(actions: List<SelectionAction>) {
        // Clearing first lets setActions run again without doubling the buttons; select-all always
        // comes first.
        bulkActionsContainer.removeAllViews()
        addButton(R.string.bulk_action_select_all, "select_all") { onSelectAll() }
        actions.forEach { action -> addButton(action.title, action.name) { onActionSelected(action) } }
    }

    private fun addButton(title: Int, tag: String, onClick: () -> Unit) {
        val button = LayoutInflater.from(context).inflate(R.layout.bulk_action_item_layout, bulkActionsContainer, false) as TextView
        button.setText(title)
        button.tag = tag
        button.setOnClickListener { onClick() }
        bulkActionsContainer.addView(button)
    }

    fun render(count: Int, active: Boolean) {
        bulkActionsContainer.setVisible(active)
        fabs.forEach { it.setVisible(!active) }
        if (active) {
            toolbarHelper.update(textOf(context.getString(R.string.bulk_selected_count, count)), textOf(""), emptyList())
            toolbarHelper.setNavigation(ToolbarOption("close", R.drawable.ic_close_theme_24dp, R.string.bulk_action_cancel))
            toolbarHelper.setOnNavigationClick(onCancelActionSelected)
        } else if (shown) {
            onClearNavigationClicked()
        }
        shown = active
    }
}
