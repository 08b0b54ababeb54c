/*
 * Room join table linking tags to reminders. The composite key allows each tag–reminder pair once,
 * both columns must match existing ids, and reminder_id is indexed for lookups by reminder.
 */
package fish.schedule.todo.reminder.core.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

@Entity(
    tableName = "reminder_tag",
    primaryKeys = ["tag_id", "reminder_id"],
    foreignKeys = [ForeignKey(entity = Tag::class, parentColumns = ["id"], childColumns = ["tag_id"]), ForeignKey(entity = Reminder::class, parentColumns = ["id"], childColumns = ["reminder_id"])],
    indices = [Index("reminder_id")],
)
data class ReminderTag(
    @ColumnInfo(name = "tag_id") val tagId: String,
    @ColumnInfo(name = "reminder_id") val reminderId: String,
)
