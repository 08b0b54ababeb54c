/*
 * Room DAO over the tag table, carried out by TagDaoImpl. The list queries leave out rows whose
 * is_deleted is not 0 and sort by name, while the lookup by id returns a row whatever its
 * is_deleted.
 */
package fish.schedule.todo.reminder.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import fish.schedule.todo.reminder.core.db.entity.MiniTag
import fish.schedule.todo.reminder.core.db.entity.Tag

@Dao
interface TagDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(tag: Tag)

    @Query("SELECT * FROM tag WHERE is_deleted = 0 ORDER BY name")
    suspend fun getTags(): List<Tag>

    /**
     * Joins through note_tag, so a tag appears once per link row for the note; only the four
     * columns MiniTag holds are selected.
     */
    @Query("SELECT tag.id, tag.server_id, tag.name, tag.color FROM tag INNER JOIN note_tag ON note_tag.tag_id = tag.id WHERE note_tag.note_id = :noteId AND tag.is_deleted = 0 ORDER BY tag.name")
    suspend fun getNoteTags(noteId: String): List<MiniTag>

    @Query("SELECT * FROM tag WHERE id = :id")
    suspend fun getTag(id: String): Tag?

    @Query("SELECT tag.id, tag.server_id, tag.name, tag.color FROM tag INNER JOIN bookmark_tag ON bookmark_tag.tag_id = tag.id WHERE bookmark_tag.bookmark_id = :bookmarkId AND tag.is_deleted = 0 ORDER BY tag.name")
    suspend fun getBookmarkTags(bookmarkId: String): List<MiniTag>
}
