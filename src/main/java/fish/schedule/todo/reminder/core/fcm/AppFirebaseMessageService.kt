/*
 * Handles Firebase Cloud Messaging events for the app and reports the device's push token to the
 * backend. Incoming messages are logged and then dispatched by the "type" entry of their data
 * payload. A sync trigger starts PollingService, while an unrecognised type is logged both locally
 * and remotely. A new token is only stored in preferences. Sending it goes through the static
 * sendTokenToServer, which launches a coroutine that posts to "/device" for logged-in users and
 * turns the HTTP outcome into a NetworkResult.
 */
package fish.schedule.todo.reminder.core.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.core.networking.ApiClient
import fish.schedule.todo.reminder.core.networking.NetworkFailure
import fish.schedule.todo.reminder.core.networking.NetworkResult
import fish.schedule.todo.reminder.core.networking.NetworkStatus
import fish.schedule.todo.reminder.core.networking.RequestFactory
import fish.schedule.todo.reminder.core.networking.ResultUtils
import fish.schedule.todo.reminder.core.networking.UserError
import fish.schedule.todo.reminder.core.networking.model.user.register.UpdateDeviceRequest
import fish.schedule.todo.reminder.core.networking.model.user.register.UpdateDeviceResponse
import fish.schedule.todo.reminder.core.networking.sync.PollingService
import fish.schedule.todo.reminder.data.json.JsonHelper
import fish.schedule.todo.reminder.data.preferences.PreferencesStoreImpl
import fish.schedule.todo.reminder.features.user.UserSession
import fish.schedule.todo.reminder.util.Logger
import fish.schedule.todo.reminder.util.withIo
import java.io.IOException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

class AppFirebaseMessageService : FirebaseMessagingService() {

    companion object {

        fun sendTokenToServer(token: String) {
            // Fire-and-forget: the caller gets no result back, and the outcome of the request is
            // only visible through the log line in sendToken.
            GlobalScope.launch { sendToken(token) }
        }

        private suspend fun sendToken(token: String) {
            // Logged-out users skip the request entirely, since the request is sent with auth
            // headers.
            if (!UserSession.instance.isLoggedIn()) {
                return
            }
            val result = postDeviceUpdate(
                url = "/device",
                body = UpdateDeviceRequest(
                    fcmId = token,
                    langCode = null
                ),
                auth = true
            )
            Logger.info { "update device result: $result" }
        }

        private suspend fun postDeviceUpdate(
            url: String,
            body: Any? = null,
            auth: Boolean = false
        ): NetworkResult<UpdateDeviceResponse> = withIo {
            val res = requestDeviceUpdate(url, body, auth)
            // The failure callback only adds a debug log with the URL; res is returned unchanged
            // whether it succeeded or failed.
            ResultUtils.onResult(res) { failure ->
                Logger.debug { "$url error: ${failure.message}" }
            }
            res
        }

        private suspend fun requestDeviceUpdate(
            url: String,
            body: Any? = null,
            auth: Boolean = false
        ): NetworkResult<UpdateDeviceResponse> {

            val requestBuilder: Request.Builder = RequestFactory.newBuilder(url)
                .headers(ResultUtils.headers(auth))
                .post(RequestFactory.toBody(body))
            val request: Request = requestBuilder.build()
            // The offline check comes before any call is made, so no connection is attempted and
            // an offline failure is returned instead of a thrown error.
            if (!NetworkStatus.isOnline()) {
                return NetworkResult.failure(NetworkFailure.offline())
            }

            return try {
                val okHttpClient: OkHttpClient = ApiClient.client()
                val response = okHttpClient.newCall(request).execute()
                val responseBody: String? = response.body?.string()
                // OkHttp sets priorResponse when this response followed a redirect or an auth
                // retry, and any such response is flagged here as cached.
                val isCache = response.priorResponse != null

                if (response.isSuccessful && responseBody != null) {
                    try {
                        val adapter: JsonAdapter<UpdateDeviceResponse> =
                            JsonHelper.moshi().adapter(UpdateDeviceResponse::class.java)

                        val data: UpdateDeviceResponse? = adapter.fromJson(responseBody)
                        // A body that parses to null, such as the JSON literal null, falls through
                        // to the user-error path below with the same status code.
                        if (data != null) {
                            return NetworkResult.success(data, isCache)
                        }
                    } catch (e: IOException) {
                        Logger.exception(e)
                        return NetworkResult.failure(NetworkFailure.Unexpected(cause = e))
                    } catch (e: JsonDataException) {
                        return NetworkResult.failure(NetworkFailure.Unexpected(cause = e))
                    }
                }

                // Unsuccessful response or empty parsed body: read it as a user error
                try {
                    val adapter = JsonHelper.moshi().adapter(UserError::class.java)
                    // A missing body is parsed as "{}", so a failed call with no body still yields
                    // an Http failure carrying its status code rather than an Unexpected one.
                    val data: UserError? = adapter.fromJson(responseBody ?: "{}")
                    return NetworkResult.failure(NetworkFailure.Http(response.code, data))
                } catch (e: IOException) {
                    return NetworkResult.failure(NetworkFailure.Unexpected(e))
                } catch (e: JsonDataException) {
                    // A body that does not fit the UserError shape still reports the status code,
                    // just without error details.
                    return NetworkResult.failure(NetworkFailure.Http(response.code, null))
                }
            } catch (e: IOException) {
                // Catches transport errors from execute() and from reading the body; IOExceptions
                // thrown while parsing are caught first by the inner blocks.
                NetworkResult.failure(NetworkFailure.Network(e))
            }
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        Logger.info { "----- New FCM message received ---- " }
        Logger.info { "message id: ${message.messageId}, type: ${message.messageType}, data: ${message.data}" }
        Logger.info { "notification: ${message.notification?.title} - ${message.notification?.body}" }

        // Only the data payload drives behaviour; the notification title and body are just logged.
        message.data?.let { handleMessageType(it) }
    }

    override fun onNewToken(token: String) {
        Logger.info { "on new token: $token" }
        // The token is only persisted here; it reaches the server only when sendTokenToServer is
        // called separately.
        PreferencesStoreImpl.getInstance().setFcmToken(token)
    }

    private fun handleMessageType(data: Map<String, String>) {
        // A message without a "type" key is ignored without any logging.
        data["type"]?.let { rawType ->
            when (val type: MessageType? = parseMessageType(rawType)) {
                null -> {
                    Logger.debug { "RawType \"$rawType\" not supported" }
                    ReflogApp.instance().remoteLogger().log("Push Notification: RawType \"$rawType\" not supported")
                }
                // Any other recognised type falls into the empty else branch and triggers nothing
                // here.
                MessageType.SYNC_TRIGGER -> {
                    PollingService.start(applicationContext)
                }
                else -> {}
            }
        }
    }
}
