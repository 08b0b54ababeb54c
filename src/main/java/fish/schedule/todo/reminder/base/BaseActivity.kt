package fish.schedule.todo.reminder.base

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.data.preferences.PreferencesStoreImpl
import fish.schedule.todo.reminder.features.board.BoardPath
import fish.schedule.todo.reminder.features.search.SearchPath
import fish.schedule.todo.reminder.features.settings.SettingsPath
import fish.schedule.todo.reminder.features.timeline.TimelinePath
import fish.schedule.todo.reminder.features.user.UserPagePath
import fish.schedule.todo.reminder.features.user.UserSession
import fish.schedule.todo.reminder.widgets.bottomnavigation.BottomNavigationBar
import fish.schedule.todo.reminder.widgets.bottomnavigation.BottomNavigationItem
import lib.toolkit.router.Path
import lib.toolkit.router.Router

/**
 * An activity of the notes half. createRouter puts the Router in the layout's container, with a
 * root per tab of the bottom bar (R.id.bottom_nav_bar) when the layout has one; the router's
 * state is kept across recreation (restoreState). A logout while the activity is in front
 * reaches onForcedLogout.
 */
abstract class BaseActivity : AppCompatActivity() {
    companion object {
        private const val ROUTER_STATE = "router_state"
        const val LAST_ROOT = "last_selected_root"

        /** The tabs of the bottom bar, each with its root path. */
        private fun tabs(): List<Pair<BottomNavigationItem, Path<*>>> = listOf(
            BottomNavigationItem("timeline", R.drawable.ic_menu_timeline_theme_24dp, R.string.timeline_header)
                to TimelinePath(),
            BottomNavigationItem("search", R.drawable.ic_menu_search_theme_24dp, R.string.search_notes_screen_title)
                to SearchPath(),
            BottomNavigationItem("board", R.drawable.ic_organizer_board_outline_black_24dp, R.string.board_list_screen_name)
                to BoardPath(),
            BottomNavigationItem("settings", R.drawable.ic_menu_settings_theme_24dp, R.string.timeline_option_settings_title)
                to SettingsPath(),
            BottomNavigationItem("user", R.drawable.ic_account_circle_black_24dp, R.string.user_page_screen_title)
                to UserPagePath(),
        )
    }

    private var router: Router? = null
    private val logoutListener: (Boolean) -> Unit = { forced -> onForcedLogout(forced) }

    fun createRouter(@IdRes containerId: Int): Router {
        val tabs = tabs()
        val bar = findViewById<BottomNavigationBar?>(R.id.bottom_nav_bar)
        val router = Router(
            this, tabs.associate { (item, root) -> item.key() to root }, containerId, {}, {},
            { tab ->
                bar?.selectByKey(tab)
                PreferencesStoreImpl.getInstance().putString(LAST_ROOT, tab)
            }
        ) { finish() }
        router.creators = PathRegistry.creators()
        bar?.setItems(tabs.map { it.first })
        bar?.addListener { _, _, item, _ -> router.switchTo(item.key()) }
        this.router = router
        return router
    }

    fun getRouter(): Router = router ?: throw IllegalStateException("createRouter was not called")

    /** Rebuilds the router from the state saved before recreation; false when there is none. */
    fun restoreState(savedInstanceState: Bundle?): Boolean {
        val state = savedInstanceState?.getBundle(ROUTER_STATE) ?: return false
        getRouter().restore(state)
        return true
    }

    fun getBottomNavigationBar(): BottomNavigationBar = findViewById(R.id.bottom_nav_bar)

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        router?.let { outState.putBundle(ROUTER_STATE, it.saveState()) }
    }

    override fun onBackPressed() {
        if (router?.back() != false) {
            super.onBackPressed()
        }
    }

    /** The user was logged out while this activity was in front; forced when the server did it. */
    open fun onForcedLogout(forced: Boolean) {
    }

    override fun onResume() {
        super.onResume()
        UserSession.instance.addLogoutListener(logoutListener)
    }

    override fun onPause() {
        UserSession.instance.removeLogoutListener(logoutListener)
        super.onPause()
    }
}
