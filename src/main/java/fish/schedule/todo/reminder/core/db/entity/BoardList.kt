package fish.schedule.todo.reminder.core.db.entity

/**
 * isDeleted and isArchived are Int flags, not Boolean. Archived defaults to 0.
 */
data class BoardList(
    val id: String,
    val serverId: Int? = null,
    val boardId: String,
    val title: String,
    val color: String?,
    val sortOrder: Int,
    val order: Float,
    val createdAt: Long,
    val updatedAt: Long,
    val isDeleted: Int,
    val isArchived: Int = 0,
    val syncedAt: Double? = null
)
