package toolkit.android.ui

import android.view.View
import androidx.annotation.IdRes

/** Shows the view, or takes it out of the layout; animate fades it in or out. */
fun View.setVisible(visible: Boolean, animate: Boolean = false) {
    animate().cancel()
    if (!animate) {
        if (visible) alpha = 1f
        visibility = if (visible) View.VISIBLE else View.GONE
    } else if (visible) {
        if (visibility != View.VISIBLE) alpha = 0f
        visibility = View.VISIBLE
        animate().alpha(1f).start()
    } else {
        animate().alpha(0f).withEndAction { visibility = View.GONE }.start()
    }
}

fun <T : View> View.findById(@IdRes id: Int): T = findViewById(id)
