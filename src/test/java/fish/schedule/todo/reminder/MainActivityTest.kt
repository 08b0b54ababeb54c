/*
 * Starts MainActivity under Robolectric with various intents and checks which fragment
 * fragment_container shows, how a restart carries the router state, which sync work is enqueued,
 * and how the forced-logout dialog behaves. The start helper runs setup and then idles the main
 * looper, so the fragment transactions posted during creation are done before shown reads the
 * container. Stored state lasts across starts within one test. The first start of a test still
 * counts as the app's first run, so most tests call start once just to get past onboarding.
 */
package fish.schedule.todo.reminder

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.work.WorkManager
import org.robolectric.RuntimeEnvironment
import fish.schedule.todo.reminder.features.timeline.TimelineFragment
import fish.schedule.todo.reminder.features.user.UserSession
import fish.schedule.todo.reminder.features.user.login.UserLoginFragment
import fish.schedule.todo.reminder.features.user.onboarding.OnboardingRoute
import fish.schedule.todo.reminder.features.user.onboarding.SplashScreenFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * A null intent starts the activity as a plain launch.
     */
    private fun start(intent: Intent? = null): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    private fun MainActivity.shown(): Fragment? = supportFragmentManager.findFragmentById(R.id.fragment_container)

    @Test
    fun onboardingShowsOnTheFirstStartOnly() {
        // Only the very first start shows onboarding; a third start lands on the timeline as the
        // router's root.
        assertTrue(start().shown() is SplashScreenFragment)
        assertFalse(start().shown() is SplashScreenFragment)
        assertEquals("timeline", start().getRouter().currentRoot())
    }

    @Test
    fun deepLinkAndBundledRouteOpenTheirScreen() {
        start()
        // The route comes from the intent's data URI here, from a bundled route in the next case,
        // and from a deeplink extra in the last one.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("reflog://onboarding"))
        assertTrue(start(link).shown() is SplashScreenFragment)

        val context = RuntimeEnvironment.getApplication()
        assertTrue(start(MainActivity.createIntent(context, OnboardingRoute())).shown() is SplashScreenFragment)
        // A link to an unknown route does not open onboarding.
        assertFalse(start(Intent().putExtra("deeplink", "reflog://nowhere")).shown() is SplashScreenFragment)
    }

    @Test
    fun aDeepLinkedScreenThatLeavesAsItIsCreatedGivesWayToTheNextOne() {
        start()
        for (link in listOf("reflog://tag_detail", "reflog://verification")) {
            // Each of these linked screens leaves while it is being created, and the timeline ends
            // up in the container.
            assertTrue(link, start(Intent(Intent.ACTION_VIEW, Uri.parse(link))).shown() is TimelineFragment)
        }
        // signed out, the account page sends to the log-in form
        assertTrue(start(Intent(Intent.ACTION_VIEW, Uri.parse("reflog://account"))).shown() is UserLoginFragment)
    }

    @Test
    fun restartKeepsTheRouterStateWhenAsked() {
        start()
        val activity = start(MainActivity.createIntent(RuntimeEnvironment.getApplication(), OnboardingRoute()))
        // With true, the intent of the next started activity carries the router state, so starting
        // from it brings back onboarding.
        MainActivity.restart(activity, true)
        val next = shadowOf(activity).nextStartedActivity
        assertTrue(activity.isFinishing)
        assertTrue(start(next).shown() is SplashScreenFragment)
    }

    @Test
    fun aSignedInStartSchedulesTheSyncWorkers() {
        // A stored user id makes the start signed in, which enqueues the two unique sync jobs.
        UserSession.preferences().putString("user_id", "u1")
        start()
        val work = WorkManager.getInstance(RuntimeEnvironment.getApplication())
        // One entry for each unique name: the start enqueues each worker once.
        assertEquals(1, work.getWorkInfosForUniqueWork("polling_sync").get().size)
        assertEquals(1, work.getWorkInfosForUniqueWork("full_sync").get().size)
    }

    @Test
    fun forcedLogoutShowsItsDialogOnceAndRestartsOnContinue() {
        start()
        // The flag is set only after a first start, so the onboarding screen doesn't stand in the
        // way.
        UserSession.preferences().putBoolean(UserSession.FORCED_LOGOUT_FLAG, true)
        val activity = start()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // The flag is cleared once the dialog shows, so a later start would not show it again.
        assertFalse(UserSession.preferences().getBoolean(UserSession.FORCED_LOGOUT_FLAG))

        // The negative button finishes the activity and starts the next one.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
        assertNotNull(shadowOf(activity).nextStartedActivity)
    }
}
