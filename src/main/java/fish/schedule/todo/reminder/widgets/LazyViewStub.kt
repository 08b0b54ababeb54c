package fish.schedule.todo.reminder.widgets

import android.view.View
import android.view.ViewStub
import androidx.annotation.IdRes
import toolkit.android.ui.setVisible

/** A ViewStub (stubId) of root inflated on first use into the view inflatedId. */
class LazyViewStub<T : View>(private val root: View, @IdRes private val stubId: Int, @IdRes private val inflatedId: Int) {
    private fun inflated(): T? = root.findViewById(inflatedId)

    @Suppress("UNCHECKED_CAST")
    fun get(): T = inflated() ?: root.findViewById<ViewStub>(stubId).inflate() as T

    /** Showing inflates the view; hiding leaves a stub that was never inflated as it is. */
    fun setVisible(visible: Boolean) {
        (if (visible) get() else inflated())?.setVisible(visible)
    }
}
