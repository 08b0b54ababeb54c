/*
 * Maps ReminderToPush to and from a JSON object whose keys differ from the property names:
 * "local_id" feeds id and "rel_time" feeds pattern. Reading fills local variables in any key
 * order, skips unknown keys, and checks the required fields after the object closes. Writing emits
 * all three keys in that order.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ReminderToPushJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ReminderToPush>() {
    private val options: JsonReader.Options = JsonReader.Options.of("local_id", "timestamp",
            "rel_time")

    /**
     * The last argument is the property name "id", not the JSON key, matching the error helpers
     * below that report both.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "timestamp")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "pattern")

    public override fun fromJson(reader: JsonReader): ReminderToPush {
        reader.beginObject()
        var id: String? = null
        // Kept as a nullable Long so an absent key can be told apart from a real 0;
        // {"local_id":"a"} throws missingProperty for "timestamp" rather than yielding 0.
        var timestamp: Long? = null
        var pattern: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        // The error names both the property "id" and the JSON key "local_id" so
                        // the message can be traced to either side.
                        throw Util.unexpectedNull("id", "local_id", reader)
                    }
                }
                1 -> {
                    timestamp = longAdapter.fromJson(reader)
                    if (timestamp == null) {
                        throw Util.unexpectedNull("timestamp", "timestamp", reader)
                    }
                }
                // pattern is optional: a JSON null or a missing "rel_time" key both give null
                // without an error.
                2 -> pattern = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // The required fields are checked in order, so an object missing both reports "id" first.
        return ReminderToPush(
            id = id ?: throw Util.missingProperty("id", "local_id", reader),
            timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
            pattern = pattern
        )
    }

    public override fun toJson(writer: JsonWriter, value: ReminderToPush?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("local_id")
        stringAdapter.toJson(writer, value.id)
        writer.name("timestamp")
        longAdapter.toJson(writer, value.timestamp)
        writer.name("rel_time")
        nullableStringAdapter.toJson(writer, value.pattern)
        writer.endObject()
    }

    /**
     * The capacity 36 equals 21 + 14 + 1, the lengths of the prefix, "ReminderToPush" and ")".
     */
    public override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("ReminderToPush").append(')')
        }
}
