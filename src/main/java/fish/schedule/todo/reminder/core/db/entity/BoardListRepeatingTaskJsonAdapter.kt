/*
 * Moshi adapter for BoardListRepeatingTask that uses the camelCase keys repeatingTaskId and
 * boardListId, which differ from the table's column names. fromJson gathers both strings and then
 * constructs the object, and toJson writes them in the same order.
 */
package fish.schedule.todo.reminder.core.db.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BoardListRepeatingTaskJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BoardListRepeatingTask>() {
  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("BoardListRepeatingTask").append(')') }

  /**
   * The position in this list is the selectName result matched in fromJson: 0 is the task id and 1
   * is the list id.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("repeatingTaskId",
      "boardListId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "repeatingTaskId")

  public override fun fromJson(reader: JsonReader): BoardListRepeatingTask {
    var repeatingTaskId: String? = null
    var boardListId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null value throws immediately, and a snake_case key such as rtask_id is treated as
        // unknown and skipped.
        0 -> repeatingTaskId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("repeatingTaskId",
            "repeatingTaskId", reader)
        1 -> boardListId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("boardListId",
            "boardListId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any key left unset after the object ends throws a missing-property error, so both ids are
    // required.
    return BoardListRepeatingTask(
        repeatingTaskId = repeatingTaskId ?: throw Util.missingProperty("repeatingTaskId",
            "repeatingTaskId", reader),
        boardListId = boardListId ?: throw Util.missingProperty("boardListId", "boardListId",
            reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: BoardListRepeatingTask?) {
    // Null input is rejected, so callers writing optional values must wrap the adapter with
    // nullSafe().
    requireNotNull(value) { "value was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    writer.name("repeatingTaskId")
    stringAdapter.toJson(writer, value.repeatingTaskId)
    writer.name("boardListId")
    stringAdapter.toJson(writer, value.boardListId)
    writer.endObject()
  }
}
