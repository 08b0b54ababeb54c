/*
 * Reads and writes GetReminder as a JSON object with the keys reminder and tag_ids, handing each
 * value to an adapter obtained from Moshi at construction. Reading collects values into locals
 * while it scans names, skips unknown keys, and requires reminder before it builds the result.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import fish.schedule.todo.reminder.core.db.entity.Reminder

class GetReminderJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GetReminder>() {
  /**
   * Position 0 is reminder and position 1 is tag_ids, matching the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("reminder", "tag_ids")

  private val reminderAdapter: JsonAdapter<Reminder> = moshi.adapter(Reminder::class.java,
      emptySet(), "reminder")

  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "tags")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("GetReminder").append(')') }

  override fun fromJson(reader: JsonReader): GetReminder {
    var reminder: Reminder? = null
    var tags: List<Int>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            reminder = reminderAdapter.fromJson(reader)
            // A JSON null for reminder fails immediately instead of producing a GetReminder with a
            // null required field.
            if (reminder == null) {
                throw Util.unexpectedNull("reminder", "reminder", reader)
            }
        }
        1 -> tags = nullableListOfIntAdapter.fromJson(reader)
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If reminder never appeared, missingProperty raises an error; an absent tag_ids just stays
    // null.
    return GetReminder(
        reminder = reminder ?: throw Util.missingProperty("reminder", "reminder", reader),
        tags = tags
    )
  }

  override fun toJson(writer: JsonWriter, value_: GetReminder?) {
    // Writing a null GetReminder throws; for a present value both keys are always written.
    if (value_ == null) {
        throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("reminder")
    reminderAdapter.toJson(writer, value_.reminder)
    writer.name("tag_ids")
    nullableListOfIntAdapter.toJson(writer, value_.tags)
    writer.endObject()
  }
}
