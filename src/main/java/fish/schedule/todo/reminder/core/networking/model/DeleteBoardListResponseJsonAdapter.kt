/*
 * Converts DeleteBoardListResponse to and from JSON by streaming over the object's keys. fromJson
 * matches each key against a fixed option table by index and reads values through an Int adapter
 * and a nullable List<Int> adapter, both obtained from the Moshi instance once at construction. It
 * builds the object only after the closing brace. success and list_id must be present and
 * non-null, while note_ids and repeating_task_ids may be null or missing. toJson writes the four
 * keys in a fixed order.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DeleteBoardListResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DeleteBoardListResponse>() {
  /**
   * The index of each name here is the branch number selectName returns in fromJson, so reordering
   * the names means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "list_id", "note_ids",
      "repeating_task_ids")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "success")

  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "noteIds")

  override fun fromJson(reader: JsonReader): DeleteBoardListResponse {
    var success: Int? = null
    var listId: Int? = null
    var noteIds: List<Int>? = null
    var rtaskIds: List<Int>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for success fails here at once, which is distinct from the key
        // being absent; that case fails only after the loop.
        0 -> success = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success", "success",
            reader)
        1 -> listId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("listId", "list_id",
            reader)
        2 -> noteIds = nullableListOfIntAdapter.fromJson(reader)
        3 -> rtaskIds = nullableListOfIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DeleteBoardListResponse(
        success = success ?: throw Util.missingProperty("success", "success", reader),
        listId = listId ?: throw Util.missingProperty("listId", "list_id", reader),
        noteIds = noteIds,
        rtaskIds = rtaskIds
    )
  }

  override fun toJson(writer: JsonWriter, value: DeleteBoardListResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    intAdapter.toJson(writer, value.success)
    writer.name("list_id")
    intAdapter.toJson(writer, value.listId)
    writer.name("note_ids")
    nullableListOfIntAdapter.toJson(writer, value.noteIds)
    writer.name("repeating_task_ids")
    nullableListOfIntAdapter.toJson(writer, value.rtaskIds)
    writer.endObject()
  }

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("DeleteBoardListResponse").append(')')
  }
}
