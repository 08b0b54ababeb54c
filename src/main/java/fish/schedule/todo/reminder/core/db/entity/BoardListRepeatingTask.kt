/*
 * Room row linking a repeating task to a board list, one per pair; without @Json names, its JSON
 * keys are the property names, not the column names.
 */
package fish.schedule.todo.reminder.core.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Entity(
    tableName = "board_list_rtask",
    primaryKeys = ["board_list_id", "rtask_id"],
    indices = [Index("rtask_id"), Index("board_list_id")],
)
data class BoardListRepeatingTask(
	@ColumnInfo(name = "rtask_id") val repeatingTaskId: String,
	@ColumnInfo(name = "board_list_id") val boardListId: String,
)
