package fish.schedule.todo.reminder.features.settings.themes

import android.app.Activity

/** Gives an activity the theme in effect (ThemeMapper); call it before the activity sets its content. */
object ThemeApplier {
    fun applyTheme(activity: Activity) = activity.setTheme(ThemeMapper.current(activity).styleRes)

    fun apply(activity: Activity) = applyTheme(activity)
}
