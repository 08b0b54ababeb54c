package fish.schedule.todo.reminder.features.timeline.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class OverscrollLayoutManager(context: Context) :
    LinearLayoutManager(context) {

    /**
     * Callback to listen for an overscroll direction.
     */
    var scrollListener: (ScrollDirection) -> Unit = {}
    /**
     * These flags make the listener fire once per overscroll direction, not on every scroll step
     * while held at a boundary.
     */
    private var scrolledUp = false
    private var scrolledDown = false

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val scrolled = super.scrollVerticallyBy(dy, recycler, state)

        // This is the part of the scroll distance that
        // wasn't consumed because the recycler view is
        // already at its boundary.
        val remaining = dy - scrolled
        // If dy is -30 and the list consumes only -10, then remaining is -20, which is reported as
        // overscroll UP.
        when {
            remaining < 0 -> {
                // We are overscrolling UP.
                if (!scrolledUp) {
                    scrollListener(ScrollDirection.UP)
                }
                scrolledUp = true
                scrolledDown = false
            }

            remaining > 0 -> {
                // We are overscrolling DOWN.
                if (!scrolledDown) {
                    scrollListener(ScrollDirection.DOWN)
                }
                scrolledDown = true
                scrolledUp = false
            }

            else -> {
                // A fully consumed scroll rearms both directions, so the next overscroll reports
                // again.
                scrolledUp = false
                scrolledDown = false
            }
        }

        return scrolled
    }
}
