/*
 * Parses and writes DeleteAccountResponse with Moshi's streaming API, using an Int adapter for the
 * single success key. fromJson collects success into a nullable local so it can tell two failures
 * apart. A JSON null value throws unexpectedNull at once, while a missing key throws
 * missingProperty only after the object is closed.
 */
package fish.schedule.todo.reminder.core.networking.model.user.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION", "ClassName", "REDUNDANT_PROJECTION", "RedundantVisibilityModifier")
public class DeleteAccountResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DeleteAccountResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("success")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "success")

  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("DeleteAccountResponse").append(')') }

  public override fun fromJson(reader: JsonReader): DeleteAccountResponse {
    // Stays null only if the key never appears, which the constructor call below turns into
    // missingProperty.
    var success: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If success appears more than once, each occurrence overwrites the last, so the final
        // value wins.
        0 -> success = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
            "success", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DeleteAccountResponse(
        success = success ?: throw Util.missingProperty("success", "success", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: DeleteAccountResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    intAdapter.toJson(writer, value.success)
    writer.endObject()
  }
}
