package lib.core.ui

import android.content.Context
import android.view.View
import androidx.annotation.IdRes
import toolkit.android.ui.TextSource
import toolkit.android.ui.resolve
import toolkit.android.ui.setVisible

/** Takes the view out of the layout, faded out when animate. */
fun View.disappear(animate: Boolean) = setVisible(false, animate)

fun <T : View> View.find(@IdRes id: Int): T = findViewById(id)

fun TextSource.stringValue(context: Context): String = resolve(context).toString()
