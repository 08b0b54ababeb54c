/*
 * Hosts the app's fragment router and decides its first screen by trying saved instance state, a
 * restart bundle, a bundled route history, a deep link, then onboarding or the timeline. onCreate
 * then picks the bottom-navigation tab, starts background work and initialises the notification
 * and feature helpers. onPause and onResume stop and start the sync controllers, and onResume
 * shows a pending forced-logout dialog. The companion builds the intent extras that restoreRoutes
 * reads back.
 */
package fish.schedule.todo.reminder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import com.dorderix.supads.activity.StartActivity
import com.google.firebase.messaging.FirebaseMessaging
import fish.schedule.todo.reminder.analytics.BackendConfig
import fish.schedule.todo.reminder.base.BaseActivity
import fish.schedule.todo.reminder.base.DeepLinkRouter
import fish.schedule.todo.reminder.base.PathRegistry
import fish.schedule.todo.reminder.base.startup.StartupTask
import fish.schedule.todo.reminder.config.features.FeatureRegistry
import fish.schedule.todo.reminder.core.db.helper.DatabaseHelper
import fish.schedule.todo.reminder.core.networking.NetworkStatus
import fish.schedule.todo.reminder.core.networking.controller.FullSyncController
import fish.schedule.todo.reminder.core.networking.controller.PollingSyncController
import fish.schedule.todo.reminder.core.networking.sync.FullSyncWorker
import fish.schedule.todo.reminder.core.networking.sync.PollingSyncWorker
import fish.schedule.todo.reminder.features.calendar.sync.CalendarFeatureAvailability
import fish.schedule.todo.reminder.features.calendar.sync.CalendarSyncStep
import fish.schedule.todo.reminder.features.task.repeating.RepeatingTaskGenerator
import fish.schedule.todo.reminder.features.task.repeating.workmanager.TaskGeneratorWorker
import fish.schedule.todo.reminder.features.settings.themes.ThemeApplier
import fish.schedule.todo.reminder.features.timeline.TimelinePath
import fish.schedule.todo.reminder.features.user.UserSession
import fish.schedule.todo.reminder.features.user.UserSetupCoroutine
import fish.schedule.todo.reminder.features.user.onboarding.OnboardingHelper
import fish.schedule.todo.reminder.features.user.onboarding.OnboardingRoute
import fish.schedule.todo.reminder.features.user.register.RegisterScreen
import fish.schedule.todo.reminder.features.user.analytics.UserAnalytics
import fish.schedule.todo.reminder.notifications.NotificationSetup
import fish.schedule.todo.reminder.data.preferences.PreferencesStoreImpl
import fish.schedule.todo.reminder.util.Logger
import fish.schedule.todo.reminder.widgets.dialogs.Dialogs
import fish.schedule.todo.reminder.widgets.dialogs.DialogType
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import lib.toolkit.router.BundleHistory
import lib.toolkit.router.Path
import lib.toolkit.router.Router
import lib.toolkit.text.nullIfEmpty

class MainActivity : BaseActivity() {
    companion object {
        /**
         * A non-null route is wrapped as a one-entry BundleHistory under "bundled_history", which
         * restoreRoutes turns back into a pushed path. FLAG_ACTIVITY_NEW_TASK lets callers without
         * an activity context start it.
         */
        fun createIntent(context: Context, route: Path<*>?): Intent {
            val intent = Intent(context, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            route?.let {
                val bundle = BundleHistory()
                bundle.add(it)
                intent.putExtra("bundled_history", bundle.toBundle())
            }
            return intent
        }

        /**
         * With copyState, and only when the caller is a MainActivity, the router's saved state
         * travels under "recreate_paths" so the new instance rebuilds the same stack. Otherwise
         * the new instance starts from its default route.
         */
        fun restart(activity: Activity, copyState: Boolean) {
            val intent = Intent(activity, MainActivity::class.java)

            if (copyState && activity is MainActivity) {
                val recreateBundle = activity.getRouter().saveState()
                intent.putExtra("recreate_paths", recreateBundle)
            }

            activity.startActivity(intent)
            activity.finish()
        }
    }

    private val initialRoute: Path<*> = TimelinePath()

    /**
     * Set in onCreate before syncCalendars launches the coroutine that reads it.
     */
    private lateinit var featureAvailability: CalendarFeatureAvailability

    /**
     * Only a forced logout shows the dialog; any other logout just runs the base handling.
     */
    override fun onForcedLogout(forced: Boolean) {
        super.onForcedLogout(forced)
        if (!forced) {
            return
        }

        showForcedLogoutMessage()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Applied before super.onCreate and setContentView so the inflated layout uses the chosen
        // theme.
        ThemeApplier.apply(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        window.setBackgroundDrawable(null)

        // Created only for the side effects of its constructor
        StartupTask()

        featureAvailability = CalendarFeatureAvailability(this)

        val containerId = R.id.fragment_container
        val router = createRouter(containerId)
        val onboardingHelper = OnboardingHelper(UserAnalytics.getInstance())

        // Short-circuits, so intent extras are read only when saved instance state did not restore
        // the router.
        var didRestore = restoreState(savedInstanceState) || restoreRoutes(router)

        if (!didRestore) {
            if (!onboardingHelper.shouldShow()) {
                router.setRoot("timeline", initialRoute)
            } else {
                // Onboarding counts as a restore, so the tab choice below uses "timeline" rather
                // than the remembered last tab.
                router.push("timeline", OnboardingRoute(), true)
                onboardingHelper.markShown()
                didRestore = true
            }
        }

        var baseTab = "timeline"

        val lastTabId: String? = PreferencesStoreImpl.getInstance().getString("last_selected_root", "").nullIfEmpty()
        val activeTabId: String? = router.currentRoot().nullIfEmpty()

        // Priority is the router's current root, then "timeline" after any restore or onboarding,
        // then the stored last tab. For example, with no active root, nothing restored and a
        // stored key present, the stored key is selected; once didRestore is true, the stored key
        // is ignored.
        val tabToSelectId =
            if (activeTabId != null) {
                activeTabId
            } else (if (didRestore) baseTab else (lastTabId ?: baseTab))

        // The bar and the router receive the same key, so the highlighted tab matches the root
        // that is shown.
        getBottomNavigationBar().selectByKey(tabToSelectId)
        router.setBaseRoot(baseTab)
        router.switchTo(tabToSelectId)

        syncCalendars()
        startRepeatingTaskGeneration()

        DatabaseHelper.prepare()

        // Launched on GlobalScope, so it is not tied to this activity's lifetime.
        GlobalScope.launch {
            UserSetupCoroutine.setUp()
        }

        TaskGeneratorWorker.enqueue(this)
        PollingSyncWorker.enqueueIfNeeded(this)
        FullSyncWorker.enqueueIfNeeded(this)

        ReflogApp.instance.onMainActivityCreated()
        fetchFcmToken()
        FeatureRegistry.initialize()
        NotificationSetup.init(this)

        Logger.debug { "is connected: ${NetworkStatus.isConnected()}" }

        com.dorderix.supads.activity.MainActivity.init(this)
    }

    /**
     * Reads the restart bundle, then pushes every path in a "bundled_history" extra onto the
     * timeline stack, building each one through the creator registered for its key. A key with no
     * creator logs an error and returns at once, which skips any later paths and the deep-link
     * fallback. The deep link is tried only when neither extra restored anything.
     */
    private fun restoreRoutes(router: Router): Boolean {
        var restorationKey = "recreate_paths"
        var didRestore = false

        val recreateIntent = if (intent?.hasExtra(restorationKey) == true) intent else null
        recreateIntent?.getBundleExtra(restorationKey)
            ?.let {
                router.restore(it)
                didRestore = true
            }

        // bundled history
        restorationKey = "bundled_history"
        val bundledHistory = if (intent?.hasExtra(restorationKey) == true) intent else null
        bundledHistory?.getParcelableExtra<Bundle>(restorationKey)
            ?.let {
                BundleHistory(it).paths().forEach { bpath ->
                    val bpathCreator = PathRegistry.creators()[bpath.key()]

                    if (bpathCreator == null) {
                        Logger.error { "BundlePath -> Path creator is not registered for ${bpath.key()}" }
                        return didRestore
                    }

                    // The `as` cast throws if a creator returns something that is not a Path.
                    val rpath = bpathCreator(bpath.args()) as Path<*>

                    Logger.debug { "build router path: ${rpath.toString()}" }

                    router.push("timeline", rpath, true)
                    didRestore = true
                }
            }
        Logger.debug { "intent action: ${intent?.action} -- ${intent?.data}" }
        if (!didRestore) {
            didRestore = handleDeepLink(router)
        }

        return didRestore
    }

    /**
     * Takes the URI from an ACTION_VIEW intent's data or from a "deeplink" string extra. If
     * DeepLinkRouter parses it, an existing tab found by findTab is switched to; with no tab key,
     * the path is pushed onto the timeline stack. Returns true in both cases, and false when there
     * is no URI or it does not parse.
     */
    private fun handleDeepLink(router: Router): Boolean {
        val data =
            if (intent?.action == Intent.ACTION_VIEW) {
                intent?.data
            } else if (intent?.hasExtra("deeplink") == true) {
                intent?.getStringExtra("deeplink")?.let { Uri.parse(it) }
            } else null

        return data?.let {
            val timelineUrl = DeepLinkRouter.parse(it)

            timelineUrl?.let { realTimelineUrl ->
                val popped = router.findTab(realTimelineUrl)
                if (popped?.nullIfEmpty() == null) {
                    router.push("timeline", realTimelineUrl, false)
                    return@let true
                } else {
                    router.switchTo(popped)
                    return@let true
                }
            } ?: false
        } == true
    }

    /**
     * Runs on a background coroutine three seconds after onCreate, outside this activity's
     * lifecycle.
     */
    private fun startRepeatingTaskGeneration() {
        GlobalScope.launch {
            delay(3000)
            RepeatingTaskGenerator().generate()
        }
    }

    private fun fetchFcmToken() {
        // The listener stores a changed token and sends it to the server
        val listener = FcmTokenListener
        FirebaseMessaging.getInstance().token.addOnCompleteListener(listener)
    }

    /**
     * Returns early when the activity is finishing or destroyed. The flag is cleared before the
     * dialog appears, so onResume will not show it again. One dialog callback opens the register
     * screen; the other restarts the activity without copying router state.
     */
    private fun showForcedLogoutMessage() {
        if (isDestroyed || isFinishing) {
            return
        }

        UserSession.preferences()
            .putBoolean("should_show_forced_logged_out_message", false)
        Dialogs.show(this, DialogType.FORCED_LOGOUT, {
            getRouter().navigate(RegisterScreen.createPath(), true)
        }) {
            MainActivity.restart(this, false)
        }
    }

    /**
     * Waits 1.5 seconds on a background coroutine, then syncs only if featureAvailability reports
     * the feature as available.
     */
    private fun syncCalendars() {
        GlobalScope.launch {
            delay(1500)

            if (featureAvailability.isAvailable()) {
                CalendarSyncStep().sync()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Paired with onResume, so both sync controllers run only between a resume and the next pause.
     */
    override fun onPause() {
        super.onPause()
        BackendConfig.instance().pause()

        PollingSyncController.instance.stop()
        FullSyncController.instance.stop()
    }

    override fun onResume() {
        super.onResume()
        BackendConfig.instance().resume(this)

        // A true flag shows the forced-logout dialog, and showing it resets the flag to false.
        val shouldLogUserOut = UserSession.preferences()
            .getBoolean("should_show_forced_logged_out_message", false)

        if (shouldLogUserOut) {
            showForcedLogoutMessage()
        }

        PollingSyncController.instance.start()
        FullSyncController.instance.start()
    }

    /**
     * Back presses are handed to StartActivity.handleBack.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            StartActivity.handleBack(this)
        }

        return false
    }
}
