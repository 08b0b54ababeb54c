/*
 * Converts PushedChecklist to and from a JSON object with the keys id, server_id, updated_at and
 * synced_at. Reading accepts the keys in any order, ignores extra keys, and requires all four to
 * be present and non-null before it builds the result. Writing always produces the four keys in
 * declaration order. The four value adapters are fetched from the Moshi instance once, at
 * construction, and reused on every call.
 */
package fish.schedule.todo.reminder.core.db.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class PushedChecklistJsonAdapter(moshi: Moshi) : JsonAdapter<PushedChecklist>() {
  /**
   * selectName reports a key's position in this list, so the when branches below must keep the
   * same numbering.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "server_id", "updated_at",
      "synced_at")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "serverId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "updatedAt")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "syncedAt")

  /**
   * Capacity 37 is the exact text length: 21 for the prefix, 15 for the class name and 1 closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("PushedChecklist").append(')') }

  public override fun fromJson(reader: JsonReader): PushedChecklist {
    var id: String? = null
    var serverId: Int? = null
    var updatedAt: Long? = null
    var syncedAt: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // With {"synced_at":2.5,"id":"c"} this yields 3 and then 0. The other two locals stay null,
      // so construction after the loop throws.
      when (reader.selectName(options)) {
        // A key given as JSON null throws here rather than being treated as absent.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> serverId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serverId",
            "server_id", reader)
        2 -> updatedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updatedAt",
            "updated_at", reader)
        3 -> syncedAt = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("syncedAt",
            "synced_at", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent keys are reported in field order, starting with id.
    return PushedChecklist(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        serverId = serverId ?: throw Util.missingProperty("serverId", "server_id", reader),
        updatedAt = updatedAt ?: throw Util.missingProperty("updatedAt", "updated_at", reader),
        syncedAt = syncedAt ?: throw Util.missingProperty("syncedAt", "synced_at", reader)
    )
  }

  /**
   * A null checklist throws instead of producing JSON null.
   */
  public override fun toJson(writer: JsonWriter, `value`: PushedChecklist?) {
    if (`value` == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, `value`.id)
    writer.name("server_id")
    intAdapter.toJson(writer, `value`.serverId)
    writer.name("updated_at")
    longAdapter.toJson(writer, `value`.updatedAt)
    writer.name("synced_at")
    doubleAdapter.toJson(writer, `value`.syncedAt)
    writer.endObject()
  }
}
