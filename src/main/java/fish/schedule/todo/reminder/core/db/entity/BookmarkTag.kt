/*
 * Room join table linking tags to bookmarks many-to-many. The composite primary key stores each
 * tag and bookmark pair once, and both columns must reference existing rows.
 */
package fish.schedule.todo.reminder.core.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

@Entity(
    tableName = "bookmark_tag",
    primaryKeys = ["tag_id", "bookmark_id"],
    foreignKeys = [ForeignKey(entity = Tag::class, parentColumns = ["id"], childColumns = ["tag_id"]), ForeignKey(entity = Bookmark::class, parentColumns = ["id"], childColumns = ["bookmark_id"])],
    indices = [Index("bookmark_id")],
)
data class BookmarkTag(
    @ColumnInfo(name = "tag_id") val tagId: String,
    @ColumnInfo(name = "bookmark_id") val bookmarkId: String
)
