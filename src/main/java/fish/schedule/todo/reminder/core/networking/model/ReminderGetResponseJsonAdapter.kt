/*
 * Reads and writes ReminderGetResponse as a JSON object keyed "reminders", "tags", "errors" and
 * "deleted_ids", delegating each value to a list adapter built from Moshi once, at construction.
 * fromJson collects values in local variables as the keys arrive in any order, then builds the
 * response after endObject. Only "reminders" is enforced, so {"reminders":[]} yields null tags,
 * errors and deletedIds. toJson writes all four keys in the fixed order above.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import fish.schedule.todo.reminder.core.db.entity.Tag

public class ReminderGetResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ReminderGetResponse>() {
    /**
     * The indices follow this order: 0 reminders, 1 tags, 2 errors, 3 deleted_ids, where the JSON
     * key "deleted_ids" feeds the property deletedIds.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("reminders", "tags", "errors",
            "deleted_ids")

    private val listOfGetReminderAdapter: JsonAdapter<List<GetReminder>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, GetReminder::class.java),
            emptySet(), "reminders")

    private val nullableListOfTagAdapter: JsonAdapter<List<Tag>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(),
            "tags")

    private val nullableListOfUpdateErrorAdapter: JsonAdapter<List<UpdateError>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, UpdateError::class.java),
            emptySet(), "errors")

    /**
     * javaObjectType yields the boxed Integer class because a generic type argument cannot be
     * primitive int; "deletedIds" is the property name used in error messages.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(), "deletedIds")

    @Suppress("DuplicatedCode", "UNCHECKED_CAST")
    public override fun fromJson(reader: JsonReader): ReminderGetResponse {
        reader.beginObject()
        var reminders: List<GetReminder>? = null
        var tags: List<Tag>? = null
        var errors: List<UpdateError>? = null
        var deletedIds: List<Int>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    reminders = listOfGetReminderAdapter.fromJson(reader)
                    // An empty list [] is accepted; only a JSON null for "reminders" is rejected
                    // here.
                    if (reminders == null) {
                        throw Util.unexpectedNull("reminders", "reminders", reader)
                    }
                }
                // The three optional fields have no null check, so an absent key and an explicit
                // JSON null both leave the field null.
                1 -> tags = nullableListOfTagAdapter.fromJson(reader)
                2 -> errors = nullableListOfUpdateErrorAdapter.fromJson(reader)
                3 -> deletedIds = nullableListOfIntAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // A missing "reminders" key is reported only after the whole object has been read, because
        // keys may arrive in any order.
        return ReminderGetResponse(
            reminders = reminders ?: throw Util.missingProperty("reminders", "reminders", reader),
            tags = tags,
            errors = errors,
            deletedIds = deletedIds
        )
    }

    public override fun toJson(writer: JsonWriter, value: ReminderGetResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("reminders")
        listOfGetReminderAdapter.toJson(writer, value.reminders)
        writer.name("tags")
        // A null list is handed to the writer as null; whether the key is then written or dropped
        // depends on the writer's serializeNulls setting.
        nullableListOfTagAdapter.toJson(writer, value.tags)
        writer.name("errors")
        nullableListOfUpdateErrorAdapter.toJson(writer, value.errors)
        writer.name("deleted_ids")
        nullableListOfIntAdapter.toJson(writer, value.deletedIds)
        writer.endObject()
    }

    /**
     * The capacity 41 equals 21 + 19 + 1, the lengths of the prefix, "ReminderGetResponse" and the
     * closing parenthesis.
     */
    public override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("ReminderGetResponse").append(')')
        }
}
