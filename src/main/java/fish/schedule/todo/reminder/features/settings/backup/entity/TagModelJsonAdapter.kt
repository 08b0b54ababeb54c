/*
 * Reads and writes TagModel as a JSON object keyed tag, sync_id, synced_at and schema_version,
 * handing each value to an adapter Moshi supplies for its type. fromJson accepts the keys in any
 * order, gathers them into nullable locals and builds the model only after the object closes, so
 * required fields are checked at the end. toJson always writes all four keys in one fixed order.
 */
package fish.schedule.todo.reminder.features.settings.backup.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import fish.schedule.todo.reminder.core.db.entity.Tag

class TagModelJsonAdapter(moshi: Moshi) : JsonAdapter<TagModel>() {
    /**
     * The position of each name here is the number selectName returns in fromJson, so reordering
     * the names means reordering the when branches too.
     */
    private val options = JsonReader.Options.of("tag", "sync_id", "synced_at", "schema_version")

    private val tagAdapter: JsonAdapter<Tag> = moshi.adapter(Tag::class.java, emptySet(), "tag")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "syncId")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "syncedAt")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "schemaVersion")

    override fun toString(): String = "GeneratedJsonAdapter(TagModel)"

    override fun fromJson(reader: JsonReader): TagModel {
        var tag: Tag? = null
        var syncId: String? = null
        var syncedAt: Long? = null
        var schemaVersion: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A tag key present with a null value fails right here; a tag key that is absent
                // is caught after the loop by missingProperty.
                0 -> tag = tagAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tag", "tag", reader)
                1 -> syncId = nullableStringAdapter.fromJson(reader)
                2 -> syncedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("syncedAt", "synced_at", reader)
                3 -> schemaVersion = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are skipped with their values, so extra fields in the input are
                    // ignored rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // syncId and schemaVersion stay null when absent; for example {"tag":{…},"synced_at":5}
        // yields syncId null, syncedAt 5 and schemaVersion null.
        return TagModel(
            tag = tag ?: throw Util.missingProperty("tag", "tag", reader),
            syncId = syncId,
            syncedAt = syncedAt ?: throw Util.missingProperty("syncedAt", "synced_at", reader),
            schemaVersion = schemaVersion,
        )
    }

    override fun toJson(writer: JsonWriter, value: TagModel?) {
        // A null model is rejected outright; callers that need to write null must wrap this
        // adapter with nullSafe().
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("tag")
        tagAdapter.toJson(writer, value.tag)
        // A null syncId goes to the nullable adapter, and whether the key then appears with null
        // or is dropped depends on the writer's serializeNulls setting.
        writer.name("sync_id")
        nullableStringAdapter.toJson(writer, value.syncId)
        writer.name("synced_at")
        longAdapter.toJson(writer, value.syncedAt)
        writer.name("schema_version")
        nullableIntAdapter.toJson(writer, value.schemaVersion)
        writer.endObject()
    }
}
