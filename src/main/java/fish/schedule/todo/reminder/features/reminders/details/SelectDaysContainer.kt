package fish.schedule.todo.reminder.features.reminders.details

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.util.DateUtils
import fish.schedule.todo.reminder.util.FirstDayOfWeek
import fish.schedule.todo.reminder.widgets.FlexView
import fish.schedule.todo.reminder.widgets.SelectableTextView
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate

class SelectDaysContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FlexView(context, attrs, defStyleAttr) {
    private val firstDayOfWeek = FirstDayOfWeek.get(context)
    /**
     * Views are added to the container in getWeekDates order, which starts at firstDayOfWeek. The
     * map is keyed by DayOfWeek.from(...), so getSelectedDays and setWeekdays can work in DayOfWeek.values() order
     * whatever the display order.
     */
    private val dayViews = DateUtils.weekOf(LocalDate.now(), firstDayOfWeek).map { dayOfWeek ->
        DayOfWeek.from(dayOfWeek) to createDayView()
    }.toMap()
    private var selectedDays: List<Int>? = null

    var instantCallback: ((List<Int>) -> Unit)? = null

    init {
        dayViews.forEach { (dayOfWeek, view) ->
            view.text = DateUtils.formatDayOfWeek(dayOfWeek, FirstDayOfWeek.get(context))
            view.setOnClickListener {
                view.toggle()

                // Only a click assigns selectedDays. Once set, setWeekdays ignores any mask that
                // differs from it, so later state updates do not overwrite the user's choice.
                selectedDays = getSelectedDays()

                val selectedDays = selectedDays ?: return@setOnClickListener
                notifyCallback(selectedDays)
            }
        }
    }

    private fun createDayView() = LayoutInflater.from(context)
        .inflate(R.layout.reminder_select_day_item_layout, this, false).also(
            ::addChildView
        ).let {
            val container = it as ViewGroup
            container.getChildAt(0) as SelectableTextView
        }

    private fun notifyCallback(selectedDays: List<Int>) {
        instantCallback?.also {
            it(selectedDays)
        }
    }

    /**
     * Returns one entry per DayOfWeek.values() element in that order: 1 if selected, 0 otherwise. A key
     * without a view counts as 0.
     */
    fun getSelectedDays() =
        DayOfWeek.values().map { dayViews[it]?.isSelected == true }.map {
            if (it) 1 else 0
        }

    /**
     * Index i of weekdays maps to DayOfWeek.values()[i], and any non-zero value selects that day. Until
     * the first click, every mask is applied and passed to instantCallback.
     */
    fun setWeekdays(weekdays: List<Int>) {
        require(weekdays.size == 7) {
            "Invalid size for weekdays: ${weekdays.size}"
        }

        // weekdays mask already set...
        if (selectedDays != null && selectedDays != weekdays) {
            return
        }

        weekdays.forEachIndexed { index, select ->
            val day = DayOfWeek.values()[index]
            dayViews[day]?.setSelectedState(select != 0)
        }

        notifyCallback(weekdays)
    }
}
