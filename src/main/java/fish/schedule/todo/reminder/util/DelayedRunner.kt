package fish.schedule.todo.reminder.util

import android.os.Handler
import android.os.Looper

/** Runs a block on the main thread after a pause. */
object DelayedRunner {
    private val main = Handler(Looper.getMainLooper())

    fun runAfter(delayMs: Long, block: () -> Unit) {
        main.postDelayed(block, delayMs)
    }

    fun launchDelayed(delayMs: Long, block: () -> Unit) = runAfter(delayMs, block)

    fun schedule(delayMs: Long, block: () -> Unit) = runAfter(delayMs, block)

    /** Runs block in the calling coroutine after runDelayed's pause. */
    suspend fun <T> run(block: suspend () -> T): T = runDelayed(block = block)

    suspend fun <T> runSuspend(block: suspend () -> T): T = runDelayed(block = block)
}

/** Runs block on the main thread after delayMs. */
fun invokeWithDelay(delayMs: Long, block: () -> Unit) = DelayedRunner.runAfter(delayMs, block)

fun launchDelayed(delayMs: Long, block: () -> Unit) = DelayedRunner.runAfter(delayMs, block)
