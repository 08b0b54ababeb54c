package fish.schedule.todo.reminder.core.networking

import fish.schedule.todo.reminder.core.db.ReflogDb
import fish.schedule.todo.reminder.core.networking.controller.FullSyncController
import fish.schedule.todo.reminder.core.networking.controller.PollingSyncController
import fish.schedule.todo.reminder.core.networking.model.user.register.RegisterRequest
import fish.schedule.todo.reminder.core.networking.model.user.register.RegisterResponse
import fish.schedule.todo.reminder.data.json.JsonHelper
import fish.schedule.todo.reminder.features.user.UserSession
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendServer

/**
 * A test's backend: the replacement server, started with the app pointed at it (and access code
 * WELCOME), stopped after the test with the app's database closed.
 */
class Backend : ExternalResource() {
    lateinit var server: BackendServer

    override fun before() {
        server = BackendServer.start()
        server.addAccessCode(ACCESS_CODE, 10)
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.baseUrl())
        NetworkStatus.connected = true
    }

    override fun after() {
        PollingSyncController.instance.stop()
        FullSyncController.instance.stop()
        server.stop()
        System.clearProperty(ApiClient.BASE_URL_PROPERTY)
        ReflogDb.getDatabase(RuntimeEnvironment.getApplication()).close()
        ReflogDb::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** Signs the app up as a new account, as the register screen does. */
    fun signUp(email: String = EMAIL, password: String = PASSWORD): RegisterResponse = runBlocking {
        val request = RegisterRequest(email, password, null, UserSession.instance.deviceId(), null, metadata = "", langCode = null, referralCode = ACCESS_CODE)
        ApiClient.post<RegisterResponse>(ApiClient.REGISTER, request, auth = false).dataOrNull()!!.also { UserSession.instance.signIn(it) }
    }

    /** Runs the main looper until done() holds (requests answer on other threads); false after 5 s. */
    fun waitFor(done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 5000
        while (!done()) {
            if (System.currentTimeMillis() > deadline) return false
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        return true
    }

    /** Another device of the account, logged in with its own session. */
    fun otherDevice(email: String = EMAIL, password: String = PASSWORD) = Device(email, password)

    inner class Device(email: String, password: String) {
        val deviceId = "other-device"
        private var token: String? = null

        init {
            val login = RegisterRequest(email, password, null, deviceId, "other-fcm", metadata = "", langCode = null, referralCode = null)
            token = call(ApiClient.LOGIN, login)["access_token"] as String
        }

        /** Posts body (a model, as JSON) to path; the answer's JSON. */
        fun call(path: String, body: Any): Map<String, Any?> {
            val json = JsonHelper.moshi().adapter(body.javaClass).toJson(body)
            val request = Request.Builder().url(server.baseUrl() + path).post(json.toRequestBody("application/json".toMediaType()))
            token?.let { request.header("Authorization", "Bearer $it") }
            OkHttpClient().newCall(request.build()).execute().use { response ->
                @Suppress("UNCHECKED_CAST")
                return JsonHelper.moshi().adapter(Map::class.java).fromJson(response.body!!.string()) as Map<String, Any?>
            }
        }
    }

    companion object {
        const val ACCESS_CODE = "WELCOME"
        const val EMAIL = "ann@example.com"
        const val PASSWORD = "ann-password"
    }
}
