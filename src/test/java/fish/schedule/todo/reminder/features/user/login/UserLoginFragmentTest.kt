/*
 * Logs in through the login form, first hitting each of its errors, and then checks that a note
 * stored only on the server reaches the local database. The account is signed up, a second client
 * uploads a note to it, and the session is logged out, so the note exists only on the server. The
 * activity opens on the login screen through a deep-link intent. An empty password, then a wrong
 * one, then the right one are tried in turn, and success leads to the sync screen.
 */
package fish.schedule.todo.reminder.features.user.login

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputLayout
import fish.schedule.todo.reminder.MainActivity
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.core.db.entity.Note
import fish.schedule.todo.reminder.core.networking.ApiClient
import fish.schedule.todo.reminder.core.networking.Backend
import fish.schedule.todo.reminder.core.networking.model.NoteUpdateRequest
import fish.schedule.todo.reminder.core.networking.model.UpdateNote
import fish.schedule.todo.reminder.features.user.UserSession
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class UserLoginFragmentTest {
    @get:Rule
    val backend = Backend()

    private fun message(): String? =
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun logInThroughItsErrorsThenTheAccountComesDown() {
        backend.signUp()
        val now = System.currentTimeMillis()
        // A note entity built by position, with its timestamps set to now.
        val note = Note("n1", null, "from the account", "", null, null, null, 0, now, now, null, 0, 0, 0, 0, null, 0, 0)
        // A second client sends the note through the notes endpoint of the API.
        backend.otherDevice().call(ApiClient.NOTES, NoteUpdateRequest(listOf(UpdateNote(note, null, null, null, null))))
        // Ends the local session while the server keeps the account and the note.
        UserSession.instance.logout(false)

        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("reflog://login"))).setup().get()
        fun shown(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
        val form = shown()!!.requireView()
        assertTrue(shown() is UserLoginFragment)
        form.findViewById<EditText>(R.id.email).setText(Backend.EMAIL)
        form.findViewById<View>(R.id.create_cta).performClick()
        // An empty password is rejected on the form itself, with an error on its input.
        assertEquals(activity.getString(R.string.user_login_empty_password), form.findViewById<TextInputLayout>(R.id.password_input).error)

        form.findViewById<EditText>(R.id.password).setText("not-the-password")
        form.findViewById<View>(R.id.create_cta).performClick()
        // A wrong password reaches the server, and its error text appears in a dialog.
        assertTrue(backend.waitFor { message() == "Wrong e-mail or password" })

        form.findViewById<EditText>(R.id.password).setText(Backend.PASSWORD)
        form.findViewById<View>(R.id.create_cta).performClick()
        // Success opens LoginSyncFragment; the wait lasts until its done button shows.
        assertTrue(backend.waitFor { shown() is LoginSyncFragment && shown()!!.requireView().findViewById<View>(R.id.done_cta).isShown })
        // The note uploaded from the other client is now in the local database.
        assertEquals("from the account", runBlocking { ReflogApp.database.noteDao.getNote("n1") }?.title)
        shown()!!.requireView().findViewById<View>(R.id.done_cta).performClick()
        // Done ends the activity.
        assertTrue(activity.isFinishing)
    }
}
