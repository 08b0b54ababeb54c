/*
 * Short aliases that route keyboard hiding, string-resource wrapping and show-or-gone visibility
 * to the toolkit helpers.
 */
package toolkit.android.core

import android.app.Activity
import android.view.View
import androidx.annotation.StringRes
import toolkit.android.ui.TextSource
import toolkit.android.ui.setVisible
import toolkit.android.ui.textRes
import toolkit.core.ui.hideKeyboard

object KeyboardHelper {
    fun hide(activity: Activity) = hideKeyboard(activity)
}

fun @receiver:StringRes Int.resolveString(): TextSource = textRes(this)

/**
 * Not animated: true shows the view at full alpha, false sets GONE.
 */
fun View.setVisibleOrGone(visible: Boolean = true) = setVisible(visible)
