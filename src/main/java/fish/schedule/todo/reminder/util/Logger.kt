package fish.schedule.todo.reminder.util

import android.util.Log

/**
 * The app's log, written to logcat under one tag. Messages are built only when logged.
 */
object Logger {
    private const val TAG = "Reflog"

    fun debug(message: () -> String) {
        Log.d(TAG, message())
    }

    fun log(message: () -> String) {
        Log.i(TAG, message())
    }

    fun info(message: () -> String) {
        Log.i(TAG, message())
    }

    fun warn(message: () -> String) {
        Log.w(TAG, message())
    }

    fun error(message: () -> String) {
        Log.e(TAG, message())
    }

    fun exception(error: Throwable, message: () -> String = { error.message ?: "" }) {
        Log.e(TAG, message(), error)
    }
}

fun logDebug(message: () -> String) = Logger.debug(message)

/** Messages for the developers' remote log; no crash-report service runs here, so they go to the app's log. */
object RemoteLogger {
    fun log(message: String) = Logger.warn { message }
}

fun log(message: () -> String) = Logger.log(message)
