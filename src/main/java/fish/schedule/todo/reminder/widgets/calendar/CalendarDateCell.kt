package fish.schedule.todo.reminder.widgets.calendar

import android.view.View
import android.widget.TextView
import fish.schedule.todo.reminder.R
import org.threeten.bp.LocalDate

/** One day of the calendar header: its label over a background marking today and the selection. */
class CalendarDateCell(val root: View) {
    var date: LocalDate? = null

    private val label: TextView = root.findViewById(R.id.label)
    private val background: DateSelectionBackground = root.findViewById(R.id.selection_background)

    fun bind(text: String, isToday: Boolean, isSelected: Boolean) {
        label.text = text
        background.today = isToday
        background.isSelected = isSelected
        label.isSelected = isSelected
    }
}
