package toolkit.common.utils

import android.content.Context
import androidx.annotation.AttrRes
import androidx.core.graphics.ColorUtils
import common.ui.util.themeColor

/** The theme colour with alpha (0-255). */
fun Context.themeColorWithAlpha(@AttrRes attr: Int, alpha: Int): Int =
    ColorUtils.setAlphaComponent(themeColor(attr), alpha)
