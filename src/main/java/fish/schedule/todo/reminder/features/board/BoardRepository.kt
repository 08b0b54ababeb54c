package fish.schedule.todo.reminder.features.board

import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.core.db.entity.BoardList
import fish.schedule.todo.reminder.core.db.entity.BoardListNote
import java.util.UUID

/** The board's lists: the app keeps a single board. Deleting only flags a list, so sync can still send it. */
object BoardRepository {
    const val BOARD_ID = "main"

    private val db get() = ReflogApp.database

    /** The lists that are neither archived nor deleted, in board order. */
    suspend fun lists(): List<BoardList> = db.boardListDao.getLists(BOARD_ID)

    /** Archived lists too. */
    suspend fun allLists(): List<BoardList> = db.boardListDao.getAllLists(BOARD_ID)

    suspend fun create(name: String, color: String?): BoardList {
        val now = System.currentTimeMillis()
        val order = (allLists().maxOfOrNull { it.order } ?: 0f) + 1f
        val list = BoardList(UUID.randomUUID().toString(), null, BOARD_ID, name.trim(), color, SortOrder.CREATED_DESC.ordinal, order, now, now, 0)
        db.boardListDao.insert(list)
        return list
    }

    /** Writes change(list) for the list with this id; null when there is none. */
    suspend fun update(id: String, change: (BoardList) -> BoardList): BoardList? {
        val list = allLists().firstOrNull { it.id == id } ?: return null
        return change(list).copy(updatedAt = System.currentTimeMillis()).also { db.boardListDao.insert(it) }
    }

    /** The notes' places, in this order, in list listId. */
    suspend fun reorder(listId: String, noteIds: List<String>) {
        noteIds.forEachIndexed { index, id -> db.boardDao.insertNote(BoardListNote(id, listId, index.toFloat())) }
    }
}
