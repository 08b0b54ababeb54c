package fish.schedule.todo.reminder.analytics

import androidx.core.os.bundleOf

/** The app's analytics events. */
object AnalyticsEvents {
    fun screenView(screen: String) = AnalyticsEvent("screen_view", bundleOf("screen_name" to screen))

    /** What the user has done so far, as each tracked action's count. */
    fun stateChanged(state: Map<String, Int>) =
        AnalyticsEvent("state_changed", bundleOf(*state.map { (k, v) -> k to v }.toTypedArray()))

    fun purchaseCompleted(sku: String) = AnalyticsEvent("purchase_completed", bundleOf("sku" to sku))

    fun purchaseCancelled(sku: String) = AnalyticsEvent("purchase_cancelled", bundleOf("sku" to sku))

    fun purchaseFailed(sku: String) = AnalyticsEvent("purchase_failed", bundleOf("sku" to sku))

    fun shareApp() = AnalyticsEvent("share_app")

    fun rateApp() = AnalyticsEvent("rate_app")

    fun feedback() = AnalyticsEvent("feedback")

    fun userGuide() = AnalyticsEvent("user_guide")
}
