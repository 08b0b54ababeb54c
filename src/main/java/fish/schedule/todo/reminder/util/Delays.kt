package fish.schedule.todo.reminder.util

import kotlinx.coroutines.delay

/** Runs block after a short pause, so work started together does not hit the network at once. */
suspend fun <T> runDelayed(delayMs: Long = 500L, block: suspend () -> T): T {
    delay(delayMs)
    return block()
}
