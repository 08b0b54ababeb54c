/*
 * Converts PushedBoardList to and from a JSON object with the keys id, server_id, updated_at and
 * synced_at, handing each value to the Moshi adapter for its type. fromJson reads the keys in any
 * order into nullable locals and skips unknown keys. It builds the instance only after the object
 * closes, and fails if any key was absent. toJson writes all four keys and rejects a null value.
 */
package fish.schedule.todo.reminder.core.db.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class PushedBoardListJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PushedBoardList>() {
    /**
     * The position of each name here is the index that selectName returns, so the when branches 0
     * to 3 in fromJson depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "server_id", "updated_at",
        "synced_at")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "serverId")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "updatedAt")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
        emptySet(), "syncedAt")

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("PushedBoardList").append(')')
    }

    override fun fromJson(reader: JsonReader): PushedBoardList {
        var id: String? = null
        var serverId: Int? = null
        var updatedAt: Long? = null
        var syncedAt: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                // A JSON null for any field throws here at once, while a missing key is caught
                // only after the loop; a repeated key keeps its last value.
                1 -> serverId = intAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("serverId", "server_id", reader)
                2 -> updatedAt = longAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("updatedAt", "updated_at", reader)
                3 -> syncedAt = doubleAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("syncedAt", "synced_at", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value keeps the reader placed on the next
                    // key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each field must have been seen once, e.g. an object with only id and server_id fails
        // here on updatedAt.
        return PushedBoardList(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            serverId = serverId ?: throw Util.missingProperty("serverId", "server_id", reader),
            updatedAt = updatedAt ?: throw Util.missingProperty("updatedAt", "updated_at", reader),
            syncedAt = syncedAt ?: throw Util.missingProperty("syncedAt", "synced_at", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: PushedBoardList?) {
        if (value_ == null) {
            throw NullPointerException(
                "value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are always written in this fixed order, whatever order they were read in.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("server_id")
        intAdapter.toJson(writer, value_.serverId)
        writer.name("updated_at")
        longAdapter.toJson(writer, value_.updatedAt)
        writer.name("synced_at")
        doubleAdapter.toJson(writer, value_.syncedAt)
        writer.endObject()
    }
}
