/*
 * log passes the event's name and parameters to the app's analytics; track and logEvent are other
 * names for log.
 */
package fish.schedule.todo.reminder.analytics

import fish.schedule.todo.reminder.ReflogApp

/** Sends events to Firebase Analytics. */
object Analytics {
    fun log(event: AnalyticsEvent) {
        ReflogApp.instance.analytics().logEvent(event.name, event.params)
    }

    fun track(event: AnalyticsEvent) = log(event)
}

fun logEvent(event: AnalyticsEvent) = Analytics.log(event)
