/*
 * Converts GetNote to and from a JSON object, handing each field to an adapter that Moshi builds
 * once in the constructor. Reading walks the object's names and matches each one against a fixed
 * options table by index. It keeps each value in a local and builds GetNote only after the object
 * closes. Writing emits all five names in a fixed order and passes nulls to the nullable adapters
 * for absent optional fields.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import fish.schedule.todo.reminder.core.db.entity.Note

class GetNoteJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GetNote>() {
  /**
   * Index order here must match the when branches in fromJson, where 0 is note and 4 is
   * board_list; reordering would route values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("note", "tag_ids", "reminders",
      "checklist", "board_list")

  private val noteAdapter: JsonAdapter<Note> = moshi.adapter(Note::class.java, emptySet(), "note")

  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "tags")

  private val nullableListOfNoteReminderAdapter: JsonAdapter<List<NoteReminder>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, NoteReminder::class.java),
      emptySet(), "reminders")

  private val nullableChecklistModelAdapter: JsonAdapter<ChecklistModel?> =
      moshi.adapter(ChecklistModel::class.java, emptySet(), "checklist")

  private val nullableBoardListOrderAdapter: JsonAdapter<BoardListOrder?> =
      moshi.adapter(BoardListOrder::class.java, emptySet(), "list")

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("GetNote").append(')') }

  override fun fromJson(reader: JsonReader): GetNote {
    var note: Note? = null
    var tags: List<Int>? = null
    var reminders: List<NoteReminder>? = null
    var checklist: ChecklistModel? = null
    var boardList: BoardListOrder? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            note = noteAdapter.fromJson(reader)
            // An explicit JSON null for note is rejected at once, because GetNote.note is
            // non-null.
            if (note == null) {
                throw Util.unexpectedNull("note", "note", reader)
            }
        }
        1 -> tags = nullableListOfIntAdapter.fromJson(reader)
        2 -> reminders = nullableListOfNoteReminderAdapter.fromJson(reader)
        3 -> checklist = nullableChecklistModelAdapter.fromJson(reader)
        4 -> boardList = nullableBoardListOrderAdapter.fromJson(reader)
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            // skipValue consumes the whole value, nested objects included, so the loop resumes at
            // the next name.
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A note key that never appeared leaves the local null, which turns into a missing-property
    // error; the optional fields simply stay null.
    return GetNote(
        note = note ?: throw Util.missingProperty("note", "note", reader),
        tags = tags,
        reminders = reminders,
        checklist = checklist,
        list = boardList
    )
  }

  override fun toJson(writer: JsonWriter, value_: GetNote?) {
    // Null input throws instead of being written as JSON null, so this adapter serializes only
    // present objects.
    if (value_ == null) {
        throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("note")
    noteAdapter.toJson(writer, value_.note)
    writer.name("tag_ids")
    nullableListOfIntAdapter.toJson(writer, value_.tags)
    writer.name("reminders")
    nullableListOfNoteReminderAdapter.toJson(writer, value_.reminders)
    writer.name("checklist")
    nullableChecklistModelAdapter.toJson(writer, value_.checklist)
    writer.name("board_list")
    nullableBoardListOrderAdapter.toJson(writer, value_.list)
    writer.endObject()
  }
}
