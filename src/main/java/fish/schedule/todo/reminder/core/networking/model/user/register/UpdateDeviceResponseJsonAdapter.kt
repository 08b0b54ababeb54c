/*
 * Maps UpdateDeviceResponse to and from a JSON object with a single key. fromJson ignores every
 * key except success and never fails on a missing or null value, so {} becomes success = null.
 */
package fish.schedule.todo.reminder.core.networking.model.user.register

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class UpdateDeviceResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UpdateDeviceResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("success")

  /**
   * javaObjectType asks for the boxed Integer adapter, which Moshi makes null-safe, so a JSON null
   * comes back as null instead of failing.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "success")

  public override fun fromJson(reader: JsonReader): UpdateDeviceResponse {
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
    return UpdateDeviceResponse(
        success = success,
    )
  }

  /**
   * A null response object is rejected outright; only the success field itself may be null.
   */
  public override fun toJson(writer: JsonWriter, value: UpdateDeviceResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    nullableIntAdapter.toJson(writer, value.success)
    writer.endObject()
  }

  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("UpdateDeviceResponse").append(')') }
}
