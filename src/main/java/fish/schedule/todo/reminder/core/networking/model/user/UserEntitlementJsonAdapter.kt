/*
 * Reads and writes UserEntitlement. It requires an integer premium, and skus may be a string list,
 * null or absent. Unknown keys are skipped, and premium is checked only after the whole object has
 * been read.
 */
package fish.schedule.todo.reminder.core.networking.model.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class UserEntitlementJsonAdapter(moshi: Moshi) : JsonAdapter<UserEntitlement>() {
  private val options: JsonReader.Options = JsonReader.Options.of("premium", "skus")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "premium")

  /**
   * Types.newParameterizedType builds List<String> at runtime, because List::class.java on its own
   * carries no element type and Moshi would not know to read each element as a string.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "skus")

  public override fun fromJson(reader: JsonReader): UserEntitlement {
    reader.beginObject()
    var premium: Int? = null
    var skus: List<String>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // A null premium throws unexpectedNull at once; a missing premium throws missingProperty
        // when the object is built.
        0 -> premium = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("premium",
            "premium", reader)
        1 -> skus = nullableListOfStringAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return UserEntitlement(
        premium = premium ?: throw Util.missingProperty("premium", "premium", reader),
        skus = skus
    )
  }

  /**
   * Writes premium and then skus, with the list going through the nullable adapter.
   */
  public override fun toJson(writer: JsonWriter, value: UserEntitlement?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("premium")
    intAdapter.toJson(writer, value.premium)
    writer.name("skus")
    nullableListOfStringAdapter.toJson(writer, value.skus)
    writer.endObject()
  }

  public override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("UserEntitlement").append(')')
      }
}
