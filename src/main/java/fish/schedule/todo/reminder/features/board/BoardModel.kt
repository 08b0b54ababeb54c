package fish.schedule.todo.reminder.features.board

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.features.note.Note
import fish.schedule.todo.reminder.features.purchases.FeatureGuard
import fish.schedule.todo.reminder.features.purchases.FeatureType
import fish.schedule.todo.reminder.premium.trial.FreeTrialComponent
import lib.toolkit.router.Path
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import toolkit.android.ui.TextSource

/** How a board list orders its notes. */
enum class SortOrder(@StringRes val label: Int) {
    CREATED_DESC(R.string.board_sort_created_desc),
    CREATED_ASC(R.string.board_sort_created_asc),
    DATE(R.string.board_sort_date),
    PRIORITY(R.string.board_sort_priority),
    MANUAL(R.string.board_sort_manual),
}

/** A board list as the screen shows it. */
data class BoardInfo(
    val id: String,
    val name: String,
    val color: String?,
    val sortOrder: SortOrder,
    val isArchived: Boolean,
    val count: Int = 0,
)

/** Done and all notes of the selected list. */
data class BoardProgress(val done: Int, val total: Int)

/**
 * The board: its lists (archived ones apart), the list shown (none: every list, as cards) with its
 * notes, and every note placed in a list.
 */
data class BoardState(
    val lists: List<BoardInfo> = emptyList(),
    val archived: List<BoardInfo> = emptyList(),
    val selectedListId: String? = null,
    val notes: List<Note> = emptyList(),
    val allNotes: List<Note> = emptyList(),
    val shouldRender: Boolean = false,
) {
    val isAllLists: Boolean get() = selectedListId == null

    val listsById: Map<String, BoardInfo> get() = (lists + archived).associateBy { it.id }

    val progress: BoardProgress get() = BoardProgress(notes.count { it.isDone }, notes.size)

    fun findNote(id: String): Note? = allNotes.firstOrNull { it.id == id }
}

sealed class BoardIntent {
    data class LoadBoard(val listId: String?) : BoardIntent()
    object Reload : BoardIntent()
    data class SelectList(val listId: String?) : BoardIntent()
    /** false: back to every list. */
    data class ToggleOrder(val singleList: Boolean) : BoardIntent()
    object ClearSelection : BoardIntent()
    /** Asks the screen to offer a new list (BoardEvent.Refresh). */
    object RequestNewList : BoardIntent()
    data class MoveToBoard(val list: BoardInfo, val source: String) : BoardIntent()
    data class CreateBoard(val name: String, val color: String?) : BoardIntent()
    data class RenameBoard(val id: String, val name: String, val color: String?) : BoardIntent()
    data class SetOrder(val id: String, val order: SortOrder) : BoardIntent()
    data class ArchiveBoard(val list: BoardInfo) : BoardIntent()
    data class UnarchiveBoard(val list: BoardInfo) : BoardIntent()
    data class DeleteBoard(val id: String, val deleteNotes: Boolean) : BoardIntent()
    /** Every note of list fromId goes to toId (no list: out of the board). */
    data class MoveAll(val fromId: String, val toId: String?, val isMove: Boolean) : BoardIntent()
    data class MoveNote(val note: Note, val list: BoardInfo?, val source: String) : BoardIntent()
    data class Schedule(val note: Note, val date: LocalDate?, val time: LocalTime?, val source: String) : BoardIntent()
    data class Check(val note: Note, val status: fish.schedule.todo.reminder.features.note.NoteStatus, val source: String, val isUndo: Boolean) : BoardIntent()
    /** The pending notes of the shown list in their new order. */
    data class ReorderNotes(val notes: List<Note>) : BoardIntent()
}

sealed class BoardEvent : TransientEvent {
    data class Created(val list: BoardInfo) : BoardEvent()
    data class Updated(val list: BoardInfo) : BoardEvent()
    data class Deleted(val list: BoardInfo) : BoardEvent()
    /** A note moved to list (none: out of the board). */
    data class Draft(val list: BoardInfo?) : BoardEvent()
    data class Undoable(val message: TextSource, val undoAction: BoardIntent?) : BoardEvent()
    object Empty : BoardEvent()
    object Refresh : BoardEvent()
}

object BoardUtils {
    /** The list shown, or null when every list is. */
    fun currentList(state: BoardState): BoardInfo? = state.selectedListId?.let { state.listsById[it] }

    /**
     * The notes in order: newest or oldest written first, by day (undated last, then by time),
     * by priority (highest first), or as dragged (MANUAL).
     */
    fun sortNotes(notes: List<Note>, order: SortOrder, firstDayOfWeek: DayOfWeek): List<Note> = when (order) {
        SortOrder.CREATED_DESC -> notes.sortedByDescending { it.createdAt }
        SortOrder.CREATED_ASC -> notes.sortedBy { it.createdAt }
        SortOrder.DATE -> notes.sortedWith(compareBy<Note, LocalDate?>(nullsLast()) { it.date }.thenBy(nullsFirst()) { it.time })
        SortOrder.PRIORITY -> notes.sortedWith(compareByDescending<Note> { it.priority }.thenByDescending { it.createdAt })
        SortOrder.MANUAL -> notes.sortedBy { it.listOrder }
    }
}

object BoardLimits {
    /** allowed: the organizer is owned, or fewer lists exist than the free plan has. */
    fun check(featureGuard: FeatureGuard, lists: Collection<BoardInfo>, onResult: (Boolean) -> Unit) {
        val free = FreeTrialComponent(ReflogApp.instance).limitOf(FeatureType.ORGANIZER)
        onResult(featureGuard.isAllowed(FeatureType.ORGANIZER) || lists.count { !it.isArchived } < free)
    }
}

/** The board tab, showing listId's list when given. */
class BoardPath(val listId: String? = null) : Path<Fragment>() {
    override fun createFragment(): Fragment = BoardScreenFragment()

    override fun key(): String = "board"

    override fun args(): Bundle = Bundle().apply { putString("list_id", listId) }
}
