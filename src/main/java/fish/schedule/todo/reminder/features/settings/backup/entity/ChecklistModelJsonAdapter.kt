/*
 * Reads and writes a ChecklistModel as a JSON object with the keys checklist, items and
 * schema_version. Each value goes through an adapter obtained once from the Moshi instance passed
 * to the constructor and reused on every call. fromJson takes the keys in any order, holding each
 * in a local, and builds the model only after the object closes, so the required-field checks run
 * at the end. toJson writes the keys in a fixed order.
 */
package fish.schedule.todo.reminder.features.settings.backup.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import fish.schedule.todo.reminder.core.db.entity.Checklist
import fish.schedule.todo.reminder.core.db.entity.ChecklistItem

class ChecklistModelJsonAdapter(moshi: Moshi) : JsonAdapter<ChecklistModel>() {
    /**
     * selectName returns the index of the matched key in this list, so the order here must match
     * the 0, 1 and 2 branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("checklist", "items",
        "schema_version")

    private val checklistAdapter: JsonAdapter<Checklist> = moshi.adapter(Checklist::class.java,
        emptySet(), "checklist")

    private val listOfChecklistItemAdapter: JsonAdapter<List<ChecklistItem>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ChecklistItem::class.java),
        emptySet(), "items")

    /**
     * Uses the boxed Integer type so that an absent or JSON null schema_version reads as null
     * instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "schemaVersion")

    override fun fromJson(reader: JsonReader): ChecklistModel {
        var checklist: Checklist? = null
        var items: List<ChecklistItem>? = null
        var schemaVersion: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A checklist key whose value is null fails at once with unexpectedNull. A
                // checklist key that is absent is caught only after the loop.
                0 -> checklist = checklistAdapter.fromJson(reader) ?: throw Util.unexpectedNull("checklist",
                        "checklist", reader)
                1 -> items = listOfChecklistItemAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("items", "items", reader)
                2 -> schemaVersion = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The key and its value are both consumed, so extra keys in the input are
                    // ignored rather than failing the read.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: for {"items": []}, checklist is still null here and missingProperty is thrown.
        // A missing schema_version simply stays null.
        return ChecklistModel(
                checklist = checklist ?: throw Util.missingProperty("checklist", "checklist", reader),
                items = items ?: throw Util.missingProperty("items", "items", reader),
                schemaVersion = schemaVersion
        )
    }

    override fun toJson(writer: JsonWriter, value: ChecklistModel?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("checklist")
        checklistAdapter.toJson(writer, value.checklist)
        writer.name("items")
        listOfChecklistItemAdapter.toJson(writer, value.items)
        writer.name("schema_version")
        // A null schemaVersion is handed to the writer as null; whether the key then appears
        // depends on the writer's serializeNulls setting.
        nullableIntAdapter.toJson(writer, value.schemaVersion)
        writer.endObject()
    }

    /**
     * The capacity 36 is exactly the length of GeneratedJsonAdapter(ChecklistModel).
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("ChecklistModel").append(')')
    }
}
