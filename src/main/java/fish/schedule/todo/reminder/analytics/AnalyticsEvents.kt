package fish.schedule.todo.reminder.analytics

import androidx.core.os.bundleOf

/** The app's analytics events. */
object AnalyticsEvents {
    fun screenView(screen: String) = AnalyticsEvent("screen_view", bundleOf("screen_name" to screen))

    /** What the user has done so far, as each tracked action's count. */
    fun stateChanged(state: Map<String, Int>) =
        AnalyticsEvent("state_changed", bundleOf(*state.map { (k, v) -> k to v }.toTypedArray()))

    /** A setting was turned on or off, with the value chosen if it has one. */
    fun settingChanged(setting: String, enabled: Boolean, value: String? = null) = AnalyticsEvent(
        "setting_changed", bundleOf("setting" to setting, "enabled" to enabled, "value" to value)
    )
}
