/*
 * Converts ChecklistModel to and from a JSON object, using a Checklist adapter and a
 * list-of-ChecklistItem adapter from Moshi. Unlike the bookmark adapters, both properties are
 * mandatory. fromJson rejects an explicit null as soon as it is read, and a missing key after the
 * object closes. toJson writes "checklist" before "items" every time.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import fish.schedule.todo.reminder.core.db.entity.Checklist
import fish.schedule.todo.reminder.core.db.entity.ChecklistItem

class ChecklistModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ChecklistModel>() {
  /**
   * selectName returns 0 for "checklist" and 1 for "items", the values matched in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("checklist", "items")

  private val checklistAdapter: JsonAdapter<Checklist> =
      moshi.adapter(Checklist::class.java, emptySet(), "checklist")

  private val listOfChecklistItemAdapter: JsonAdapter<List<ChecklistItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ChecklistItem::class.java),
      emptySet(), "items")

  override fun fromJson(reader: JsonReader): ChecklistModel {
    var checklist: Checklist? = null
    var items: List<ChecklistItem>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            checklist = checklistAdapter.fromJson(reader)
            if (checklist == null) {
                throw Util.unexpectedNull("checklist", "checklist", reader)
            }
        }
        1 -> {
            items = listOfChecklistItemAdapter.fromJson(reader)
            if (items == null) {
                throw Util.unexpectedNull("items", "items", reader)
            }
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks run in declaration order, so when both keys are missing the error names
    // "checklist".
    if (checklist == null) {
        throw Util.missingProperty("checklist", "checklist", reader)
    }
    if (items == null) {
        throw Util.missingProperty("items", "items", reader)
    }
    return ChecklistModel(
        checklist = checklist,
        items = items
    )
  }

  override fun toJson(writer: JsonWriter, value: ChecklistModel?) {
    // Rejecting null here keeps the non-null reads of value.checklist and value.items below valid.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("checklist")
    checklistAdapter.toJson(writer, value.checklist)
    writer.name("items")
    listOfChecklistItemAdapter.toJson(writer, value.items)
    writer.endObject()
  }

  /**
   * The capacity 36 is 21 characters of prefix, 14 of the class name and 1 closing parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ChecklistModel").append(')')
  }
}
