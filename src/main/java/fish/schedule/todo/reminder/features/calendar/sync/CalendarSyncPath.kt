/*
 * Names the calendar import settings screen for the router: the key identifies it and each opening
 * builds a new CalendarSyncFragment.
 */
package fish.schedule.todo.reminder.features.calendar.sync

import androidx.fragment.app.Fragment
import lib.toolkit.router.Path

/** The calendar import settings. */
class CalendarSyncPath : Path<Fragment>() {
    override fun createFragment(): Fragment = CalendarSyncFragment()

    override fun key(): String = "calendar_sync"
}
