/*
 * Converts DeleteAccountRequest to and from a JSON object through Moshi's streaming reader and
 * writer. Both fields share one nullable String adapter taken from the Moshi instance at
 * construction. The options table fixes the index each key maps to in fromJson. On reading, a JSON
 * null and an absent key both leave the field null.
 */
package fish.schedule.todo.reminder.core.networking.model.user.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("DEPRECATION", "ClassName", "REDUNDANT_PROJECTION", "RedundantVisibilityModifier")
public class DeleteAccountRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DeleteAccountRequest>() {
  /**
   * Order here must match the when branches in fromJson: token is 0 and password is 1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("token", "password")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "token")

  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("DeleteAccountRequest").append(')') }

  public override fun fromJson(reader: JsonReader): DeleteAccountRequest {
    var token: String? = null
    var password: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key not in options, so unexpected keys and their values are
      // skipped instead of failing the parse.
      when (reader.selectName(options)) {
        0 -> token = nullableStringAdapter.fromJson(reader)
        1 -> password = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DeleteAccountRequest(
        token = token,
        password = password
    )
  }

  public override fun toJson(writer: JsonWriter, value: DeleteAccountRequest?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    nullableStringAdapter.toJson(writer, value.token)
    writer.name("password")
    nullableStringAdapter.toJson(writer, value.password)
    writer.endObject()
  }
}
