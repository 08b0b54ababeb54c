package fish.schedule.todo.reminder.base

import android.net.Uri
import androidx.core.os.bundleOf
import lib.toolkit.router.Path

/**
 * Links reflog://<path key>?<arg>=<value>... to the path PathRegistry builds for that key, with
 * the query as its args.
 */
object DeepLinkRouter {
    const val SCHEME = "reflog"

    fun parse(uri: Uri): Path<*>? {
        if (uri.scheme != SCHEME) return null
        val creator = PathRegistry.creators()[uri.host ?: return null] ?: return null
        val args = uri.queryParameterNames.map { it to uri.getQueryParameter(it) }
        return creator(if (args.isEmpty()) null else bundleOf(*args.toTypedArray()))
    }
}
