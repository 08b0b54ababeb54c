/*
 * Tests the Router, which keeps one back stack of Path objects for each tab and shows the top one
 * as a fragment in a container view. Screen lets a test block back through its two flags. Page
 * creates a Screen and saves its name in args; the creators map rebuilds a Page from that key and
 * bundle when the router restores saved state. Each router has tabs a and b, with a as the base
 * tab; its last callback counts how often it is called in emptied.
 */
package lib.toolkit.router

import android.os.Bundle
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RouterTest {
    /**
     * allowed answers isBackAllowed and proceed answers onBackPressed; aScreenCanKeepBack shows
     * that either one set to false stops back.
     */
    class Screen : Fragment(), BackAware {
        var allowed = true
        var proceed = true
        override fun isBackAllowed() = allowed
        override fun onBackPressed() = proceed
    }

    /**
     * The key and args are what the router saves; the creator under the same key turns them back
     * into a Page.
     */
    class Page(private val name: String) : Path<Screen>() {
        override fun createFragment() = Screen()
        override fun key() = "page"
        override fun args() = bundleOf("name" to name)
        override fun toString() = name
    }

    /**
     * It overrides nothing, so it has no screen; pushing it leaves the tab's previous top showing.
     */
    class Missing : Path<Fragment>()

    /**
     * The id given to the container FrameLayout, where the router places its fragments.
     */
    private val container = 4242
    /**
     * Counts calls of the router's last callback.
     */
    private var emptied = 0

    private fun router(activity: FragmentActivity = host()) = Router(
        activity, mapOf("a" to Page("a"), "b" to Page("b")), container, {}, {}, {}
    ) { emptied++ }.also {
        // args!! holds because every Page saves a name in args.
        it.creators = mapOf("page" to { args: Bundle? -> Page(args!!.getString("name")!!) })
        it.setBaseRoot("a")
    }

    private fun host(): FragmentActivity {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The content view carries the container id, so the router has a view to put fragments
        // into.
        activity.setContentView(FrameLayout(activity).apply { id = container })
        return activity
    }

    private lateinit var activity: FragmentActivity

    /**
     * Maps the fragment in the container back to its Path.
     */
    private fun Router.top(): Path<*>? =
        activity.supportFragmentManager.findFragmentById(container)?.let { Router.pathOf(it) }

    private fun started(): Router {
        activity = host()
        // Each test gets a fresh activity with tab a showing.
        return router(activity).also { it.switchTo("a") }
    }

    @Test
    fun backPopsTheTabThenFallsBackToTheBaseTab() {
        val router = started()
        router.push("a", Page("a2"), true)
        assertEquals("a2", router.top().toString())
        // back returns false while it still has a step to take in the app, here popping a2 to a.
        assertFalse(router.back())
        assertEquals("a", router.top().toString())

        router.switchTo("b")
        assertEquals("b", router.top().toString())
        // From the root of tab b, back switches to the base tab a; only once a's root is on top
        // does back return true.
        assertFalse(router.back())
        assertEquals("a", router.currentRoot())
        assertTrue(router.back())
    }

    @Test
    fun aScreenCanKeepBack() {
        val router = started()
        router.push("a", Page("a2"), true)
        val screen = activity.supportFragmentManager.findFragmentById(container) as Screen
        // With proceed false the screen handles back itself, and a2 stays on top.
        screen.proceed = false
        assertFalse(router.back())
        assertEquals("a2", router.top().toString())
        screen.proceed = true
        // With allowed false the router does not go back either.
        screen.allowed = false
        assertFalse(router.back())
        assertEquals("a2", router.top().toString())
    }

    @Test
    fun navigateClearsOrKeepsHistoryAndGoBackEmptiesTheBaseTab() {
        val router = started()
        // navigate pushes x; navigate with clearHistory then shows y with no history left under
        // it.
        router.top()!!.navigate(Page("x"))
        router.top()!!.navigate(Page("y"), clearHistory = true)
        assertEquals("y", router.top().toString())
        // Since y has nothing under it on the base tab, goBack calls the emptying callback exactly
        // once.
        router.top()!!.goBack()
        assertEquals(1, emptied)
    }

    @Test
    fun aPathWithoutScreenIsNotShown() {
        val router = started()
        // With no screen to show, a stays on top and findTab finds no tab holding the path.
        router.push("a", Missing(), true)
        assertEquals("a", router.top().toString())
        assertNull(router.findTab(Missing()))
    }

    @Test
    fun savedStateRestoresEveryTabInOrder() {
        val router = started()
        router.push("a", Page("a2"), true)
        router.push("b", Page("b2"), true)
        // The saved state covers both tabs' stacks and the current tab.
        val state = router.saveState()

        activity = host()
        // A new router on a new activity, so everything it shows must come from the state.
        val restored = router(activity)
        restored.restore(state)
        assertEquals("b", restored.currentRoot())
        assertEquals("b2", restored.top().toString())
        // The first back pops b2 to b, and the second switches to the base tab, whose restored top
        // is a2.
        restored.back()
        restored.back()
        assertEquals("a2", restored.top().toString())
    }
}
