/*
 * Reads and writes Tag as a JSON object with Moshi. fromJson gathers keys into nullable locals
 * plus a bitmask, then builds the Tag through a reflected Kotlin default-arguments constructor.
 * Mask bits left set for absent server_id, color or synced_at ask that constructor for the
 * defaults declared on Tag. The constructor is looked up on the first parse and cached. toJson
 * writes all nine keys in a fixed order.
 */
package fish.schedule.todo.reminder.core.db.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TagJsonAdapter(moshi: Moshi) : JsonAdapter<Tag>() {

    /**
     * This order fixes the indices that selectName returns. Unknown keys give -1 and are skipped
     * together with their value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "server_id", "name", "description", "color", "created_at", "updated_at", "is_deleted", "synced_at")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    /**
     * The boxed Int class is used, so a JSON null decodes to null instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "serverId")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "color")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "createdAt")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "isDeleted")
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "syncedAt")

    override fun toString(): String = buildString(25) {
        append("GeneratedJsonAdapter(").append("Tag").append(')') }

    /**
     * Cached reflective constructor. It is volatile so that a lookup done on one thread is seen by
     * other threads, and a race only repeats the lookup.
     */
    @Volatile private var constructorRef: Constructor<Tag>? = null

    override fun fromJson(reader: JsonReader): Tag {
        var id: String? = null
        var serverId: Int? = null
        var name: String? = null
        var description: String? = null
        var color: String? = null
        var createdAt: Long? = null
        var updatedAt: Long? = null
        var isDeleted: Int? = null
        var syncedAt: Double? = null
        // Bits cleared here mark optional properties that were present in the JSON
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                // Bit 1 matches constructor parameter 1 (serverId). Even an explicit JSON null
                // clears it, so a null overrides the default, and only an absent key keeps the
                // default.
                1 -> { serverId = nullableIntAdapter.fromJson(reader); mask = mask and 0xFFFFFFFDL.toInt() }
                2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                3 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description", "description", reader)
                4 -> { color = nullableStringAdapter.fromJson(reader); mask = mask and 0xFFFFFFEFL.toInt() }
                5 -> createdAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt", "created_at", reader)
                6 -> updatedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updatedAt", "updated_at", reader)
                7 -> isDeleted = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isDeleted", "is_deleted", reader)
                // Example: if only synced_at appears, the mask becomes -1 and 0xFFFFFEFF, which
                // clears bit 8 alone. serverId (bit 1) and color (bit 4) then still take their
                // defaults.
                8 -> { syncedAt = nullableDoubleAdapter.fromJson(reader); mask = mask and 0xFFFFFEFFL.toInt() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // This parameter list must match Tag's defaults-aware constructor exactly: the nine
        // property types, then the Int mask, then the marker. A mismatch makes
        // getDeclaredConstructor throw NoSuchMethodException on the first parse.
        val constructor = constructorRef ?: Tag::class.java.getDeclaredConstructor(String::class.java, Int::class.javaObjectType, String::class.java, String::class.java, String::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Double::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        // Required values are checked in argument order, so the first missing one among id, name,
        // description, created_at, updated_at and is_deleted is reported. The trailing null fills
        // the marker slot.
        return constructor.newInstance(id ?: throw Util.missingProperty("id", "id", reader), serverId, name ?: throw Util.missingProperty("name", "name", reader), description ?: throw Util.missingProperty("description", "description", reader), color, createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader), updatedAt ?: throw Util.missingProperty("updatedAt", "updated_at", reader), isDeleted ?: throw Util.missingProperty("isDeleted", "is_deleted", reader), syncedAt, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: Tag?) {
        // A null Tag is rejected; use nullSafe to write null.
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id"); stringAdapter.toJson(writer, value.id)
        writer.name("server_id"); nullableIntAdapter.toJson(writer, value.serverId)
        writer.name("name"); stringAdapter.toJson(writer, value.name)
        writer.name("description"); stringAdapter.toJson(writer, value.description)
        writer.name("color"); nullableStringAdapter.toJson(writer, value.color)
        writer.name("created_at"); longAdapter.toJson(writer, value.createdAt)
        writer.name("updated_at"); longAdapter.toJson(writer, value.updatedAt)
        writer.name("is_deleted"); intAdapter.toJson(writer, value.isDeleted)
        writer.name("synced_at"); nullableDoubleAdapter.toJson(writer, value.syncedAt)
        writer.endObject()
    }
}
