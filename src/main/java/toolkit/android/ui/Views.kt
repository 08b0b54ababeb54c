package toolkit.android.ui

import android.content.res.Configuration
import android.view.View
import androidx.annotation.IdRes
import java.util.WeakHashMap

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

fun <T : View> View.findView(@IdRes id: Int): T = findViewById(id)

fun View.fadeIn(duration: Long = 300L) {
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(duration).start()
}

/** Shrinks the view away, then takes it out of the layout. */
fun View.hideAnimated(duration: Long = 200L) {
    animate().scaleX(0f).scaleY(0f).setDuration(duration).withEndAction { visibility = View.GONE }.start()
}

fun View.showAnimated(duration: Long = 200L) {
    scaleX = 0f
    scaleY = 0f
    visibility = View.VISIBLE
    animate().scaleX(1f).scaleY(1f).setDuration(duration).start()
}

val View.isLandscape: Boolean
    get() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

private val boundValues = WeakHashMap<View, MutableMap<String, Any?>>()

private fun View.values() = boundValues.getOrPut(this) { mutableMapOf() }

/** Records value under key without applying it. */
fun View.setBoundValue(key: String, value: Any?) {
    values()[key] = value
}

/** Applies value to the view when it differs from the one last bound under key. */
fun <V : View, T> V.bindTo(key: String, value: T, apply: (V, T) -> Unit) {
    val values = values()
    if (key in values && values[key] == value) return
    values[key] = value
    apply(this, value)
}

/** Stores value under key and tells onSet the old and the new value. */
@Suppress("UNCHECKED_CAST")
fun <V : View, T> V.setTagValue(key: String, value: T, onSet: (V, T?, T?) -> Unit) {
    val old = values().put(key, value) as T?
    onSet(this, old, value)
}
