/*
 * Reads and writes UpdateReminder as a JSON object with the keys reminder and tag_ids. It hands
 * the reminder to Moshi's adapter for Reminder and the ids to a list-of-Integer adapter. Keys may
 * come in any order and unknown ones are skipped; reminder must be present and non-null, while
 * tag_ids may be absent or null.
 */
package fish.schedule.todo.reminder.core.networking.model

import fish.schedule.todo.reminder.core.db.entity.Reminder
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class UpdateReminderJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UpdateReminder>() {
  private val options: JsonReader.Options = JsonReader.Options.of("reminder", "tag_ids")

  private val reminderAdapter: JsonAdapter<Reminder> =
      moshi.adapter(Reminder::class.java, emptySet(), "reminder")

  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(),
      "tags")

  override fun toString(): String = "GeneratedJsonAdapter(UpdateReminder)"

  override fun fromJson(reader: JsonReader): UpdateReminder {
    var reminder: Reminder? = null
    var tags: List<Int>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 is reminder and 1 is tag_ids, as set by options, and -1 marks any key missing from
      // that table.
      when (reader.selectName(options)) {
        0 -> reminder = reminderAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("reminder", "reminder", reader)
        1 -> tags = nullableListOfIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This runs only after endObject, so a missing reminder raises its exception only once the
    // whole object has been read.
    return UpdateReminder(
        reminder = reminder ?: throw Util.missingProperty("reminder", "reminder", reader),
        tags = tags)
  }

  override fun toJson(writer: JsonWriter, value: UpdateReminder?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("reminder")
    reminderAdapter.toJson(writer, value.reminder)
    writer.name("tag_ids")
    nullableListOfIntAdapter.toJson(writer, value.tags)
    writer.endObject()
  }
}
