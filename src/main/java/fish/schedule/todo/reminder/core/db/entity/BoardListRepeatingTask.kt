package fish.schedule.todo.reminder.core.db.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BoardListRepeatingTask(
	val repeatingTaskId: String,
	val boardListId: String,
)
