package fish.schedule.todo.reminder.core.networking.controller

import fish.schedule.todo.reminder.features.user.UserSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Pushes local changes to the server: once on start(), while a notes screen is in front, and
 * from the sync workers.
 */
class FullSyncController private constructor() {
    companion object {
        val instance: FullSyncController by lazy { FullSyncController() }
    }

    private var job: Job? = null

    fun start() {
        if (job?.isActive == true) return
        job = GlobalScope.launch(Dispatchers.IO) { syncAll() }
    }

    fun stop() {
        job?.cancel()
        job = null
    }

    /**
     * (whether a sync ran, its error). Nobody signed in means no sync; the requests come with
     * the backend client of the account work, so until then every sync is skipped.
     */
    suspend fun sync(): Pair<Boolean, Throwable?> {
        if (UserSession.instance.current().user() == null) return false to null
        return false to null
    }

    suspend fun syncAll() {
        sync()
    }
}
