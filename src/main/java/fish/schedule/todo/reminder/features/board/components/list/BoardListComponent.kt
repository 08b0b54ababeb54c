/*
 * Binds a board-list option row. select stores the chosen list id and fills the label in a
 * coroutine with that list's title. A click loads the lists, opens a sheet that preselects the
 * stored id, and passes the picked id, or null, to onSelected. The label changes only through
 * select; a pick alone does not update it.
 */
package fish.schedule.todo.reminder.features.board.components.list

import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.features.board.BoardRepository
import fish.schedule.todo.reminder.features.board.SheetUtils
import fish.schedule.todo.reminder.features.board.toInfo
import fish.schedule.todo.reminder.features.purchases.PurchaseManager
import kotlinx.coroutines.launch

/** An editor's board list row: shows the list picked and lets another (or none) be picked. */
class BoardListComponent(
    private val fragment: BaseFragment,
    private val purchases: PurchaseManager,
    private val container: ViewGroup,
    private val onSelected: (String?) -> Unit,
) {
    /**
     * Set by select and read at click time, so the sheet preselects the current list; null means
     * no list.
     */
    private var listId: String? = null
    private val label: TextView = container.findViewById(R.id.option_board_list)

    init {
        container.setOnClickListener {
            fragment.lifecycleScope.launch {
                // The lists are fetched again on every click rather than cached.
                val lists = BoardRepository.lists().map { it.toInfo() }
                SheetUtils.showMoveNoteSheet(fragment.requireContext(), lists, true, false, listId, null) { onSelected(it?.id) }
            }
        }
    }

    /** Shows the list with this id, or "no list". */
    fun select(listId: String?) {
        // This is set before the coroutine starts, so a click made during the title lookup already
        // preselects this id.
        this.listId = listId
        fragment.lifecycleScope.launch {
            // The title is looked up in allLists, not in lists as the sheet does. A null id, or an
            // id that matches nothing, shows the no-list text.
            val name = listId?.let { id -> BoardRepository.allLists().firstOrNull { it.id == id }?.title }
            label.text = fragment.getString(R.string.note_board_list_option, name ?: fragment.getString(R.string.board_no_list))
        }
    }
}
