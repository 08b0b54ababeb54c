/*
 * Wraps the notes list sent in a note update request body.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NoteUpdateRequest (
    @Json(name = "notes") val notes: List<UpdateNote>
)
