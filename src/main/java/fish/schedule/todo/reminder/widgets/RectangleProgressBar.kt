/*
 * Draws progress as a stroke along the outline of a rounded rectangle. The stroke starts at the
 * top centre and goes left, down the left side, across the bottom, up the right side and back
 * along the top. Every property setter that changes a value triggers invalidate. onDraw reuses one
 * Path: it first builds and strokes the secondary outline, then rebuilds the same Path for the
 * progress and strokes it on top. buildPath splits a length budget, perimeter × percent / 100,
 * across edges and corners in drawing order and stops as soon as the budget runs out.
 */
package fish.schedule.todo.reminder.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import fish.schedule.todo.reminder.R
import kotlin.math.max
import kotlin.math.min
import lib.common.ui.Dimensions
import lib.common.ui.ThemeColors

class RectangleProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val secondaryPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()

    /**
     * Stored clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
     */
    var progress: Int = 0
        set(value) {
            if (field == value) return
            field = max(min(value, 100), 0)
            invalidate()
        }

    /**
     * Defaults to 100, so a full outline track is drawn behind the progress. This value is passed
     * to buildPath unclamped.
     */
    var secondaryProgress: Int = 100
        set(value) {
            if (field == value) return
            field = value
            invalidate()
        }

    var progressColor: Int = 0
        set(value) {
            if (field == value) return
            field = value
            progressPaint.color = value
            invalidate()
        }

    var secondaryProgressColor: Int = 0
        set(value) {
            if (field == value) return
            field = value
            secondaryPaint.color = value
            invalidate()
        }

    var cornerRadius: Int = 0
        set(value) {
            if (field == value) return
            field = value
            invalidate()
        }

    var strokeWidth: Float = 0f
        set(value) {
            if (field == value) return
            field = value
            progressPaint.strokeWidth = value
            invalidate()
        }

    /**
     * Assignments here go through the setters, so the paint colours and stroke width are already
     * applied before the apply blocks below repeat them.
     */
    init {
        progressColor = ThemeColors.fromContext(context, R.attr.colorSecondary)
        secondaryProgressColor = ThemeColors.fromContext(context, R.attr.backgroundSecondaryColor)
        cornerRadius = Dimensions.dpToPx(this, 8)
        strokeWidth = Dimensions.dpToPx(this, 4).toFloat()
        progressPaint.apply {
            color = progressColor
            this.strokeWidth = this@RectangleProgressBar.strokeWidth
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
        }
        secondaryPaint.apply {
            color = this@RectangleProgressBar.secondaryProgressColor
            this.strokeWidth = this@RectangleProgressBar.strokeWidth
            style = Paint.Style.STROKE
        }

        if (isInEditMode) {
            progress = 40
        }
    }

    /**
     * The sweep is in proportion to how much of a corner's 2 × cornerRadius share remains. With a
     * radius of 24 and 12 px left, it is 90 × 12 / 48 = 22.5°; with 48 px or more, it is the full
     * 90°.
     */
    private fun arcAngleFor(length: Float): Float {
        return 90f * (min(cornerRadius.toFloat() * 2f, length) / (cornerRadius.toFloat() * 2f))
    }

    // Traces the given percentage of the rounded outline, starting at the top centre and going left
    private fun buildPath(percent: Int) {
        // Example with width 200, height 100, radius 24 and 50%: the budget is 300. The top edge
        // uses 76 (224 left), the first corner takes a full arc (176 left), the left edge uses 52
        // (124 left), and the second corner takes a full arc (76 left). The bottom edge then draws
        // 76 of its 152 and stops.
        val perimeter = 2 * width + 2 * height
        var remainingDraw = perimeter * percent / 100f
        path.reset()
        val pady = strokeWidth / 2f
        val padx = strokeWidth / 2f
        // The start sits half a stroke below the top, so the stroke is not clipped by the view's
        // edge.
        path.moveTo(width / 2f, padx)
        val horizontalLength = min(width / 2f - cornerRadius, remainingDraw)
        path.rLineTo(-(horizontalLength - strokeWidth / 2f), 0f)
        remainingDraw -= horizontalLength
        if (remainingDraw <= 0) return

        val startAngle1 = arcAngleFor(remainingDraw)
        // The sweep ends at 270° and begins earlier, so a partial arc is the part that joins the
        // top edge.
        path.addArc(
            padx,
            pady,
            cornerRadius * 2f + strokeWidth / 2f,
            cornerRadius * 2f + strokeWidth / 2f,
            270 - startAngle1,
            startAngle1
        )
        // Each corner is charged a flat 2 × cornerRadius of the budget, whether its arc was full
        // or partial.
        remainingDraw -= cornerRadius * 2f
        if (remainingDraw <= 0) return

        // Each edge starts its own subpath at the corner's end point rather than continuing from
        // the arc.
        path.moveTo(padx, pady + cornerRadius)
        val leftVertical = min(height - cornerRadius * 2f, remainingDraw)
        path.rLineTo(0f, leftVertical - strokeWidth)
        remainingDraw -= leftVertical
        if (remainingDraw <= 0) return

        val startAngle2 = arcAngleFor(remainingDraw)
        path.addArc(
            padx,
            height - pady - cornerRadius * 2f,
            cornerRadius * 2f + strokeWidth / 2f,
            height - pady,
            180 - startAngle2,
            startAngle2
        )
        remainingDraw -= cornerRadius * 2f
        if (remainingDraw <= 0) return

        path.moveTo(padx + cornerRadius, height - pady)
        val bottomHorizontal = min(width - cornerRadius * 2f, remainingDraw)
        path.rLineTo(bottomHorizontal - strokeWidth, 0f)
        remainingDraw -= bottomHorizontal
        if (remainingDraw <= 0) return

        val startAngle3 = arcAngleFor(remainingDraw)
        path.addArc(
            width - padx - cornerRadius * 2f,
            height - pady - cornerRadius * 2f,
            width - padx,
            height - pady,
            90 - startAngle3,
            startAngle3
        )
        remainingDraw -= cornerRadius * 2f
        if (remainingDraw <= 0) return

        path.moveTo(width - padx, height - pady - cornerRadius)
        val rightVertical = min(height - cornerRadius * 2f - strokeWidth, remainingDraw)
        path.rLineTo(0f, -rightVertical)
        remainingDraw -= rightVertical
        if (remainingDraw <= 0) return

        val startAngle4 = arcAngleFor(remainingDraw)
        path.addArc(
            width - padx - cornerRadius * 2f,
            pady,
            width - padx,
            pady + cornerRadius * 2f,
            360 - startAngle4,
            startAngle4
        )
        remainingDraw -= cornerRadius * 2f
        if (remainingDraw <= 0) return

        path.moveTo(width - padx - cornerRadius, pady)
        val topHorizontal = min(width / 2f - cornerRadius, remainingDraw)
        path.rLineTo(-topHorizontal, 0f)
    }

    /**
     * The secondary outline is drawn first, so the progress stroke paints over it.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let {
            buildPath(secondaryProgress)
            it.drawPath(path, secondaryPaint)

            buildPath(min(progress, 100))
            it.drawPath(path, progressPaint)
        }
    }
}
