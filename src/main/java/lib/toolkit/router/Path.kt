package lib.toolkit.router

import android.os.Bundle
import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

/**
 * A screen the Router can show: it creates the screen's fragment and, once shown, navigates
 * from there. key() and args() let a creator build the path again (saved state, bundled
 * history, deep links). A path whose screen is not built into the app makes no fragment, and
 * the Router does not show it.
 */
abstract class Path<F : Fragment> {
    private var routerRef: WeakReference<Router>? = null
    internal var router: Router?
        get() = routerRef?.get()
        set(value) { routerRef = value?.let { WeakReference(it) } }

    open fun createFragment(): F? = null

    open fun key(): String = javaClass.name

    open fun args(): Bundle? = null

    /** Shows item on this path's tab; clearHistory first drops the tab's whole stack. */
    fun navigate(item: Path<*>, clearHistory: Boolean = false) {
        router?.navigate(item, clearHistory)
    }

    /** Leaves this screen (and any shown above it). */
    fun goBack() {
        router?.pop(this)
    }

    /** Shows path in this screen's place. */
    fun replace(path: Path<*>) {
        router?.replace(this, path)
    }

    fun push(path: Path<*>) = navigate(path)

    fun pop() = goBack()

    fun close() = goBack()

    fun navigateBack() = goBack()
}

/** A path over a fragment that already exists. */
class FragmentPath(private val fragment: Fragment) : Path<Fragment>() {
    override fun createFragment(): Fragment? = fragment
}

/** A shown path on its tab, with the tag of its fragment. */
class Entry<P : Path<*>>(val tab: String, val path: P, val tag: String)

/** A screen that is asked before the Router leaves it on back. */
interface BackAware {
    /** False keeps the screen whatever onBackPressed answers. */
    fun isBackAllowed(): Boolean

    /** Asked on every back; false means the screen handled it and stays. */
    fun onBackPressed(): Boolean
}
