/*
 * Maps a repeating task id to one instance id plus an original timestamp; the pair of ids is the
 * primary key, and the same snake_case names serve both the Room columns and the JSON fields.
 */
package fish.schedule.todo.reminder.core.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Entity(
    tableName = "rtask_instance_mapping",
    primaryKeys = ["rtask_id", "instance_id"],
    indices = [Index(value = ["rtask_id", "instance_id"], unique = true)],
)
data class RepeatingTaskInstance(

        @Json(name = "rtask_id")
        @ColumnInfo(name = "rtask_id") val repeatingTaskId: String,
        @Json(name = "instance_id")
        @ColumnInfo(name = "instance_id") val taskId: String,
        @Json(name = "original_timestamp")
        @ColumnInfo(name = "original_timestamp") val timestamp: Long,
)
