/*
 * Converts VerifyAccessCodeResponse to and from JSON with a boxed Int delegate and a nullable
 * String delegate. fromJson matches keys by index, skips unknown ones and never throws for absent
 * or null fields. toJson writes success and then message.
 */
package fish.schedule.todo.reminder.core.networking.model.user.register

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class VerifyAccessCodeResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<VerifyAccessCodeResponse>() {
  /**
   * selectName returns 0 for success and 1 for message, matching the when branches below.
   * Reordering this list would swap the fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "message")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "success")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "message")

  public override fun fromJson(reader: JsonReader): VerifyAccessCodeResponse {
    var success: Int? = null
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> success = nullableIntAdapter.fromJson(reader)
        1 -> message = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For {"success":1,"extra":true}, the extra key is skipped and the result is success = 1 with
    // message = null.
    return VerifyAccessCodeResponse(
        success = success,
        message = message,
    )
  }

  public override fun toJson(writer: JsonWriter, value: VerifyAccessCodeResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    nullableIntAdapter.toJson(writer, value.success)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value.message)
    writer.endObject()
  }

  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("VerifyAccessCodeResponse").append(')') }
}
