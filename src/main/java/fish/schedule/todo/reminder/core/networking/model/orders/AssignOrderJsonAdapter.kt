/*
 * Converts an AssignOrder to and from a JSON object with the required string fields "sku" and
 * "token". fromJson walks the object once and matches each name against options. It builds the
 * instance only after endObject, so both fields must have appeared by then.
 */
package fish.schedule.todo.reminder.core.networking.model.orders

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class AssignOrderJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AssignOrder>() {
  /**
   * The order here fixes what selectName returns: 0 is sku and 1 is token.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sku", "token")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "sku")

  public override fun fromJson(reader: JsonReader): AssignOrder {
    var sku: String? = null
    var token: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here, and a repeated key simply overwrites the earlier
        // value.
        0 -> sku = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("sku", "sku", reader)
        1 -> token = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("token", "token", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent field fails here; for example, {"sku":"a"} throws for token.
    return AssignOrder(
        sku = sku ?: throw Util.missingProperty("sku", "sku", reader),
        token = token ?: throw Util.missingProperty("token", "token", reader)
        )
  }

  public override fun toJson(writer: JsonWriter, value: AssignOrder?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sku")
    stringAdapter.toJson(writer, value.sku)
    writer.name("token")
    stringAdapter.toJson(writer, value.token)
    writer.endObject()
  }

  /**
   * Capacity 33 is the exact length of GeneratedJsonAdapter(AssignOrder).
   */
  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("AssignOrder").append(')') }
}
