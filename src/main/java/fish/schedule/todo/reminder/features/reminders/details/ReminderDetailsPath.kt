package fish.schedule.todo.reminder.features.reminders.details

import android.os.Bundle
import androidx.fragment.app.Fragment
import lib.toolkit.router.Path

/** The reminder editor: an existing reminder (reminderId), or a new one (started from prefill). */
class ReminderDetailsPath(private val reminderId: String? = null, private val prefill: ReminderPrefill? = null) :
    Path<Fragment>() {
    override fun createFragment(): Fragment = ReminderDetailsFragment()

    override fun key(): String = "reminder_details"

    override fun args(): Bundle = Bundle().apply { putString("reminder_id", reminderId) }

    fun reminderId(): String? = reminderId

    fun reminder(): ReminderPrefill? = prefill
}
