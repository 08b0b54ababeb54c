package fish.schedule.todo.reminder.base.startup

import fish.schedule.todo.reminder.features.user.analytics.UserAnalytics

/** Counts each start of the notes screens, with the time of the last. */
class StartupTask {
    init {
        UserAnalytics.getInstance().track("app_start")
    }
}
