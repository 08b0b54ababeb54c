/*
 * Runs the account page of a signed-up user through two flows: changing the password after a PIN
 * check, then logging out, and deleting the account with its password. The Backend rule supplies a
 * test server that the app talks to, and gives access to PINs it issued and to push tokens it
 * stores. Each test first calls openAccount, which signs up and opens the main activity on the
 * account page through a deep-link intent. The helpers read the fragment in the container and the
 * latest dialog; results come back asynchronously, so every check after a click polls through
 * backend.waitFor.
 */
package fish.schedule.todo.reminder.features.user.account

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
import fish.schedule.todo.reminder.features.user.account.delete.DeleteAccountFragment
import fish.schedule.todo.reminder.features.user.account.verify.VerificationFragment
import fish.schedule.todo.reminder.features.user.login.UserLoginFragment
import fish.schedule.todo.reminder.features.user.password.create.CreatePasswordFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AccountPageFragmentTest {
    /**
     * The getter carries the annotation because JUnit reads rules from public members; the Backend
     * then wraps each test.
     */
    @get:Rule
    val backend = Backend()

    private lateinit var activity: MainActivity

    private fun shown(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)

    private fun view(): View = shown()!!.requireView()

    /**
     * Throws if the latest dialog is not an AlertDialog; message instead yields null, so it can be
     * polled before any dialog appears.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun message() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    private fun openAccount() {
        // Signing up first means the account page opens for a logged-in user.
        backend.signUp()
        // setup takes the activity through create, start and resume, and the deep link routes it
        // to the account page.
        activity = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("reflog://account"))).setup().get()
        assertTrue(shown() is AccountPageFragment)
        // Waits until the delete button shows, meaning the page has loaded the account.
        assertTrue(backend.waitFor { view().findViewById<View>(R.id.delete_cta).isShown })
        assertEquals(Backend.EMAIL, view().findViewById<TextView>(R.id.account_email).text.toString())
    }

    /** Picks the verify method at index in the method dialog. */
    private fun pickMethod(index: Int) {
        // Waits for a list dialog, since the method choice appears only after the click is
        // handled.
        assertTrue(backend.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.listView != null })
        val list = dialog().listView
        // performItemClick with the adapter's row view acts like a tap on that row.
        list.performItemClick(list.adapter.getView(index, null, list), index, index.toLong())
    }

    @Test
    fun aPinVerifiesTheUserForANewPasswordThenTheAccountLogsOut() {
        openAccount()
        view().findViewById<View>(R.id.change_password_cta).performClick()
        // Here index 1 leads to PIN entry; in the delete test, index 0 leads to the password form.
        pickMethod(1)
        assertTrue(backend.waitFor { shown() is VerificationFragment && view().findViewById<View>(R.id.container).isShown })
        // The PIN the test server issued last for the account.
        view().findViewById<EditText>(R.id.pin).setText(backend.server.lastPin(Backend.EMAIL))
        view().findViewById<View>(R.id.cta).performClick()
        assertTrue(backend.waitFor { shown() is CreatePasswordFragment })
        // After the PIN step, the form does not ask for the current password.
        assertFalse(view().findViewById<View>(R.id.current_password_input).isShown)
        view().findViewById<EditText>(R.id.password).setText("changed-password")
        view().findViewById<EditText>(R.id.confirm_password).setText("changed-password")
        view().findViewById<View>(R.id.cta).performClick()
        assertTrue(backend.waitFor { message() == activity.getString(R.string.password_updated_message) })
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming the success dialog returns to the verification screen, and back then reaches
        // the account page.
        assertTrue(backend.waitFor { shown() is VerificationFragment })
        activity.onBackPressed()
        assertTrue(backend.waitFor { shown() is AccountPageFragment })
        // A second client logs in with the new password, which only works if the server stored it.
        backend.otherDevice(Backend.EMAIL, "changed-password")

        // Logging out asks for confirmation; afterwards the login screen shows and the session is
        // no longer logged in.
        view().findViewById<View>(R.id.log_out_cta).performClick()
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(backend.waitFor { shown() is UserLoginFragment })
        assertFalse(UserSession.instance.isLoggedIn())
    }

    @Test
    fun theAccountIsDeletedWithItsPassword() {
        openAccount()
        view().findViewById<View>(R.id.delete_cta).performClick()
        // Deletion first asks for confirmation, and only after it offers the method list.
        assertTrue(backend.waitFor { message() == activity.getString(R.string.account_delete_confirm_message) })
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        pickMethod(0)
        assertTrue(backend.waitFor { shown() is DeleteAccountFragment })

        view().findViewById<EditText>(R.id.password).setText("not-it")
        view().findViewById<View>(R.id.cta).performClick()
        // A wrong password leaves the form open, and the server's error text appears in a dialog.
        assertTrue(backend.waitFor { message() == "The password is wrong" })
        view().findViewById<EditText>(R.id.password).setText(Backend.PASSWORD)
        view().findViewById<View>(R.id.cta).performClick()
        // With the right password, the activity finishes.
        assertTrue(backend.waitFor { activity.isFinishing })
        assertFalse(UserSession.instance.isLoggedIn())
        // The server has no such account any more.
        assertEquals(null, backend.server.pushToken(Backend.EMAIL, UserSession.instance.deviceId()))
    }
}
