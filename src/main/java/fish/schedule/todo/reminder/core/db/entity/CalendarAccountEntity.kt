package fish.schedule.todo.reminder.core.db.entity

/**
 * Only color may be null. systemVisible is stored as an Int.
 */
data class CalendarAccountEntity(
    val id: Long,
    val name: String,
    val displayName: String,
    val owner: String,
    val color: String?,
    val systemVisible: Int
)
