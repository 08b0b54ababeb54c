/*
 * Holds one bookmark's sync record, its local id and server id plus updated_at as a whole number
 * and synced_at as floating point, mapped to snake_case JSON keys.
 */
package fish.schedule.todo.reminder.core.db.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PushedBookmark(
    @Json(name = "id")         
                val id: String,
    @Json(name = "server_id")  
                val serverId: Int,
    @Json(name = "updated_at") 
                val updatedAt: Long,
    @Json(name = "synced_at")  
                val syncedAt: Double
)
