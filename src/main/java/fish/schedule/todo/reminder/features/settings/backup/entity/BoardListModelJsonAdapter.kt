/*
 * Moshi adapter that converts BoardListModel to and from a JSON object, handing each field to a
 * type-specific adapter obtained from the supplied Moshi. Reading collects fields into nullable
 * locals in any key order, then builds the model, failing if a required key is missing; writing
 * emits all four keys in a fixed order.
 */
package fish.schedule.todo.reminder.features.settings.backup.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import fish.schedule.todo.reminder.core.networking.model.NBoardList

internal class BoardListModelJsonAdapter(moshi: Moshi) : JsonAdapter<BoardListModel>() {

  /**
   * Key positions here are the indexes matched in fromJson's when, so the two must stay in step.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("board_list",
      "sync_id", "synced_at", "schema_version")

  private val nBoardListAdapter: JsonAdapter<NBoardList> =
      moshi.adapter(NBoardList::class.java, emptySet(), "boardList")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "syncId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
      "syncedAt")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "schemaVersion")

  /**
   * Capacity 36 is the exact length: 21 for the prefix, 14 for the class name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(36) {
    append("GeneratedJsonAdapter(").append("BoardListModel").append(')')
  }

  override fun fromJson(reader: JsonReader): BoardListModel {
    var boardList: NBoardList? = null
    var syncId: String? = null
    var syncedAt: Long? = null
    var schemaVersion: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys (-1) are skipped along with their value; a repeated key overwrites the
      // earlier value.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null fails here with unexpectedNull, while an absent key fails later
        // with missingProperty.
        0 -> boardList = nBoardListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("boardList",
            "board_list", reader)
        1 -> syncId = nullableStringAdapter.fromJson(reader)
        2 -> syncedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("syncedAt",
            "synced_at", reader)
        3 -> schemaVersion = nullableIntAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // For an object holding only board_list and synced_at 5, the result has syncedAt 5 and both
    // syncId and schemaVersion null.
    return BoardListModel(
      boardList = boardList ?: throw Util.missingProperty("boardList", "board_list", reader),
      syncId = syncId,
      syncedAt = syncedAt ?: throw Util.missingProperty("syncedAt", "synced_at", reader),
      schemaVersion = schemaVersion,
    )
  }

  override fun toJson(writer: JsonWriter, value: BoardListModel?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("board_list")
    nBoardListAdapter.toJson(writer, value.boardList)
    writer.name("sync_id")
    nullableStringAdapter.toJson(writer, value.syncId)
    writer.name("synced_at")
    longAdapter.toJson(writer, value.syncedAt)
    writer.name("schema_version")
    nullableIntAdapter.toJson(writer, value.schemaVersion)
    writer.endObject()
  }
}
