/*
 * Converts an AssignedPurchase to and from a JSON object that uses snake_case names such as
 * order_id and purchase_state. Three shared adapters cover the five fields: one for required
 * strings, one for the optional order id and one for both integer codes. fromJson rejects nulls
 * for every field except order_id. After the object ends, it also rejects any required field that
 * never appeared. The derived isPurchased value is neither read nor written.
 */
package fish.schedule.todo.reminder.core.networking.model.orders

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class AssignedPurchaseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AssignedPurchase>() {
  /**
   * JSON names differ from property names for order_id and purchase_state; index 3, for example,
   * maps to purchaseState.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("token", "sku", "order_id",
      "purchase_state", "entitled")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "orderId")

  /**
   * Shared by purchase_state and entitled, so both accept only JSON numbers that fit an int.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "purchaseState")

  public override fun fromJson(reader: JsonReader): AssignedPurchase {
    var token: String? = null
    var sku: String? = null
    var orderId: String? = null
    var purchaseState: Int? = null
    var entitled: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> token = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("token", "token", reader)
        1 -> sku = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("sku", "sku", reader)
        // Only order_id may be null or absent; either way, orderId ends up null.
        2 -> orderId = nullableStringAdapter.fromJson(reader)
        // Error messages name both the property and the JSON key, for example purchaseState and
        // purchase_state.
        3 -> purchaseState = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("purchaseState", "purchase_state", reader)
        4 -> entitled = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("entitled", "entitled", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, an object without entitled throws here even if every other key was read.
    return AssignedPurchase(
        token = token ?: throw Util.missingProperty("token", "token", reader),
        sku = sku ?: throw Util.missingProperty("sku", "sku", reader),
        orderId = orderId,
        purchaseState = purchaseState ?: throw Util.missingProperty("purchaseState",
            "purchase_state", reader),
        entitled = entitled ?: throw Util.missingProperty("entitled", "entitled", reader)
        )
  }

  public override fun toJson(writer: JsonWriter, value: AssignedPurchase?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    stringAdapter.toJson(writer, value.token)
    writer.name("sku")
    stringAdapter.toJson(writer, value.sku)
    writer.name("order_id")
    nullableStringAdapter.toJson(writer, value.orderId)
    writer.name("purchase_state")
    intAdapter.toJson(writer, value.purchaseState)
    writer.name("entitled")
    intAdapter.toJson(writer, value.entitled)
    writer.endObject()
  }

  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("AssignedPurchase").append(')') }
}
