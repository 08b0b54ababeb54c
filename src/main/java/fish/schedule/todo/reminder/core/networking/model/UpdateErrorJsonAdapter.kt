/*
 * Converts UpdateError to and from a JSON object keyed id, error and type, where only error must
 * be present and non-null. One String adapter serves both optional keys and a second serves error.
 * Reading accepts keys in any order, skips unknown ones and checks error only after the object
 * closes.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UpdateErrorJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UpdateError>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "error", "type")

  /**
   * Reused for both id and type, which may each be null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "error")

  override fun toString(): String = "GeneratedJsonAdapter(UpdateError)"

  override fun fromJson(reader: JsonReader): UpdateError {
    var id: String? = null
    var error: String? = null
    var type: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = nullableStringAdapter.fromJson(reader)
        // A literal null for error throws at once; if the key never appears, the check during
        // construction throws instead.
        1 -> error = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("error",
            "error", reader)
        2 -> type = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UpdateError(
        id = id,
        error = error ?: throw Util.missingProperty("error", "error", reader),
        type = type)
  }

  /**
   * With the writer's default settings, a null id or type is dropped together with its name rather
   * than written as null.
   */
  override fun toJson(writer: JsonWriter, value: UpdateError?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value.id)
    writer.name("error")
    stringAdapter.toJson(writer, value.error)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value.type)
    writer.endObject()
  }
}
