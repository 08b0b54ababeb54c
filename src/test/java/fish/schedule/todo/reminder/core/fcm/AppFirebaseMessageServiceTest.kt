/*
 * Follows the push token to the replacement server and a server push back into the app. After
 * sign-up, starting MainActivity sends the stored FCM token, which the test polls the server for.
 * A note saved by another device of the account makes the server queue one push to that token; the
 * test replays its data as a RECEIVE intent into AppFirebaseMessageService. It then expects
 * PollingService to have been started, runs it by hand and waits for the note to reach the local
 * database.
 */
package fish.schedule.todo.reminder.core.fcm

import android.content.Intent
import com.google.firebase.messaging.FirebaseMessagingService
import fish.schedule.todo.reminder.MainActivity
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.core.db.entity.Note
import fish.schedule.todo.reminder.core.networking.ApiClient
import fish.schedule.todo.reminder.core.networking.Backend
import fish.schedule.todo.reminder.core.networking.model.NoteUpdateRequest
import fish.schedule.todo.reminder.core.networking.model.UpdateNote
import fish.schedule.todo.reminder.core.networking.sync.PollingService
import fish.schedule.todo.reminder.data.json.JsonHelper
import fish.schedule.todo.reminder.data.preferences.PreferencesStoreImpl
import fish.schedule.todo.reminder.features.user.UserSession
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppFirebaseMessageServiceTest {
    @get:Rule
    val backend = Backend()

    @Test
    fun theTokenReachesTheServerAndItsSyncPushPollsTheChange() {
        backend.signUp()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The token must already be stored once setup returns; the !! fails the test otherwise.
        val token = PreferencesStoreImpl.instance().fcmToken()!!
        val deadline = System.currentTimeMillis() + 10_000
        // The upload finishes asynchronously, so the server is polled for up to 10 s, looking the
        // token up by this device's id.
        while (backend.server.pushToken(Backend.EMAIL, UserSession.instance.deviceId()) != token && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        assertEquals(token, backend.server.pushToken(Backend.EMAIL, UserSession.instance.deviceId()))

        activity.pause()
        // A change on another device makes the server push to this one.
        val now = System.currentTimeMillis()
        // Created and updated now, so the note counts as a fresh change on the server.
        val note = Note("n1", null, "elsewhere", "", null, null, null, 0, now, now, null, 0, 0, 0, 0, null, 0, 0)
        backend.otherDevice().call(ApiClient.NOTES, NoteUpdateRequest(listOf(UpdateNote(note, null, null, null, null))))
        // single() requires exactly one push to this token; its values are put into the intent as
        // strings, so any other type fails the cast.
        val push = JsonHelper.moshi().adapter(Map::class.java).fromJson(backend.server.pushesTo(token).single())!!
        val intent = Intent(FirebaseMessagingService.ACTION_RECEIVE)
        push.forEach { (key, value) -> intent.putExtra(key as String, value as String) }
        Robolectric.buildService(AppFirebaseMessageService::class.java, intent).create().startCommand(0, 1)

        // Robolectric only records the started service; the test reads that intent and creates
        // PollingService itself.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(PollingService::class.java.name, started.component!!.className)
        Robolectric.buildService(PollingService::class.java, started).create()
        val polled = System.currentTimeMillis() + 10_000
        // Polling runs off the test thread, so the local row is checked every 50 ms for up to 10
        // s.
        while (runBlocking { ReflogApp.database.noteDao.getNote("n1") } == null && System.currentTimeMillis() < polled) {
            Thread.sleep(50)
        }
        assertEquals("elsewhere", runBlocking { ReflogApp.database.noteDao.getNote("n1") }?.title)
    }
}
