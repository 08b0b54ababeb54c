package fish.schedule.todo.reminder.data.json

import com.squareup.moshi.Moshi

/** The app's one Moshi: the models' checked-in adapters are found by their @JsonClass. */
object JsonHelper {
    private val moshi: Moshi by lazy { Moshi.Builder().build() }

    fun moshi(): Moshi = moshi
}
