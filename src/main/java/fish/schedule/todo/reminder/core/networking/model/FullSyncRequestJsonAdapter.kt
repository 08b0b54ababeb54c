/*
 * Serializes FullSyncRequest and rebuilds it from JSON while honoring the class's default
 * parameter values. fromJson records which of the six keys appeared by clearing one bit per key in
 * mask0. It then passes the values and the mask to the class's defaults constructor, which is
 * found once by reflection and cached in constructorRef. That constructor substitutes the default
 * for every field whose bit is still set. With the current null defaults, a missing key and a JSON
 * null both end as null. All six lists share one nullable List<Int> adapter, and toJson writes the
 * keys in option-table order.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FullSyncRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FullSyncRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("note_ids",
      "repeating_task_ids", "tag_ids", "board_list_ids", "reminder_ids", "template_ids")

  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "noteIds")

  /**
   * Volatile makes a constructor cached by one thread visible to the others. Two threads racing
   * may both look it up, which only repeats the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<FullSyncRequest>? = null

  override fun fromJson(reader: JsonReader): FullSyncRequest {
    // Each cleared bit marks a property that was present in the JSON.
    var mask0 = -1
    var noteIds: List<Int>? = null
    var rtaskIds: List<Int>? = null
    var tagIds: List<Int>? = null
    var boardListIds: List<Int>? = null
    var reminderIds: List<Int>? = null
    var templateIds: List<Int>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          noteIds = nullableListOfIntAdapter.fromJson(reader)
          // Key 0 clears bit 0: -1 and 0xfffffffe gives 0xfffffffe. If only note_ids and tag_ids
          // arrive, mask0 ends as 0xfffffffa, leaving bits 1, 3, 4 and 5 set so those fields take
          // their defaults.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          rtaskIds = nullableListOfIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          tagIds = nullableListOfIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          boardListIds = nullableListOfIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          reminderIds = nullableListOfIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          templateIds = nullableListOfIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The synthetic constructor applies the default values for properties whose bit is still set.
    val localConstructor: Constructor<FullSyncRequest> = this.constructorRef
        ?: FullSyncRequest::class.java.getDeclaredConstructor(List::class.java, List::class.java,
            List::class.java, List::class.java, List::class.java, List::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The final null fills the marker parameter that sets the defaults constructor's signature
    // apart. The argument order must match the getDeclaredConstructor parameter list exactly, with
    // the six lists first, then the mask.
    return localConstructor.newInstance(
        noteIds,
        rtaskIds,
        tagIds,
        boardListIds,
        reminderIds,
        templateIds,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: FullSyncRequest?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("note_ids")
    nullableListOfIntAdapter.toJson(writer, value.noteIds)
    writer.name("repeating_task_ids")
    nullableListOfIntAdapter.toJson(writer, value.rtaskIds)
    writer.name("tag_ids")
    nullableListOfIntAdapter.toJson(writer, value.tagIds)
    writer.name("board_list_ids")
    nullableListOfIntAdapter.toJson(writer, value.boardListIds)
    writer.name("reminder_ids")
    nullableListOfIntAdapter.toJson(writer, value.reminderIds)
    writer.name("template_ids")
    nullableListOfIntAdapter.toJson(writer, value.templateIds)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("FullSyncRequest").append(')')
  }
}
