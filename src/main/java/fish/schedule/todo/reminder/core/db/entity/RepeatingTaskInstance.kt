package fish.schedule.todo.reminder.core.db.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RepeatingTaskInstance(

        @Json(name = "rtask_id")
        val repeatingTaskId: String,
        @Json(name = "instance_id")
        val taskId: String,
        @Json(name = "original_timestamp")
        val timestamp: Long,
)
