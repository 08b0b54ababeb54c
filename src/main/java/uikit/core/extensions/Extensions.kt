/*
 * Aliases for a scale pulse on a view and a typed child lookup.
 */
package uikit.core.extensions

import android.view.View
import androidx.annotation.IdRes
import lib.ui.extensions.pulse

fun View.animatePress(times: Int, duration: Long) = pulse(times, duration)

fun <T : View> View.findChild(@IdRes id: Int): T = findViewById(id)
