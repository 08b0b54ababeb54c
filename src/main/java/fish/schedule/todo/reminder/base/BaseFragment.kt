package fish.schedule.todo.reminder.base

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import fish.schedule.todo.reminder.analytics.Analytics
import fish.schedule.todo.reminder.analytics.AnalyticsEvents
import fish.schedule.todo.reminder.base.events.Disposable
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarOption
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import lib.toolkit.router.BackAware
import lib.toolkit.router.Path
import lib.toolkit.router.Router

/**
 * A screen shown by the Router. Its hooks give the toolbar its title, subtitle and menu
 * (ToolbarHelper.inject), the analytics its screen name (logged on resume) and the router its
 * answer on back. Coroutines launched here run on the main thread until the view is destroyed;
 * subscriptions added here are disposed then.
 */
abstract class BaseFragment : Fragment(), CoroutineScope, BackAware {
    private val job = SupervisorJob()
    private val subscriptions = mutableListOf<Disposable>()

    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + job

    /** The path this screen was opened with; screens navigate through it. */
    val navigator: Path<*>? get() = Router.pathOf(this)

    val currentPath: Path<*>? get() = navigator

    val navigationAction: Path<*>? get() = navigator

    fun navigator(): Path<*>? = navigator

    fun currentPath(): Path<*>? = navigator

    fun getPath(): Path<*>? = navigator

    fun hostNavigator(): Path<*>? = navigator

    fun findNavigator(): Path<*>? = navigator

    fun hostPath(): Path<*>? = navigator

    open fun getTitle(context: Context): String? = null

    open fun getSubtitle(context: Context): String? = null

    /** The name analytics knows this screen by; null or empty logs nothing. */
    open fun getScreenName(): String? = null

    open fun getMenuOptions(): List<ToolbarOption>? = null

    /** A toolbar option was tapped; view is the tapped item. */
    open fun onOptionSelected(option: String, view: View) {
    }

    open fun hasToolbar(): Boolean = true

    open fun showsBackButton(): Boolean = false

    /** A screen that keeps its state while others are shown over it (the Router detaches, never drops, covered screens). */
    open fun isPersistent(): Boolean = false

    override fun isBackAllowed(): Boolean = true

    override fun onBackPressed(): Boolean = true

    /** Asked before back leaves a screen with a selection: false keeps the selection's own back. */
    open fun onBackPressedSelection(): Boolean = true

    fun addSubscription(subscription: Disposable) {
        subscriptions.add(subscription)
    }

    fun addDisposable(subscription: Disposable) = addSubscription(subscription)

    fun autoDispose(subscription: Disposable) = addSubscription(subscription)

    fun registerSubscription(subscription: Disposable) = addSubscription(subscription)

    fun watchEvents(subscription: Disposable) = addSubscription(subscription)

    override fun onResume() {
        super.onResume()
        getScreenName()?.takeIf { it.isNotEmpty() }?.let { Analytics.log(AnalyticsEvents.screenView(it)) }
    }

    override fun onDestroyView() {
        job.cancelChildren()
        subscriptions.forEach { it.dispose() }
        subscriptions.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    fun observeEvents(subscription: Disposable) = addSubscription(subscription)
}
