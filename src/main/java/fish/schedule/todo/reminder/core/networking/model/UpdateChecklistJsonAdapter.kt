/*
 * Reads and writes an UpdateChecklist as a JSON object with the keys "checklist" and "items",
 * delegating the Checklist object and the item array to adapters from the supplied Moshi. Both
 * fields are required, so each is checked twice: a JSON null fails as soon as it is read, and an
 * absent key fails when the object is built after the loop. Writing emits checklist before items,
 * whatever order the keys had on input.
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

/**
 * A [com.squareup.moshi.JsonAdapter] for [UpdateChecklist].
 * @see UpdateChecklist
 */
@Suppress(
  "DEPRECATION",
  "UNCHECKED_CAST",
  "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
  "RedundantVisibilityModifier",
  "RedundantUnitReturnType",
  "SpellCheckingInspection",
)
public class UpdateChecklistJsonAdapter(moshi: Moshi) : JsonAdapter<UpdateChecklist>() {
  private val options: JsonReader.Options = JsonReader.Options.of("checklist", "items")

  private val checklistAdapter: JsonAdapter<Checklist> = moshi.adapter(Checklist::class.java,
      emptySet(), "checklist")

  private val listOfChecklistItemAdapter: JsonAdapter<List<ChecklistItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ChecklistItem::class.java),
      emptySet(), "items")

  public override fun fromJson(reader: JsonReader): UpdateChecklist {
    var checklist: Checklist? = null
    var items: List<ChecklistItem>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> checklist = checklistAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("checklist", "checklist", reader)
        // An empty items array passes this check and yields an empty list; only null is rejected.
        1 -> items = listOfChecklistItemAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("items", "items", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UpdateChecklist(
        checklist = checklist ?: throw Util.missingProperty("checklist", "checklist", reader),
        items = items ?: throw Util.missingProperty("items", "items", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: UpdateChecklist?) {
    if (value == null) {
      // toJson does not accept null; callers that need null support wrap the adapter with
      // nullSafe().
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("checklist")
    checklistAdapter.toJson(writer, value.checklist)
    writer.name("items")
    listOfChecklistItemAdapter.toJson(writer, value.items)
    writer.endObject()
  }

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("UpdateChecklist").append(')')
    }
}
