/*
 * Groups an id with nullable first and last float values.
 */
package fish.schedule.todo.reminder.core.db.entity

data class BoardListOrder(
	val id: String,
	val first: Float?,
	val last: Float?,
)
