package fish.schedule.todo.reminder.core.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * timestamp is a Long, like the created_at times in the JSON entities.
 */
@Entity(tableName = "tag_timestamp")
data class TagTimestamp(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") val id: Int,
    @ColumnInfo(name = "tag_id") val tagId: String,
    @ColumnInfo(name = "timestamp") val timestamp: Long
)
