/*
 * Converts a RepeatingTaskBoardList to and from a JSON object with the single key "list_id",
 * passing the number itself to an Int? adapter obtained from the supplied Moshi. Reading walks
 * every key of the object, keeps list_id and skips the rest, so a missing key and a JSON null both
 * give a null listId.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * A [com.squareup.moshi.JsonAdapter] for [RepeatingTaskBoardList].
 * @see RepeatingTaskBoardList
 */
@Suppress(
  "DEPRECATION",
  "UNCHECKED_CAST",
  "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
  "RedundantVisibilityModifier",
  "RedundantUnitReturnType",
  "SpellCheckingInspection",
)
public class RepeatingTaskBoardListJsonAdapter(moshi: Moshi) :
    JsonAdapter<RepeatingTaskBoardList>() {
  private val options: JsonReader.Options = JsonReader.Options.of("list_id")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "listId")

  public override fun fromJson(reader: JsonReader): RepeatingTaskBoardList {
    var listId: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName yields 0 for "list_id" and -1 for any other key; if list_id occurs twice, the
      // later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> listId = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RepeatingTaskBoardList(
        listId = listId
    )
  }

  public override fun toJson(writer: JsonWriter, value: RepeatingTaskBoardList?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("list_id")
    // A null listId is written as JSON null, and the writer's serializeNulls setting decides
    // whether the pair is kept.
    nullableIntAdapter.toJson(writer, value.listId)
    writer.endObject()
  }

  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("RepeatingTaskBoardList").append(')')
    }
}
