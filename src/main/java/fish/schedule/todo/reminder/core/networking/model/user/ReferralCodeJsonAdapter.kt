/*
 * Converts ReferralCode to and from JSON with Moshi; the Kotlin property invited maps to the
 * "used_count" key in both directions. The required code, used_count and limit are checked only
 * after the whole object has been read, while blocked may be absent or null. A single Int adapter
 * serves both used_count and limit.
 */
package fish.schedule.todo.reminder.core.networking.model.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ReferralCodeJsonAdapter(moshi: Moshi) : JsonAdapter<ReferralCode>() {
  private val options: JsonReader.Options = JsonReader.Options.of("code", "blocked", "used_count",
      "limit")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "code")

  /**
   * Boxed type, so a null "blocked" value parses as null instead of throwing.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "blocked")

  /**
   * Shared by invited and limit; a JSON null for either one throws rather than falling back to a
   * default.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "invited")

  public override fun fromJson(reader: JsonReader): ReferralCode {
    reader.beginObject()
    var code: String? = null
    var blocked: Int? = null
    var invited: Int? = null
    var limit: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
            reader)
        1 -> blocked = nullableIntAdapter.fromJson(reader)
        // The error names both the property and its JSON key, here invited and used_count, so a
        // failure points at the field in the payload.
        2 -> invited = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("invited",
            "used_count", reader)
        3 -> limit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limit", "limit",
            reader)
      }
    }
    reader.endObject()
    // For example, {"code":"A","used_count":2,"limit":5} gives blocked = null, while the same
    // input without "limit" throws missingProperty.
    return ReferralCode(
        code = code ?: throw Util.missingProperty("code", "code", reader),
        blocked = blocked,
        invited = invited ?: throw Util.missingProperty("invited", "used_count", reader),
        limit = limit ?: throw Util.missingProperty("limit", "limit", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: ReferralCode?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    stringAdapter.toJson(writer, value.code)
    writer.name("blocked")
    nullableIntAdapter.toJson(writer, value.blocked)
    writer.name("used_count")
    intAdapter.toJson(writer, value.invited)
    writer.name("limit")
    intAdapter.toJson(writer, value.limit)
    writer.endObject()
  }

  public override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ReferralCode").append(')')
      }
}
