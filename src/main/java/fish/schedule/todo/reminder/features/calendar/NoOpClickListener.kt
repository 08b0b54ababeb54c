/*
 * A click listener with an empty body, used to absorb taps.
 */
package fish.schedule.todo.reminder.features.calendar

import android.view.View

internal object NoOpClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
    }

}
