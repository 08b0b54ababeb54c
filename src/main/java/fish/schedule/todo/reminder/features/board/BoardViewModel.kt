/*
 * Turns board intents into repository writes followed by a full reload, and publishes the result
 * as BoardState plus one-off BoardEvents. Every intent that changes data runs in viewModelScope
 * through run, which captures the state at dispatch time. The block writes, then calls load, which
 * rebuilds the whole state from the database and stores the shown list's id in preferences. Any
 * event is emitted after that. BoardList rows become BoardInfo through toInfo, and the factory
 * builds the view model with no arguments.
 */
package fish.schedule.todo.reminder.features.board

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.core.db.entity.BoardList
import fish.schedule.todo.reminder.data.preferences.PreferencesStoreImpl
import fish.schedule.todo.reminder.features.note.NoteRepository
import fish.schedule.todo.reminder.features.note.NoteStatus
import fish.schedule.todo.reminder.features.note.bulk.NoteActionResult
import kotlinx.coroutines.launch
import toolkit.android.ui.textRes

/**
 * A stored sort order outside the enum falls back to CREATED_DESC; for example, ordinal 7 with
 * five values gives CREATED_DESC. isArchived is an int in the row, and only 1 counts as archived.
 */
fun BoardList.toInfo(count: Int = 0) = BoardInfo(
    id, title, color, SortOrder.values().getOrElse(sortOrder) { SortOrder.CREATED_DESC }, isArchived == 1, count,
)

/** Runs the board: its lists, the list shown (kept for the next visit) and the notes placed in them. */
class BoardViewModel : BaseViewModel<BoardState>() {
    private companion object {
        const val SELECTED_LIST = "board_selected_list"
    }

    private val preferences get() = PreferencesStoreImpl.getInstance()

    private fun current() = state ?: BoardState()

    /** Reads everything again and shows listId (null: every list). */
    private suspend fun load(listId: String?) {
        // Only notes placed in a list are kept. allNotes, the shown notes and every count come
        // from this set.
        val notes = NoteRepository.notes().filter { it.boardListId != null }
        // count is the list's pending notes only, because done notes are left out.
        val lists = BoardRepository.allLists().map { list -> list.toInfo(notes.count { it.boardListId == list.id && !it.isDone }) }
        // An unknown or archived id falls back to null, which shows every list. For example,
        // reloading with the id of a just-archived list lands on the all-lists view.
        val selected = listId?.takeIf { id -> lists.any { it.id == id && !it.isArchived } }
        // Null is stored as an empty string, and LoadBoard turns that back into null.
        preferences.putString(SELECTED_LIST, selected.orEmpty())
        setState(BoardState(
            lists = lists.filter { !it.isArchived },
            archived = lists.filter { it.isArchived },
            selectedListId = selected,
            notes = notes.filter { it.boardListId == selected },
            allNotes = notes,
            shouldRender = true,
        ))
    }

    // The state is read when the intent is dispatched, before the coroutine starts, so each block
    // works on the lists and notes the user was looking at.
    private fun run(block: suspend (BoardState) -> Unit) {
        val state = current()
        viewModelScope.launch { block(state) }
    }

    override fun dispatch(action: Any) {
        when (action) {
            is BoardIntent.LoadBoard -> run { load(action.listId ?: preferences.getString(SELECTED_LIST, "").ifEmpty { null }) }
            // A NoteActionResult reloads the board and keeps the current list shown.
            BoardIntent.Reload, is NoteActionResult -> run { load(it.selectedListId) }
            is BoardIntent.SelectList -> run { load(action.listId) }
            is BoardIntent.MoveToBoard -> run { load(action.list.id) }
            is BoardIntent.ToggleOrder -> run { load(if (action.singleList) it.selectedListId else null) }
            // Clears the shown list: every list appears and the stored id becomes empty.
            BoardIntent.ClearSelection -> run { load(null) }
            // Changes no data. The event only asks the screen to react.
            BoardIntent.RequestNewList -> emit(BoardEvent.Refresh)
            is BoardIntent.CreateBoard -> run {
                val list = BoardRepository.create(action.name, action.color)
                // load runs before the event, so the new list is already in state and shown when
                // Created arrives.
                load(list.id)
                emit(BoardEvent.Created(list.toInfo()))
            }
            is BoardIntent.RenameBoard -> run { state ->
                val list = BoardRepository.update(action.id) { it.copy(title = action.name.trim(), color = action.color) } ?: return@run
                // The reload keeps the list the user was on. An unknown id returned early above,
                // with no reload and no event.
                load(state.selectedListId)
                emit(BoardEvent.Updated(list.toInfo()))
            }
            is BoardIntent.SetOrder -> run { state ->
                BoardRepository.update(action.id) { it.copy(sortOrder = action.order.ordinal) }
                load(state.selectedListId)
            }
            is BoardIntent.ArchiveBoard -> run {
                // After archiving, load(null) shows every list. The undo intent carries the list,
                // so UnarchiveBoard can restore it and show it again.
                BoardRepository.update(action.list.id) { it.copy(isArchived = 1) }
                load(null)
                emit(BoardEvent.Undoable(textRes(R.string.board_list_archived_message), BoardIntent.UnarchiveBoard(action.list)))
            }
            is BoardIntent.UnarchiveBoard -> run {
                BoardRepository.update(action.list.id) { it.copy(isArchived = 0) }
                load(action.list.id)
            }
            is BoardIntent.DeleteBoard -> run { state ->
                val list = BoardRepository.update(action.id) { it.copy(isDeleted = 1) } ?: return@run
                // Ids come from allNotes as captured at dispatch. With deleteNotes false, these
                // notes stay but lose their list.
                val ids = state.allNotes.filter { it.boardListId == action.id }.map { it.id }
                if (action.deleteNotes) NoteRepository.delete(ids) else NoteRepository.update(ids) { it.copy(boardListId = null) }
                load(null)
                emit(BoardEvent.Deleted(list.toInfo()))
            }
            is BoardIntent.MoveAll -> run { state ->
                val ids = state.allNotes.filter { it.boardListId == action.fromId }.map { it.id }
                // A null toId takes the notes out of the board, so after the reload they drop out
                // of allNotes.
                NoteRepository.update(ids) { it.copy(boardListId = action.toId) }
                load(state.selectedListId)
                // The target is looked up in the old listsById, which includes archived lists. An
                // id not found there gives Draft(null), the same event as "no list".
                emit(BoardEvent.Draft(action.toId?.let { state.listsById[it] }))
            }
            is BoardIntent.MoveNote -> run { state ->
                NoteRepository.update(listOf(action.note.id)) { it.copy(boardListId = action.list?.id) }
                load(state.selectedListId)
                emit(BoardEvent.Draft(action.list))
            }
            is BoardIntent.Schedule -> run { state ->
                NoteRepository.update(listOf(action.note.id)) { it.copy(date = action.date, time = action.time) }
                load(state.selectedListId)
                // The undo intent carries the note's date and time from before this change, nulls
                // included, so undoing restores them exactly.
                emit(BoardEvent.Undoable(textRes(R.string.board_note_scheduled_message),
                    BoardIntent.Schedule(action.note, action.note.date, action.note.time, "undo")))
            }
            is BoardIntent.Check -> run { state ->
                NoteRepository.update(listOf(action.note.id)) { it.copy(status = action.status) }
                load(state.selectedListId)
                // Only a forward completion offers undo. An undo itself, or any other status,
                // emits nothing.
                if (!action.isUndo && action.status == NoteStatus.DONE) {
                    emit(BoardEvent.Undoable(textRes(R.string.board_note_done_message),
                        BoardIntent.Check(action.note, action.note.status, "undo", true)))
                }
            }
            is BoardIntent.ReorderNotes -> run { state ->
                val listId = state.selectedListId ?: return@run
                // Positions are written as 0, 1, 2 and so on in the given order. The list then
                // switches to MANUAL so sortNotes follows these positions.
                BoardRepository.reorder(listId, action.notes.map { it.id })
                BoardRepository.update(listId) { it.copy(sortOrder = SortOrder.MANUAL.ordinal) }
                load(listId)
            }
        }
    }
}

/**
 * Returns a BoardViewModel whatever class is asked for; the cast is unchecked.
 */
class BoardViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = BoardViewModel() as T
}
