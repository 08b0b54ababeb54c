/*
 * Reads and writes an NBoardList as a flat JSON object with twelve snake_case keys. It uses a few
 * typed adapters, fetched from Moshi once and shared between fields of the same type. fromJson
 * gathers each key into a local in whatever order the keys arrive, skips unknown ones, and checks
 * required fields after the object closes. Fields with constructor defaults start at those
 * defaults, so an absent board_order or is_archived keeps 16384f or 0, while an absent required
 * key throws. toJson writes every key in declaration order.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class NBoardListJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NBoardList>() {
  /**
   * Position in this list is the number matched in fromJson's when, running from 0 for id to 11
   * for synced_at.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "server_id", "board_id",
      "title", "color", "sort_order", "board_order", "created_at", "updated_at", "is_deleted",
      "is_archived", "synced_at")

  /**
   * Shared by id, board_id and title; a null returned through it is turned into an error by each
   * of those branches.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "serverId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "color")

  /**
   * Shared by sort_order, is_deleted and is_archived.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "sortOrder")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "boardOrder")

  /**
   * Shared by created_at and updated_at.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "createdAt")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "syncedAt")

  public override fun fromJson(reader: JsonReader): NBoardList {
    var id: String? = null
    var serverId: Int? = null
    var boardId: String? = null
    var title: String? = null
    var color: String? = null
    var sortOrder: Int? = null
    // Starts at the same 16384f as the constructor default, so a missing board_order key still
    // yields that value rather than an error.
    var boardOrder: Float = 16384f
    var createdAt: Long? = null
    var updatedAt: Long? = null
    var isDeleted: Int? = null
    // Likewise starts at the constructor default of 0, so an object without is_archived reads with
    // isArchived = 0.
    var isArchived: Int = 0
    var syncedAt: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Consuming both name and value keeps the reader positioned at the next key.
          reader.skipValue()
        }
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> serverId = nullableIntAdapter.fromJson(reader)
        2 -> boardId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("boardId",
            "board_id", reader)
        3 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        4 -> color = nullableStringAdapter.fromJson(reader)
        5 -> sortOrder = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sortOrder",
            "sort_order", reader)
        // board_order may be absent but not null: an explicit JSON null fails here instead of
        // falling back to 16384f.
        6 -> boardOrder = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("boardOrder",
            "board_order", reader)
        7 -> createdAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt",
            "created_at", reader)
        8 -> updatedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updatedAt",
            "updated_at", reader)
        9 -> isDeleted = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isDeleted",
            "is_deleted", reader)
        // is_archived follows the same rule: an absent key keeps 0, and a null fails.
        10 -> isArchived = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isArchived",
            "is_archived", reader)
        11 -> syncedAt = nullableDoubleAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // A required field that is still null here means its key never appeared, and missingProperty
    // reports both the Kotlin name and the JSON key. serverId, color and syncedAt pass through as
    // null.
    return NBoardList(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        serverId = serverId,
        boardId = boardId ?: throw Util.missingProperty("boardId", "board_id", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        color = color,
        sortOrder = sortOrder ?: throw Util.missingProperty("sortOrder", "sort_order", reader),
        boardOrder = boardOrder,
        createdAt = createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader),
        updatedAt = updatedAt ?: throw Util.missingProperty("updatedAt", "updated_at", reader),
        isDeleted = isDeleted ?: throw Util.missingProperty("isDeleted", "is_deleted", reader),
        isArchived = isArchived,
        syncedAt = syncedAt
    )
  }

  public override fun toJson(writer: JsonWriter, value: NBoardList?) {
    // A null list is rejected instead of being written as JSON null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("server_id")
    nullableIntAdapter.toJson(writer, value.serverId)
    writer.name("board_id")
    stringAdapter.toJson(writer, value.boardId)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("color")
    nullableStringAdapter.toJson(writer, value.color)
    writer.name("sort_order")
    intAdapter.toJson(writer, value.sortOrder)
    writer.name("board_order")
    // boardOrder is always written, so the default 16384f appears explicitly in the output.
    floatAdapter.toJson(writer, value.boardOrder)
    writer.name("created_at")
    longAdapter.toJson(writer, value.createdAt)
    writer.name("updated_at")
    longAdapter.toJson(writer, value.updatedAt)
    writer.name("is_deleted")
    intAdapter.toJson(writer, value.isDeleted)
    writer.name("is_archived")
    intAdapter.toJson(writer, value.isArchived)
    writer.name("synced_at")
    nullableDoubleAdapter.toJson(writer, value.syncedAt)
    writer.endObject()
  }

  public override fun toString(): String = "GeneratedJsonAdapter(NBoardList)"
}
