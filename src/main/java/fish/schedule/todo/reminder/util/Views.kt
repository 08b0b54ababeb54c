package fish.schedule.todo.reminder.util

import android.view.View

/** Whether the view lays out right to left. */
val View.isRtl: Boolean get() = layoutDirection == View.LAYOUT_DIRECTION_RTL
