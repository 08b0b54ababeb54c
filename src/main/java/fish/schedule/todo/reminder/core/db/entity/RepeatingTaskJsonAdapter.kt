/*
 * Converts RepeatingTask to and from a JSON object with sixteen snake_case fields, some named
 * differently from their properties (repeat_mode for mode, time for secondsOfDay). fromJson
 * matches each name by its position in the options table, collects values in nullable locals and
 * builds the object only after endObject. toJson writes the sixteen fields in the same order as
 * the table. server_id, end_timestamp, last_created and synced_at may be absent or null; every
 * other field must be present and non-null.
 */
package fish.schedule.todo.reminder.core.db.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [RepeatingTask].
 */
public class RepeatingTaskJsonAdapter(moshi: Moshi) : JsonAdapter<RepeatingTask>() {
  /**
   * Each name's index here is its branch number in fromJson, so inserting or reordering a name
   * shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "server_id", "title",
      "description", "repeat_mode", "start_timestamp", "end_timestamp", "time", "metadata",
      "priority", "enabled", "last_created", "created_at", "updated_at", "synced_at",
      "is_deleted")

  /**
   * One adapter per value type is reused by every field of that type; this one reads id, title,
   * description, repeat_mode and metadata.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * Boxed type, so server_id accepts JSON null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "serverId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "startTimestamp")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "endTimestamp")

  /**
   * enabled and is_deleted also pass through this Int adapter, so the JSON carries them as
   * numbers.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "secondsOfDay")

  /**
   * Unlike the Long timestamps, synced_at is read as a boxed Double, so it may be fractional or
   * null.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "syncedAt")

  /**
   * 35 is the exact length of the result: 21 characters of prefix, 13 of type name, 1 closing
   * parenthesis.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("RepeatingTask").append(')')
    }

  override fun fromJson(reader: JsonReader): RepeatingTask {
    // Each local stays null until its name is read; for required fields null at the end means
    // missing, while the four optional ones pass null through as the value.
    var id: String? = null
    var serverId: Int? = null
    var title: String? = null
    var description: String? = null
    var mode: String? = null
    var startTimestamp: Long? = null
    var endTimestamp: Long? = null
    var secondsOfDay: Int? = null
    var metadata: String? = null
    var priority: Int? = null
    var enabled: Int? = null
    var lastCreated: Long? = null
    var createdAt: Long? = null
    var updatedAt: Long? = null
    var syncedAt: Double? = null
    var isDeleted: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("id", "id", reader)
        // No throw here: a JSON null, like an absent server_id, leaves serverId null.
        1 -> serverId = nullableIntAdapter.fromJson(reader)
        2 -> title = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("title", "title", reader)
        3 -> description = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("description", "description", reader)
        4 -> mode = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("mode", "repeat_mode", reader)
        5 -> startTimestamp = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("startTimestamp", "start_timestamp", reader)
        // end_timestamp, last_created and synced_at follow the same rule as server_id.
        6 -> endTimestamp = nullableLongAdapter.fromJson(reader)
        7 -> secondsOfDay = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("secondsOfDay", "time", reader)
        8 -> metadata = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("metadata", "metadata", reader)
        9 -> priority = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("priority", "priority", reader)
        10 -> enabled = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("enabled", "enabled", reader)
        11 -> lastCreated = nullableLongAdapter.fromJson(reader)
        12 -> createdAt = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("createdAt", "created_at", reader)
        13 -> updatedAt = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("updatedAt", "updated_at", reader)
        14 -> syncedAt = nullableDoubleAdapter.fromJson(reader)
        15 -> isDeleted = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("isDeleted", "is_deleted", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue also skips nested objects or arrays, so unknown fields of any shape are
          // ignored.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: an object with every required field but no server_id yields serverId = null, while
    // one lacking title throws an error naming both title and its JSON name.
    return RepeatingTask(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        serverId = serverId,
        title = title ?: throw Util.missingProperty("title", "title", reader),
        description = description ?: throw Util.missingProperty("description", "description",
            reader),
        mode = mode ?: throw Util.missingProperty("mode", "repeat_mode", reader),
        startTimestamp = startTimestamp ?: throw Util.missingProperty("startTimestamp",
            "start_timestamp", reader),
        endTimestamp = endTimestamp,
        secondsOfDay = secondsOfDay ?: throw Util.missingProperty("secondsOfDay", "time",
            reader),
        metadata = metadata ?: throw Util.missingProperty("metadata", "metadata", reader),
        priority = priority ?: throw Util.missingProperty("priority", "priority", reader),
        enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
        lastCreated = lastCreated,
        createdAt = createdAt ?: throw Util.missingProperty("createdAt", "created_at",
            reader),
        updatedAt = updatedAt ?: throw Util.missingProperty("updatedAt", "updated_at",
            reader),
        syncedAt = syncedAt,
        isDeleted = isDeleted ?: throw Util.missingProperty("isDeleted", "is_deleted", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RepeatingTask?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("server_id")
    // Whether a null optional field appears as JSON null or is dropped depends on the writer's
    // serializeNulls setting.
    nullableIntAdapter.toJson(writer, value_.serverId)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("repeat_mode")
    stringAdapter.toJson(writer, value_.mode)
    writer.name("start_timestamp")
    longAdapter.toJson(writer, value_.startTimestamp)
    writer.name("end_timestamp")
    nullableLongAdapter.toJson(writer, value_.endTimestamp)
    writer.name("time")
    intAdapter.toJson(writer, value_.secondsOfDay)
    writer.name("metadata")
    stringAdapter.toJson(writer, value_.metadata)
    writer.name("priority")
    intAdapter.toJson(writer, value_.priority)
    writer.name("enabled")
    intAdapter.toJson(writer, value_.enabled)
    writer.name("last_created")
    nullableLongAdapter.toJson(writer, value_.lastCreated)
    writer.name("created_at")
    longAdapter.toJson(writer, value_.createdAt)
    writer.name("updated_at")
    longAdapter.toJson(writer, value_.updatedAt)
    writer.name("synced_at")
    nullableDoubleAdapter.toJson(writer, value_.syncedAt)
    writer.name("is_deleted")
    intAdapter.toJson(writer, value_.isDeleted)
    writer.endObject()
  }
}
