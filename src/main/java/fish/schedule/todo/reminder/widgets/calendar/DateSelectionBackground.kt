/*
 * Marks a date cell as "today" by adding a custom drawable state, so a state-list background can
 * style the current date on its own. Setting the today flag makes the view rebuild its drawable
 * state, and onCreateDrawableState adds the extra state only while the flag is true.
 */
package fish.schedule.todo.reminder.widgets.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.View

import fish.schedule.todo.reminder.R

class DateSelectionBackground @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    View(context, attrs, defStyleAttr) {

    var today: Boolean = false
        set(value) {
            // Returning early on an unchanged value avoids needless drawable-state refreshes.
            if (field == value) {
                return
            }
            field = value
            refreshDrawableState()
        }

    private val todayStateSet = intArrayOf(
        R.attr.state_today
    )

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Reserve one extra slot for the "today" state
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (today) {
            mergeDrawableStates(drawableState, todayStateSet)
        }
        return drawableState
    }
}
