/*
 * Provides the log text for a sync run skipped because syncing is unavailable.
 */
package fish.schedule.todo.reminder.features.calendar.sync.workmanager

internal object SyncDisabledMessage : () -> String {
    override fun invoke(): String {
        return "Calendar sync is not enabled."
    }

}
