/*
 * Room row linking a checklist to a bookmark, once per pair; its foreign keys require both
 * referenced ids to exist.
 */
package fish.schedule.todo.reminder.core.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/**
 * The primary key order already indexes checklist_id, so only bookmark_id gets its own index.
 */
@Entity(
    tableName = "bookmark_checklist",
    primaryKeys = ["checklist_id", "bookmark_id"],
    foreignKeys = [ForeignKey(entity = Checklist::class, parentColumns = ["id"], childColumns = ["checklist_id"]), ForeignKey(entity = Bookmark::class, parentColumns = ["id"], childColumns = ["bookmark_id"])],
    indices = [Index("bookmark_id")],
)
data class BookmarkChecklist(
	@ColumnInfo(name = "checklist_id") val checklistId: String,
	@ColumnInfo(name = "bookmark_id") val bookmarkId: String,
)
