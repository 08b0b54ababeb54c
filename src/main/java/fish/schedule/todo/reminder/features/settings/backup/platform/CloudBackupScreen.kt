/*
 * Routes to the Drive backup settings: the router opens a GoogleDriveFragment under the key
 * cloud_backup.
 */
package fish.schedule.todo.reminder.features.settings.backup.platform

import androidx.fragment.app.Fragment
import lib.toolkit.router.Path

/** The Drive backup settings. */
class CloudBackupScreen : Path<Fragment>() {
    override fun createFragment(): Fragment = GoogleDriveFragment()

    override fun key(): String = "cloud_backup"
}
