package fish.schedule.todo.reminder.util

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

object RecyclerHelper {
    /** A line between rows (orientation: the layout's, RecyclerView.VERTICAL or HORIZONTAL). */
    fun addDividers(recyclerView: RecyclerView, orientation: Int) {
        recyclerView.addItemDecoration(DividerItemDecoration(recyclerView.context, orientation))
    }
}
