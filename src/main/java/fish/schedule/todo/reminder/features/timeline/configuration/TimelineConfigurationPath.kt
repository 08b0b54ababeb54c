package fish.schedule.todo.reminder.features.timeline.configuration

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import lib.toolkit.router.Path

/** What the timeline shows; highlightViewId names an option to scroll to and mark once. */
open class TimelineConfigurationPath(@IdRes val highlightViewId: Int? = null) : Path<Fragment>() {
    /** Set once the option was marked, so later renders leave it. */
    var highlighted: Boolean = false

    override fun createFragment(): Fragment = ConfigurationFragment()

    override fun key(): String = "timeline_configuration"
}

/** The same settings for one timeline widget. */
class WidgetTimelineConfigurationPath(val widgetId: Int) : TimelineConfigurationPath() {
    override fun key(): String = "widget_timeline_configuration"

    override fun args(): Bundle = Bundle().apply { putInt("widget_id", widgetId) }
}
