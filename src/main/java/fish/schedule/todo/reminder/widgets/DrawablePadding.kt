package fish.schedule.todo.reminder.widgets

import android.widget.TextView

/** The gap between a TextView's text and its compound drawables, in pixels. */
fun TextView.setDrawablePadding(padding: Int) {
    compoundDrawablePadding = padding
}
