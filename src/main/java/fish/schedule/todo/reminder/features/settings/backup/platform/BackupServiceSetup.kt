package fish.schedule.todo.reminder.features.settings.backup.platform

import android.app.Service
import fish.schedule.todo.reminder.notifications.NotificationSetup

/** Readies a backup service: the backup channel that its foreground notification posts to. */
class BackupServiceSetup(service: Service) {
    init {
        NotificationSetup.init(service)
    }
}
