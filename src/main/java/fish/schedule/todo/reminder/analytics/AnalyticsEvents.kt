package fish.schedule.todo.reminder.analytics

import androidx.core.os.bundleOf

/** The app's analytics events. */
object AnalyticsEvents {
    fun screenView(screen: String) = AnalyticsEvent("screen_view", bundleOf("screen_name" to screen))

    /** What the user has done so far, as each tracked action's count. */
    fun stateChanged(state: Map<String, Int>) =
        AnalyticsEvent("state_changed", bundleOf(*state.map { (k, v) -> k to v }.toTypedArray()))
}
