/*
 * Converts NoteReminder to and from JSON with Moshi, reading keys in any order through the options
 * table and writing them in a fixed order. id and timestamp must be present and non-null; local_id
 * and rel_time may be absent or null.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NoteReminderJsonAdapter(moshi: Moshi) : JsonAdapter<NoteReminder>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "local_id", "timestamp", "rel_time")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "id")
    /**
     * Shared by localId and pattern, both nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "localId")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "startTime")

    override fun fromJson(reader: JsonReader): NoteReminder? {
        reader.beginObject()

        // Boxed nullable slots let the primitive id and startTime be checked for absence after the
        // loop.
        var id: Int? = null
        var localId: String? = null
        var startTime: Long? = null
        var pattern: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unmatched name is not consumed by selectName, so it and its value are
                    // skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> localId = nullableStringAdapter.fromJson(reader)
                // Errors name both the property startTime and the JSON key timestamp, so a failure
                // points at the wire field.
                2 -> startTime = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("startTime", "timestamp", reader)
                3 -> pattern = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return NoteReminder(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            localId = localId,
            startTime = startTime ?: throw Util.missingProperty("startTime", "timestamp", reader),
            pattern = pattern
        )
    }

    override fun toJson(writer: JsonWriter, `value`: NoteReminder?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Nulls in localId or pattern are written as JSON null, subject to the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("local_id")
        nullableStringAdapter.toJson(writer, value.localId)
        writer.name("timestamp")
        longAdapter.toJson(writer, value.startTime)
        writer.name("rel_time")
        nullableStringAdapter.toJson(writer, value.pattern)
        writer.endObject()
    }

    override fun toString(): String {
        // 34 is the label length: 21 + 12 + 1.
        return buildString(34) {
            append("GeneratedJsonAdapter(").append("NoteReminder").append(')')
        }
    }
}
