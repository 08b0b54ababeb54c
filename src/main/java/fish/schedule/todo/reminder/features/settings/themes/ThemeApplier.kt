package fish.schedule.todo.reminder.features.settings.themes

import android.app.Activity
import fish.schedule.todo.reminder.data.preferences.PreferencesStoreImpl

/** Gives an activity the app's chosen theme; call it before the activity sets its content. */
object ThemeApplier {
    fun applyTheme(activity: Activity) {
        activity.setTheme(AppTheme.of(PreferencesStoreImpl(activity).getInt("app_theme", AppTheme.LIGHT.id)).styleRes)
    }

    fun apply(activity: Activity) = applyTheme(activity)
}
