package fish.schedule.todo.reminder.features.user.journey

import fish.schedule.todo.reminder.features.user.analytics.UserAnalytics

/** Counts the user's visits to a screen (a UserAnalytics action). */
class JourneyLogger(private val screen: String) {
    fun logVisit() = UserAnalytics.getInstance().track("${screen}_visit")
}

object JourneyLoggerProvider {
    /** The settings' logger, the one screen that logs its visits. */
    fun get(): JourneyLogger = JourneyLogger("settings")
}
