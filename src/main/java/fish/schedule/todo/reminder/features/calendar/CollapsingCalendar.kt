/*
 * Combines a CalendarHeader week strip, a scrollable month list driven by CalendarAdapter, an
 * expand/collapse toggle and a today button. Selections from the header, the adapter and the today
 * button all pass through dateListener. dateListener moves the adapter selection, the header
 * selection and the header's week to the chosen date, then forwards the selection to the callback
 * set by setCallback. When collapsed the header is in DATE mode and the view is shifted by the
 * difference between its two dimension heights. When expanded the header shows weekday names and
 * the offset returns to zero. Every lateinit field is set in onFinishInflate, so setCurrentDate,
 * collapse and expand only work after inflation.
 */
package fish.schedule.todo.reminder.features.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import common.view.utils.AnimationUtils
import common.view.utils.ResourceUtils
import common.ui.util.ViewUtils
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.features.calendar.adapter.CalendarAdapter
import fish.schedule.todo.reminder.util.ContextUtils
import fish.schedule.todo.reminder.util.DateUtils
import fish.schedule.todo.reminder.util.DelayedRunner
import org.threeten.bp.LocalDate

class CollapsingCalendar(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    private lateinit var header: CalendarHeader
    private lateinit var toggle: View
    private lateinit var todayCta: View
    private var expanded = false
    private var callback: ((DateSelection) -> Unit)? = null

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: CalendarAdapter

    /**
     * The value from DateUtils.firstDayOfWeek, passed as the week-start argument to every
     * DateUtils week and month call below.
     */
    private val zone = DateUtils.firstDayOfWeek(context)

    private val weekDates = DateUtils.weekDates(zone)

    private val expandedHeight = ResourceUtils.dimen(this, R.dimen.collapsing_calendar_expanded_height)
    private val collapsedHeight = ResourceUtils.dimen(this, R.dimen.collapsing_calendar_collapsed_height)

    private val rtl = ViewUtils.isRtl(this)
    private val mirrored = ContextUtils.isMirrored(this)

    /**
     * Sharing one listener keeps the header and the month list showing the same selection before
     * the outside callback sees it.
     */
    private val dateListener: ((DateSelection) -> Unit) = {
        setCurrentDateInternal(it.date)
        callback?.invoke(it)
    }

    /**
     * The header moves to the week that contains the date, so picking a date in another month
     * changes all seven cells.
     */
    private fun setCurrentDateInternal(date: LocalDate) {
        adapter.selectedDate = date
        header.setSelectedDate(date)

        header.setItems(
            DateUtils.weekOf(date, zone)
        )
    }

    private fun loadDates() {
        val today = LocalDate.now()
        // The list runs from the month twelve months before today to six months after today, then
        // opens scrolled to today.
        val start = DateUtils.monthDates(today.minusMonths(12L), zone)
        val max = today.plusMonths(6L)

        adapter.setItems(
            CalendarItems.build(
                start,
                max,
                zone
            )
        )

        adapter.scrollTo(today)
    }

    fun collapse(animate: Boolean = true) {
        expanded = false
        header.selectMode(CalendarHeader.ViewMode.DATE)
        AnimationUtils.rotate(toggle, 180, animate = animate)

        // Right-to-left layouts move the view by translation instead of changing its height, and a
        // mirrored context flips the sign of that offset.
        if (rtl) {
            if (mirrored) {
                AnimationUtils.animateTranslationY(
                    this,
                    collapsedHeight - expandedHeight,
                    animate = animate
                )
            } else {
                AnimationUtils.animateTranslationY(
                    this,
                    expandedHeight - collapsedHeight,
                    animate = animate
                )
            }
        } else {
            AnimationUtils.animateHeight(
                this,
                expandedHeight - collapsedHeight,
                animate = animate
            )
        }
    }

    fun expand() {
        expanded = true
        header.selectMode(CalendarHeader.ViewMode.DAY)
        // Unlike collapse, this always uses the default animation.
        AnimationUtils.rotate(toggle, 0)

        if (rtl) {
            AnimationUtils.animateTranslationY(this, 0)
        } else {
            AnimationUtils.animateHeight(this, 0)
        }
    }

    fun isExpanded() = expanded

    override fun onFinishInflate() {
        super.onFinishInflate()
        header = findViewById(R.id.header)
        header.setCallback(dateListener)
        header.setItems(weekDates)

        recyclerView = findViewById(R.id.calendar_recyclerview)
        // With no item animator, adapter changes show without RecyclerView's default item
        // animations.
        recyclerView.itemAnimator = null
        adapter = CalendarAdapter(context, dateListener)
        adapter.attachTo(recyclerView)

        toggle = findViewById(R.id.toggle)
        toggle.setOnClickListener {
            if (expanded) {
                collapse()
            } else {
                expand()
            }
        }

        todayCta = findViewById(R.id.today_cta)
        todayCta.setOnClickListener {
            // The today button goes through dateListener like any other selection, marks it with
            // reset = true, and names the source by the current expanded state.
            dateListener(
                DateSelection(
                    LocalDate.now(),
                    if (expanded) {
                        SelectionSource.EXPANDED_CALENDAR
                    } else SelectionSource.COLLAPSED_CALENDAR,
                    reset = true
                )
            )
        }
        // The month list is filled through DelayedRunner rather than during inflation, and until
        // then the header shows weekDates.
        DelayedRunner.runAfter(30) {
            loadDates()
        }
        // The view starts collapsed with no animation, which also puts the header into DATE mode.
        collapse(animate = false)
        // Consumes clicks on the calendar background
        setOnClickListener(NoOpClickListener)
    }

    fun setCallback(callback: ((DateSelection) -> Unit)) {
        this.callback = callback
    }

    /**
     * Updates both views, but unlike a selection made inside this view it does not invoke the
     * callback.
     */
    fun setCurrentDate(date: LocalDate) {
        setCurrentDateInternal(date)
    }
}
