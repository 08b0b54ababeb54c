/*
 * Reads and writes ReminderUpdateRequest as a one-key JSON object, delegating the list under
 * "reminders" to a list adapter built from Moshi. Other keys are skipped, so the list is the only
 * data kept.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class ReminderUpdateRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ReminderUpdateRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("reminders")

    private val listOfUpdateReminderAdapter: JsonAdapter<List<UpdateReminder>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, UpdateReminder::class.java),
            emptySet(), "reminders")

    @Suppress("UNCHECKED_CAST")
    public override fun fromJson(reader: JsonReader): ReminderUpdateRequest {
        reader.beginObject()
        var reminders: List<UpdateReminder>? = null
        while (reader.hasNext()) {
            // selectName returns 0 for "reminders" and -1 for any other key.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A repeated "reminders" key overwrites the earlier list; an empty list is
                    // accepted and only null is rejected.
                    reminders = listOfUpdateReminderAdapter.fromJson(reader)
                    if (reminders == null) {
                        throw Util.unexpectedNull("reminders", "reminders", reader)
                    }
                }
            }
        }
        reader.endObject()
        // An object without the key, such as {}, is read to its end and then throws
        // missingProperty.
        return ReminderUpdateRequest(
            reminders = reminders ?: throw Util.missingProperty("reminders", "reminders", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: ReminderUpdateRequest?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("reminders")
        listOfUpdateReminderAdapter.toJson(writer, value.reminders)
        writer.endObject()
    }

    /**
     * The capacity 43 equals 21 + 21 + 1, the lengths of the prefix, "ReminderUpdateRequest" and
     * ")".
     */
    public override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("ReminderUpdateRequest").append(')')
        }
}
