/*
 * Reads theme colours for a view, with or without the alpha byte replaced; androidx ColorUtils is
 * imported as Colors because the local object has the same name.
 */
package lib.ui.view

import android.view.View
import androidx.annotation.AttrRes
import androidx.core.graphics.ColorUtils as Colors
import common.ui.util.themeColor

object ColorUtils {
    fun getThemeColor(view: View, @AttrRes attr: Int): Int = view.themeColor(attr)

    /** The theme colour with alpha (0-255). */
    fun getThemeColorWithAlpha(view: View, @AttrRes attr: Int, alpha: Int): Int =
        Colors.setAlphaComponent(view.themeColor(attr), alpha)
}
