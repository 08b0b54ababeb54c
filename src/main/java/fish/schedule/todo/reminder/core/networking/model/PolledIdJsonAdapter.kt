/*
 * Reads and writes one PolledId with Moshi's streaming API, under the keys server_id, synced_at
 * and is_deleted. fromJson walks the object once: it keeps the last value of a repeated key and
 * skips unknown keys. A null value throws at once, and a missing key throws once the object has
 * ended. toJson writes all three keys in a fixed order and rejects a null PolledId.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PolledIdJsonAdapter(moshi: Moshi) : JsonAdapter<PolledId>() {
    /**
     * selectName returns the index in this list: 0, 1 or 2, and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("server_id", "synced_at", "is_deleted")

    /**
     * The last argument names the property in Moshi's error messages; is_deleted is read through
     * this Int adapter too.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "serverId")

    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.javaPrimitiveType!!, emptySet(), "syncedAt")

    override fun fromJson(reader: JsonReader): PolledId {
        var serverId: Int? = null
        var syncedAt: Double? = null
        var deleted: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> serverId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serverId", "server_id", reader)
                1 -> syncedAt = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("syncedAt", "synced_at", reader)
                2 -> deleted = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deleted", "is_deleted", reader)
                -1 -> {
                    // An unknown name and its whole value are skipped, so extra fields do not
                    // break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each field is checked only here, after the whole object, so the order of keys in the
        // JSON does not matter.
        return PolledId(
            serverId = serverId ?: throw Util.missingProperty("serverId", "server_id", reader),
            syncedAt = syncedAt ?: throw Util.missingProperty("syncedAt", "synced_at", reader),
            deleted = deleted ?: throw Util.missingProperty("deleted", "is_deleted", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PolledId?) {
        // A null PolledId is an error here; nullSafe() is what permits writing null.
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("server_id")
        intAdapter.toJson(writer, value.serverId)
        writer.name("synced_at")
        doubleAdapter.toJson(writer, value.syncedAt)
        writer.name("is_deleted")
        intAdapter.toJson(writer, value.deleted)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PolledId)"
}
