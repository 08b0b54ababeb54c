/*
 * Converts NoteBoardList to and from a JSON object with Moshi. Reading matches each key against a
 * fixed options table, collects both fields into nullable locals, and builds the object only after
 * the closing brace. Writing emits both keys in a fixed order through the same delegate adapters.
 */
package fish.schedule.todo.reminder.features.note

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NoteBoardListJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NoteBoardList>() {
  /**
   * Index order matters: selectName returns 0 for list_id and 1 for list_order, matching the when
   * branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("list_id", "list_order")

  private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "listId")

  private val nullableFloatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "order")

  override fun fromJson(reader: JsonReader): NoteBoardList {
    var listId: String? = null
    var order: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> listId = nullableStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("listId",
            "list_id", reader)
        // A repeated key overwrites the earlier value, and an explicit null fails at once instead
        // of counting as missing.
        1 -> order = nullableFloatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order",
            "list_order", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the object reaches here as null and fails with missingProperty; for
    // example, {"list_id":"a"} fails on order.
    return NoteBoardList(
        listId = listId ?: throw Util.missingProperty("listId", "list_id", reader),
        order = order ?: throw Util.missingProperty("order", "list_order", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: NoteBoardList?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("list_id")
    nullableStringAdapter.toJson(writer, value.listId)
    writer.name("list_order")
    nullableFloatAdapter.toJson(writer, value.order)
    writer.endObject()
  }

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("NoteBoardList").append(')')
    }
}
