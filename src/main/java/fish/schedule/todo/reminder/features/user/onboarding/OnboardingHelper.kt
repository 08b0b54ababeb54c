package fish.schedule.todo.reminder.features.user.onboarding

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import fish.schedule.todo.reminder.features.timeline.TimelineAction
import fish.schedule.todo.reminder.features.user.analytics.UserAnalytics

/** Shows the onboarding once per install. */
class OnboardingHelper(private val userAnalytics: UserAnalytics) {
    fun shouldShow(): Boolean = !userAnalytics.isFlagSet(SHOWN)

    fun markShown() = userAnalytics.track(SHOWN)

    /** The first timeline shown after the onboarding is scrolled to today, once. */
    fun observeActions(owner: LifecycleOwner, consumer: (TimelineAction) -> Unit) {
        if (userAnalytics.isFlagSet(SHOWN) && !userAnalytics.isFlagSet(TIMELINE_SHOWN) && owner.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            userAnalytics.track(TIMELINE_SHOWN)
            consumer(TimelineAction.ScrollToToday)
        }
    }

    private companion object {
        const val SHOWN = "onboarding_shown"
        const val TIMELINE_SHOWN = "onboarding_timeline_shown"
    }
}
