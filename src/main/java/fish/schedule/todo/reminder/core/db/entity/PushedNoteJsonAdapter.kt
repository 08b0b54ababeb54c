/*
 * Converts a PushedNote to and from a JSON object with snake_case keys. The constructor fetches
 * one adapter per value type from the given Moshi instance. fromJson reads the object once,
 * matching each key by its index in options and parsing the value with the matching type adapter.
 * It keeps each result in a nullable local and builds the note only after the closing brace.
 * toJson writes the same five keys in a fixed order. A JSON null or a missing key for any field
 * throws, and unknown keys are skipped.
 */
package fish.schedule.todo.reminder.core.db.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PushedNoteJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PushedNote>() {
    /**
     * selectName returns a name's position in this list, so branches 0 to 4 in fromJson depend on
     * this order, and reordering would store values in the wrong fields; names not listed give -1.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "server_id",
            "updated_at",
            "synced_at",
            "is_deleted",
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "id",
        )

    /**
     * This one Int adapter parses and writes both server_id and is_deleted, even though it is
     * requested under the label "serverId".
     */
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
     * syncedAt is a Double while updatedAt is a Long, so synced_at may carry a fraction such as
     * 1.5, but updated_at may not.
     */
    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(
            Double::class.javaPrimitiveType,
            emptySet(),
            "syncedAt",
        )

    override fun fromJson(reader: JsonReader): PushedNote {
        // A local still null after the loop means its key never appeared; a key repeated in the
        // input keeps its last value, because each branch overwrites.
        var id: String? = null
        var serverId: Int? = null
        var updatedAt: Long? = null
        var syncedAt: Double? = null
        var deleted: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present with a JSON null fails here with unexpectedNull, naming
                // both the Kotlin property and the JSON key; for example, {"id": null} fails here,
                // not at construction.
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

                4 -> deleted =
                    intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "deleted",
                            "is_deleted",
                            reader,
                        )

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the name and then its whole value, including any nested object or
                    // array, leaves the reader on the next key.
                    reader.skipValue()
                }
            }
        }
        // The closing brace must be consumed before the note is built, so the reader ends after
        // this object.
        reader.endObject()
        // No field has a default. For example, an object with every key except "is_deleted" throws
        // missingProperty here.
        return PushedNote(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            serverId = serverId ?: throw Util.missingProperty("serverId", "server_id", reader),
            updatedAt = updatedAt ?: throw Util.missingProperty("updatedAt", "updated_at", reader),
            syncedAt = syncedAt ?: throw Util.missingProperty("syncedAt", "synced_at", reader),
            deleted = deleted ?: throw Util.missingProperty("deleted", "is_deleted", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: PushedNote?,
    ) {
        // Only objects are written; a null PushedNote is rejected instead of being written as JSON
        // null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        // The keys are written with the same names that options matches, so fromJson can read back
        // output from toJson.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("server_id")
        intAdapter.toJson(writer, value.serverId)
        writer.name("updated_at")
        longAdapter.toJson(writer, value.updatedAt)
        writer.name("synced_at")
        doubleAdapter.toJson(writer, value.syncedAt)
        writer.name("is_deleted")
        intAdapter.toJson(writer, value.deleted)
        writer.endObject()
    }

    /**
     * Text shown when this adapter is printed.
     */
    override fun toString(): String = "GeneratedJsonAdapter(PushedNote)"
}
