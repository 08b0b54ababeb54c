/*
 * Converts GetRepeatingTask to and from a JSON object, handing each of its five values to an
 * adapter built from Moshi once in the constructor. fromJson matches names against the options
 * table, keeps each value in a local and skips unknown keys. It builds the object after endObject
 * and requires repeating_task. toJson writes the five keys in the same fixed order. The property
 * names differ from the JSON keys for task, reminder and boardList.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import fish.schedule.todo.reminder.core.db.entity.RepeatingTask

class GetRepeatingTaskJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GetRepeatingTask>() {
  /**
   * Indices follow this order, from 0 for repeating_task to 4 for board_list, and the when
   * branches in fromJson depend on it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("repeating_task", "tag_ids",
      "reminder_pattern", "checklist", "board_list")

  private val repeatingTaskAdapter: JsonAdapter<RepeatingTask> =
      moshi.adapter(RepeatingTask::class.java, emptySet(), "task")

  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "tags")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "reminder")

  private val nullableChecklistModelAdapter: JsonAdapter<ChecklistModel?> =
      moshi.adapter(ChecklistModel::class.java, emptySet(), "checklist")

  private val nullableRepeatingTaskBoardListAdapter: JsonAdapter<RepeatingTaskBoardList?> =
      moshi.adapter(RepeatingTaskBoardList::class.java, emptySet(), "boardList")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("GetRepeatingTask").append(')') }

  override fun fromJson(reader: JsonReader): GetRepeatingTask {
    var task: RepeatingTask? = null
    var tags: List<Int>? = null
    var reminderPattern: String? = null
    var checklist: ChecklistModel? = null
    var boardList: RepeatingTaskBoardList? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            task = repeatingTaskAdapter.fromJson(reader)
            // The error names both the Kotlin property task and the JSON key repeating_task, so a
            // null here reports both.
            if (task == null) {
                throw Util.unexpectedNull("task", "repeating_task", reader)
            }
        }
        1 -> tags = nullableListOfIntAdapter.fromJson(reader)
        // reminder_pattern is read as a plain string and stored in the reminder property.
        2 -> reminderPattern = nullableStringAdapter.fromJson(reader)
        3 -> checklist = nullableChecklistModelAdapter.fromJson(reader)
        4 -> boardList = nullableRepeatingTaskBoardListAdapter.fromJson(reader)
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            // Unmatched keys are consumed together with their values, so later keys still parse.
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing repeating_task key fails here; the other four fields may be absent and remain
    // null.
    return GetRepeatingTask(
        task = task ?: throw Util.missingProperty("task", "repeating_task", reader),
        tags = tags,
        reminder = reminderPattern,
        checklist = checklist,
        boardList = boardList
    )
  }

  override fun toJson(writer: JsonWriter, value_: GetRepeatingTask?) {
    // A null value throws rather than being written as JSON null.
    if (value_ == null) {
        throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("repeating_task")
    repeatingTaskAdapter.toJson(writer, value_.task)
    writer.name("tag_ids")
    nullableListOfIntAdapter.toJson(writer, value_.tags)
    writer.name("reminder_pattern")
    nullableStringAdapter.toJson(writer, value_.reminder)
    writer.name("checklist")
    nullableChecklistModelAdapter.toJson(writer, value_.checklist)
    writer.name("board_list")
    nullableRepeatingTaskBoardListAdapter.toJson(writer, value_.boardList)
    writer.endObject()
  }
}
