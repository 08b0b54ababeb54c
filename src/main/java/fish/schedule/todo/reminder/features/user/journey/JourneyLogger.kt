package fish.schedule.todo.reminder.features.user.journey

import fish.schedule.todo.reminder.features.user.analytics.UserAnalytics

/** Counts the user's visits of a screen in UserAnalytics. */
class JourneyLogger(private val screen: String) {
    fun logVisit() = UserAnalytics.getInstance().track("${screen}_visit")
}

object JourneyLoggerProvider {
    fun get(): JourneyLogger = JourneyLogger("settings")
}
