package fish.schedule.todo.reminder.analytics

import android.os.Bundle

/** A named analytics event with its parameters. */
class AnalyticsEvent(val name: String, val params: Bundle? = null)
