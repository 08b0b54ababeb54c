/*
 * Room entity pairing a reminder id with a note id. The composite primary key, repeated as a
 * unique index, allows each pair only once.
 */
package fish.schedule.todo.reminder.core.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index

@Entity(
    tableName = "note_reminder",
    primaryKeys = ["reminder_id", "note_id"],
    indices = [Index(value = ["reminder_id", "note_id"], unique = true)],
)
public data class NoteReminder(
    @ColumnInfo(name = "reminder_id") val reminderId: String,
    @ColumnInfo(name = "note_id") val noteId: String,
)
