package fish.schedule.todo.reminder.base

import android.os.Bundle

/** The value an event carries: to its listeners as it is, to Firebase as a "value" parameter. */
data class EventParams(val value: Any?) {
    companion object {
        fun of(value: Any?): EventParams = EventParams(value)

        fun empty(): EventParams = EventParams(null)

        fun from(value: Any?): EventParams = EventParams(value)
    }

    fun toBundle(): Bundle = Bundle().apply {
        when (value) {
            null -> {}
            is Boolean -> putBoolean("value", value)
            is Int -> putLong("value", value.toLong())
            is Long -> putLong("value", value)
            is Number -> putDouble("value", value.toDouble())
            else -> putString("value", value.toString().take(100))
        }
    }
}
