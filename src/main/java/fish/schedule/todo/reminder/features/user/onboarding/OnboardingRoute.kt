/*
 * Maps the route key "onboarding" to a new SplashScreenFragment each time it is opened.
 */
package fish.schedule.todo.reminder.features.user.onboarding

import lib.toolkit.router.Path

/** The onboarding screen. */
class OnboardingRoute : Path<SplashScreenFragment>() {
    override fun createFragment() = SplashScreenFragment()

    override fun key() = "onboarding"
}
