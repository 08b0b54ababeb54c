/*
 * Room join table with one row per tag-note pair. Each id is declared as a foreign key to Tag or
 * Note, and the extra note_id index covers lookups by note.
 */
package fish.schedule.todo.reminder.core.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

@Entity(
    tableName = "note_tag",
    primaryKeys = ["tag_id", "note_id"],
    foreignKeys = [ForeignKey(entity = Tag::class, parentColumns = ["id"], childColumns = ["tag_id"]), ForeignKey(entity = Note::class, parentColumns = ["id"], childColumns = ["note_id"])],
    indices = [Index("note_id")],
)
public data class NoteTag(
    @ColumnInfo(name = "tag_id") val tagId: String,
    @ColumnInfo(name = "note_id") val noteId: String,
)
