/*
 * Fades a view in over 800 milliseconds, ignoring both the old and new values passed to it.
 */
package fish.schedule.todo.reminder.features.timeline

import android.view.View
import toolkit.android.ui.fadeIn

/** Fades the view in over 800 ms. */
internal object ShowAnimationAction : (View, Boolean?, Boolean?) -> Unit {
    override fun invoke(view: View, oldValue: Boolean?, newValue: Boolean?) {
        view.fadeIn(duration = 800L)
    }
}
