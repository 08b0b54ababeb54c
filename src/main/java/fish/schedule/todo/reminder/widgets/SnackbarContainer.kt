/*
 * A CoordinatorLayout that adds hasChildren, which is true whenever at least one child view is
 * attached.
 */
package fish.schedule.todo.reminder.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.coordinatorlayout.widget.CoordinatorLayout

class SnackbarContainer(context: Context, attrs: AttributeSet?) :
    CoordinatorLayout(context, attrs) {
    val hasChildren: Boolean
        get() = childCount > 0
}
