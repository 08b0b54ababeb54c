/*
 * Converts GetRepeatingTaskResponse to and from a JSON object keyed repeating_tasks, tags,
 * board_lists and deleted_ids. Each key has its own list adapter, fetched from the given Moshi at
 * construction and reused on every call. fromJson collects values into locals as keys arrive in
 * any order, skips keys it does not know, and builds the response only after the object closes.
 * repeating_tasks is required and non-null, while the other three may be absent or null. toJson
 * writes all four keys in a fixed order.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import fish.schedule.todo.reminder.core.db.entity.Tag

public class GetRepeatingTaskResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GetRepeatingTaskResponse>() {
  /**
   * Position in this list is the number matched in fromJson, so 0 is repeating_tasks and 3 is
   * deleted_ids; reordering names without reordering the branches sends values to the wrong
   * fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("repeating_tasks", "tags",
      "board_lists", "deleted_ids")

  private val listOfGetRepeatingTaskAdapter: JsonAdapter<List<GetRepeatingTask>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, GetRepeatingTask::class.java),
      emptySet(), "tasks")

  private val nullableListOfTagAdapter: JsonAdapter<List<Tag>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java),
      emptySet(), "tags")

  private val nullableListOfNBoardListAdapter: JsonAdapter<List<NBoardList>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, NBoardList::class.java),
      emptySet(), "lists")

  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "deletedIds")

  public override fun fromJson(reader: JsonReader): GetRepeatingTaskResponse {
    var tasks: List<GetRepeatingTask>? = null
    var tags: List<Tag>? = null
    var boardLists: List<NBoardList>? = null
    var deletedIds: List<Int>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here, naming both the property and the key; an absent key is
        // caught instead by the missingProperty check after the loop.
        0 -> tasks = listOfGetRepeatingTaskAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tasks", "repeating_tasks", reader)
        1 -> tags = nullableListOfTagAdapter.fromJson(reader)
        2 -> boardLists = nullableListOfNBoardListAdapter.fromJson(reader)
        3 -> deletedIds = nullableListOfIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Name and value must both be consumed so the next hasNext and selectName start at the
          // following key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If a key repeats, its last value wins. Absent and null tags, board_lists or deleted_ids both
    // end up as null in the response.
    return GetRepeatingTaskResponse(
        tasks = tasks ?: throw Util.missingProperty("tasks", "repeating_tasks", reader),
        tags = tags,
        lists = boardLists,
        deletedIds = deletedIds
    )
  }

  public override fun toJson(writer: JsonWriter, value: GetRepeatingTaskResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("repeating_tasks")
    listOfGetRepeatingTaskAdapter.toJson(writer, value.tasks)
    writer.name("tags")
    // Whether a null list appears as JSON null or is dropped along with its key depends on the
    // writer's serializeNulls setting.
    nullableListOfTagAdapter.toJson(writer, value.tags)
    writer.name("board_lists")
    nullableListOfNBoardListAdapter.toJson(writer, value.lists)
    writer.name("deleted_ids")
    nullableListOfIntAdapter.toJson(writer, value.deletedIds)
    writer.endObject()
  }

  public override fun toString(): String = "GeneratedJsonAdapter(GetRepeatingTaskResponse)"
}
