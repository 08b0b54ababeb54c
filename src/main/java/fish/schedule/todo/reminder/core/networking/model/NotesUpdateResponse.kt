/*
 * Holds the server's reply to a note update: the required pushed notes, plus an optional error
 * list.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import fish.schedule.todo.reminder.core.db.entity.PushedNote

@JsonClass(generateAdapter = true)
data class NotesUpdateResponse(
    @Json(name = "notes") val notes: List<PushedNote>,
    @Json(name = "errors") val errors: List<UpdateError>?
)
