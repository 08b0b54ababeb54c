package fish.schedule.todo.reminder.features.calendar.sync

import androidx.fragment.app.Fragment
import lib.toolkit.router.Path

/** The calendar import settings (its screen belongs to the calendar sync feature). */
class CalendarSyncPath : Path<Fragment>() {
    override fun key(): String = "calendar_sync"
}
