/*
 * Wrappers that make TextSource values and animate views: fades go through setVisible, pulse
 * chains its scale steps through end actions, and parseColor turns a colour string into a number
 * or null.
 */
package lib.ui.extensions

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.annotation.StringRes
import toolkit.android.ui.TextSource
import toolkit.android.ui.setVisible
import toolkit.android.ui.textOf
import toolkit.android.ui.textRes

fun @receiver:StringRes Int.asText(): TextSource = textRes(this)

fun CharSequence.resolveText(): TextSource = textOf(this)

fun View.fadeVisibility(visible: Boolean, duration: Long) {
    // setVisible starts its fade without a duration of its own, so the one put on the view's
    // animator here is the one it runs with.
    animate().duration = duration
    setVisible(visible, animate = true)
}

fun View.fadeVisibilityDefault(visible: Boolean) = setVisible(visible, animate = true)

/** A colour written as #RRGGBB or #AARRGGBB, or null when it is not one. */
fun String.parseColor(): Long? = try {
    // toLong keeps the sign, so #FF000000 comes back as -16777216.
    Color.parseColor(this).toLong()
} catch (e: IllegalArgumentException) {
    null
}

/** Scales the view up and back times times over duration. */
fun View.pulse(times: Int = 1, duration: Long = 300L) {
    // Each pulse is one step up and one step down: times 2 and duration 300 give 75 ms steps, and
    // times 0 is coerced so the division still has a divisor.
    val step = duration / (times * 2).coerceAtLeast(1)
    fun run(left: Int) {
        if (left == 0) return
        animate().scaleX(1.15f).scaleY(1.15f).setDuration(step).withEndAction {
            // The next pulse starts only from the shrink's end action, so the pulses run one after
            // another.
            animate().scaleX(1f).scaleY(1f).setDuration(step).withEndAction { run(left - 1) }.start()
        }.start()
    }
    run(times)
}

fun ImageView.setTint(color: Int) = setColorFilter(color)
