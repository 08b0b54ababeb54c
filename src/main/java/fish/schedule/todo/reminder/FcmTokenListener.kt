/*
 * Receives the result of a Firebase Cloud Messaging token request. A successful, non-empty token
 * is saved to the preferences store and sent to the server only when it differs from the stored
 * one. A failed or empty result is logged and tracked as an analytics event.
 */
package fish.schedule.todo.reminder

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import fish.schedule.todo.reminder.analytics.Analytics
import fish.schedule.todo.reminder.analytics.AnalyticsEvent
import fish.schedule.todo.reminder.core.fcm.AppFirebaseMessageService
import fish.schedule.todo.reminder.data.preferences.PreferencesStoreImpl
import fish.schedule.todo.reminder.util.Logger
import lib.toolkit.text.nullIfEmpty

object FcmTokenListener : OnCompleteListener<String> {
    override fun onComplete(task: Task<String>) {
        if (task.isSuccessful &&
            task.result.nullIfEmpty() != null
        ) {
            val settings = PreferencesStoreImpl.instance()

            // Comparing first means a repeated callback with the same token causes no second save
            // or upload.
            if (settings.fcmToken() != task.result)  {
                settings.setFcmToken(task.result)
                AppFirebaseMessageService.sendTokenToServer(task.result)
            }
            Logger.debug { "FCM token found" }
        } else {
            task.exception?.let { Logger.exception(it) }
            Logger.warn { "Unable to get FCM token"}
            Analytics.track(
                AnalyticsEvent("get_fcm_token_error")
            )
        }
    }
}
