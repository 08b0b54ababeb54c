/*
 * Small helpers for string normalising, TextSource reading, text length and tint, and a visible
 * property mapped to VISIBLE or GONE.
 */
package toolkit.core.extensions

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import common.core.ui.limitLength
import common.ui.util.themeColor
import toolkit.android.ui.TextSource
import toolkit.core.ui.TextResolver

/** The string trimmed and lower-cased, or null when nothing is left. */
fun String.normalizedOrNull(): String? = trim().lowercase().ifEmpty { null }

/**
 * Only a plain source yields text; a resource source or null gives null.
 */
fun TextSource?.resolveOrNull(): String? = TextResolver.resolveOrNull(this)

fun TextView.setMaxLength(length: Int) = limitLength(length)

fun ImageView.setTintAttr(@AttrRes attr: Int) = setColorFilter(themeColor(attr))

/**
 * Reads false for INVISIBLE as well as GONE; writing false always sets GONE.
 */
var View.visible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }
