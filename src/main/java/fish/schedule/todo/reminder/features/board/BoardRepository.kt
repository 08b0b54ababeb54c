package fish.schedule.todo.reminder.features.board

import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.core.db.entity.BoardList

/** The board's lists: the app keeps a single board. */
object BoardRepository {
    const val BOARD_ID = "main"

    private val db get() = ReflogApp.database

    /** The lists that are neither archived nor deleted, in board order. */
    suspend fun lists(): List<BoardList> = db.boardListDao.getLists(BOARD_ID)
}
