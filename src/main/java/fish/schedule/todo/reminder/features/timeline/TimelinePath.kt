package fish.schedule.todo.reminder.features.timeline

import androidx.fragment.app.Fragment
import lib.toolkit.router.Path

/** The timeline, root of the "timeline" tab. */
class TimelinePath : Path<Fragment>() {
    override fun key() = "timeline"

    override fun createFragment(): Fragment = TimelineFragment()
}
