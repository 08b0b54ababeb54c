/*
 * Converts an AssignOrderRequest to and from JSON with two nullable lists. Because subs has a
 * default, fromJson records in a bit mask which fields were seen. It then builds the object
 * through the Kotlin default-arguments constructor, which it finds by reflection and caches after
 * first use.
 */
package fish.schedule.todo.reminder.core.networking.model.orders

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

public class AssignOrderRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AssignOrderRequest>() {
  /**
   * Filled on the first fromJson call; concurrent first calls may each look it up and store an
   * equal constructor.
   */
  @Volatile
  private var constructorRef: Constructor<AssignOrderRequest>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("subs", "purchases")

  private val nullableListOfAssignOrderAdapter:
      JsonAdapter<List<AssignOrder>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      AssignOrder::class.java), emptySet(), "subs")

  public override fun fromJson(reader: JsonReader): AssignOrderRequest {
    var subs: List<AssignOrder>? = null
    var purchases: List<AssignOrder>? = null
    // Starts with all bits set; bit 0 stands for subs.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            subs = nullableListOfAssignOrderAdapter.fromJson(reader)
            // Clearing bit 0 marks subs as given, even when it is an explicit null; for example,
            // -1 becomes -2.
            mask0 = mask0 and 0xfffffffe.toInt()
        }
        // No mask bit changes here, so a missing purchases key just leaves null and raises no
        // error.
        1 -> purchases = nullableListOfAssignOrderAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The default-arguments constructor applies defaults for every bit still set in mask0.
    val localConstructor: Constructor<AssignOrderRequest> = this.constructorRef ?:
        AssignOrderRequest::class.java.getDeclaredConstructor(List::class.java, List::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
    // The trailing null fills the marker parameter. With {"purchases":[]}, mask0 stays -1, so subs
    // takes its default.
    return localConstructor.newInstance(
        subs,
        purchases,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value: AssignOrderRequest?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("subs")
    nullableListOfAssignOrderAdapter.toJson(writer, value.subs)
    writer.name("purchases")
    nullableListOfAssignOrderAdapter.toJson(writer, value.purchases)
    writer.endObject()
  }

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("AssignOrderRequest").append(')') }
}
