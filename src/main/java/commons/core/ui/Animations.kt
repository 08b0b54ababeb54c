package commons.core.ui

import android.view.View

/** Shows the view by fading it in from transparent. */
fun View.animateIn(duration: Long) {
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(duration).start()
}
