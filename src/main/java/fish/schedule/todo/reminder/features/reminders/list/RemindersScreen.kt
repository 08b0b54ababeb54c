package fish.schedule.todo.reminder.features.reminders.list

import androidx.fragment.app.Fragment
import lib.toolkit.router.Path

/** The user's reminders, from the user page. */
class RemindersScreen : Path<Fragment>() {
    override fun createFragment(): Fragment = ReminderListFragment()

    override fun key(): String = "reminders"
}
