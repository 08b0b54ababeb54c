/*
 * Small view and text helpers. Most pass through to toolkit and lib functions; the rest add a
 * length limit and a keyboard opener.
 */
package common.core.ui

import android.content.Context
import android.text.InputFilter
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.annotation.StringRes
import lib.ui.extensions.pulse
import toolkit.android.ui.TextSource
import toolkit.android.ui.textRes
import toolkit.core.ui.TextResolver

fun @receiver:StringRes Int.asString(): TextSource = textRes(this)

fun View.bounce() = pulse()

fun TextView.limitLength(length: Int) {
    // Appends to the existing filters, so earlier filters stay in force.
    filters = filters + InputFilter.LengthFilter(length)
}

fun View.showKeyboard() {
    // Focus comes first, since the input method shows for the focused view.
    requestFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun TextSource?.textOrNull(): String? = TextResolver.resolveOrNull(this)
