/*
 * Reads and writes SingleReminder as a JSON object with Moshi. fromJson collects each recognized
 * key into a nullable local, whatever order the keys arrive in, and builds the object only once
 * the closing brace is consumed. toJson writes the five keys in a fixed order. The options table
 * and the per-type adapters are built once in the constructor and shared by both directions.
 */
package fish.schedule.todo.reminder.core.db.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SingleReminderJsonAdapter(moshi: Moshi) : JsonAdapter<SingleReminder>() {

    /**
     * These positions are the indices that selectName returns, so they must stay aligned with the
     * when branches below; any other key yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "timestamp", "type", "relative_time", "created_at")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    /**
     * Shared by both timestamp and created_at.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "timestamp")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "type")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "relativeTime")

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("SingleReminder").append(')') }

    override fun fromJson(reader: JsonReader): SingleReminder {
        var id: String? = null
        var timestamp: Long? = null
        var type: Int? = null
        var relativeTime: String? = null
        var createdAt: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp", "timestamp", reader)
                2 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                // There is no null check here, so an explicit JSON null and an absent key both
                // leave relativeTime null.
                3 -> relativeTime = nullableStringAdapter.fromJson(reader)
                4 -> createdAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt", "created_at", reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // Required keys are checked only after the whole object is read. A repeated key simply
        // keeps its last value.
        return SingleReminder(
            id ?: throw Util.missingProperty("id", "id", reader),
            timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
            type ?: throw Util.missingProperty("type", "type", reader),
            relativeTime,
            createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SingleReminder?) {
        // A null value is rejected rather than written; wrap the adapter with nullSafe to allow
        // null.
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id"); stringAdapter.toJson(writer, value.id)
        writer.name("timestamp"); longAdapter.toJson(writer, value.timestamp)
        writer.name("type"); intAdapter.toJson(writer, value.type)
        writer.name("relative_time"); nullableStringAdapter.toJson(writer, value.relativeTime)
        writer.name("created_at"); longAdapter.toJson(writer, value.createdAt)
        writer.endObject()
    }
}
