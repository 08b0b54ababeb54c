package common.ui.util

import android.content.Context
import android.content.res.Configuration
import android.os.SystemClock
import android.util.TypedValue
import android.view.View
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import kotlin.math.roundToInt

/** The colour a theme attribute of this context names. */
fun Context.themeColor(@AttrRes attr: Int): Int {
    val value = TypedValue()
    theme.resolveAttribute(attr, value, true)
    return if (value.resourceId != 0) ContextCompat.getColor(this, value.resourceId) else value.data
}

fun View.themeColor(@AttrRes attr: Int): Int = context.themeColor(attr)

/** value density-independent pixels in pixels. */
fun Context.dp(value: Int): Int = (value * resources.displayMetrics.density).roundToInt()

fun View.dp(value: Int): Int = context.dp(value)

/** Bars and lists run vertically in landscape. */
fun View.isVertical(): Boolean =
    resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

/** Runs an action only when the previous one ran at least intervalMs before. */
class ClickDebouncer(private val intervalMs: Long) {
    private var last = 0L

    fun debounce(action: () -> Unit) {
        val now = SystemClock.uptimeMillis()
        if (last != 0L && now - last < intervalMs) return
        last = now
        action()
    }
}
