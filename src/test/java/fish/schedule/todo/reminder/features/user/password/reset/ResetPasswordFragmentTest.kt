/*
 * Resets a forgotten password for a logged-out account: the e-mail form, then the PIN check, then
 * a new password, then the login screen. The Backend rule's test server issues the PIN that the
 * test reads back, and a final login from another client checks that the server accepted the new
 * password.
 */
package fish.schedule.todo.reminder.features.user.password.reset

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import fish.schedule.todo.reminder.MainActivity
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.core.networking.Backend
import fish.schedule.todo.reminder.features.user.UserSession
import fish.schedule.todo.reminder.features.user.login.UserLoginFragment
import fish.schedule.todo.reminder.features.user.password.create.CreatePasswordFragment
import fish.schedule.todo.reminder.features.user.password.verify.VerifyPinFragment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ResetPasswordFragmentTest {
    @get:Rule
    val backend = Backend()

    @Test
    fun aMailedPinSetsANewPassword() {
        backend.signUp()
        // Logged out, since the reset is meant for a user who cannot log in.
        UserSession.instance.logout(false)
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("reflog://password_reset"))).setup().get()
        fun shown(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
        fun view(): View = shown()!!.requireView()

        // The deep-link intent opens the reset screen directly.
        assertTrue(shown() is ResetPasswordFragment)
        view().findViewById<EditText>(R.id.email).setText(Backend.EMAIL)
        view().findViewById<View>(R.id.cta).performClick()
        // Submitting the address makes the server issue a PIN, and the PIN screen opens.
        assertTrue(backend.waitFor { shown() is VerifyPinFragment })

        // The PIN the test server last issued for that account.
        view().findViewById<EditText>(R.id.pin).setText(backend.server.lastPin(Backend.EMAIL))
        view().findViewById<View>(R.id.cta).performClick()
        assertTrue(backend.waitFor { shown() is CreatePasswordFragment })
        // After the PIN check, no current password is asked for.
        assertFalse(view().findViewById<View>(R.id.current_password_input).isShown)

        view().findViewById<EditText>(R.id.password).setText("a-new-password")
        view().findViewById<EditText>(R.id.confirm_password).setText("a-new-password")
        view().findViewById<View>(R.id.cta).performClick()
        val done = activity.getString(R.string.create_password_success_dialog_message)
        // Polls until the success dialog shows its message.
        assertTrue(backend.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString() == done })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming that dialog leads to the login screen.
        assertTrue(backend.waitFor { shown() is UserLoginFragment })

        // Logging in from a second client with the new password shows that the server took it.
        backend.otherDevice(Backend.EMAIL, "a-new-password")
    }
}
