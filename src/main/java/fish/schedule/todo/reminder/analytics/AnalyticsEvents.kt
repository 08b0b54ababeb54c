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

    fun purchaseCompleted(sku: String) = AnalyticsEvent("purchase_completed", bundleOf("sku" to sku))

    fun purchaseCancelled(sku: String) = AnalyticsEvent("purchase_cancelled", bundleOf("sku" to sku))

    fun purchaseFailed(sku: String) = AnalyticsEvent("purchase_failed", bundleOf("sku" to sku))

    fun shareApp() = AnalyticsEvent("share_app")

    fun rateApp() = AnalyticsEvent("rate_app")

    fun feedback() = AnalyticsEvent("feedback")

    fun userGuide() = AnalyticsEvent("user_guide")

    /** The account verification was left before the PIN; action: what it was for. */
    fun verificationDismissed(action: String?) = AnalyticsEvent("verification_dismissed", bundleOf("action" to action))
}
