package fish.schedule.todo.reminder.core.tracking.service

import fish.schedule.todo.reminder.analytics.Analytics
import fish.schedule.todo.reminder.analytics.AnalyticsEvents
import fish.schedule.todo.reminder.features.user.analytics.UserAnalytics

/** Sends analytics what the user has done so far (UserAnalytics' counts). */
class Tracker private constructor() {
    companion object {
        private val instance = Tracker()

        fun getInstance(): Tracker = instance
    }

    fun refresh() = Analytics.log(AnalyticsEvents.stateChanged(UserAnalytics.getInstance().state()))
}
