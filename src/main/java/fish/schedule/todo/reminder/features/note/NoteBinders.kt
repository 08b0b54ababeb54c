/*
 * Connects the note editor's view model events and option views to dialogs, navigation and
 * bookmark saving. FeatureGuardBinder and NoteOptionsBinder subscribe to the view model when
 * constructed and register the subscription with the fragment. NoteFeatureBlocked shows a locked
 * message, and ShowOptionsEvent opens the options list. OptionsComponent reads the typed title and
 * text, together with the note and checklist states, to save a bookmark.
 */
package fish.schedule.todo.reminder.features.note

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.data.bookmark.Bookmark
import fish.schedule.todo.reminder.data.bookmark.BookmarkRepository
import fish.schedule.todo.reminder.features.checklist.ChecklistData
import fish.schedule.todo.reminder.features.checklist.ChecklistSnapshot
import fish.schedule.todo.reminder.features.checklist.ChecklistViewModel
import fish.schedule.todo.reminder.features.purchases.FeatureGuard
import fish.schedule.todo.reminder.features.purchases.FeatureType
import fish.schedule.todo.reminder.features.purchases.PurchaseManager
import fish.schedule.todo.reminder.features.purchases.purchasePath
import fish.schedule.todo.reminder.util.SnackbarUtils
import fish.schedule.todo.reminder.widgets.dialogs.DialogHelper
import fish.schedule.todo.reminder.widgets.dialogs.DialogType
import kotlinx.coroutines.launch
import toolkit.android.ui.setVisible

/** The editor asked for a premium feature that is not owned. */
data class NoteFeatureBlocked(val feature: FeatureType) : TransientEvent

/** Shows the locked message of a feature the editor may not use; its upgrade opens the purchase screen. */
class FeatureGuardBinder(viewModel: BaseViewModel<NoteState>, fragment: BaseFragment, view: View) {
    private val guard = FeatureGuard.create(fragment.requireContext())

    init {
        fragment.addSubscription(viewModel.subscribe { event ->
            if (event is NoteFeatureBlocked) {
                // With no navigator, the upgrade tap does nothing.
                guard.showLockedMessage(view, event.feature, onClickPremium = { fragment.navigator?.navigate(purchasePath(event.feature)) })
            }
        })
    }
}

/** The editor's "more" options: turn a note into a task (or back), delete it. */
class NoteOptionsBinder(private val viewModel: BaseViewModel<NoteState>, private val fragment: BaseFragment, view: View) {
    init {
        // Only ShowOptionsEvent is handled; other events are ignored here.
        fragment.addSubscription(viewModel.subscribe { event -> if (event is ShowOptionsEvent) show() })
    }

    private fun show() {
        // Before the note state exists, no dialog opens.
        val state = viewModel.state ?: return
        val context = fragment.requireContext()
        // The first option's label depends on the current kind: a task offers conversion to a
        // note, anything else offers conversion to a task.
        val convert = if (state.kind() == NoteKind.TASK) R.string.note_option_to_note else R.string.note_option_to_task
        AlertDialog.Builder(context)
            .setItems(arrayOf(context.getString(convert), context.getString(R.string.dialog_delete))) { _, which ->
                if (which == 0) {
                    viewModel.dispatch(NoteAction.ToggleKind)
                } else {
                    // Delete is dispatched only after the confirmation dialog is accepted.
                    DialogHelper.show(context, DialogType.Delete) { viewModel.dispatch(NoteAction.Delete) }
                }
            }
            .show()
    }
}

/**
 * The options that need the text typed: "keep as bookmark" shows once there is a title or a
 * text, and saves one from the note's text, tags, priority and checklist.
 */
class OptionsComponent(
    private val viewModel: BaseViewModel<NoteState>,
    private val checklistViewModel: ChecklistViewModel,
    private val fragment: BaseFragment,
    private val purchases: PurchaseManager,
    private val title: EditText,
    private val description: EditText,
    view: View,
) {
    private val bookmarkOption: View = view.findViewById(R.id.option_save_bookmark)

    init {
        bookmarkOption.setOnClickListener { saveBookmark() }
        // The option's visibility is set once here. Nothing in this class watches the fields, so
        // the owner must call refresh when their text changes.
        refresh()
    }

    fun refresh() {
        bookmarkOption.setVisible(title.text.isNotBlank() || description.text.isNotBlank())
    }

    private fun saveBookmark() {
        val state = viewModel.state ?: return
        // The id is dropped, so the bookmark never points at the note's own checklist.
        val checklist = checklistViewModel.state?.checklist?.let { ChecklistData(null, it.items) }
        fragment.lifecycleScope.launch {
            val bookmark = Bookmark("", title.text.toString().trim(), description.text.toString().trim(), state.priority(), state.tags())
            // A non-empty checklist gets a new id, so its items are saved under a checklist of the
            // bookmark's own. An empty one saves none.
            val snapshot = checklist?.takeIf { it.items.isNotEmpty() }?.let { ChecklistSnapshot(null, it.copy(id = fish.schedule.todo.reminder.features.checklist.ChecklistRepository.newId())) }
            BookmarkRepository.save(bookmark, snapshot)
            // If the fragment's view is gone when the save finishes, no message is shown.
            fragment.view?.let { SnackbarUtils.show(it, R.string.bookmark_saved_message) }
        }
    }
}
