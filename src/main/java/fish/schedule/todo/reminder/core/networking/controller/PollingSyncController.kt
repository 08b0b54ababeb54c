package fish.schedule.todo.reminder.core.networking.controller

import fish.schedule.todo.reminder.core.networking.model.Polling
import fish.schedule.todo.reminder.features.user.UserSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Polls the server for changes made elsewhere: once on start() and then every 15 minutes until
 * stop(), while a notes screen is in front.
 */
class PollingSyncController private constructor() {
    companion object {
        val instance: PollingSyncController by lazy { PollingSyncController() }
        private const val INTERVAL_MS = 15 * 60 * 1000L
    }

    private var job: Job? = null

    fun start() {
        if (job?.isActive == true) return
        job = GlobalScope.launch(Dispatchers.IO) {
            while (isActive) {
                poll()
                delay(INTERVAL_MS)
            }
        }
    }

    fun stop() {
        job?.cancel()
        job = null
    }

    /**
     * (whether a poll ran, what it reported). Nobody signed in means no poll; the request itself
     * comes with the backend client of the account work, so until then every poll is skipped.
     */
    suspend fun poll(): Pair<Boolean, Polling?> {
        if (UserSession.instance.current().user() == null) return false to null
        return false to null
    }
}
