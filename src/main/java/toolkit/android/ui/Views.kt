package toolkit.android.ui

import android.view.View
import androidx.annotation.IdRes

/** Shows the view, or takes it out of the layout. */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun <T : View> View.findById(@IdRes id: Int): T = findViewById(id)
