package fish.schedule.todo.reminder.features.user.onboarding

import fish.schedule.todo.reminder.features.user.analytics.UserAnalytics

/** Shows the onboarding once per install. */
class OnboardingHelper(private val userAnalytics: UserAnalytics) {
    fun shouldShow(): Boolean = !userAnalytics.isFlagSet(SHOWN)

    fun markShown() = userAnalytics.track(SHOWN)

    private companion object {
        const val SHOWN = "onboarding_shown"
    }
}
