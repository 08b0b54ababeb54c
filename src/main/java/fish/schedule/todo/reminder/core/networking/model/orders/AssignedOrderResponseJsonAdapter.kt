/*
 * Converts an AssignedOrderResponse to and from JSON, passing each list element and the
 * entitlement to adapters looked up from the supplied Moshi. fromJson collects the three fields in
 * one pass. It then requires that subs and purchases were present and non-null, while entitlement
 * may be missing or null. toJson writes all three names in a fixed order.
 */
package fish.schedule.todo.reminder.core.networking.model.orders

import fish.schedule.todo.reminder.core.networking.model.user.UserEntitlement

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class AssignedOrderResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AssignedOrderResponse>() {
  /**
   * These positions give selectName results 0, 1 and 2; reordering them means changing the when
   * branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("subs", "purchases",
      "entitlement")

  private val listOfAssignedSubscriptionAdapter:
      JsonAdapter<List<AssignedSubscription>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      AssignedSubscription::class.java), emptySet(), "subs")

  private val listOfAssignedPurchaseAdapter:
      JsonAdapter<List<AssignedPurchase>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      AssignedPurchase::class.java), emptySet(), "purchases")

  private val nullableUserEntitlementAdapter: JsonAdapter<UserEntitlement?> =
      moshi.adapter(UserEntitlement::class.java, emptySet(), "entitlement")

  public override fun fromJson(reader: JsonReader): AssignedOrderResponse {
    var subs: List<AssignedSubscription>? = null
    var purchases: List<AssignedPurchase>? = null
    var entitlement: UserEntitlement? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for subs throws at once rather than being stored.
        0 -> subs = listOfAssignedSubscriptionAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("subs", "subs", reader)
        1 -> purchases = listOfAssignedPurchaseAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("purchases", "purchases", reader)
        // Unlike subs and purchases, there is no null check here, so entitlement keeps whatever
        // the adapter returns, including null.
        2 -> entitlement = nullableUserEntitlementAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Runs only after the whole object is consumed; for example, {"subs":[]} with no purchases key
    // throws a missing-property error.
    return AssignedOrderResponse(
        subs = subs ?: throw Util.missingProperty("subs", "subs", reader),
        purchases = purchases ?: throw Util.missingProperty("purchases", "purchases", reader),
        entitlement = entitlement
        )
  }

  public override fun toJson(writer: JsonWriter, value: AssignedOrderResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("subs")
    listOfAssignedSubscriptionAdapter.toJson(writer, value.subs)
    writer.name("purchases")
    listOfAssignedPurchaseAdapter.toJson(writer, value.purchases)
    writer.name("entitlement")
    nullableUserEntitlementAdapter.toJson(writer, value.entitlement)
    writer.endObject()
  }

  /**
   * Capacity 43 matches the length of GeneratedJsonAdapter(AssignedOrderResponse).
   */
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("AssignedOrderResponse").append(')') }
}
