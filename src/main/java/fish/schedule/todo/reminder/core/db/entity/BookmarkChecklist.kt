package fish.schedule.todo.reminder.core.db.entity

/**
 * This links one checklist to one bookmark by id. Neither id may be null.
 */
data class BookmarkChecklist(
	val checklistId: String,
	val bookmarkId: String,
)
