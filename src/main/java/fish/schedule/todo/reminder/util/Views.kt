package fish.schedule.todo.reminder.util

import android.view.View

/** Whether the view lays out right to left. */
val View.isRtl: Boolean get() = layoutDirection == View.LAYOUT_DIRECTION_RTL

val android.content.Context.isRtl: Boolean
    get() = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

/** Shows the item at position in the list. */
fun androidx.recyclerview.widget.RecyclerView.scrollToItem(position: Int) = scrollToPosition(position)
