/*
 * Reads a theme colour for a view and sets a text colour.
 */
package toolkit.ui.util

import android.view.View
import android.widget.TextView
import androidx.annotation.AttrRes
import common.ui.util.themeColor

fun View.resolveColor(@AttrRes attr: Int): Int = themeColor(attr)

/**
 * color is a colour value, not a resource id.
 */
fun TextView.applyTextColor(color: Int) = setTextColor(color)
