/*
 * Converts UserError to and from a JSON object with Moshi's streaming reader and writer. Both
 * fields go through one shared nullable String adapter, so a missing key and an explicit null both
 * give null, and no input is rejected for leaving a key out.
 */
package fish.schedule.todo.reminder.core.networking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserErrorJsonAdapter(moshi: Moshi) : JsonAdapter<UserError>() {

    /**
     * Positions 0 and 1 here are what selectName returns in fromJson, so their order must match
     * the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("msg", "error_msg")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "msg")

    override fun fromJson(reader: JsonReader): UserError {
        var msg: String? = null
        var error: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> msg = nullableStringAdapter.fromJson(reader)
                1 -> error = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Any key not listed in options has its name and value consumed and ignored,
                    // so extra fields do not fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UserError(
            msg = msg,
            error = error
        )
    }

    override fun toJson(writer: JsonWriter, value: UserError?) {
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("msg")
        nullableStringAdapter.toJson(writer, value.msg)
        writer.name("error_msg")
        nullableStringAdapter.toJson(writer, value.error)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(UserError)"
}
