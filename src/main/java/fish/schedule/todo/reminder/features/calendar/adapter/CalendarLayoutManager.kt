/*
 * Lays out calendar items on a seven-column grid. A week summary or an item of an unlisted type
 * takes a whole row, while day cells and month labels take one column each. Smooth scrolling goes
 * through CalendarSmoothScroller rather than the default scroller.
 */
package fish.schedule.todo.reminder.features.calendar.adapter

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fish.schedule.todo.reminder.features.calendar.CalendarDayCell
import fish.schedule.todo.reminder.features.calendar.CalendarItem
import fish.schedule.todo.reminder.features.calendar.CalendarMonthLabel
import fish.schedule.todo.reminder.features.calendar.CalendarWeekSummary

class CalendarLayoutManager(context: Context, orientation: Int) :
    GridLayoutManager(context, 7, orientation, false) {

    /**
     * Must be replaced whenever the adapter's data changes, because span lookups index into this
     * list by adapter position.
     */
    var items: List<CalendarItem> = emptyList()

    init {
        spanSizeLookup = object : SpanSizeLookup() {
            // A position past the end of items throws. For example, 8 adapter rows with only 7
            // items fails at position 7.
            override fun getSpanSize(position: Int): Int =
                when (items[position]) {
                    is CalendarMonthLabel -> 1
                    is CalendarWeekSummary -> 7
                    is CalendarDayCell -> 1
                    else -> 7
                }
        }
    }

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State,
        position: Int
    ) {
        val scroller = CalendarSmoothScroller(recyclerView.context).apply {
            targetPosition = position
        }
        startSmoothScroll(scroller)
    }
}
