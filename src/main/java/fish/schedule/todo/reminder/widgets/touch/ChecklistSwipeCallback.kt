package fish.schedule.todo.reminder.widgets.touch

import fish.schedule.todo.reminder.widgets.drag.DragCallback

/**
 * Drags list rows up and down as DragCallback does (started from a handle), also by a long press
 * when enabled; onMove says whether a step is allowed and onDragEnd hears the end of a drag.
 */
class ChecklistSwipeCallback(
    private val longPressDrag: Boolean,
    onMove: (Int, Int) -> Boolean,
    onDragEnd: () -> Unit,
) : DragCallback(false, onMove, onDragEnd) {
    override fun isLongPressDragEnabled(): Boolean = longPressDrag
}
