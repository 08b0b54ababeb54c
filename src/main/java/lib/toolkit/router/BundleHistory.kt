/*
 * Stores each path's key in one string list and its args under the prefix plus the entry's index,
 * so restoring pairs them by position. An entry without args stores no bundle and comes back with
 * null args; a bundle with no key list gives an empty history.
 */
package lib.toolkit.router

import android.os.Bundle

/**
 * An ordered list of paths as key and args, packed in a Bundle (intent extras, saved state).
 */
class BundleHistory(bundle: Bundle? = null) {
    private val entries = mutableListOf<BundlePath>()

    init {
        bundle?.getStringArrayList(KEYS)?.forEachIndexed { i, key ->
            entries.add(BundlePath(key, bundle.getBundle(ARGS + i)))
        }
    }

    fun add(path: Path<*>) {
        entries.add(BundlePath(path.key(), path.args()))
    }

    fun paths(): List<BundlePath> = entries

    fun toBundle(): Bundle {
        val bundle = Bundle()
        bundle.putStringArrayList(KEYS, ArrayList(entries.map { it.key() }))
        entries.forEachIndexed { i, it -> it.args()?.let { args -> bundle.putBundle(ARGS + i, args) } }
        return bundle
    }

    class BundlePath(private val key: String, private val args: Bundle?) {
        fun key(): String = key

        fun args(): Bundle? = args
    }

    private companion object {
        const val KEYS = "keys"
        const val ARGS = "args_"
    }
}
