/*
 * Reads and writes UpdateChecklistResponse as a JSON object with the keys checklists and errors,
 * handing each list to an adapter fetched from the Moshi instance at construction. fromJson takes
 * keys in any order, keeps the last value of a repeated key, skips unknown keys and builds the
 * object only after the closing brace. A missing or null checklists therefore ends in an
 * exception, while errors may be absent or null.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class UpdateChecklistResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UpdateChecklistResponse>() {
  /**
   * selectName returns a key's position in this table: 0 for checklists, 1 for errors and -1 for
   * any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("checklists", "errors")

  private val listOfPushedChecklistModelAdapter: JsonAdapter<List<PushedChecklistModel>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PushedChecklistModel::class.java),
      emptySet(), "checklists")

  private val nullableListOfUpdateErrorAdapter: JsonAdapter<List<UpdateError>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, UpdateError::class.java),
      emptySet(), "errors")

  override fun toString(): String = "GeneratedJsonAdapter(UpdateChecklistResponse)"

  override fun fromJson(reader: JsonReader): UpdateChecklistResponse {
    var checklists: List<PushedChecklistModel>? = null
    var errors: List<UpdateError>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for checklists throws here, while a key that never appears is
        // caught when the object is built.
        0 -> checklists = listOfPushedChecklistModelAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("checklists", "checklists", reader)
        1 -> errors = nullableListOfUpdateErrorAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UpdateChecklistResponse(
        checklists = checklists ?: throw Util.missingProperty("checklists", "checklists", reader),
        errors = errors)
  }

  override fun toJson(writer: JsonWriter, value: UpdateChecklistResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("checklists")
    listOfPushedChecklistModelAdapter.toJson(writer, value.checklists)
    writer.name("errors")
    nullableListOfUpdateErrorAdapter.toJson(writer, value.errors)
    writer.endObject()
  }
}
