/*
 * Shows one week as a strip of seven date cells, laid out vertically in right-to-left layouts and
 * horizontally otherwise. The cells are created in onFinishInflate, and setItems then gives each
 * cell a date. After any change to the dates, the mode or the selection, updateCells binds every
 * cell again. In DATE mode each cell shows a formatted day label with today and selected
 * highlighting, while DAY mode shows only weekday names. A tap on a cell reaches the callback
 * stored by setCallback through DateCellClickListener.
 */
package fish.schedule.todo.reminder.features.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import common.ui.util.ViewUtils
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.util.DateFormatter
import fish.schedule.todo.reminder.util.DateUtils
import fish.schedule.todo.reminder.util.FirstDayOfWeek
import fish.schedule.todo.reminder.widgets.calendar.CalendarDateCell
import org.threeten.bp.LocalDate
import kotlin.math.min

class CalendarHeader(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * DateCellClickListener reads this to report taps, and only setCallback can assign it.
     */
    internal var dateSelectionCallback: ((DateSelection) -> Unit)? = null
        private set

    private var dateCells = listOf<CalendarDateCell>()
    /**
     * Captured once when the view is built and compared against each cell's date for the today
     * highlight.
     */
    private val today = LocalDate.now()
    private val formatter = DateFormatter.get()

    private var selectedDate = today

    internal var mode = ViewMode.DATE
        private set

    enum class ViewMode {
        DAY,
        DATE
    }

    private val rtl = ViewUtils.isRtl(this)

    init {
        // With right-to-left layout the cells stack top to bottom, so createCellLayoutParams has
        // to size them along the height.
        orientation = if (rtl) {
            VERTICAL
        } else HORIZONTAL
    }

    private fun createDateCell(): CalendarDateCell {
        val view = LayoutInflater.from(context).inflate(
            R.layout.calendar_date_item_layout,
            this,
            false
        )

        val params = createCellLayoutParams()

        addView(view, params)

        return CalendarDateCell(view)
    }

    /**
     * Zero size along the layout axis with weight 1 on every cell splits the space evenly, so each
     * of seven cells gets one seventh.
     */
    private fun createCellLayoutParams(): LayoutParams {
        return if (orientation == VERTICAL) {
            LayoutParams(LayoutParams.MATCH_PARENT, 0)
        } else {
            LayoutParams(0, LayoutParams.MATCH_PARENT)
        }.apply {
            weight = 1f
        }
    }

    private fun formatLabel(date: LocalDate): String {
        return when (mode) {
            ViewMode.DATE -> {
                formatter.formatDayLabel(date)
            }
            ViewMode.DAY -> {
                DateUtils.formatDayOfWeek(
                    date.dayOfWeek,
                    FirstDayOfWeek.get(context)
                )
            }
        }
    }

    private fun updateCells() {
        dateCells.forEach {
            // A cell that never received a date keeps whatever it was last bound with.
            val date = it.date ?: return@forEach

            val label = formatLabel(date)
            // In DAY mode both flags are false, so weekday names are never highlighted.
            val isToday = mode == ViewMode.DATE && date == today
            val isSelected = mode == ViewMode.DATE && date == selectedDate

            it.bind(label, isToday, isSelected)
        }
    }

    fun setItems(items: List<LocalDate>) {
        // Only the overlap is assigned, so 7 cells and 10 items set 7 dates, and 7 cells and 3
        // items leave the last 4 cells with their old dates. Before onFinishInflate there are no
        // cells, so the count is 0 and nothing is stored.
        val count = min(dateCells.size, items.size)
        (0 until count).forEach {
            dateCells[it].date = items[it]
        }
        updateCells()
    }

    fun selectMode(mode: ViewMode) {
        this.mode = mode
        updateCells()
    }

    fun setSelectedDate(date: LocalDate) {
        selectedDate = date
        updateCells()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Seven cells, one for each day of the week, each added to this layout by createDateCell.
        dateCells = (0..6).map {
            createDateCell()
        }

        dateCells.forEach { cell ->
            cell.root.setOnClickListener(
                DateCellClickListener(
                    cell,
                    this
                )
            )
        }
    }

    fun setCallback(dateSelectionCallback: ((DateSelection) -> Unit)) {
        this.dateSelectionCallback = dateSelectionCallback
    }
}
