package fish.schedule.todo.reminder.features.calendar.adapter

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/** Scrolls until the target row reaches the top. */
class CalendarSmoothScroller(context: Context) : LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference(): Int = SNAP_TO_START
}
