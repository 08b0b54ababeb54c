/*
 * Turns one chosen selection action into a change to the selected notes. perform branches on the
 * action and, where input is needed, first opens a date picker or a dialog. Each branch that
 * writes ends in a coroutine on the fragment's lifecycleScope that goes through NoteRepository and
 * then calls onActionFinished with the action and the ids. Every dialog opened here is tracked in
 * BulkActionDialogs, whose attach closes the ones still open when a screen's view is destroyed.
 */
package fish.schedule.todo.reminder.features.note.bulk

import android.app.DatePickerDialog
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.features.board.BoardInfo
import fish.schedule.todo.reminder.features.note.Note
import fish.schedule.todo.reminder.features.note.NoteKind
import fish.schedule.todo.reminder.features.note.NoteRepository
import fish.schedule.todo.reminder.features.note.NoteStatus
import fish.schedule.todo.reminder.widgets.selection.SelectionAction
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDate

/** A list item lets selection toggle through it and asks whether a selection runs. */
interface NoteSelectionHandler {
    fun onToggleSelection(id: String)

    fun isSelectionActive(): Boolean
}

/** What a bulk action did, to which notes. */
data class NoteActionResult(val action: SelectionAction, val noteIds: List<String>)

/**
 * Runs a bulk action on notes: asks what it needs first (a day, a board list, a priority, a
 * confirmation for delete), writes the change, then reports it to onActionFinished.
 */
class BulkActionUIHelper(
    private val fragment: Fragment,
    private val repository: suspend () -> List<BoardInfo>?,
    private val onActionFinished: (NoteActionResult) -> Unit,
) {
    /**
     * This is read on each use, and requireContext throws when the fragment is not attached, so
     * every branch and callback that uses it needs an attached fragment.
     */
    private val context get() = fragment.requireContext()

    fun perform(action: SelectionAction, notes: List<Note>) {
        // The ids are taken before any dialog opens, so a later callback changes and reports
        // exactly this selection.
        val ids = notes.map { it.id }
        when (action) {
            // The picker opens on the first selected note that has a date. For notes dated none, 3
            // May and 1 June it opens on 3 May; with no dated note it opens on today.
            SelectionAction.CHANGE_DATE -> pickDate(notes.firstNotNullOfOrNull { it.date } ?: LocalDate.now()) { date ->
                apply(action, ids) { it.copy(date = date) }
            }
            // The board lists come from a suspending call, so the chooser is built inside a
            // coroutine. A null answer counts as empty, and then a message shows instead of an
            // empty chooser.
            SelectionAction.MOVE_BOARD -> fragment.lifecycleScope.launch {
                val lists = repository().orEmpty()
                if (lists.isEmpty()) {
                    AlertDialog.Builder(context).setMessage(R.string.bulk_no_board_lists).setPositiveButton(android.R.string.ok, null).show()
                    return@launch
                }
                // which is the index of the tapped name, and names are in the same order as lists,
                // so lists[which] is the chosen list.
                AlertDialog.Builder(context)
                    .setTitle(R.string.bulk_action_move_board)
                    .setItems(lists.map { it.name }.toTypedArray()) { _, which ->
                        apply(action, ids) { it.copy(boardListId = lists[which].id) }
                    }
                    .show()
                    .also(BulkActionDialogs::track)
            }
            // Notes are deleted only from the confirmation's positive button, and the message
            // carries the number of selected notes.
            SelectionAction.DELETE -> AlertDialog.Builder(context)
                .setTitle(R.string.bulk_delete_title)
                .setMessage(context.getString(R.string.bulk_delete_message, ids.size))
                .setPositiveButton(R.string.bulk_action_delete) { _, _ ->
                    fragment.lifecycleScope.launch {
                        // Deletion finishes before the listener hears of it, so the listener sees
                        // the notes already gone.
                        NoteRepository.delete(ids)
                        onActionFinished(NoteActionResult(action, ids))
                    }
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
                .also(BulkActionDialogs::track)
            // The priority stored is the index of the chosen name in priority_names; picking the
            // third entry stores 2.
            SelectionAction.CHANGE_PRIORITY -> AlertDialog.Builder(context)
                .setTitle(R.string.bulk_action_change_priority)
                .setItems(context.resources.getStringArray(R.array.priority_names)) { _, which ->
                    apply(action, ids) { it.copy(priority = which) }
                }
                .show()
                .also(BulkActionDialogs::track)
            // Marking as done also turns a note into a task, because the status is set together
            // with the TASK kind.
            SelectionAction.MARK_AS_DONE -> apply(action, ids) { it.copy(kind = NoteKind.TASK, status = NoteStatus.DONE) }
            SelectionAction.CHANGE_TO_TASK -> apply(action, ids) { it.copy(kind = NoteKind.TASK) }
            // Turning back into a note also resets the status to PENDING, so a done task does not
            // stay done.
            SelectionAction.CHANGE_TO_NOTE -> apply(action, ids) { it.copy(kind = NoteKind.LOG, status = NoteStatus.PENDING) }
        }
    }

    /**
     * The update runs in the fragment's lifecycleScope and ends with its lifecycle.
     * onActionFinished runs only after update returns.
     */
    private fun apply(action: SelectionAction, ids: List<String>, change: (Note) -> Note) {
        fragment.lifecycleScope.launch {
            NoteRepository.update(ids, change)
            onActionFinished(NoteActionResult(action, ids))
        }
    }

    /**
     * DatePickerDialog counts months from 0, hence the -1 going in and the +1 coming out: 3 May
     * opens as month 4, and picking month 4 gives May.
     */
    private fun pickDate(initial: LocalDate, onPicked: (LocalDate) -> Unit) {
        DatePickerDialog(context, { _, year, month, day -> onPicked(LocalDate.of(year, month + 1, day)) },
            initial.year, initial.monthValue - 1, initial.dayOfMonth).also { it.show() }.also(BulkActionDialogs::track)
    }
}
