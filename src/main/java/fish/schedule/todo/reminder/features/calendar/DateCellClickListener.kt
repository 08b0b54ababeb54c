/*
 * Turns a tap on one header cell into a COLLAPSED_CALENDAR selection of that cell's date, sent to
 * the header's callback. Taps are ignored while the header is in DAY mode, when the cell has no
 * date, or when no callback is set.
 */
package fish.schedule.todo.reminder.features.calendar

import android.view.View
import fish.schedule.todo.reminder.widgets.calendar.CalendarDateCell

internal class DateCellClickListener(
    private val cell: CalendarDateCell,
    private val header: CalendarHeader
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (header.mode == CalendarHeader.ViewMode.DATE) {
            (cell.date ?: return)
                .let { date ->
                    header.dateSelectionCallback?.invoke(
                        DateSelection(date, SelectionSource.COLLAPSED_CALENDAR)
                    )
                }
        }
    }

}
