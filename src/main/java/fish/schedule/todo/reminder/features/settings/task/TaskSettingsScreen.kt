package fish.schedule.todo.reminder.features.settings.task

import androidx.fragment.app.Fragment
import lib.toolkit.router.Path

/** The task settings, from the settings hub. */
class TaskSettingsScreen : Path<Fragment>() {
    override fun key(): String = "task_settings"
}
