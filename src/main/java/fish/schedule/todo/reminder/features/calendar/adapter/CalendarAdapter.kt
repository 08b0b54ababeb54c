/*
 * Adapter for the expanded calendar's grid. attachTo installs a vertical CalendarLayoutManager and
 * this adapter on a RecyclerView, and setItems gives the same list to both, so the two calls work
 * in either order. Month titles bind to a text row. Day cells show their number with today and
 * selection marks and report a tap as an EXPANDED_CALENDAR selection. Blank cells reuse the day
 * layout, emptied. Setting selectedDate rebinds only the old and new days, and scrollTo puts a
 * month's title at the top.
 */
package fish.schedule.todo.reminder.features.calendar.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.features.calendar.CalendarDayCell
import fish.schedule.todo.reminder.features.calendar.CalendarItem
import fish.schedule.todo.reminder.features.calendar.CalendarWeekSummary
import fish.schedule.todo.reminder.features.calendar.DateSelection
import fish.schedule.todo.reminder.features.calendar.SelectionSource
import fish.schedule.todo.reminder.widgets.calendar.DateSelectionBackground
import org.threeten.bp.LocalDate

/** The expanded calendar: month titles and day cells; a tapped day is reported as selected. */
class CalendarAdapter(
    private val context: Context,
    private val onDateSelected: (DateSelection) -> Unit,
) : RecyclerView.Adapter<CalendarAdapter.Holder>() {
    private var items: List<CalendarItem> = emptyList()
    /**
     * This stays null until attachTo; before then, setItems only updates the adapter and scrollTo
     * does nothing.
     */
    private var layoutManager: CalendarLayoutManager? = null
    /**
     * Read once at construction, so the today mark stays on that date for the adapter's lifetime.
     */
    private val today = LocalDate.now()

    var selectedDate: LocalDate? = null
        set(value) {
            // The old date is kept so its cell can be unmarked. A null value on either side is
            // dropped, and a date outside the items (index -1) is skipped.
            val old = field
            field = value
            listOfNotNull(old, value).forEach { date -> positionOf(date).takeIf { it >= 0 }?.let(::notifyItemChanged) }
        }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    fun attachTo(recyclerView: RecyclerView) {
        val manager = CalendarLayoutManager(context, RecyclerView.VERTICAL)
        /**
         * The layout manager reads the same item list as the adapter.
         */
        manager.items = items
        layoutManager = manager
        recyclerView.layoutManager = manager
        recyclerView.adapter = this
    }

    fun setItems(items: List<CalendarItem>) {
        this.items = items
        layoutManager?.items = items
        notifyDataSetChanged()
    }

    /**
     * This is a linear search that returns -1 for a date outside the built months.
     */
    private fun positionOf(date: LocalDate): Int = items.indexOfFirst { it is CalendarDayCell && it.date == date }

    /** Shows date's month at the top. */
    fun scrollTo(date: LocalDate) {
        // Any day of a month finds that month's title row, which is keyed by the first day. A
        // month that is not in the items leaves the scroll unchanged.
        val position = items.indexOfFirst { it is CalendarWeekSummary && it.month == date.withDayOfMonth(1) }
        // An offset of 0 puts the title at the very top.
        if (position >= 0) layoutManager?.scrollToPositionWithOffset(position, 0)
    }

    override fun getItemCount(): Int = items.size

    /**
     * The view types are 0 for titles, 1 for days and 2 for blank cells (CalendarMonthLabel).
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is CalendarWeekSummary -> 0
        is CalendarDayCell -> 1
        else -> 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val layout = when (viewType) {
            // Types 1 and 2 share the day layout; blank cells are emptied in onBindViewHolder.
            0 -> R.layout.calendar_month_item_layout
            else -> R.layout.calendar_date_item_layout
        }
        return Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val view = holder.itemView
        when (val item = items[position]) {
            is CalendarWeekSummary -> (view as TextView).text = item.title
            is CalendarDayCell -> {
                view.findViewById<TextView>(R.id.label).text = item.date.dayOfMonth.toString()
                val background = view.findViewById<DateSelectionBackground>(R.id.selection_background)
                background.today = item.date == today
                background.isSelected = item.date == selectedDate
                view.setOnClickListener {
                    // reset keeps its default of false for taps here.
                    onDateSelected(DateSelection(item.date, SelectionSource.EXPANDED_CALENDAR))
                }
            }
            else -> {
                // Every field is reset because a blank cell may be a recycled day view, which
                // would otherwise keep its number, its marks and its click listener.
                view.findViewById<TextView>(R.id.label).text = ""
                val background = view.findViewById<DateSelectionBackground>(R.id.selection_background)
                background.today = false
                background.isSelected = false
                view.setOnClickListener(null)
            }
        }
    }
}
