/*
 * Links checklists to repeating tasks in a join table keyed by the pair of ids, so a pair is
 * stored once and each id must reference an existing Checklist or RepeatingTask row.
 */
package fish.schedule.todo.reminder.core.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

@Entity(
    tableName = "repeating_task_checklist",
    primaryKeys = ["checklist_id", "rtask_id"],
    foreignKeys = [ForeignKey(entity = Checklist::class, parentColumns = ["id"], childColumns = ["checklist_id"]), ForeignKey(entity = RepeatingTask::class, parentColumns = ["id"], childColumns = ["rtask_id"])],
    indices = [Index("rtask_id")],
)
data class RepeatingTaskChecklist(
        @ColumnInfo(name = "checklist_id") val checklistId: String,
        @ColumnInfo(name = "rtask_id") val taskId: String,
)
