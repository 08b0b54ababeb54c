/*
 * Shows the month and year of the current date with two previous and two next buttons. The buttons
 * ask for the day before or after as a DATE_SWITCHER selection. Clicks do not change the stored
 * date: the title only moves when the owner calls setDate again. Because dateView is set in
 * onFinishInflate, calling setDate before inflation finishes throws.
 */
package fish.schedule.todo.reminder.features.calendar

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.util.DateFormatter
import org.threeten.bp.LocalDate

class DateHeader(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private var date: LocalDate? = null
    private var onDateSwitched: ((DateSelection) -> Unit)? = null
    private val formatter = DateFormatter.get()

    /**
     * Does nothing until setDate has supplied a date and a listener is registered.
     */
    private fun onNextClicked() {
        date?.plusDays(1L)?.let {
            onDateSwitched?.invoke(
                DateSelection(
                    it,
                    SelectionSource.DATE_SWITCHER
                )
            )
        }
    }

    private fun onPreviousClicked() {
        date?.minusDays(1L)?.let {
            onDateSwitched?.invoke(
                DateSelection(
                    it,
                    SelectionSource.DATE_SWITCHER
                )
            )
        }
    }

    @SuppressLint("SetTextI18n")
    fun setDate(date: LocalDate) {
        this.date = date

        // The month title and year are joined by an en dash, and the title shows only the month,
        // not the day.
        dateView.text = "${formatter.formatMonthTitle(date)} \u2013 ${formatter.formatYear(date)}"
    }

    private lateinit var dateView: TextView

    fun getOnDateSwitched(): ((DateSelection) -> Unit)? {
        return onDateSwitched
    }

    fun setOnDateSwitched(onDateSwitched: ((DateSelection) -> Unit)?) {
        this.onDateSwitched = onDateSwitched
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Two buttons per direction share the same handler, so either one steps exactly one day.
        findViewById<View>(R.id.date_prev).setOnClickListener { onPreviousClicked() }
        findViewById<View>(R.id.extra_prev).setOnClickListener { onPreviousClicked() }
        findViewById<View>(R.id.date_next).setOnClickListener { onNextClicked() }
        findViewById<View>(R.id.extra_next).setOnClickListener { onNextClicked() }
        dateView = findViewById(R.id.date_title)
    }

}
