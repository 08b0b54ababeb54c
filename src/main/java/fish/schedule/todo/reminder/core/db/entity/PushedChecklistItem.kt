/*
 * Holds one checklist item's sync record. Besides its own local and server ids, it carries the
 * parent checklist's local id and server id, so the item can be matched to its checklist on either
 * side.
 */
package fish.schedule.todo.reminder.core.db.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PushedChecklistItem(
    @Json(name = "id")                  
                    val id: String,
    @Json(name = "server_id")           
                    val serverId: Int,
    @Json(name = "checklist_id")        
                    val checklistId: String,
    @Json(name = "checklist_server_id") 
                    val checklistServerId: Int,
    @Json(name = "updated_at")          
                    val updatedAt: Long,
    @Json(name = "synced_at")           
                    val syncedAt: Double
)
