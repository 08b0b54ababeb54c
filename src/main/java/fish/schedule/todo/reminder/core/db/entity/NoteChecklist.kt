/*
 * Room join entity between checklists and notes. The composite key allows each checklist and note
 * pair once, and both ids must name existing rows.
 */
package fish.schedule.todo.reminder.core.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/**
 * Links one checklist to one note by id.
 */
@Entity(
    tableName = "note_checklist",
    primaryKeys = ["checklist_id", "note_id"],
    foreignKeys = [ForeignKey(entity = Checklist::class, parentColumns = ["id"], childColumns = ["checklist_id"]), ForeignKey(entity = Note::class, parentColumns = ["id"], childColumns = ["note_id"])],
    indices = [Index("note_id")],
)
/**
 * note_id has its own index because the composite key's index begins with checklist_id, which does
 * not serve lookups by note.
 */
data class NoteChecklist(
    @ColumnInfo(name = "checklist_id") val checklistId: String,
    @ColumnInfo(name = "note_id") val noteId: String,
)
