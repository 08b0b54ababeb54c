package fish.schedule.todo.reminder.core.db.entity

/**
 * Pairs one tag id with one bookmark id.
 */
data class BookmarkTag(
    val tagId: String,
    val bookmarkId: String
)
