/*
 * A TextView with a selected state that fades its text colour to the selected colour on select and
 * snaps back to the unselected colour on deselect. The colours come from the theme and can be
 * replaced with setColors.
 */
package fish.schedule.todo.reminder.widgets

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import fish.schedule.todo.reminder.R
import lib.common.ui.ThemeColors

class SelectableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var selectedColor: Int = ThemeColors.fromView(this, R.attr.colorOnSecondary)
    private var unselectedColor: Int = ThemeColors.fromView(this, R.attr.primaryTextColor)
    private var colorAnimator: ObjectAnimator? = null

    /**
     * The view starts unselected, so deselect returns at once, and the unselected colour is
     * applied here directly.
     */
    init {
        deselect()
        setTextColor(unselectedColor)
    }

    private fun animateTextColor(fromColor: Int, toColor: Int) {
        // Animates the "textColor" property through setTextColor. ArgbEvaluator blends each colour
        // channel, rather than stepping between the two integer values.
        colorAnimator = ObjectAnimator.ofInt(this, "textColor", fromColor, toColor).apply {
            duration = 200L
            setEvaluator(ArgbEvaluator())
            start()
        }
    }

    fun select() {
        if (isSelected) return
        isSelected = true
        animateTextColor(unselectedColor, selectedColor)
    }

    fun setSelectedState(selected: Boolean) {
        if (selected) select() else deselect()
    }

    /**
     * Applies the new colour immediately for the current state, without animating.
     */
    fun setColors(selected: Int, unselected: Int) {
        selectedColor = selected
        unselectedColor = unselected
        if (isSelected) {
            setTextColor(selectedColor)
        } else {
            setTextColor(unselectedColor)
        }
    }

    fun toggle() {
        setSelectedState(!isSelected)
    }

    fun deselect() {
        if (!isSelected) return
        isSelected = false
        // Cancels any fade still running, so it cannot overwrite the unselected colour after it is
        // set.
        colorAnimator?.cancel()
        setTextColor(unselectedColor)
    }
}
