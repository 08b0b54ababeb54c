/*
 * Drives the statistics range row. setDateRange keeps a range and shows its formatted dates. The
 * arrows pass the neighbouring range of the same length to onDateRangeSelected but do not show it.
 * The row moves only once setDateRange is called with that range.
 */
package fish.schedule.todo.reminder.features.stats.details

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.util.DateFormatter
import org.threeten.bp.temporal.ChronoUnit
import toolkit.android.ui.setVisible

/**
 * The range row (summaryView): the range's dates, and arrows that step to the range of the same
 * length before or after it.
 */
class DateSelectionView(
    private val fragment: Fragment,
    private val showSummary: Boolean,
    private val summaryView: View,
    private val onDateRangeSelected: (DateRange) -> Unit,
) {
    private var range: DateRange? = null
    private val formatter = DateFormatter.getInstance(fragment.requireContext())

    init {
        summaryView.findViewById<View>(R.id.range_previous).setOnClickListener { step(-1) }
        summaryView.findViewById<View>(R.id.range_next).setOnClickListener { step(1) }
    }

    private fun step(direction: Long) {
        // Before the first setDateRange there is no range, and the arrows do nothing.
        val current = range ?: return
        // Both ends count, so the 1st to the 7th is 7 days. Next then gives the 8th to the 14th.
        val length = ChronoUnit.DAYS.between(current.start, current.end) + 1
        onDateRangeSelected(DateRange(current.start.plusDays(direction * length), current.end.plusDays(direction * length)))
    }

    fun setDateRange(range: DateRange) {
        this.range = range
        summaryView.findViewById<TextView>(R.id.range_text).text =
            fragment.getString(R.string.stats_range, formatter.formatDate(range.start), formatter.formatDate(range.end))
    }

    /**
     * Shown only when showSummary is on, whatever visible asks.
     */
    fun setVisible(visible: Boolean) = summaryView.setVisible(visible && showSummary)
}
