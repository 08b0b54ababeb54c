/*
 * Text view that adds the custom state_warn drawable state while warn is true. State lists in its
 * background or text colors can then style a warning look.
 */
package fish.schedule.todo.reminder.widgets

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textview.MaterialTextView
import fish.schedule.todo.reminder.R

class WarnStateTextView(context: Context, attrs: AttributeSet?) : MaterialTextView(context, attrs) {
    var warn: Boolean = false
        set(value) {
            // Skipping unchanged values avoids needless drawable state refreshes.
            if (field == value) return
            field = value
            refreshDrawableState()
        }
    private val warnState = intArrayOf(R.attr.state_warn)

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved so mergeDrawableStates has room for state_warn.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (warn) mergeDrawableStates(drawableState, warnState)
        return drawableState
    }
}
