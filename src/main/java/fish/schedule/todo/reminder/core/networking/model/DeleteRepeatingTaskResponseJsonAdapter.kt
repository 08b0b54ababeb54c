/*
 * Reads and writes DeleteRepeatingTaskResponse as a JSON object with keys id and
 * deleted_instance_ids. fromJson walks the keys, dispatching on their position in the option
 * table, and skips any other key along with its value. It constructs the object after endObject. A
 * missing id throws missingProperty, while an explicit null id throws unexpectedNull. toJson
 * rejects a null value and writes both keys in a fixed order.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DeleteRepeatingTaskResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DeleteRepeatingTaskResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "deleted_instance_ids")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "taskId")

  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "deletedInstanceIds")

  override fun fromJson(reader: JsonReader): DeleteRepeatingTaskResponse {
    var taskId: Int? = null
    var deletedInstanceIds: List<Int>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> taskId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taskId", "id",
            reader)
        // A JSON null and an absent key both leave deletedInstanceIds null, so callers cannot tell
        // the two apart.
        1 -> deletedInstanceIds = nullableListOfIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including nested arrays or objects, so the loop
          // resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DeleteRepeatingTaskResponse(
        taskId = taskId ?: throw Util.missingProperty("taskId", "id", reader),
        deletedInstanceIds = deletedInstanceIds
    )
  }

  override fun toJson(writer: JsonWriter, value: DeleteRepeatingTaskResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.taskId)
    writer.name("deleted_instance_ids")
    nullableListOfIntAdapter.toJson(writer, value.deletedInstanceIds)
    writer.endObject()
  }

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("DeleteRepeatingTaskResponse").append(')')
  }
}
