/*
 * Moshi adapter that reads and writes BoardListNote as a JSON object with the keys note_id,
 * board_list_id and list_order. fromJson collects each key into a nullable local while scanning,
 * then builds the object once the JSON object closes. toJson writes all three keys in a fixed
 * order through the shared string and float adapters.
 */
package fish.schedule.todo.reminder.core.db.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BoardListNoteJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BoardListNote>() {
  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("BoardListNote").append(')') }

  /**
   * The position of each name here is the branch number that selectName returns in fromJson, so
   * reordering these names breaks the mapping.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("note_id", "board_list_id",
      "list_order")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "noteId")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "order")

  public override fun fromJson(reader: JsonReader): BoardListNote {
    var noteId: String? = null
    var boardListId: String? = null
    var order: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails at once, while an absent key fails later at construction; a
        // repeated key simply overwrites the earlier value.
        0 -> noteId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("noteId",
            "note_id", reader)
        1 -> boardListId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("boardListId",
            "board_list_id", reader)
        2 -> order = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order",
            "list_order", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"note_id":"a","list_order":1} fails here because board_list_id was never seen.
    return BoardListNote(
        noteId = noteId ?: throw Util.missingProperty("noteId", "note_id", reader),
        boardListId = boardListId ?: throw Util.missingProperty("boardListId", "board_list_id",
            reader),
        order = order ?: throw Util.missingProperty("order", "list_order", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: BoardListNote?) {
    requireNotNull(value) { "value was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    writer.name("note_id")
    stringAdapter.toJson(writer, value.noteId)
    writer.name("board_list_id")
    stringAdapter.toJson(writer, value.boardListId)
    writer.name("list_order")
    floatAdapter.toJson(writer, value.order)
    writer.endObject()
  }
}
