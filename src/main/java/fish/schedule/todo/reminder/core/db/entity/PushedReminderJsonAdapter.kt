/*
 * Converts a PushedReminder to and from a JSON object with four snake_case keys. Moshi supplies
 * one adapter per value type when the adapter is constructed. fromJson matches each key by its
 * index in options and collects values in nullable locals. It builds the reminder only after the
 * object closes. toJson writes the keys back in the same order. A JSON null or a missing key for
 * any of the four fields throws, and unknown keys are skipped.
 */
package fish.schedule.todo.reminder.core.db.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PushedReminderJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PushedReminder>() {
    /**
     * Branches 0 to 3 in fromJson depend on this order; a name not in the list makes selectName
     * return -1.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "server_id",
            "updated_at",
            "synced_at",
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "id",
        )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.javaPrimitiveType,
            emptySet(),
            "serverId",
        )

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(
            Long::class.javaPrimitiveType,
            emptySet(),
            "updatedAt",
        )

    /**
     * synced_at is read as a Double, so a value such as 2.25 is accepted, unlike updated_at, which
     * is a Long.
     */
    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(
            Double::class.javaPrimitiveType,
            emptySet(),
            "syncedAt",
        )

    override fun fromJson(reader: JsonReader): PushedReminder {
        // Null after the loop means the key was absent; a repeated key keeps its last value.
        var id: String? = null
        var serverId: Int? = null
        var updatedAt: Long? = null
        var syncedAt: Double? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present with a JSON null throws immediately, reporting both the
                // property name and the JSON name.
                0 -> id =
                    stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "id",
                            "id",
                            reader,
                        )

                1 -> serverId =
                    intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "serverId",
                            "server_id",
                            reader,
                        )

                2 -> updatedAt =
                    longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "updatedAt",
                            "updated_at",
                            reader,
                        )

                3 -> syncedAt =
                    doubleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "syncedAt",
                            "synced_at",
                            reader,
                        )

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the unknown name and its value, nested content included, are consumed
                    // so the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key throws missingProperty instead of using a default; for example, an object
        // with only "id" fails at serverId.
        return PushedReminder(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            serverId =
                serverId
                    ?: throw Util.missingProperty("serverId", "server_id", reader),
            updatedAt =
                updatedAt
                    ?: throw Util.missingProperty("updatedAt", "updated_at", reader),
            syncedAt =
                syncedAt
                    ?: throw Util.missingProperty("syncedAt", "synced_at", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: PushedReminder?,
    ) {
        // A null reminder is refused here instead of being written as JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        // The key names and order match options, so the output can be read back by fromJson.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("server_id")
        intAdapter.toJson(writer, value.serverId)
        writer.name("updated_at")
        longAdapter.toJson(writer, value.updatedAt)
        writer.name("synced_at")
        doubleAdapter.toJson(writer, value.syncedAt)
        writer.endObject()
    }

    /**
     * Text shown when this adapter is printed.
     */
    override fun toString(): String = "GeneratedJsonAdapter(PushedReminder)"
}
