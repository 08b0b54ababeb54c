package common.android.util

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.annotation.IdRes
import toolkit.android.ui.setVisible

/** Runs work delayMs after it was handed in, dropping what cancel() clears first. */
class Debouncer(private val delayMs: Long) {
    private val handler = Handler(Looper.getMainLooper())

    fun cancel() {
        handler.removeCallbacksAndMessages(null)
    }
}

/** Shows or hides the descendant view with the given id. */
fun View.setVisibleById(@IdRes id: Int, visible: Boolean) {
    findViewById<View>(id)?.setVisible(visible)
}
