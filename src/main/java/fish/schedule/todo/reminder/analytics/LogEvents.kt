/*
 * Builds the background sync's events: skipped, failed and completed for both polling and full
 * sync, plus a backup sync click. Only backupSyncClicked carries a parameter, the platform's key.
 */
package fish.schedule.todo.reminder.analytics

import androidx.core.os.bundleOf
import fish.schedule.todo.reminder.features.settings.backup.platform.BackupPlatform

/** Analytics events of the background sync. */
object LogEvents {
    fun pollingSkipped() = AnalyticsEvent("polling_skipped")

    fun pollingFailed() = AnalyticsEvent("polling_failed")

    fun pollingCompleted() = AnalyticsEvent("polling_completed")

    fun fullSyncSkipped() = AnalyticsEvent("full_sync_skipped")

    fun fullSyncFailed() = AnalyticsEvent("full_sync_failed")

    fun fullSyncCompleted() = AnalyticsEvent("full_sync_completed")

    fun backupSyncClicked(platform: BackupPlatform) = AnalyticsEvent("backup_sync_clicked", bundleOf("platform" to platform.key()))
}
