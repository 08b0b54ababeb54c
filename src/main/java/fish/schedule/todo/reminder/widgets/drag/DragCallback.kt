package fish.schedule.todo.reminder.widgets.drag

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Drags rows started from a handle: up and down in a list, in every direction in a grid
 * (tablets). onMove says whether a step is allowed; onDragEnd hears the end of a drag.
 */
open class DragCallback(
    private val grid: Boolean,
    private val onMove: (Int, Int) -> Boolean,
    private val onDragEnd: () -> Unit,
) : ItemTouchHelper.Callback() {
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val vertical = ItemTouchHelper.UP or ItemTouchHelper.DOWN
        return makeMovementFlags(if (grid) vertical or ItemTouchHelper.START or ItemTouchHelper.END else vertical, 0)
    }

    override fun isLongPressDragEnabled(): Boolean = false

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean =
        onMove(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        onDragEnd()
    }
}
