/*
 * post and get build a request through RequestFactory with the headers from ResultUtils, then call
 * execute inside withIo. execute sends the request on the shared client and turns the outcome into
 * a NetworkResult. The client is built lazily with TokenRefresher as its authenticator. A 401
 * therefore goes to TokenRefresher, which reads and updates the tokens in UserSession and sends
 * its own refresh request through execute on the same client.
 */
package fish.schedule.todo.reminder.core.networking

import com.squareup.moshi.JsonDataException
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.core.networking.model.user.register.RefreshTokenResponse
import fish.schedule.todo.reminder.data.json.JsonHelper
import fish.schedule.todo.reminder.features.user.UserSession
import fish.schedule.todo.reminder.util.Logger
import fish.schedule.todo.reminder.util.withIo
import java.io.IOException
import java.lang.reflect.Type
import okhttp3.Authenticator
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * The app's backend: its base URL, its paths and the one OkHttp client. The base URL is the
 * system property reflog.api.url (tests and tries point it at the replacement server); unset,
 * requests go to a host that never resolves. An authenticated request refused with 401 gets a new
 * access token from the refresh token and is sent again; a refused refresh token logs the user
 * out (forced).
 */
object ApiClient {
    const val BASE_URL_PROPERTY = "reflog.api.url"
    private const val NO_BACKEND = "http://backend.invalid"
    const val AUTHORIZATION = "Authorization"

    const val ACCESS_CODE = "/user/access-code"
    const val REGISTER = "/user/register"
    const val LOGIN = "/user/login"
    const val REFRESH_TOKEN = "/user/token"
    const val LOGOUT = "/user/logout"
    const val PROFILE = "/user/profile"
    const val CONFIG = "/user/config"
    const val RESET_PASSWORD = "/user/password/reset"
    const val VERIFY_ACCOUNT = "/user/verify"
    const val VERIFY_PIN = "/user/pin"
    const val CREATE_PASSWORD = "/user/password"
    const val DELETE_ACCOUNT = "/user/delete"
    const val DEVICE = "/device"
    const val ORDERS = "/orders"
    const val POLLING = "/polling"
    const val TAGS = "/tags"
    const val BOARD_LISTS = "/board-lists"
    const val CHECKLISTS = "/checklists"
    const val NOTES = "/notes"
    const val REMINDERS = "/reminders"
    const val TEMPLATES = "/templates"
    const val REPEATING_TASKS = "/repeating-tasks"

    /** A sync path's fetch: the rows of the ids asked (all when none are named). */
    fun fetch(path: String) = "$path/fetch"

    /**
     * Trailing slashes are cut so that a path constant, which starts with '/', follows without a
     * double slash; a value ending in /api/ becomes one ending in /api.
     */
    fun baseUrl(): String = (System.getProperty(BASE_URL_PROPERTY) ?: NO_BACKEND).trimEnd('/')

    /**
     * Built on first use; configureClient receives the builder with TokenRefresher already set.
     */
    private val client: OkHttpClient by lazy {
        ReflogApp.instance.configureClient(OkHttpClient.Builder().authenticator(TokenRefresher)).build()
    }

    fun client(): OkHttpClient = client

    /**
     * auth selects the headers from ResultUtils.headers. body goes through RequestFactory.toBody,
     * and the refresh call below passes null there.
     */
    suspend fun <T> post(path: String, body: Any?, type: Type, auth: Boolean = true): NetworkResult<T> =
        withIo { execute(RequestFactory.newBuilder(path).headers(ResultUtils.headers(auth)).post(RequestFactory.toBody(body)).build(), type) }

    suspend fun <T> get(path: String, type: Type, auth: Boolean = true): NetworkResult<T> =
        withIo { execute(RequestFactory.newBuilder(path).headers(ResultUtils.headers(auth)).get().build(), type) }

    /**
     * The reified forms pass T's class as the Type, which carries no type arguments, so a generic
     * type such as a list needs the Type overloads.
     */
    suspend inline fun <reified T> post(path: String, body: Any?, auth: Boolean = true): NetworkResult<T> =
        post(path, body, T::class.java, auth)

    suspend inline fun <reified T> get(path: String, auth: Boolean = true): NetworkResult<T> =
        get(path, T::class.java, auth)

    /**
     * Sends the request (blocking) and reads a success body as T, an error body as UserError.
     * Nothing is sent while offline.
     */
    fun <T> execute(request: Request, type: Type): NetworkResult<T> {
        // When NetworkStatus reports offline, no call is made and the failure is Offline.
        if (!NetworkStatus.isOnline()) return NetworkResult.failure(NetworkFailure.offline())
        return try {
            // use closes the response on every path, including the returns from execute inside
            // this lambda.
            client.newCall(request).execute().use { response ->
                val body = response.body?.string()
                if (response.isSuccessful) {
                    // A success whose body is missing or reads as JSON null is reported as
                    // Unexpected, not as success.
                    val data = body?.let { JsonHelper.moshi().adapter<T>(type).fromJson(it) }
                        ?: return NetworkResult.failure(NetworkFailure.Unexpected(IOException("empty body")))
                    // The flag is true when OkHttp produced this response by resending, after a
                    // redirect or a TokenRefresher retry.
                    return NetworkResult.success(data, response.priorResponse != null)
                }
                val error = try {
                    // A blank error body is read as {} instead of failing to parse. An unreadable
                    // error body leaves error null, and the status code is kept either way.
                    JsonHelper.moshi().adapter(UserError::class.java).fromJson(body.orEmpty().ifBlank { "{}" })
                } catch (e: IOException) {
                    null
                } catch (e: JsonDataException) {
                    null
                }
                NetworkResult.failure(NetworkFailure.Http(response.code, error))
            }
        } catch (e: JsonDataException) {
            // A success body of the wrong shape.
            NetworkResult.failure(NetworkFailure.Unexpected(e))
        } catch (e: com.squareup.moshi.JsonEncodingException) {
            // JsonEncodingException is an IOException, so it must be caught before the IOException
            // clause; otherwise malformed JSON would count as a network failure.
            NetworkResult.failure(NetworkFailure.Unexpected(e))
        } catch (e: IOException) {
            NetworkResult.failure(NetworkFailure.Network(e))
        }
    }

    /** OkHttp's answer to a 401: a fresh access token, once per request. */
    private object TokenRefresher : Authenticator {
        /**
         * Synchronized so that concurrent 401s refresh one at a time. A request that waited finds
         * the token changed and is resent with it, without a second refresh.
         */
        @Synchronized
        override fun authenticate(route: Route?, response: Response): Request? {
            // A request sent without Authorization was not authenticated, so its 401 goes back to
            // the caller unchanged.
            val sent = response.request.header(AUTHORIZATION) ?: return null
            // No refresh for the refresh call itself, and none when this response already follows
            // an earlier one. This limits each request to one resend and stops the refresh's own
            // 401 from recursing.
            if (response.request.url.encodedPath == REFRESH_TOKEN || response.priorResponse != null) return null
            val session = UserSession.instance
            val current = session.accessToken()
            // Another request refreshed the token meanwhile.
            if (current != null && sent != "Bearer $current") return retry(response, current)
            // With no refresh token stored, the token cannot be renewed, so the 401 goes back to
            // the caller.
            val refreshToken = session.refreshToken() ?: return null
            val refresh = RequestFactory.newBuilder(REFRESH_TOKEN).header(AUTHORIZATION, "Bearer $refreshToken")
                .post(RequestFactory.toBody(null)).build()
            // Blocks this OkHttp thread on a second call through the same client, and the
            // REFRESH_TOKEN check above stops that call from being refreshed in turn.
            return when (val result = execute<RefreshTokenResponse>(refresh, RefreshTokenResponse::class.java)) {
                is NetworkResult.Success -> {
                    session.setAccessToken(result.data.accessToken)
                    retry(response, result.data.accessToken)
                }
                is NetworkResult.Failure -> {
                    val failure = result.failure
                    // Only a 401 on the refresh logs the user out. Offline, network and other HTTP
                    // failures keep the session and return the original 401.
                    if (failure is NetworkFailure.Http && failure.code == 401) {
                        Logger.warn { "refresh token refused: ${failure.message}" }
                        session.logout(forced = true)
                    }
                    null
                }
            }
        }

        /**
         * Keeps the original method, URL and body, and replaces only the Authorization header.
         */
        private fun retry(response: Response, token: String): Request =
            response.request.newBuilder().header(AUTHORIZATION, "Bearer $token").build()
    }
}
