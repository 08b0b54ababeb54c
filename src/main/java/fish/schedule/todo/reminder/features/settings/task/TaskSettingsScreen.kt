package fish.schedule.todo.reminder.features.settings.task

import androidx.fragment.app.Fragment
import lib.toolkit.router.Path

/** The task defaults (reminder, completion sounds, done items' place), from the settings hub. */
class TaskSettingsScreen : Path<Fragment>() {
    override fun createFragment(): Fragment = TaskSettingsFragment()

    override fun key(): String = "task_settings"
}
