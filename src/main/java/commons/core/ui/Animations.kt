/*
 * A fade-in helper plus text helpers that pass through to toolkit.
 */
package commons.core.ui

import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import toolkit.android.ui.TextSource
import toolkit.android.ui.textOf
import toolkit.android.ui.textRes

/** Shows the view by fading it in from transparent. */
fun View.animateIn(duration: Long) {
    // Alpha is set to 0 before the view is shown, so it never appears at full opacity first.
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(duration).start()
}

fun TextView.text(): String = textOf()

fun text(@StringRes id: Int): TextSource = textRes(id)
