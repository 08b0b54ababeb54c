/*
 * Describes one board list as exchanged over the network, with snake_case JSON keys. isDeleted and
 * isArchived are Ints rather than Booleans. When not supplied, boardOrder defaults to 16384f,
 * isArchived to 0, and serverId, color and syncedAt to null.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class NBoardList(
  @Json(name = "id")
  public val id: String,
  @Json(name = "server_id")
  public val serverId: Int? = null,
  @Json(name = "board_id")
  public val boardId: String,
  @Json(name = "title")
  public val title: String,
  @Json(name = "color")
  public val color: String? = null,
  @Json(name = "sort_order")
  public val sortOrder: Int,
  @Json(name = "board_order")
  public val boardOrder: Float = 16384f,
  @Json(name = "created_at")
  public val createdAt: Long,
  @Json(name = "updated_at")
  public val updatedAt: Long,
  @Json(name = "is_deleted")
  public val isDeleted: Int,
  @Json(name = "is_archived")
  public val isArchived: Int = 0,
  @Json(name = "synced_at")
  public val syncedAt: Double? = null,
)
