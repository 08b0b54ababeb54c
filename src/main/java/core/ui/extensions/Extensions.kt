/*
 * Pass-throughs to toolkit: an animated visibility change, a string-resource text source and a
 * TextView's text as a String.
 */
package core.ui.extensions

import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import toolkit.android.ui.TextSource
import toolkit.android.ui.setVisible
import toolkit.android.ui.textOf
import toolkit.android.ui.textRes

fun View.animateVisible(visible: Boolean) = setVisible(visible, animate = true)

fun resString(@StringRes id: Int): TextSource = textRes(id)

fun TextView.textValue(): String = textOf()
