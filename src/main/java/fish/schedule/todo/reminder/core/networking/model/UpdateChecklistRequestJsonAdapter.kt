/*
 * Converts an UpdateChecklistRequest to and from a JSON object whose only key is "checklists",
 * handing the array to a List<UpdateChecklist> adapter from the supplied Moshi, which applies the
 * UpdateChecklist adapter to each element. Reading requires the key and a non-null array; any
 * other keys are skipped unread.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * A [com.squareup.moshi.JsonAdapter] for [UpdateChecklistRequest].
 * @see UpdateChecklistRequest
 */
@Suppress(
  "DEPRECATION",
  "UNCHECKED_CAST",
  "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
  "RedundantVisibilityModifier",
  "RedundantUnitReturnType",
  "SpellCheckingInspection",
)
public class UpdateChecklistRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<UpdateChecklistRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("checklists")

  private val listOfUpdateChecklistAdapter: JsonAdapter<List<UpdateChecklist>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, UpdateChecklist::class.java),
      emptySet(), "checklists")

  public override fun fromJson(reader: JsonReader): UpdateChecklistRequest {
    var checklists: List<UpdateChecklist>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null array throws here; an element that fails its own checks throws from the element
        // adapter, and that exception ends the whole read.
        0 -> checklists = listOfUpdateChecklistAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("checklists", "checklists", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Checklists can still be null here only when the key was absent, which missingProperty turns
    // into an error.
    return UpdateChecklistRequest(
        checklists = checklists ?: throw Util.missingProperty("checklists", "checklists", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: UpdateChecklistRequest?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("checklists")
    listOfUpdateChecklistAdapter.toJson(writer, value.checklists)
    writer.endObject()
  }

  /**
   * The 44 is only the builder's initial capacity; the result is the adapter label with the type
   * name in parentheses.
   */
  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("UpdateChecklistRequest").append(')')
    }
}
