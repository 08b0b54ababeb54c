/*
 * Converts UpdateDeviceRequest to and from JSON through a single nullable String delegate. Both
 * fields accept null, so fromJson never throws for a missing or null key. An empty object {}
 * yields both fields as null.
 */
package fish.schedule.todo.reminder.core.networking.model.user.register

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class UpdateDeviceRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UpdateDeviceRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("fcm_id", "lang_code")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "fcmId")

  public override fun fromJson(reader: JsonReader): UpdateDeviceRequest {
    var fcmId: String? = null
    var langCode: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> fcmId = nullableStringAdapter.fromJson(reader)
        1 -> langCode = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, nested objects and arrays included, so the next
          // hasNext call sees the following key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UpdateDeviceRequest(
        fcmId = fcmId,
        langCode = langCode,
    )
  }

  public override fun toJson(writer: JsonWriter, value: UpdateDeviceRequest?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Both names are written in a fixed order. Whether a null field shows up as JSON null or is
    // dropped depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("fcm_id")
    nullableStringAdapter.toJson(writer, value.fcmId)
    writer.name("lang_code")
    nullableStringAdapter.toJson(writer, value.langCode)
    writer.endObject()
  }

  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("UpdateDeviceRequest").append(')') }
}
