/*
 * Checks how ApiClient turns server answers into NetworkResult values. Error messages come from
 * the server, while an unreadable success body, the offline flag and an unreachable server each
 * map to the app's own text. An expired access token is refreshed, and a refused refresh logs out
 * and shows the forced-logout dialog. Each test signs up first, so the account exists on the
 * replacement server.
 */
package fish.schedule.todo.reminder.core.networking

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import fish.schedule.todo.reminder.MainActivity
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.core.networking.model.user.ProfileResponse
import fish.schedule.todo.reminder.core.networking.model.user.register.RegisterRequest
import fish.schedule.todo.reminder.core.networking.model.user.register.RegisterResponse
import fish.schedule.todo.reminder.features.user.login.CreatePasswordRequest
import fish.schedule.todo.reminder.features.user.UserSession
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import toolkit.android.ui.textOf
import toolkit.android.ui.textRes

@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    @get:Rule
    val backend = Backend()

    /**
     * auth = false sends no access token; the device id "d" is only a fixed value for the request.
     */
    private fun login(password: String) = runBlocking {
        ApiClient.post<RegisterResponse>(ApiClient.LOGIN, RegisterRequest(Backend.EMAIL, password, null, "d", null, metadata = "", langCode = null, referralCode = null), auth = false)
    }

    @Test
    fun failuresGetTheServersMessageOrTheAppsOwn() {
        backend.signUp()
        // The wrong-password text is the server's own message, passed through as plain text.
        assertEquals(textOf("Wrong e-mail or password"), login("wrong-password").failureOrNull()!!.text())
        assertTrue(login(Backend.PASSWORD) is NetworkResult.Success)

        // A success body that is not the model asked for
        val unreadable = runBlocking { ApiClient.get<RegisterResponse>(ApiClient.PROFILE) }.failureOrNull()
        assertTrue(unreadable is NetworkFailure.Unexpected)
        assertEquals(textRes(R.string.network_error_generic), unreadable!!.text())

        // With connected false the offline message is returned; the flag is set back so that the
        // calls below go out.
        NetworkStatus.connected = false
        assertEquals(textRes(R.string.network_error_offline), login(Backend.PASSWORD).failureOrNull()!!.text())
        NetworkStatus.connected = true

        // With the server stopped the request fails in transport, giving a Network failure and its
        // own message.
        backend.server.stop()
        val unreachable = login(Backend.PASSWORD).failureOrNull()
        assertTrue(unreachable is NetworkFailure.Network)
        assertEquals(textRes(R.string.network_error_unreachable), unreachable!!.text())
    }

    @Test
    fun anExpiredAccessTokenIsRefreshedAndARefusedRefreshLogsOutWithTheDialog() {
        backend.signUp()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val token = UserSession.instance.accessToken()

        // Moving the server clock on two hours makes the current access token count as expired, so
        // the profile call must refresh it.
        backend.server.advanceClock(2 * 60 * 60 * 1000L)
        val profile = runBlocking { ApiClient.get<ProfileResponse>(ApiClient.PROFILE) }
        assertEquals(Backend.EMAIL, profile.dataOrNull()!!.email)
        assertNotEquals(token, UserSession.instance.accessToken())

        // Another device sets a new password and signs every other device out.
        val other = backend.otherDevice()
        // Changing the password from the other device is expected to sign every other device out.
        other.call(ApiClient.CREATE_PASSWORD, CreatePasswordRequest(null, Backend.PASSWORD, "new-password", other.deviceId, 1))
        val refused = runBlocking { ApiClient.get<ProfileResponse>(ApiClient.PROFILE) }
        // The refused refresh surfaces as HTTP 401 and also clears the session.
        assertTrue((refused.failureOrNull() as NetworkFailure.Http).code == 401)
        assertFalse(UserSession.instance.isLoggedIn())
        // The dialog is shown from a task posted to the main looper, so the looper is run before
        // looking for it.
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.forced_logout_message), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }
}
