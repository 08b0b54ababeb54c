/*
 * Reads and writes LogoutResponse through Moshi's streaming API with a nullable boxed Int adapter.
 * Unlike the adapters for required fields, fromJson does not throw for a missing or null success;
 * both cases leave the field null. Unknown keys are skipped, and toJson rejects a null
 * LogoutResponse itself.
 */
package fish.schedule.todo.reminder.core.networking.model.user.register

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("DEPRECATION", "ClassName", "REDUNDANT_PROJECTION", "RedundantVisibilityModifier")
public class LogoutResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LogoutResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("success")

  /**
   * javaObjectType asks Moshi for the boxed Integer adapter, which accepts JSON null, rather than
   * the primitive int one.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "success")

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("LogoutResponse").append(')') }

  public override fun fromJson(reader: JsonReader): LogoutResponse {
    var success: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> success = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return LogoutResponse(
        success = success
    )
  }

  public override fun toJson(writer: JsonWriter, value: LogoutResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    nullableIntAdapter.toJson(writer, value.success)
    writer.endObject()
  }
}
