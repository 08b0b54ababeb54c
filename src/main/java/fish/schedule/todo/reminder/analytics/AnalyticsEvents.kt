package fish.schedule.todo.reminder.analytics

import androidx.core.os.bundleOf
import fish.schedule.todo.reminder.features.settings.backup.platform.BackupPlatform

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

    fun calendarPermissionGranted() = AnalyticsEvent("calendar_permission_granted")

    fun calendarPermissionDenied() = AnalyticsEvent("calendar_permission_denied")

    /** A backup to platform ran from source (the service or the periodic work). */
    fun backupCompleted(platform: BackupPlatform, source: String) =
        AnalyticsEvent("backup_completed", bundleOf("platform" to platform.key(), "source" to source))

    fun backupFailed(platform: BackupPlatform, source: String) =
        AnalyticsEvent("backup_failed", bundleOf("platform" to platform.key(), "source" to source))
}
