/*
 * Holds the single optional numeric next value from a response's metadata object.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetResponseMetadata(
    @Json(name = "next")
    val next: Double?
)
