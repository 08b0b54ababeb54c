/*
 * Moshi JSON record with a board list's id, its server id, a Long update time and a Double sync
 * time.
 */
package fish.schedule.todo.reminder.core.db.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class PushedBoardList(
    @Json(name = "id")
    val id: String,
    @Json(name = "server_id")
    val serverId: Int,
    @Json(name = "updated_at")
    val updatedAt: Long,
    @Json(name = "synced_at")
    val syncedAt: Double,
)
