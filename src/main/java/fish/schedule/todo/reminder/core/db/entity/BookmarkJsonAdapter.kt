/*
 * Converts Bookmark objects to and from JSON objects with snake_case keys using Moshi. Reading
 * matches each key against a fixed list of names, decodes each value with a delegate adapter for
 * its type, and rejects an explicit null for any non-null field. It then builds the object through
 * a reflective constructor that also takes a bitmask of which defaulted parameters were present.
 * Writing emits all nine keys in one fixed order. The constructor lookup is cached in a volatile
 * field shared by every call.
 */
package fish.schedule.todo.reminder.core.db.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BookmarkJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Bookmark>() {
    /**
     * The position of each name here is the index that selectName returns, so the branches 0 to 8
     * in fromJson depend on this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "server_id", "title",
        "description", "priority", "created_at", "updated_at", "synced_at", "is_deleted")

    /**
     * Shared by id, title and description.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "id")

    /**
     * Boxed Int, so server_id can be absent or null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
        emptySet(), "serverId")

    /**
     * Shared by priority and is_deleted.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
        emptySet(), "priority")

    /**
     * Shared by created_at and updated_at.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java,
        emptySet(), "createdAt")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter<Double?>(Double::class.javaObjectType, emptySet(), "syncedAt")

    /**
     * The volatile write lets other threads see the cached constructor. If two threads race, each
     * looks up an equivalent constructor, and the last write wins.
     */
    @Volatile
    private var constructorRef: Constructor<Bookmark>? = null

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Bookmark").append(')') }

    override fun fromJson(reader: JsonReader): Bookmark {
        var id: String? = null
        var serverId: Int? = null
        var title: String? = null
        var description: String? = null
        // Placeholder only, because the constructor parameter is a primitive int. When bit 4 of
        // mask0 stays set, Bookmark's own default replaces this value.
        var priority: Int? = 0
        var createdAt: Long? = null
        var updatedAt: Long? = null
        var syncedAt: Double? = null
        var isDeleted: Int? = null
        // Cleared bits tell the synthetic constructor which defaulted parameters were read
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = this.stringAdapter.fromJson(reader)
                    // A JSON null for a required field fails at once and reports both the property
                    // name and the JSON name.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    serverId = this.nullableIntAdapter.fromJson(reader)
                    // Clearing bit 1 marks parameter 1 (serverId) as supplied. If only server_id
                    // and priority are read, mask0 becomes -1 and not 2 and not 16, which is
                    // 0xFFFFFFED. Bit 7 then stays set, so syncedAt takes its default.
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    title = this.stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                3 -> {
                    description = this.stringAdapter.fromJson(reader)
                    if (description == null) {
                        throw Util.unexpectedNull("description", "description", reader)
                    }
                }
                4 -> {
                    priority = this.intAdapter.fromJson(reader)
                    if (priority == null) {
                        throw Util.unexpectedNull("priority", "priority", reader)
                    }
                    // Bit 4 corresponds to priority, the fifth constructor parameter.
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    createdAt = this.longAdapter.fromJson(reader)
                    if (createdAt == null) {
                        throw Util.unexpectedNull("createdAt", "created_at", reader)
                    }
                }
                6 -> {
                    updatedAt = this.longAdapter.fromJson(reader)
                    if (updatedAt == null) {
                        throw Util.unexpectedNull("updatedAt", "updated_at", reader)
                    }
                }
                7 -> {
                    syncedAt = this.nullableDoubleAdapter.fromJson(reader)
                    // Bit 7 corresponds to syncedAt, the eighth constructor parameter.
                    mask0 = mask0 and 0xFFFFFF7F.toInt()
                }
                8 -> {
                    isDeleted = this.intAdapter.fromJson(reader)
                    if (isDeleted == null) {
                        throw Util.unexpectedNull("isDeleted", "is_deleted", reader)
                    }
                }
            }
        }
        reader.endObject()
        // The parameter types must match the synthetic constructor exactly: the nine properties
        // (boxed where nullable, primitive otherwise), then the int mask, then the marker.
        val localConstructorRef = this.constructorRef
            ?: Bookmark::class.java.getDeclaredConstructor(String::class.java, Int::class.javaObjectType, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                    Double::class.javaObjectType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
        // A required key that never appeared throws missingProperty only after the whole object
        // has been consumed. The trailing null fills the marker parameter.
        return localConstructorRef.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            serverId,
            title ?: throw Util.missingProperty("title", "title", reader),
            description ?: throw Util.missingProperty("description", "description", reader),
            priority,
            createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader),
            updatedAt ?: throw Util.missingProperty("updatedAt", "updated_at", reader),
            syncedAt,
            isDeleted ?: throw Util.missingProperty("isDeleted", "is_deleted", reader),
            mask0,
            null
        )
    }

    /**
     * A null Bookmark throws instead of writing JSON null, so callers that need nulls must use a
     * nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value: Bookmark?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("id")
            stringAdapter.toJson(writer, value.id)
            writer.name("server_id")
            nullableIntAdapter.toJson(writer, value.serverId)
            writer.name("title")
            stringAdapter.toJson(writer, value.title)
            writer.name("description")
            stringAdapter.toJson(writer, value.description)
            writer.name("priority")
            intAdapter.toJson(writer, value.priority)
            writer.name("created_at")
            longAdapter.toJson(writer, value.createdAt)
            writer.name("updated_at")
            longAdapter.toJson(writer, value.updatedAt)
            writer.name("synced_at")
            nullableDoubleAdapter.toJson(writer, value.syncedAt)
            writer.name("is_deleted")
            intAdapter.toJson(writer, value.isDeleted)
            writer.endObject()
        }
    }
}
