/*
 * Converts a PushedChecklistModel to and from a JSON object with the keys "checklist" and "items",
 * handing each value to an adapter taken from the Moshi instance once, at construction. Reading
 * accepts the keys in any order and skips unknown ones. It builds the model only after the closing
 * brace, so both keys must be present and non-null. Writing emits both keys in a fixed order.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import fish.schedule.todo.reminder.core.db.entity.PushedChecklist
import fish.schedule.todo.reminder.core.db.entity.PushedChecklistItem

public class PushedChecklistModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PushedChecklistModel>() {
    /**
     * The position of each name sets the index that selectName returns: "checklist" is 0 and
     * "items" is 1, which the branches in fromJson rely on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("checklist", "items")

    private val pushedChecklistAdapter: JsonAdapter<PushedChecklist> =
        moshi.adapter(PushedChecklist::class.java, emptySet(), "checklist")

    /**
     * The element type is passed through Types.newParameterizedType because List::class.java alone
     * carries no element type, and Moshi would then not know to read PushedChecklistItem objects.
     */
    private val listOfPushedChecklistItemAdapter:
        JsonAdapter<List<PushedChecklistItem>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            PushedChecklistItem::class.java), emptySet(), "items")

    @Suppress("UNCHECKED_CAST", "DuplicatedCode")
    public override fun fromJson(reader: JsonReader): PushedChecklistModel {
        reader.beginObject()
        var checklist: PushedChecklist? = null
        var items: List<PushedChecklistItem>? = null
        // If a key appears twice, the later value simply overwrites the local variable set by the
        // earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The name and its value must both be skipped; skipping only the name would
                    // leave the reader positioned on a value it cannot match.
                    reader.skipValue()
                }
                0 -> {
                    checklist = pushedChecklistAdapter.fromJson(reader)
                    // A JSON null for "checklist" is rejected at once with a JsonDataException
                    // naming both the property and the key.
                    if (checklist == null) {
                        throw Util.unexpectedNull("checklist", "checklist", reader)
                    }
                }
                1 -> {
                    items = listOfPushedChecklistItemAdapter.fromJson(reader)
                    if (items == null) {
                        throw Util.unexpectedNull("items", "items", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Missing keys are caught only here, after the object has been fully consumed; for
        // example, {"items":[]} reads cleanly and then throws missingProperty for "checklist".
        return PushedChecklistModel(
            checklist = checklist ?: throw Util.missingProperty("checklist", "checklist", reader),
            items = items ?: throw Util.missingProperty("items", "items", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: PushedChecklistModel?) {
        // Callers that need to write a null model must wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("checklist")
        pushedChecklistAdapter.toJson(writer, value.checklist)
        writer.name("items")
        listOfPushedChecklistItemAdapter.toJson(writer, value.items)
        writer.endObject()
    }

    /**
     * The capacity 42 is the exact length of the result: 21 characters for
     * "GeneratedJsonAdapter(", 20 for the model name and 1 for ")".
     */
    public override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("PushedChecklistModel").append(')')
        }
}
