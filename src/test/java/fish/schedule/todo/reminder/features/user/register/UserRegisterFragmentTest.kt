/*
 * Signs up a new user from the register deep link: a fork screen, then the register form, which
 * first needs an access code, then account creation. When it succeeds, the activity finishes and
 * starts MainActivity again, the session holds the new user, and the server accepts that user's
 * password from another client.
 */
package fish.schedule.todo.reminder.features.user.register

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import fish.schedule.todo.reminder.MainActivity
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.core.networking.Backend
import fish.schedule.todo.reminder.features.user.UserSession
import fish.schedule.todo.reminder.features.user.register.fork.UserRegisterForkFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserRegisterFragmentTest {
    @get:Rule
    val backend = Backend()

    @Test
    fun signUpWithAnAccessCode() {
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("reflog://register"))).setup().get()
        fun shown(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
        assertTrue(shown() is UserRegisterForkFragment)
        // The fork screen's register button replaces it with the register form.
        shown()!!.requireView().findViewById<View>(R.id.register_cta).performClick()
        val form = shown()!!.requireView()
        assertTrue(shown() is UserRegisterFragment)
        // The form first shows the access-code section.
        assertTrue(form.findViewById<View>(R.id.early_access_container).isShown)

        form.findViewById<EditText>(R.id.access_code).setText(Backend.ACCESS_CODE)
        form.findViewById<View>(R.id.access_code_cta).performClick()
        // An accepted code hides the section entirely, as GONE.
        assertTrue(backend.waitFor { form.findViewById<View>(R.id.early_access_container).visibility == View.GONE })

        form.findViewById<EditText>(R.id.email).setText("new@example.com")
        form.findViewById<EditText>(R.id.password).setText("long-enough")
        // Creating the account finishes the current activity.
        form.findViewById<View>(R.id.create_cta).performClick()
        assertTrue(backend.waitFor { activity.isFinishing })
        // The next started activity is a new MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The session now holds the new user's address.
        assertEquals("new@example.com", UserSession.instance.current().user()!!.email)
        // The server keeps the account: its password logs in.
        backend.otherDevice("new@example.com", "long-enough")
    }
}
