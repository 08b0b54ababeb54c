package fish.schedule.todo.reminder.features.settings.themes.palette

import android.content.Context
import common.ui.util.themeColor
import fish.schedule.todo.reminder.R

/** The colour of the context's theme (its primary), for what has no colour of its own. */
object ThemeColorProvider {
    fun colorFor(context: Context): Int = context.themeColor(R.attr.colorPrimary)
}
