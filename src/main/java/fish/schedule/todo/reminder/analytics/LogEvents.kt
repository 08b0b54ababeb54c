package fish.schedule.todo.reminder.analytics

/** Analytics events of the background sync. */
object LogEvents {
    fun pollingSkipped() = AnalyticsEvent("polling_skipped")

    fun pollingFailed() = AnalyticsEvent("polling_failed")

    fun pollingCompleted() = AnalyticsEvent("polling_completed")

    fun fullSyncSkipped() = AnalyticsEvent("full_sync_skipped")

    fun fullSyncFailed() = AnalyticsEvent("full_sync_failed")

    fun fullSyncCompleted() = AnalyticsEvent("full_sync_completed")
}
