package fish.schedule.todo.reminder.features.appwidgets

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import androidx.annotation.AttrRes
import fish.schedule.todo.reminder.R

/** The colours and text sizes (sp) that a widget shows in a theme. */
class ThemeColors(private val context: Context, private val theme: Resources.Theme) {
    private fun color(@AttrRes attr: Int): Int {
        val value = TypedValue()
        theme.resolveAttribute(attr, value, true)
        return if (value.resourceId != 0) context.getColor(value.resourceId) else value.data
    }

    val backgroundColor: Int = color(R.attr.appBackgroundColor)
    val primaryColor: Int = color(R.attr.primaryTextColor)
    val secondaryColor: Int = color(R.attr.secondaryTextColor)
    /** Done tasks are shown in the secondary text's colour. */
    val completedColor: Int = secondaryColor
    val titleSize: Int = 15
    val textSize: Int = 13

    fun backgroundColor(): Int = backgroundColor

    fun foregroundColor(): Int = primaryColor
}
