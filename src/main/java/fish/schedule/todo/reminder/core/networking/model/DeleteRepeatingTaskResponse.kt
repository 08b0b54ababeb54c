/*
 * Maps a JSON object whose id key is required and whose deleted_instance_ids list may be null or
 * missing.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeleteRepeatingTaskResponse(
    @Json(name = "id")
    val taskId: Int,

    @Json(name = "deleted_instance_ids")
    val deletedInstanceIds: List<Int>?
)
