/*
 * Draws the statistics cards. CompletedTasksBinder turns each day's count into a labelled bar, and
 * PieChartBinder turns tag slices into a pie with a text legend. Both draw through ChartView,
 * which holds either bars or slices and redraws on each change. Both binders also fill a totals
 * line from one string resource.
 */
package fish.schedule.todo.reminder.ui.charts.cards

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.features.stats.details.DateRange
import java.util.Locale
import org.threeten.bp.LocalDate
import org.threeten.bp.format.TextStyle

/** Each day's done tasks of a range, with the range's totals. */
data class CompletedTasksData(
    val entries: List<Pair<LocalDate, Int>>,
    val dateRange: DateRange,
    val locale: Locale,
    val completed: Int,
    val overdue: Int,
    val total: Int,
)

/**
 * color is a resolved colour value that is set straight on the paint, not a resource id.
 */
data class PieSlice(val label: String, val value: Int, val color: Int)

/** The tasks of each tag, with the tagged tasks' totals. */
data class TagsPieData(val slices: List<PieSlice>, val totalSum: Int, val totalDone: Int, val totalOverdue: Int, val total: Int)

/** Bars (one a value, labelled) or a pie of slices, drawn plainly. */
class ChartView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(R.color.notes_text_secondary)
        textSize = 10 * resources.displayMetrics.scaledDensity
        textAlign = Paint.Align.CENTER
    }
    private var bars: List<Pair<String, Int>> = emptyList()
    private var slices: List<PieSlice> = emptyList()

    fun showBars(bars: List<Pair<String, Int>>) {
        this.bars = bars
        // Clearing the other list keeps onDraw to one kind of chart at a time.
        slices = emptyList()
        invalidate()
    }

    fun showPie(slices: List<PieSlice>) {
        this.slices = slices
        bars = emptyList()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (bars.isNotEmpty()) {
            // The tallest bar reaches the top. coerceAtLeast(1) avoids dividing by zero when every
            // value is 0.
            val max = bars.maxOf { it.second }.coerceAtLeast(1)
            val slot = width.toFloat() / bars.size
            val base = height - labelPaint.textSize * 1.5f
            paint.color = context.getColor(R.color.notes_primary)
            bars.forEachIndexed { i, (label, value) ->
                val top = base - base * value / max
                // Each bar fills the middle 60% of its slot. With a width of 700 and 7 bars, a
                // slot is 100 wide and bar 0 spans 20 to 80.
                canvas.drawRect(i * slot + slot * 0.2f, top, (i + 1) * slot - slot * 0.2f, base, paint)
                if (bars.size <= 14) canvas.drawText(label, i * slot + slot / 2, height - 4f, labelPaint)
            }
        }
        val sum = slices.sumOf { it.value }
        // The pie is drawn only when the slices add up to more than zero, so nothing is drawn when
        // bars were shown last.
        if (sum > 0) {
            val size = minOf(width, height).toFloat()
            val oval = RectF((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2)
            // Drawing starts at -90°, the top, and sweeps clockwise. Slices of 1 and 3 take 90°
            // and 270°.
            var start = -90f
            slices.forEach { slice ->
                val sweep = 360f * slice.value / sum
                paint.color = slice.color
                canvas.drawArc(oval, start, sweep, true, paint)
                start += sweep
            }
        }
    }
}

/** The done-tasks card: a bar for each day and the totals. */
class CompletedTasksBinder(private val card: ViewGroup) {
    fun bind(data: List<Pair<LocalDate, Int>>, dataInfo: List<String>, dateRange: DateRange, locale: Locale) {
        card.findViewById<ChartView>(R.id.chart).showBars(data.map { (day, count) ->
            (if (data.size <= 7) day.dayOfWeek.getDisplayName(TextStyle.SHORT, locale) else day.dayOfMonth.toString()) to count
        })
    }

    fun showTotals(completed: Int, overdue: Int, total: Int) {
        card.findViewById<TextView>(R.id.totals).text = card.context.getString(R.string.stats_totals, completed, overdue, total)
    }
}

/** The tags card: a slice for each tag, the tags listed with their counts, and the totals. */
class PieChartBinder(private val card: ViewGroup) {
    fun bind(data: List<PieSlice>, totalSum: Int) {
        card.findViewById<ChartView>(R.id.chart).showPie(data)
        // Integer division rounds down, so 1 of 3 shows 33%. coerceAtLeast(1) guards a zero total.
        card.findViewById<TextView>(R.id.legend).text = data.joinToString("\n") { "${it.label}: ${it.value} (${it.value * 100 / totalSum.coerceAtLeast(1)}%)" }
    }

    fun showTotals(totalDone: Int, totalOverdue: Int, total: Int) {
        card.findViewById<TextView>(R.id.totals).text = card.context.getString(R.string.stats_totals, totalDone, totalOverdue, total)
    }
}
