/*
 * Three ways to read a colour from a theme attribute, each delegating to themeColor.
 */
package toolkit.android.theme

import android.content.Context
import android.view.View
import androidx.annotation.AttrRes
import common.ui.util.themeColor

fun colorFromAttr(context: Context, @AttrRes attr: Int): Int = context.themeColor(attr)

/**
 * The top-level and extension forms would share one JVM signature, so the extension gets its own
 * JVM name.
 */
@JvmName("contextColorFromAttr")
fun Context.colorFromAttr(@AttrRes attr: Int): Int = themeColor(attr)

fun View.viewColorFromAttr(@AttrRes attr: Int): Int = themeColor(attr)
