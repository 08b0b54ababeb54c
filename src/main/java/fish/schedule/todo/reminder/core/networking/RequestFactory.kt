package fish.schedule.todo.reminder.core.networking

import fish.schedule.todo.reminder.data.json.JsonHelper
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/** Builds the backend's requests: a path on the base URL, and JSON bodies. */
object RequestFactory {
    private val JSON = "application/json; charset=utf-8".toMediaType()

    fun newBuilder(path: String): Request.Builder = Request.Builder().url(ApiClient.baseUrl() + path)

    /** The body as JSON through its Moshi adapter; no body is an empty object. */
    fun toBody(body: Any?): RequestBody {
        val json = if (body == null) "{}" else JsonHelper.moshi().adapter(body.javaClass).toJson(body)
        return json.toRequestBody(JSON)
    }
}
