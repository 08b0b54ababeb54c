package fish.schedule.todo.reminder.core.networking

import fish.schedule.todo.reminder.R
import java.io.IOException
import toolkit.android.ui.TextSource
import toolkit.android.ui.textOf
import toolkit.android.ui.textRes

/**
 * Why a backend request gave no data. text() is what a screen shows for it: the server's own
 * message where it sent one, else a message of the app.
 */
sealed class NetworkFailure(val message: String) {
    /** No network: the request was not sent. */
    object Offline : NetworkFailure("offline")

    /** The server answered with an error status and, where it sent one, its error body. */
    class Http(val code: Int, val error: UserError?) :
        NetworkFailure(error?.msg ?: error?.error ?: "HTTP $code")

    /** The server could not be reached, or the connection broke. */
    class Network(val cause: IOException) : NetworkFailure(cause.message ?: cause.javaClass.simpleName)

    /** The answer came but could not be read. */
    class Unexpected(val cause: Throwable) : NetworkFailure(cause.message ?: cause.javaClass.simpleName)

    fun text(): TextSource = when (this) {
        is Offline -> textRes(R.string.network_error_offline)
        is Network -> textRes(R.string.network_error_unreachable)
        is Http -> (error?.msg ?: error?.error)?.takeIf { it.isNotBlank() }?.let { textOf(it) }
            ?: textRes(if (code >= 500) R.string.network_error_server else R.string.network_error_generic)
        is Unexpected -> textRes(R.string.network_error_generic)
    }

    companion object {
        fun offline(): NetworkFailure = Offline
    }
}
