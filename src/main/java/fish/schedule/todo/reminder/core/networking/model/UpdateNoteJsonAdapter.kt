/*
 * Maps UpdateNote to a JSON object with five keys, of which only note is required, using one
 * delegate adapter per property that Moshi supplies when this adapter is created. Reading walks
 * the keys in any order, stores each decoded value in a local and skips unknown keys. It builds
 * UpdateNote only after that, so a missing note is reported once the whole object has been
 * consumed. Writing emits the keys in the same order as the options table.
 */
package fish.schedule.todo.reminder.core.networking.model

import fish.schedule.todo.reminder.core.db.entity.Note
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class UpdateNoteJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UpdateNote>() {
  /**
   * Order matters here: selectName returns a key's position, so 0 is note and 4 is board_list. The
   * keys tag_ids and board_list feed the properties tags and list.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("note", "tag_ids", "reminders", "checklist_id", "board_list")

  private val noteAdapter: JsonAdapter<Note> = moshi.adapter(Note::class.java, emptySet(), "note")

  /**
   * Int::class.javaObjectType requests the boxed Integer type, so the list elements and the
   * nullable checklist id use Moshi's Integer adapter.
   */
  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(),
      "tags")

  private val nullableListOfReminderToPushAdapter: JsonAdapter<List<ReminderToPush>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ReminderToPush::class.java),
      emptySet(), "reminders")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "checklistId")

  private val nullableBoardListOrderAdapter: JsonAdapter<BoardListOrder?> =
      moshi.adapter(BoardListOrder::class.java, emptySet(), "list")

  override fun toString(): String = "GeneratedJsonAdapter(UpdateNote)"

  override fun fromJson(reader: JsonReader): UpdateNote {
    var note: Note? = null
    var tags: List<Int>? = null
    var reminders: List<ReminderToPush>? = null
    var checklistId: Int? = null
    var boardList: BoardListOrder? = null
    reader.beginObject()
    // When a key repeats, the last value read wins, because each branch simply overwrites its
    // local.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for note throws immediately, while every other property accepts null.
        0 -> note = noteAdapter.fromJson(reader) ?: throw Util.unexpectedNull("note", "note",
            reader)
        1 -> tags = nullableListOfIntAdapter.fromJson(reader)
        2 -> reminders = nullableListOfReminderToPushAdapter.fromJson(reader)
        3 -> checklistId = nullableIntAdapter.fromJson(reader)
        4 -> boardList = nullableBoardListOrderAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UpdateNote(
        note = note ?: throw Util.missingProperty("note", "note", reader),
        tags = tags,
        reminders = reminders,
        checklistId = checklistId,
        list = boardList)
  }

  override fun toJson(writer: JsonWriter, value: UpdateNote?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("note")
    noteAdapter.toJson(writer, value.note)
    writer.name("tag_ids")
    nullableListOfIntAdapter.toJson(writer, value.tags)
    writer.name("reminders")
    nullableListOfReminderToPushAdapter.toJson(writer, value.reminders)
    writer.name("checklist_id")
    nullableIntAdapter.toJson(writer, value.checklistId)
    writer.name("board_list")
    nullableBoardListOrderAdapter.toJson(writer, value.list)
    writer.endObject()
  }
}
