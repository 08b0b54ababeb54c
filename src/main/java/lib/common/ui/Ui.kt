/*
 * Wrappers around the common.ui.util helpers: dp to pixels for a view, a theme attribute's colour
 * read from a context or a view, and a String as a TextSource.
 */
package lib.common.ui

import android.content.Context
import android.view.View
import androidx.annotation.AttrRes
import common.ui.util.dp
import common.ui.util.themeColor
import toolkit.android.ui.TextSource
import toolkit.android.ui.textOf

object Dimensions {
    fun dpToPx(view: View, value: Int): Int = view.dp(value)
}

object ThemeColors {
    fun fromContext(context: Context, @AttrRes attr: Int): Int = context.themeColor(attr)

    fun fromView(view: View, @AttrRes attr: Int): Int = view.themeColor(attr)
}

fun String.toTextSource(): TextSource = textOf(this)
