/*
 * Builds the common headers for backend requests and hands a failed NetworkResult to a callback.
 */
package fish.schedule.todo.reminder.core.networking

import fish.schedule.todo.reminder.features.user.UserSession
import okhttp3.Headers

object ResultUtils {
    /** The headers of a backend request; auth adds the signed-in user's access token. */
    fun headers(auth: Boolean): Headers {
        val headers = Headers.Builder().add("Accept", "application/json")
        val token = if (auth) UserSession.instance.accessToken() else null
        // A null token, whether auth is off or no token is stored, leaves the header out, so the
        // request goes without authorization.
        if (token != null) headers.add(ApiClient.AUTHORIZATION, "Bearer $token")
        return headers.build()
    }

    fun <T> onResult(result: NetworkResult<T>, onFailure: (NetworkFailure) -> Unit) {
        // A Success calls nothing.
        if (result is NetworkResult.Failure) onFailure(result.failure)
    }
}
