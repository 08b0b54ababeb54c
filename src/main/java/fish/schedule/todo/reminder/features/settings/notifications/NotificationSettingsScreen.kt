/*
 * A router path that opens the notification settings, building a new fragment each time one is
 * asked for.
 */
package fish.schedule.todo.reminder.features.settings.notifications

import androidx.fragment.app.Fragment
import lib.toolkit.router.Path

/** The notification settings, from the settings hub. */
class NotificationSettingsScreen : Path<Fragment>() {
    override fun createFragment(): Fragment = CustomizeNotificationsFragment()

    override fun key(): String = "notification_settings"
}
