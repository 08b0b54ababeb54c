package fish.schedule.todo.reminder.widgets

import android.widget.TextView

object ViewHelper {
    /** Sizes the text view's compound drawables (its icons) to size pixels square. */
    fun setIconSize(view: TextView, size: Int) {
        val icons = view.compoundDrawablesRelative
        icons.forEach { it?.setBounds(0, 0, size, size) }
        view.setCompoundDrawablesRelative(icons[0], icons[1], icons[2], icons[3])
    }
}
