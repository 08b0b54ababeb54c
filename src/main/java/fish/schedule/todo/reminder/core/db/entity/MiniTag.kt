/*
 * Holds an id, an optional server id, a name and an optional color. ColumnInfo maps each property
 * to its column when Room reads query results, and JsonClass has Moshi generate an adapter for it.
 */
package fish.schedule.todo.reminder.core.db.entity

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
public data class MiniTag(
  @ColumnInfo(name = "id")
  public val id: String,
  @ColumnInfo(name = "server_id")
  public val serverId: Int?,
  @ColumnInfo(name = "name")
  public val name: String,
  @ColumnInfo(name = "color")
  public val color: String?,
) {
}
