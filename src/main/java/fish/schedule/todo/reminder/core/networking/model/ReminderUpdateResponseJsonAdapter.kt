/*
 * Reads and writes ReminderUpdateResponse as a JSON object with a required "reminders" list and an
 * optional "errors" list, each handled by a list adapter built once from Moshi. fromJson accepts
 * the keys in either order and skips unknown ones. It rejects a null or missing reminder list only
 * after reading the whole object, while errors may be null or absent. toJson writes "reminders"
 * and then "errors".
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import fish.schedule.todo.reminder.core.db.entity.PushedReminder

public class ReminderUpdateResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ReminderUpdateResponse>() {
    /**
     * Index 0 is "reminders" and index 1 is "errors", matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("reminders", "errors")

    private val listOfPushedReminderAdapter: JsonAdapter<List<PushedReminder>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PushedReminder::class.java),
            emptySet(), "reminders")

    private val nullableListOfUpdateErrorAdapter: JsonAdapter<List<UpdateError>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, UpdateError::class.java),
            emptySet(), "errors")

    @Suppress("UNCHECKED_CAST", "DuplicatedCode")
    public override fun fromJson(reader: JsonReader): ReminderUpdateResponse {
        reader.beginObject()
        var reminders: List<PushedReminder>? = null
        var errors: List<UpdateError>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    reminders = listOfPushedReminderAdapter.fromJson(reader)
                    // A JSON null under "reminders" fails here at once, while an empty array
                    // passes.
                    if (reminders == null) {
                        throw Util.unexpectedNull("reminders", "reminders", reader)
                    }
                }
                // No null check here: {"reminders":[],"errors":null} and {"reminders":[]} both
                // give errors = null.
                1 -> errors = nullableListOfUpdateErrorAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Because this check runs after endObject, {"errors":[]} is read completely before
        // missingProperty is thrown for "reminders".
        return ReminderUpdateResponse(
            reminders = reminders ?: throw Util.missingProperty("reminders", "reminders", reader),
            errors = errors
        )
    }

    public override fun toJson(writer: JsonWriter, value: ReminderUpdateResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("reminders")
        listOfPushedReminderAdapter.toJson(writer, value.reminders)
        writer.name("errors")
        // A null errors list is passed to the writer as null, and the writer's serializeNulls
        // setting decides whether the key appears.
        nullableListOfUpdateErrorAdapter.toJson(writer, value.errors)
        writer.endObject()
    }

    /**
     * The capacity 44 equals 21 + 22 + 1, the lengths of the prefix, "ReminderUpdateResponse" and
     * ")".
     */
    public override fun toString(): String = buildString(44) {
            append("GeneratedJsonAdapter(").append("ReminderUpdateResponse").append(')')
        }
}
