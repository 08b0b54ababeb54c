/*
 * Links tags to repeating tasks in a join table keyed by both ids; each id must reference an
 * existing Tag or RepeatingTask row, and rtask_id gets its own index for lookups by task.
 */
package fish.schedule.todo.reminder.core.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

@Entity(
    tableName = "repeating_task_tag",
    primaryKeys = ["tag_id", "rtask_id"],
    foreignKeys = [ForeignKey(entity = Tag::class, parentColumns = ["id"], childColumns = ["tag_id"]), ForeignKey(entity = RepeatingTask::class, parentColumns = ["id"], childColumns = ["rtask_id"])],
    indices = [Index("rtask_id")],
)
data class RepeatingTaskTag(
        @ColumnInfo(name = "tag_id") val tagId: String,
        @ColumnInfo(name = "rtask_id") val taskId: String,
)
