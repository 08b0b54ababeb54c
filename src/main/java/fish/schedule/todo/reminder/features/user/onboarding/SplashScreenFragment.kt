/*
 * Reveals the title, five items and a call-to-action button one after another with timed pauses,
 * then lets the user move on to the timeline. The reveal runs in a launched coroutine started from
 * onViewCreated. The coroutine sets animationFinished when it ends, and the back-press handler
 * reads that flag. Tapping the call-to-action, or pressing back after the reveal has ended,
 * records an analytics state change and navigates to TimelinePath without clearing history.
 */
package fish.schedule.todo.reminder.features.user.onboarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import commons.core.ui.animateIn
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.analytics.Analytics
import fish.schedule.todo.reminder.analytics.AnalyticsEvents
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.features.timeline.TimelinePath
import fish.schedule.todo.reminder.features.user.analytics.UserAnalytics
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashScreenFragment : BaseFragment() {

    /**
     * Becomes true only after the whole reveal loop has run; until then a back press does nothing
     * but return false.
     */
    private var animationFinished = false

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
            view,
            savedInstanceState
        )
        
        // View id paired with the pause (ms) before the next view is revealed
         val views = listOf(
            R.id.title to 600,
            R.id.item_1 to 800,
            R.id.item_2 to 800,
            R.id.item_3 to 800,
            R.id.item_4 to 800,
            R.id.item_5 to 800,
            R.id.cta to 1,
        )
        // Worked timing: 400 ms initial wait, then pauses of 600 + 5 × 800 + 1 = 4601 ms. So the
        // flag flips about 5 seconds after view creation. The 1 ms pause after the call-to-action
        // means the flag is set almost as soon as that last view starts appearing.
        launch {
            delay(400)
            views.forEach {
                revealView(
                    view = view,
                    id = it.first
                )
                delay(it.second.toLong())
            }
            animationFinished = true
        }

        // This listener does not check animationFinished, so a tap navigates whether or not the
        // reveal sequence has ended.
        view.findViewById<View>(R.id.cta).setOnClickListener {
            proceedToNext()
        }
    }

    private fun proceedToNext() {
        Analytics.track(
            AnalyticsEvents.stateChanged(
                state = UserAnalytics.getInstance().state()
            )
        )
        navigator?.navigate(
            item = TimelinePath(),
            clearHistory = false
        )
    }

    private fun revealView(
        view: View,
        @IdRes id: Int
    ) {
        view.findViewById<View>(id)
            .animateIn(
                duration = 300L
            )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.splash_screen_layout,
            container,
            false
        )
    }

    override fun getTitle(context: Context): String {
        return ""
    }

    /**
     * Navigates forward only once the reveal has finished. Returns false whether or not it
     * navigated.
     */
    override fun onBackPressed(): Boolean {
        if (animationFinished) {
            proceedToNext()
        }
        return false
    }

    override fun getScreenName(): String {
        return "splash screen"
    }
}
