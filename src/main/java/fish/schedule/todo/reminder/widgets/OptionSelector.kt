/*
 * Renders a horizontal row of equal-width text options on a rounded track, with a pill indicator
 * that slides to the chosen option. setOptions inflates one SelectableTextView per Option and tags
 * each view "option-<id>". A click or selectOption goes through animateToView, which waits for
 * layout if needed. It then calls moveIndicator, which updates each option's text selection and
 * animates indicatorX, the pill's centre. onMeasure sets the pill width, and onDraw paints the
 * track and then the pill; while indicatorX is -1, only the track is drawn.
 */
package fish.schedule.todo.reminder.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import fish.schedule.todo.reminder.R
import lib.common.ui.Dimensions
import toolkit.android.ui.TextSource
import lib.common.ui.ThemeColors
import toolkit.android.ui.resolve
import lib.common.ui.toTextSource

class OptionSelector @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * The id builds the view tag. The label is resolved once, when the view is added. onSelected
     * runs on click, after the indicator has started moving.
     */
    data class Option(
        val id: String,
        val label: TextSource,
        val onSelected: () -> Unit
    )
    /**
     * The shown code never reassigns this, so the track bounds start at the view's top-left
     * corner.
     */
    private var strokeWidth: Float = 0f

    /**
     * Set in onMeasure. Until the first measure it stays 0, so the pill has no width.
     */
    private var itemWidth: Int = 0
    private var indicatorAnimator: ValueAnimator? = null
    /**
     * The tag of the most recent selection request. selectOption compares against it to skip
     * repeats.
     */
    private var lastTag: String? = null
    /**
     * The tag of the option whose text currently shows as selected. moveIndicator deselects it
     * before choosing a new one.
     */
    private var currentTag: String? = null
    private var options: MutableList<Option> = mutableListOf()
    private var optionViews: MutableList<SelectableTextView> = mutableListOf()

    private val bounds = RectF(strokeWidth / 2, strokeWidth / 2, 0f,0f)
    /**
     * The pill's horizontal centre in pixels. -1 means nothing is selected yet, so the next move
     * jumps to its target instead of animating.
     */
    private var indicatorX: Int = -1
    private val indicatorBounds = RectF(0f, 0f, 0f, 0f)
    private val verticalInset = Dimensions.dpToPx(this, 6)
    private val itemMargin = Dimensions.dpToPx(this, 6)

    private val horizontalPadding = Dimensions.dpToPx(this, 4)
    private val primaryTextColor = ThemeColors.fromContext(context, R.attr.primaryTextColor)
    private val secondaryTextColor = ThemeColors.fromContext(context, R.attr.secondaryTextColor)

    private val trackPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ThemeColors.fromView(this@OptionSelector, R.attr.backgroundSecondaryColor)
        style = Paint.Style.FILL
        strokeWidth = this@OptionSelector.strokeWidth
        strokeCap = Paint.Cap.ROUND
    }
    private val indicatorPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ThemeColors.fromView(this@OptionSelector, R.attr.appBackgroundColor)
    }

    init {
        orientation = HORIZONTAL
        setPaddingRelative(horizontalPadding, verticalInset, horizontalPadding, verticalInset)
        // ViewGroups skip onDraw by default. Without this line, neither the track nor the pill
        // would be painted.
        setWillNotDraw(false)

        // Shows two sample options in the layout editor preview.
        if (isInEditMode) {
            val options = listOf(
                Option("1", "Option 1".toTextSource()) { },
                Option("2", "Option 2".toTextSource()) { }
            )
            setOptions(options)
        }
    }

    private fun addOptionView(option: Option) {
        // Inflated with attachToRoot false, so the weighted params built below are the ones
        // applied by addView.
        val optionView = LayoutInflater.from(context).inflate(R.layout.option_selector_option_item_layout, this, false) as SelectableTextView
        optionView.setColors(primaryTextColor, secondaryTextColor)
        // A width of 0 with weight 1 splits the row's width equally among all options.
        val layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT).apply {
            weight = 1F
            marginStart = itemMargin
            marginEnd = itemMargin
        }
        val optionViewTag = "option-${option.id}"
        optionView.text = option.label.resolve(context)
        optionView.gravity = Gravity.CENTER
        optionView.tag = optionViewTag
        addView(optionView, layoutParams)
        optionViews.add(optionView)
        optionView.setOnClickListener {
            animateToView(it, optionViewTag)
            option.onSelected.invoke()
        }
    }

    private fun updateSelection(selectedTag: String) {
        optionViews.forEach {
            val viewSelected = it.isSelected
            val selected = it.tag == selectedTag
            // Calls select only on a change, so the text-colour fade does not restart for an
            // option that is already selected.
            if (selected && selected != viewSelected) {
                it.select()
            }
            if (!selected) {
                it.deselect()
            }
        }
        currentTag = selectedTag
    }

    private fun deselectView(tag: String?) {
        if (tag == null) return
        optionViews.firstOrNull {
            it.tag == tag
        }?.deselect()
    }

    private fun moveIndicator(toX: Float, tag: String) {
        // Clears the previous option's selected text before the new one is selected.
        deselectView(currentTag)
        updateSelection(tag)
        // The first placement jumps straight to the target and redraws, with no animation.
        if (indicatorX == -1) {
            indicatorX = toX.toInt()
            invalidate()
            return
        }
        val fromX = indicatorX
        val toXInt = toX.toInt()
        if (fromX == toXInt) return

        // Cancels any running slide, so two animators never write indicatorX at once. The new
        // slide starts from the current, possibly mid-way, position.
        indicatorAnimator?.cancel()
        indicatorAnimator = ValueAnimator.ofInt(indicatorX, toXInt).apply {
            duration = 200L
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { animation ->
                indicatorX = animation.animatedValue as Int
                invalidate()
            }
            start()
        }
    }

    private fun animateToView(view: View, tag: String) {
        lastTag = tag
        // A width of 0 means the view has not been laid out yet. Its x and centre are unknown
        // until the next global layout.
        if (view.width == 0) {
            // Wait for the first layout pass so the view's position is known
            view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // The listener is removed first, so the retry runs once; it then takes the
                    // measured-width branch.
                    animateToView(view, tag)
                }
            })
        } else {
            // Targets the option's centre, for example x 120 with width 100 gives 170.
            moveIndicator(view.x + view.width / 2, tag)
        }
    }

    fun selectOption(id: String) {
        val tag = "option-$id"
        // Skips a request for the option already requested.
        if (tag == lastTag) {
            return
        }
        val view = findViewWithTag<View>(tag)
        if (view != null) {
            lastTag = id
            animateToView(view, tag)
        }
    }

    fun setOptions(options: List<Option>) {
        this.options.clear()
        this.optionViews.clear()
        this.removeAllViews()
        // Resetting to -1 makes the first selection after new options jump rather than slide.
        this.indicatorX = -1
        this.lastTag = null
        options.forEach { addOptionView(it) }
        this.options.addAll(options)
        // Requests a new layout so onMeasure recomputes itemWidth for the new option count.
        requestLayout()
        invalidate()
    }

    fun setOptionsArray(vararg options: Option) {
        setOptions(options.toList())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Recomputed on every draw so the track follows the current size.
        bounds.right = width.toFloat() - strokeWidth / 2f
        bounds.bottom = height - strokeWidth / 2f
        if (indicatorX == -1) {
            canvas.drawRoundRect(bounds, bounds.height() / 2, bounds.height() / 2, trackPaint)
            return
        }
        val centerX = indicatorX
        // Keep the indicator inside the horizontal padding
        var indicatorLeft = centerX - itemWidth / 2
        if (indicatorLeft < horizontalPadding) indicatorLeft = horizontalPadding
        var indicatorRight = indicatorLeft + itemWidth
        if (indicatorRight > width - horizontalPadding) {
            indicatorRight = width - horizontalPadding
            indicatorLeft = indicatorRight - itemWidth
        }
        indicatorBounds.apply {
            left = indicatorLeft.toFloat()
            top = bounds.top + verticalInset
            right = indicatorRight.toFloat()
            bottom = bounds.bottom - verticalInset
        }

        canvas.drawRoundRect(bounds, bounds.height() / 2, bounds.height() / 2, trackPaint)
        canvas.drawRoundRect(indicatorBounds, bounds.height() / 2, bounds.height() / 2, indicatorPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (options.size == 0) return

        val totalWidth = MeasureSpec.getSize(widthMeasureSpec)
        // The pill width is one equal share minus both margins. With 300 px, 3 options and
        // itemMargin 18, it is 100 - 36 = 64.
        itemWidth = (totalWidth / options.size) - (itemMargin * 2)

    }
}
