/*
 * Reads tags through the database's tag DAO and writes each change as an insert of a full row.
 * Deleting inserts the row with isDeleted set to 1, so the row stays in the table.
 */
package fish.schedule.todo.reminder.features.tags

import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.core.db.entity.MiniTag
import fish.schedule.todo.reminder.core.db.entity.Tag
import java.util.UUID

/** Tags in the database; deleting only flags the row, so sync can still send it. */
object TagRepository {
    private val db get() = ReflogApp.database

    suspend fun tags(): List<Tag> = db.tagDao.getTags()

    /**
     * A row flagged deleted reads as null.
     */
    suspend fun tag(id: String): Tag? = db.tagDao.getTag(id)?.takeIf { it.isDeleted == 0 }

    /** Another live tag of this name, ignoring case and surrounding blanks. */
    suspend fun findByName(name: String, exceptId: String?): Tag? =
        tags().firstOrNull { it.id != exceptId && it.name.trim().equals(name.trim(), ignoreCase = true) }

    /**
     * With a null or unknown id, a new random id is made. An existing row keeps its id, server id,
     * creation time and sync time, while name, description, colour and update time change. Saving
     * a deleted tag clears its flag.
     */
    suspend fun save(id: String?, name: String, description: String, color: String?): Tag {
        val now = System.currentTimeMillis()
        val old = id?.let { db.tagDao.getTag(it) }
        val tag = Tag(
            id = old?.id ?: UUID.randomUUID().toString(),
            serverId = old?.serverId,
            name = name.trim(),
            description = description.trim(),
            color = color,
            createdAt = old?.createdAt ?: now,
            updatedAt = now,
            isDeleted = 0,
            syncedAt = old?.syncedAt,
        )
        db.tagDao.insert(tag)
        return tag
    }

    suspend fun delete(tag: Tag) = db.tagDao.insert(tag.copy(isDeleted = 1, updatedAt = System.currentTimeMillis()))
}

fun Tag.toMiniTag(): MiniTag = MiniTag(id, serverId, name, color)
