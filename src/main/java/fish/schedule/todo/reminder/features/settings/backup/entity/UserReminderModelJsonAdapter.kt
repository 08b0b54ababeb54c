/*
 * Reads and writes UserReminderModel as a JSON object keyed reminder, tags, sync_id, synced_at and
 * schema_version, handing each value to a Moshi adapter for its type. fromJson accepts keys in any
 * order, fills nullable locals and builds the model only once the object closes, so missing
 * required fields are found at the end. toJson always writes all five keys in one fixed order.
 */
package fish.schedule.todo.reminder.features.settings.backup.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import fish.schedule.todo.reminder.core.db.entity.Reminder

class UserReminderModelJsonAdapter(moshi: Moshi) : JsonAdapter<UserReminderModel>() {
    /**
     * Each name's index is the number selectName returns in fromJson, so this order must match the
     * when branches.
     */
    private val options = JsonReader.Options.of("reminder", "tags", "sync_id", "synced_at", "schema_version")

    private val reminderAdapter: JsonAdapter<Reminder> = moshi.adapter(Reminder::class.java, emptySet(), "reminder")
    /**
     * Built as a parameterized List<String> type so Moshi picks a list adapter that reads each
     * element as a string.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "tags",
    )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "syncId")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "syncedAt")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "schemaVersion")

    override fun toString(): String = "GeneratedJsonAdapter(UserReminderModel)"

    override fun fromJson(reader: JsonReader): UserReminderModel {
        var reminder: Reminder? = null
        var tags: List<String>? = null
        var syncId: String? = null
        var syncedAt: Long? = null
        var schemaVersion: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A reminder key with a null value fails here; an absent reminder key is caught
                // after the loop.
                0 -> reminder = reminderAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reminder", "reminder", reader)
                // tags may be absent or null and then stays null; an empty JSON array gives an
                // empty list instead.
                1 -> tags = nullableListOfStringAdapter.fromJson(reader)
                2 -> syncId = nullableStringAdapter.fromJson(reader)
                // synced_at is required: an explicit null fails here and a missing key fails when
                // the model is built.
                3 -> syncedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("syncedAt", "synced_at", reader)
                4 -> schemaVersion = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are skipped with their values, so extra fields do not stop
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example {"reminder":{…},"synced_at":7} yields tags, syncId and schemaVersion null
        // and syncedAt 7.
        return UserReminderModel(
            reminder = reminder ?: throw Util.missingProperty("reminder", "reminder", reader),
            tags = tags,
            syncId = syncId,
            syncedAt = syncedAt ?: throw Util.missingProperty("syncedAt", "synced_at", reader),
            schemaVersion = schemaVersion,
        )
    }

    override fun toJson(writer: JsonWriter, value: UserReminderModel?) {
        // A null model is rejected; wrap the adapter with nullSafe() to write null.
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("reminder")
        reminderAdapter.toJson(writer, value.reminder)
        // A null tags list goes to the nullable adapter, and whether the key then appears with
        // null depends on the writer's serializeNulls setting.
        writer.name("tags")
        nullableListOfStringAdapter.toJson(writer, value.tags)
        writer.name("sync_id")
        nullableStringAdapter.toJson(writer, value.syncId)
        writer.name("synced_at")
        longAdapter.toJson(writer, value.syncedAt)
        writer.name("schema_version")
        nullableIntAdapter.toJson(writer, value.schemaVersion)
        writer.endObject()
    }
}
