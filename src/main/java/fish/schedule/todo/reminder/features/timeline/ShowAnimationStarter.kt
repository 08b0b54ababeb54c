package fish.schedule.todo.reminder.features.timeline

import android.view.View
import toolkit.android.ui.setTagValue

/** Sets the "show" tag on the inflated view, handing [ShowAnimationAction] as callback. */
internal object ShowAnimationStarter : (View) -> Unit {
    override fun invoke(view: View) {
        // Sets the "show" tag to true, with ShowAnimationAction as its callback.
        view.setTagValue("show", true, ShowAnimationAction)
    }
}
