/*
 * Converts AssignedSubscription to and from a JSON object with Moshi, mapping snake_case keys such
 * as original_order_id onto the Kotlin properties. The String, String? and Int delegate adapters
 * are resolved once from the Moshi instance at construction and reused in both directions.
 * fromJson accepts keys in any order and keeps each value in a nullable local. It builds the
 * object only after endObject, so required fields are checked once the whole object has been read.
 */
package fish.schedule.todo.reminder.core.networking.model.orders

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class AssignedSubscriptionJsonAdapter(moshi: Moshi) :
    JsonAdapter<AssignedSubscription>() {
  /**
   * selectName returns a key's position in this list, and the when branches in fromJson match on
   * that position, so the order here and the branch numbers must stay in step.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("token", "sku",
      "original_order_id", "current_order_id", "entitled")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "token")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "originalOrderId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "entitled")

  public override fun fromJson(reader: JsonReader): AssignedSubscription {
    reader.beginObject()
    var token: String? = null
    var sku: String? = null
    var entitled: Int? = null
    var originalOrderId: String? = null
    var currentOrderId: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null for token, sku or entitled throws unexpectedNull at once. An
        // absent key instead throws missingProperty when the object is built.
        0 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token",
            reader)
        1 -> sku = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sku", "sku", reader)
        // The two order ids accept a JSON null and stay null when their keys are absent.
        2 -> originalOrderId = nullableStringAdapter.fromJson(reader)
        3 -> currentOrderId = nullableStringAdapter.fromJson(reader)
        4 -> entitled = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("entitled",
            "entitled", reader)
      }
    }
    reader.endObject()
    // For example, {"token":"a","sku":"b","entitled":1} yields both order ids null, while the same
    // input without "entitled" throws missingProperty.
    return AssignedSubscription(
        token = token ?: throw Util.missingProperty("token", "token", reader),
        sku = sku ?: throw Util.missingProperty("sku", "sku", reader),
        originalOrderId = originalOrderId,
        currentOrderId = currentOrderId,
        entitled = entitled ?: throw Util.missingProperty("entitled", "entitled", reader)
    )
  }

  /**
   * Writes the five keys in a fixed order, with the order ids going through the nullable String
   * adapter.
   */
  public override fun toJson(writer: JsonWriter, value: AssignedSubscription?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    stringAdapter.toJson(writer, value.token)
    writer.name("sku")
    stringAdapter.toJson(writer, value.sku)
    writer.name("original_order_id")
    nullableStringAdapter.toJson(writer, value.originalOrderId)
    writer.name("current_order_id")
    nullableStringAdapter.toJson(writer, value.currentOrderId)
    writer.name("entitled")
    intAdapter.toJson(writer, value.entitled)
    writer.endObject()
  }

  public override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("AssignedSubscription").append(')')
      }
}
