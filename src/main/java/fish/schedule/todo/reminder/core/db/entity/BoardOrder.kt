/*
 * Pairs nullable first and last float values, without an id.
 */
package fish.schedule.todo.reminder.core.db.entity

data class BoardOrder(
	val first: Float?,
	val last: Float?,
)
