package fish.schedule.todo.reminder.features.task.repeating.list

import androidx.fragment.app.Fragment
import lib.toolkit.router.Path

/** The repeating tasks, from the user page. */
class RepeatingTasksScreen : Path<Fragment>() {
    override fun createFragment(): Fragment = RepeatingTaskListFragment()

    override fun key(): String = "repeating_tasks"
}
