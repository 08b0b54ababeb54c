/*
 * Reads and writes ConfigResponse as a JSON object whose only recognised key is "entitlement", and
 * hands the nested value to Moshi's UserEntitlement adapter. Unknown keys are skipped. A missing
 * or null entitlement leaves the property null rather than failing.
 */
package fish.schedule.todo.reminder.core.networking.model.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ConfigResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ConfigResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("entitlement")

  /**
   * Looked up once from the Moshi instance, so the nested object's own required-field rules are
   * enforced by that adapter.
   */
  private val nullableUserEntitlementAdapter: JsonAdapter<UserEntitlement?> =
      moshi.adapter<UserEntitlement?>(UserEntitlement::class.java, emptySet(), "entitlement")

  public override fun fromJson(reader: JsonReader): ConfigResponse {
    reader.beginObject()
    var entitlement: UserEntitlement? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> entitlement = nullableUserEntitlementAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return ConfigResponse(
        entitlement = entitlement
    )
  }

  /**
   * A null value is rejected here; wrapping the adapter with nullSafe() makes a null get written
   * as JSON null instead.
   */
  public override fun toJson(writer: JsonWriter, value: ConfigResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("entitlement")
    nullableUserEntitlementAdapter.toJson(writer, value.entitlement)
    writer.endObject()
  }

  public override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("ConfigResponse").append(')')
      }
}
