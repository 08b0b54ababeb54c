package common.ui.view

import android.view.View
import androidx.annotation.IdRes
import common.android.util.setVisibleById

/** The descendant with id, which must be there. */
fun <T : View> View.findRequired(@IdRes id: Int): T =
    findViewById(id) ?: throw IllegalStateException("No view ${resources.getResourceEntryName(id)}")

fun View.setChildVisible(@IdRes id: Int, visible: Boolean) = setVisibleById(id, visible)
