/*
 * Room row placing a note in a board list, with a float position for ordering; it is serialized to
 * JSON under the same snake_case names it uses as columns.
 */
package fish.schedule.todo.reminder.core.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Entity(
    tableName = "board_list_note",
    primaryKeys = ["board_list_id", "note_id"],
    indices = [Index("note_id"), Index("board_list_id")],
)
/**
 * The composite key allows one row per list-note pair.
 */
data class BoardListNote(
    @Json(name = "note_id")
    @ColumnInfo(name = "note_id") val noteId: String,
    @Json(name = "board_list_id")
    @ColumnInfo(name = "board_list_id") val boardListId: String,
    @Json(name = "list_order")
    @ColumnInfo(name = "list_order") val order: Float,
)
