/*
 * Builds the log text for a newly enqueued periodic sync, including its request id.
 */
package fish.schedule.todo.reminder.features.calendar.sync.workmanager

import androidx.work.PeriodicWorkRequest

internal class EnqueueSyncMessage(private val request: PeriodicWorkRequest) : () -> String {
    override fun invoke(): String {
        return "enqueue periodic work with id: ${request.stringId}"
    }
}
