/*
 * dip2Px turns dp into pixels by the view's display density, rounded.
 */
package common.android.view

import android.view.View
import common.ui.util.dp

fun View.dip2Px(value: Int): Int = dp(value)
