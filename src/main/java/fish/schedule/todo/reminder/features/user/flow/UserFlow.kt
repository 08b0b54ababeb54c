package fish.schedule.todo.reminder.features.user.flow

import android.app.Activity
import android.content.Context
import fish.schedule.todo.reminder.analytics.Analytics
import fish.schedule.todo.reminder.analytics.AnalyticsEvent
import lib.toolkit.router.Path
import toolkit.core.ui.hideKeyboard

/** Leaves a screen of an account flow: the keyboard goes, event (if any) is logged, the screen closes. */
fun exitUserFlow(context: Context, path: Path<*>?, event: AnalyticsEvent? = null) {
    (context as? Activity)?.let { hideKeyboard(it) }
    event?.let { Analytics.log(it) }
    path?.goBack()
}
