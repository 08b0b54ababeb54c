/*
 * Moshi adapter for BookmarkModel's six JSON keys, each read or written through its own delegate
 * adapter taken from the supplied Moshi, including one for List<String> built with Types and one
 * for the nested ChecklistModel. fromJson accepts keys in any order and ignores unknown ones;
 * bookmark, tags and synced_at are required, while the rest may be null or absent. toJson writes
 * the keys in declaration order.
 */
package fish.schedule.todo.reminder.features.settings.backup.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import fish.schedule.todo.reminder.core.db.entity.Bookmark

internal class BookmarkModelJsonAdapter(moshi: Moshi) : JsonAdapter<BookmarkModel>() {

  /**
   * Option indexes 0 to 5 map to the when branches in fromJson; reordering one without the other
   * swaps fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("bookmark",
      "tags", "checklist", "sync_id", "synced_at", "schema_version")

  private val bookmarkAdapter: JsonAdapter<Bookmark> = moshi.adapter(Bookmark::class.java, emptySet(),
      "bookmark")

  /**
   * The parameterized type makes Moshi resolve an adapter for a list of strings rather than a raw
   * List.
   */
  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "tags")

  private val nullableChecklistModelAdapter: JsonAdapter<ChecklistModel?> =
      moshi.adapter(ChecklistModel::class.java, emptySet(), "checklist")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "syncId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
      "syncedAt")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "schemaVersion")

  /**
   * 35 is the built string's length: 21 for the prefix, 13 for the name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(35) {
    append("GeneratedJsonAdapter(").append("BookmarkModel").append(')')
  }

  override fun fromJson(reader: JsonReader): BookmarkModel {
    var bookmark: Bookmark? = null
    var tags: List<String>? = null
    var checklist: ChecklistModel? = null
    var syncId: String? = null
    var syncedAt: Long? = null
    var schemaVersion: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> bookmark = bookmarkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bookmark",
            "bookmark", reader)
        // Tags must be a present, non-null array; an empty array is accepted and yields an empty
        // list.
        1 -> tags = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tags",
            "tags", reader)
        // A null or absent checklist leaves the field null; otherwise the nested object goes
        // through ChecklistModel's adapter.
        2 -> checklist = nullableChecklistModelAdapter.fromJson(reader)
        3 -> syncId = nullableStringAdapter.fromJson(reader)
        4 -> syncedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("syncedAt",
            "synced_at", reader)
        5 -> schemaVersion = nullableIntAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // Required fields are checked only after the whole object is consumed, so the first missing
    // one in this argument order is the one reported.
    return BookmarkModel(
      bookmark = bookmark ?: throw Util.missingProperty("bookmark", "bookmark", reader),
      tags = tags ?: throw Util.missingProperty("tags", "tags", reader),
      checklist = checklist,
      syncId = syncId,
      syncedAt = syncedAt ?: throw Util.missingProperty("syncedAt", "synced_at", reader),
      schemaVersion = schemaVersion,
    )
  }

  override fun toJson(writer: JsonWriter, value: BookmarkModel?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("bookmark")
    bookmarkAdapter.toJson(writer, value.bookmark)
    writer.name("tags")
    listOfStringAdapter.toJson(writer, value.tags)
    writer.name("checklist")
    nullableChecklistModelAdapter.toJson(writer, value.checklist)
    writer.name("sync_id")
    nullableStringAdapter.toJson(writer, value.syncId)
    writer.name("synced_at")
    longAdapter.toJson(writer, value.syncedAt)
    writer.name("schema_version")
    nullableIntAdapter.toJson(writer, value.schemaVersion)
    writer.endObject()
  }
}
