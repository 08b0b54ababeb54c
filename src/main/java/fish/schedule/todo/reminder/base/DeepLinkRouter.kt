package fish.schedule.todo.reminder.base

import android.net.Uri
import androidx.core.os.bundleOf
import lib.toolkit.router.Path

/**
 * Links reflog://<path key>?<arg>=<value>... to the path PathRegistry builds for that key, with
 * the query as its args, each in the type that the path reads it in.
 */
object DeepLinkRouter {
    const val SCHEME = "reflog"

    fun parse(uri: Uri): Path<*>? {
        if (uri.scheme != SCHEME) return null
        val creator = PathRegistry.creators()[uri.host ?: return null] ?: return null
        val args = uri.queryParameterNames.map { it to uri.getQueryParameter(it) }
        if (args.isEmpty()) return creator(null)
        // A path's args() write its values in the types that it reads them in.
        val types = creator(bundleOf(*args.toTypedArray())).args()
        return creator(bundleOf(*args.map { (key, value) -> key to typed(value, types?.get(key)) }.toTypedArray()))
    }

    private fun typed(value: String?, like: Any?): Any? = when (like) {
        is Long -> value?.toLongOrNull()
        is Int -> value?.toIntOrNull()
        is Boolean -> value?.toBoolean()
        else -> value
    }
}
