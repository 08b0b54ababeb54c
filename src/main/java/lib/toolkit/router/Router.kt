package lib.toolkit.router

import android.os.Bundle
import android.util.Log
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * Shows paths as fragments in one container, with a back stack per tab (root). A tab's first
 * path is its root from roots unless setRoot gave another; only the top path of the current tab
 * has its fragment attached.
 *
 * onShown hears each path as it comes to the top, onRemoved each path dropped, onRootChanged
 * each tab switch, and onEmpty a goBack that leaves nothing to show.
 */
class Router(
    private val activity: FragmentActivity,
    private val roots: Map<String, Path<*>>,
    @IdRes private val containerId: Int,
    private val onShown: (Entry<out Path<*>>) -> Unit,
    private val onRemoved: (Entry<out Path<*>>) -> Unit,
    private val onRootChanged: (String) -> Unit,
    private val onEmpty: () -> Unit
) {
    companion object {
        private val routers = WeakHashMap<FragmentActivity, WeakReference<Router>>()

        /** The path of each fragment the routers made; a replaced one's is the path in its place. */
        private val paths = WeakHashMap<Fragment, Path<*>>()

        /** The path a router-shown fragment stands for (also once it is removed), or null. */
        fun pathOf(fragment: Fragment): Path<*>? {
            val router = fragment.activity?.let { routers[it]?.get() } ?: return paths[fragment]
            return router.stacks.values.flatten().firstOrNull { it.tag == fragment.tag }?.path
        }
    }

    /** Builds paths again from their key and args on restore; an unknown key drops the path. */
    var creators: Map<String, (Bundle?) -> Path<*>> = emptyMap()

    private val stacks = LinkedHashMap<String, MutableList<Entry<out Path<*>>>>()
    private var current: String? = null
    private var baseRoot: String? = null
    private var nextId = 0

    init {
        routers[activity] = WeakReference(this)
    }

    private val fragments get() = activity.supportFragmentManager

    private fun <P : Path<*>> entry(tab: String, path: P, tag: String = "$tab/${nextId++}"): Entry<P> {
        path.router = this
        return Entry(tab, path, tag)
    }

    /** The tab's stack, started with its root when it is empty. */
    private fun stack(tab: String): MutableList<Entry<out Path<*>>> {
        val stack = stacks.getOrPut(tab) { mutableListOf() }
        if (stack.isEmpty()) roots[tab]?.let { stack.add(entry(tab, it)) }
        return stack
    }

    private fun remove(entries: List<Entry<out Path<*>>>) {
        if (entries.isEmpty()) return
        val transaction = fragments.beginTransaction()
        entries.forEach { e -> fragments.findFragmentByTag(e.tag)?.let { transaction.remove(it) } }
        commit(transaction)
        entries.forEach(onRemoved)
    }

    /**
     * Attaches the current tab's top fragment and detaches every other one. A path without a
     * screen is dropped and the one below it shown.
     */
    private fun render() {
        val stack = current?.let { stack(it) } ?: return
        val top = stack.lastOrNull() ?: return
        val shown = fragments.findFragmentByTag(top.tag)
        val fragment = shown ?: top.path.createFragment()
        if (fragment == null) {
            Log.w("Router", "no screen for ${top.path.key()}")
            stack.remove(top)
            if (stack.isNotEmpty()) render()
            return
        }
        val transaction = fragments.beginTransaction()
        fragments.fragments
            .filter { it.id == containerId && it !== fragment && !it.isDetached }
            .forEach { transaction.detach(it) }
        if (shown == null) {
            transaction.add(containerId, fragment, top.tag)
            paths[fragment] = top.path
        } else if (fragment.isDetached) {
            transaction.attach(fragment)
        }
        commit(transaction)
        onShown(top)
    }

    /**
     * Commits at once; a navigation made while the fragment manager still executes a transaction
     * (a screen that leaves as it is being created) is committed right after it.
     */
    private fun commit(transaction: FragmentTransaction) {
        try {
            transaction.commitNowAllowingStateLoss()
        } catch (e: IllegalStateException) {
            transaction.commitAllowingStateLoss()
        }
    }

    fun currentRoot(): String? = current

    /** The tab that back returns to from the root of any other tab. */
    fun setBaseRoot(tab: String) {
        baseRoot = tab
    }

    fun switchTo(tab: String) {
        current = tab
        onRootChanged(tab)
        render()
    }

    /** Makes path the tab's only entry. */
    fun setRoot(tab: String, path: Path<*>, show: Boolean = false) {
        remove(stacks.remove(tab).orEmpty())
        stacks[tab] = mutableListOf(entry(tab, path))
        if (show) switchTo(tab) else if (tab == current) render()
    }

    /** Puts path on top of the tab's stack. */
    fun push(tab: String, path: Path<*>, show: Boolean) {
        stack(tab).add(entry(tab, path))
        if (show) switchTo(tab) else if (tab == current) render()
    }

    /** Shows path on the current tab; clearHistory drops the tab's stack first. */
    fun navigate(path: Path<*>, clearHistory: Boolean = false) {
        val tab = current ?: baseRoot ?: roots.keys.first()
        if (clearHistory) {
            remove(stacks[tab].orEmpty().toList())
            stacks[tab] = mutableListOf()
            stacks.getValue(tab).add(entry(tab, path))
            switchTo(tab)
        } else {
            push(tab, path, true)
        }
    }

    /** The tab whose root is a path like this one, or null. */
    fun findTab(path: Path<*>): String? {
        roots.forEach { (tab, root) -> if (root.key() == path.key()) return tab }
        stacks.forEach { (tab, stack) -> if (stack.firstOrNull()?.path?.key() == path.key()) return tab }
        return null
    }

    /**
     * One back press: the top screen may keep it; else the top is popped, or a tab root gives way
     * to the base tab. True means the router had nothing to go back to.
     */
    fun back(): Boolean {
        val tab = current ?: return true
        val stack = stack(tab)
        val top = stack.lastOrNull() ?: return true
        val screen = fragments.findFragmentByTag(top.tag) as? BackAware
        if (screen != null) {
            val allowed = screen.isBackAllowed()
            if (!screen.onBackPressed() || !allowed) return false
        }
        if (stack.size > 1) {
            pop(top.path)
            return false
        }
        val base = baseRoot
        if (base != null && base != tab) {
            switchTo(base)
            return false
        }
        return true
    }

    /** Drops path and every path above it; an emptied tab gives way to the base tab or onEmpty. */
    fun pop(path: Path<*>) {
        val (tab, stack) = stacks.entries.firstOrNull { (_, s) -> s.any { it.path === path } }
            ?.toPair() ?: return
        val index = stack.indexOfFirst { it.path === path }
        val dropped = stack.subList(index, stack.size).toList()
        stack.removeAll(dropped)
        remove(dropped)
        if (stack.isNotEmpty()) {
            if (tab == current) render()
            return
        }
        stacks.remove(tab)
        val base = baseRoot
        if (base != null && base != tab) switchTo(base) else onEmpty()
    }

    /** Shows path in old's place. */
    fun replace(old: Path<*>, path: Path<*>) {
        val stack = stacks.values.firstOrNull { s -> s.any { it.path === old } } ?: return
        val index = stack.indexOfFirst { it.path === old }
        val dropped = stack[index]
        stack[index] = entry(dropped.tab, path)
        fragments.findFragmentByTag(dropped.tag)?.let { paths[it] = path }
        remove(listOf(dropped))
        if (dropped.tab == current) render()
    }

    fun saveState(): Bundle {
        val state = Bundle()
        state.putStringArrayList("tabs", ArrayList(stacks.keys))
        stacks.forEach { (tab, stack) ->
            val history = BundleHistory()
            stack.forEach { history.add(it.path) }
            state.putBundle("paths_$tab", history.toBundle())
            state.putStringArrayList("tags_$tab", ArrayList(stack.map { it.tag }))
        }
        state.putString("current", current)
        state.putString("base", baseRoot)
        state.putInt("next", nextId)
        return state
    }

    /** Rebuilds the stacks saveState wrote and shows the current tab. */
    fun restore(state: Bundle) {
        nextId = maxOf(nextId, state.getInt("next"))
        state.getStringArrayList("tabs")?.forEach { tab ->
            val tags = state.getStringArrayList("tags_$tab").orEmpty()
            val stack = mutableListOf<Entry<out Path<*>>>()
            BundleHistory(state.getBundle("paths_$tab")).paths().forEachIndexed { i, saved ->
                val path = creators[saved.key()]?.invoke(saved.args())
                val tag = tags.getOrNull(i) ?: "$tab/${nextId++}"
                if (path != null) stack.add(entry(tab, path, tag))
            }
            stacks[tab] = stack
        }
        baseRoot = state.getString("base") ?: baseRoot
        state.getString("current")?.let { switchTo(it) }
    }
}
