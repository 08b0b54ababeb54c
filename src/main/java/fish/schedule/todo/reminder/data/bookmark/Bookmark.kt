/*
 * Turns bookmark rows into Bookmark values and writes them back. Reads build a Bookmark from the
 * row and its tags from tagDao; a single read also loads the checklist items through
 * ChecklistRepository. save writes the row, replaces its tag links and links a saved checklist.
 * delete keeps the row and sets isDeleted.
 */
package fish.schedule.todo.reminder.data.bookmark

import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.core.db.entity.BookmarkChecklist
import fish.schedule.todo.reminder.core.db.entity.BookmarkTag
import fish.schedule.todo.reminder.core.db.entity.MiniTag
import fish.schedule.todo.reminder.features.checklist.ChecklistData
import fish.schedule.todo.reminder.features.checklist.ChecklistRepository
import fish.schedule.todo.reminder.features.checklist.ChecklistSnapshot
import java.util.UUID
import fish.schedule.todo.reminder.core.db.entity.Bookmark as BookmarkEntity

/** A bookmark: a note kept as a template (noteHash is its id), with its tags and checklist. */
data class Bookmark(
    val noteHash: String,
    val title: String,
    val description: String,
    val priority: Int = 0,
    val tags: List<MiniTag> = emptyList(),
    val checklist: ChecklistData = ChecklistData(),
    val updatedAt: Long = 0L,
)

/** Bookmarks in the database; deleting only flags the row, so sync can still send it. */
object BookmarkRepository {
    private val db get() = ReflogApp.database

    /**
     * With withChecklist false, the result gets an empty ChecklistData, so list reads do no
     * checklist lookups. A bookmark that has no checklist also gets an empty one.
     */
    private suspend fun toBookmark(entity: BookmarkEntity, withChecklist: Boolean): Bookmark {
        val checklist = if (withChecklist) {
            db.checklistDao.getBookmarkChecklist(entity.id)?.let { ChecklistData(it.id, ChecklistRepository.items(it.id)) } ?: ChecklistData()
        } else ChecklistData()
        return Bookmark(entity.id, entity.title, entity.description, entity.priority, db.tagDao.getBookmarkTags(entity.id), checklist, entity.updatedAt)
    }

    /** Highest priority first, then latest changed. */
    suspend fun bookmarks(): List<Bookmark> = db.bookmarkDao.getBookmarks().map { toBookmark(it, false) }

    /**
     * A row flagged deleted reads as null, just like an unknown id.
     */
    suspend fun bookmark(id: String): Bookmark? =
        db.bookmarkDao.getBookmark(id)?.takeIf { it.isDeleted == 0 }?.let { toBookmark(it, true) }

    suspend fun save(bookmark: Bookmark, checklist: ChecklistSnapshot?): Bookmark {
        val now = System.currentTimeMillis()
        // An empty noteHash marks a new bookmark, which gets a random UUID as its id.
        val id = bookmark.noteHash.ifEmpty { UUID.randomUUID().toString() }
        // The old row supplies serverId, createdAt and syncedAt, so they survive edits. The insert
        // writes isDeleted as 0, so saving the id of a deleted bookmark brings it back.
        val old = db.bookmarkDao.getBookmark(id)
        db.bookmarkDao.insert(
            BookmarkEntity(id, old?.serverId, bookmark.title, bookmark.description, bookmark.priority, old?.createdAt ?: now, now, old?.syncedAt, 0)
        )
        // Tags are replaced whole: the old links go before the new ones are inserted.
        db.bookmarkDao.deleteTags(id)
        db.bookmarkDao.insertTags(bookmark.tags.map { BookmarkTag(it.id, id) })
        // A null snapshot leaves any existing checklist link as it is. A link is added only when
        // ChecklistRepository.save returns an id.
        checklist?.let { snapshot ->
            ChecklistRepository.save(snapshot)?.let { db.bookmarkDao.insertChecklist(BookmarkChecklist(it, id)) }
        }
        return bookmark.copy(noteHash = id, updatedAt = now)
    }

    /**
     * An unknown id does nothing. A known one is rewritten with isDeleted 1 and a new updatedAt.
     */
    suspend fun delete(id: String) {
        val old = db.bookmarkDao.getBookmark(id) ?: return
        db.bookmarkDao.insert(old.copy(isDeleted = 1, updatedAt = System.currentTimeMillis()))
    }
}
