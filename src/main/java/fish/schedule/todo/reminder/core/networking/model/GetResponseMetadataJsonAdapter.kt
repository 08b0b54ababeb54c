/*
 * Reads and writes GetResponseMetadata as a JSON object with a single known key, next, holding a
 * nullable number. fromJson consumes every other key and leaves next null when the key is missing
 * or null, so {} yields next = null; if next repeats, the last value wins. toJson rejects a null
 * metadata object and writes next through the same nullable adapter.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class GetResponseMetadataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GetResponseMetadata>() {
  private val options: JsonReader.Options = JsonReader.Options.of("next")

  /**
   * The boxed Double type lets a JSON null read back as Kotlin null instead of failing.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "next")

  public override fun fromJson(reader: JsonReader): GetResponseMetadata {
    var next: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> next = nullableDoubleAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return GetResponseMetadata(
        next = next
    )
  }

  public override fun toJson(writer: JsonWriter, value: GetResponseMetadata?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("next")
    nullableDoubleAdapter.toJson(writer, value.next)
    writer.endObject()
  }

  public override fun toString(): String = "GeneratedJsonAdapter(GetResponseMetadata)"
}
