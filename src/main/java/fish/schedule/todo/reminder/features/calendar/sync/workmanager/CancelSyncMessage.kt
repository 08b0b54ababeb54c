/*
 * Provides the log text written when periodic calendar sync is cancelled.
 */
package fish.schedule.todo.reminder.features.calendar.sync.workmanager

internal object CancelSyncMessage: () -> String {
    override fun invoke(): String {
        return "Cancelling work request for calendar sync"
    }

}
