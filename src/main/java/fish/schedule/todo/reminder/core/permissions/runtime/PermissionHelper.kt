package fish.schedule.todo.reminder.core.permissions.runtime

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/** Asks a fragment's runtime permissions; the answer comes to the fragment's onRequestPermissionsResult. */
class PermissionHelper(private val fragment: Fragment) {
    private var requestCode: Int? = null

    fun hasPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(fragment.requireContext(), permission) == PackageManager.PERMISSION_GRANTED

    fun requestPermission(permission: String, requestCode: Int) {
        this.requestCode = requestCode
        @Suppress("DEPRECATION")
        fragment.requestPermissions(arrayOf(permission), requestCode)
    }

    /** True when the answer is to this helper's request and grants every permission asked. */
    fun handlePermissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean =
        requestCode == this.requestCode && grantResults.isNotEmpty() &&
            grantResults.all { it == PackageManager.PERMISSION_GRANTED }
}
