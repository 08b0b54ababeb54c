package fish.schedule.todo.reminder.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Runs block on the IO dispatcher (blocking calls: network, files). */
suspend fun <T> withIo(block: suspend () -> T): T = withContext(Dispatchers.IO) { block() }
