/*
 * Converts RepeatingTaskInstance to and from a JSON object with the fields rtask_id, instance_id
 * and original_timestamp. Reading matches each name by its position in a fixed options table,
 * holds values in nullable locals and builds the object only after the whole object is consumed.
 * Writing emits all three fields in a fixed order.
 */
package fish.schedule.todo.reminder.core.db.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [RepeatingTaskInstance].
 */
public class RepeatingTaskInstanceJsonAdapter(moshi: Moshi) : JsonAdapter<RepeatingTaskInstance>() {
  /**
   * Order matters: selectName returns the position in this list, and the when branches in fromJson
   * depend on those numbers.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("rtask_id", "instance_id",
      "original_timestamp")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "repeatingTaskId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "timestamp")

  /**
   * 43 is the exact length of the result: 21 characters of prefix, 21 of type name, 1 closing
   * parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("RepeatingTaskInstance").append(')')
    }

  override fun fromJson(reader: JsonReader): RepeatingTaskInstance {
    var repeatingTaskId: String? = null
    var taskId: String? = null
    var timestamp: Long? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for any field throws instead of being stored, and a repeated name overwrites
        // the earlier value.
        0 -> repeatingTaskId = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("repeatingTaskId", "rtask_id", reader)
        1 -> taskId = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("taskId", "instance_id", reader)
        2 -> timestamp = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("timestamp", "original_timestamp", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue also skips nested objects or arrays, so unknown fields of any shape are
          // ignored.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A field never seen throws here, after endObject; for example
    // {"rtask_id":"a","instance_id":"b"} fails on original_timestamp.
    return RepeatingTaskInstance(
        repeatingTaskId = repeatingTaskId ?: throw Util.missingProperty("repeatingTaskId", "rtask_id", reader),
        taskId = taskId ?: throw Util.missingProperty("taskId", "instance_id", reader),
        timestamp = timestamp ?: throw Util.missingProperty("timestamp", "original_timestamp", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RepeatingTaskInstance?) {
    // Null is refused here; wrapping the adapter with nullSafe() writes JSON null instead.
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rtask_id")
    stringAdapter.toJson(writer, value_.repeatingTaskId)
    writer.name("instance_id")
    stringAdapter.toJson(writer, value_.taskId)
    writer.name("original_timestamp")
    longAdapter.toJson(writer, value_.timestamp)
    writer.endObject()
  }
}
