package fish.schedule.todo.reminder.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Runs block on the IO dispatcher (blocking calls: network, files). */
suspend fun <T> withIo(block: suspend () -> T): T = withContext(Dispatchers.IO) { block() }

/** block's answer, or false when it throws. */
suspend fun runForResult(block: suspend () -> Boolean): Boolean = try {
    block()
} catch (e: Exception) {
    Logger.exception(e)
    false
}

/** Runs block; what it throws is logged, not passed on. */
suspend fun runSuspend(block: suspend () -> Unit) {
    try {
        block()
    } catch (e: Exception) {
        Logger.exception(e)
    }
}
