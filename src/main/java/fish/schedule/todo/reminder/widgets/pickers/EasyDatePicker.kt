/*
 * Shows a single NumberPicker wheel of consecutive dates and maps the chosen index back to a date.
 * setDateRange must run first: it stores the start date, sizes the wheel to count entries,
 * preselects a date and fills in the formatted labels. getSelectedDate then adds the wheel's
 * index, in days, to that stored start.
 */
package fish.schedule.todo.reminder.widgets.pickers

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.NumberPicker

import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.features.timeline.days
import fish.schedule.todo.reminder.util.DateFormatter
import fish.schedule.todo.reminder.util.DateUtils

import org.threeten.bp.LocalDate

class EasyDatePicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    LinearLayout(context, attrs, defStyleAttr) {

    private val picker: NumberPicker
    private val formatter: DateFormatter

    private var startDate: LocalDate? = null

    init {
        formatter = DateFormatter.getInstance(context)
        orientation = HORIZONTAL
        LayoutInflater.from(context)
            .inflate(R.layout.easy_date_picker_layout, this, true)

        picker = findViewById(R.id.date_picker)
        PickerUtils.setUp(picker)
    }

    private fun formatDate(date: LocalDate): String {
        return formatter.format(context, date)
    }

    fun setDateRange(startDate: LocalDate, selectedDate: LocalDate, count: Int) {
        with(picker) {
            // The old labels are cleared before min and max change, so a stale label array never
            // has to match the new range.
            this.displayedValues = null
            this.minValue = 0
            this.maxValue = count - 1
        }
        this.startDate = startDate
        val initialSelectedDays =
            DateUtils.daysBetween(selectedDate, startDate)

        // A selected date outside the range leaves the picker's current value as it is.
        if (initialSelectedDays >= 0 && initialSelectedDays <= picker.maxValue) {
            picker.value = initialSelectedDays.toInt()
        }
        // For example, a count of 7 gives indices 0..6 and an end date six days after the start.
        val endDate = startDate.plusDays(count - 1L)

        picker.wrapSelectorWheel = false
        picker.displayedValues =
            (startDate..endDate)
                .days()
                .map {
                    formatDate(it)
                }
                .toTypedArray()
    }

    /**
     * Returns null until setDateRange has stored a start date.
     */
    fun getSelectedDate(): LocalDate? {
        return startDate?.plusDays(picker.value.toLong())
    }
}
