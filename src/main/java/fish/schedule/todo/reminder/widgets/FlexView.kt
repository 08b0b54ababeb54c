/*
 * Lays out children in rows that wrap when the next child would pass the available width, with set
 * gaps between items and between rows. onMeasure measures each visible child, records each row's
 * tallest height in lineHeights and sets the measured height from them. onLayout then repeats the
 * same wrapping walk to place the children, centring each one vertically within its row. Both
 * passes share fitsInLine for the wrap test, and onLayout reads lineHeights from the last measure.
 * When the RTL resource is set, rows fill from the right edge leftwards.
 */
package fish.schedule.todo.reminder.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import fish.schedule.todo.reminder.R
import kotlin.math.max

/**
 * Implementation of a flex view-group: children are placed in a row and wrapped onto
 * new lines when they don't fit, laid out from the right when the layout is RTL.
 */
open class FlexView(
    context: Context, attrs: AttributeSet?,
    defStyleAttr: Int
) : ViewGroup(context, attrs, defStyleAttr) {
    /**
     * Vertical gap between rows in pixels, read from the flex_lineSpacing attribute.
     */
    private var lineSpacing = 0
    /**
     * Horizontal gap between neighbouring items in a row, read from flex_itemSpacing.
     */
    private var itemSpacing = 0

    // keeps track of line heights
    private var lineHeights: MutableList<Int> = ArrayList()

    /**
     * Direction comes from a boolean resource, not from the view's layout direction.
     */
    private val isRtl: Boolean = getResources().getBoolean(R.bool.is_rtl)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        readAttributes(context, attrs)
    }

    fun addChildView(view: View) {
        addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs == null) {
            return
        }
        val array = context.obtainStyledAttributes(attrs, R.styleable.FlexView)
        // A missing attribute keeps the value 0.
        lineSpacing = array.getDimensionPixelOffset(R.styleable.FlexView_flex_lineSpacing, lineSpacing)
        itemSpacing = array.getDimensionPixelOffset(R.styleable.FlexView_flex_itemSpacing, itemSpacing)
        // Recycling returns the TypedArray to its pool, so it must not be read after this.
        array.recycle()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        var startOffsetX = getPaddingStart()
        val availableWidth = (width
                - getPaddingEnd()) - getPaddingStart()
        var itemOffsetY = paddingTop

        if (childCount == 0) {
            return
        }

        // The first row starts from the height recorded in onMeasure, so the first wrap moves down
        // by that row's height; later rows grow from 0 through max as children are placed.
        var lineHeight = if (lineHeights.size > 0) {
            lineHeights[0]
        } else {
            // just a failsafe
            0
        }

        val count = getChildCount()
        var isNewLine = true
        if (isRtl) {
            startOffsetX = width - getPaddingStart()
        }

        for (index in 0..<count) {
            val child = getChildAt(index)
            if (child.getVisibility() == GONE) {
                continue
            }
            val childWidth = child.getMeasuredWidth()
            val childHeight = child.getMeasuredHeight()

            if (isRtl) {
                // In RTL a new row starts when the child plus one item gap would cross the end
                // padding.
                if (startOffsetX - (childWidth + itemSpacing) < getPaddingEnd()) {
                    itemOffsetY += lineHeight + lineSpacing
                    startOffsetX = width - getPaddingStart()
                    lineHeight = 0
                    isNewLine = true
                }
                lineHeight = max(lineHeight, childHeight)
                // The item gap is skipped for the first child of a row, so rows start flush with
                // the padding.
                val startX: Int = startOffsetX - (if (isNewLine) 0 else itemSpacing)
                // Vertical centring: a 20px child in a 30px row is offset by (30 - 20) / 2 = 5px.
                val itemOffset = if (lineHeight > childHeight) (lineHeight - childHeight) / 2 else 0
                startOffsetX = startX - childWidth
                child.layout(
                    startOffsetX,  itemOffsetY + itemOffset,
                    startX, itemOffsetY + childHeight + itemOffset
                )
            } else {
                // fitsInLine returns true when the child would overflow, so true here starts a new
                // row.
                if (fitsInLine(startOffsetX, childWidth, availableWidth)) {
                    itemOffsetY += lineHeight + lineSpacing
                    startOffsetX = getPaddingStart()
                    lineHeight = 0
                    isNewLine = true
                }
                val startX: Int = startOffsetX + (if (isNewLine) 0 else itemSpacing)
                lineHeight = max(lineHeight, childHeight)
                val itemOffset = if (lineHeight > childHeight) (lineHeight - childHeight) / 2 else 0
                startOffsetX = startX + childWidth
                child.layout(
                    startX, itemOffsetY + itemOffset,
                    startOffsetX, itemOffsetY + childHeight + itemOffset
                )
            }
            // After the first placed child, every later child in the row gets the item gap.
            isNewLine = false
        }
    }

    /**
     * Returns true when the used space plus this item and one gap exceeds totalWidth, unless the
     * row is still empty (usedSpace equals the start padding). Example: start padding 8, usedSpace
     * 108, item 50, gap 10, totalWidth 150 gives 168 > 150, so it wraps. With usedSpace 8 it never
     * wraps, so an over-wide child gets a row to itself.
     */
    private fun fitsInLine(usedSpace: Int, itemWidth: Int, totalWidth: Int): Boolean {
        return usedSpace + itemWidth + itemSpacing > totalWidth
                && usedSpace - getPaddingStart() != 0
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Cleared on each pass so that lineHeights holds only this measure's rows, one entry per
        // row.
        lineHeights.clear()
        val measuredWidth = widthMeasureSpec
        val total = getChildCount()
        var lineCount = 1
        if (total == 0) {
            // With no children the content height is 0, so the measured height becomes 0.
            resolveMeasuredSize(measuredWidth, heightMeasureSpec, 0)
            return
        }
        val availableWidth = MeasureSpec.getSize(measuredWidth) - getPaddingStart() - getPaddingEnd()
        var usedSpace = getPaddingStart()
        var lineHeight = 0
        var itemHeight = 0
        var wrapContentHeight = 0
        var isNewLine = true
        for (index in 0..<total) {
            val child = getChildAt(index)
            if (child.getVisibility() == GONE) {
                continue
            }
            measureChild(child, measuredWidth, heightMeasureSpec)
            // itemHeight holds the child's measured width, which drives the wrap test and the used
            // space.
            itemHeight = child.getMeasuredWidth()
            val childHeight = child.getMeasuredHeight()
            if (fitsInLine(usedSpace, itemHeight, availableWidth)) {
                ++lineCount
                usedSpace = getPaddingStart()
                // The finished row's height is saved before the new row starts.
                lineHeights.add(lineHeight)
                wrapContentHeight += lineHeight
                lineHeight = 0
                isNewLine = true
            }
            // next space
            usedSpace += (if (isNewLine) 0 else itemSpacing)
            usedSpace += itemHeight
            lineHeight = max(childHeight, lineHeight)
            isNewLine = false
        }
        // The last row never triggers a wrap, so it is recorded after the loop.
        lineHeights.add(lineHeight)
        wrapContentHeight += lineHeight
        val verticalPadding = getPaddingTop() + getPaddingBottom()
        // Example: rows 40 and 30 tall, 8px top and bottom padding and lineSpacing 6 give 40 + 30
        // + 16 + 6 = 92.
        wrapContentHeight += verticalPadding + lineSpacing * max(0, lineCount - 1)
        resolveMeasuredSize(measuredWidth, heightMeasureSpec, wrapContentHeight)
    }

    /**
     * Sets the measured height to the content height when the height is unspecified or differs from it.
     *
     * @param measuredWidth the width measure spec.
     * @param measuredHeight the height measure spec.
     * @param wrapContentHeight the calculated height of the content.
     */
    private fun resolveMeasuredSize(
        measuredWidth: Int, measuredHeight: Int,
        wrapContentHeight: Int
    ) {
        // if the height is unspecified or differs from the content, use the content height
        if (MeasureSpec.getMode(measuredHeight) == MeasureSpec.UNSPECIFIED
            || wrapContentHeight != MeasureSpec.getSize(measuredHeight)
        ) {
            // The content height is applied as EXACTLY and replaces the height super.onMeasure
            // set. A non-UNSPECIFIED spec whose size already equals the content height keeps
            // super's result.
            val measuredHeight = MeasureSpec.makeMeasureSpec(wrapContentHeight, MeasureSpec.EXACTLY)
            setMeasuredDimension(measuredWidth, measuredHeight)
        }
    }
}
