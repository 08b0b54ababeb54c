/*
 * Converts GetBookmark to and from JSON by handing each field to an adapter looked up from the
 * Moshi instance at construction. There is one adapter for Bookmark, one for a nullable List<Int>
 * and one for a nullable ChecklistModel. fromJson collects the three keys in any order, skips
 * unknown keys, and builds the result after the object closes. It requires template to be present
 * and non-null. toJson writes template, tag_ids and checklist in that order.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import fish.schedule.todo.reminder.core.db.entity.Bookmark

class GetBookmarkJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GetBookmark>() {
  private val options: JsonReader.Options = JsonReader.Options.of("template", "tag_ids",
      "checklist")

  /**
   * The third argument names the property for Moshi's error messages, while the JSON key for this
   * field is template.
   */
  private val bookmarkAdapter: JsonAdapter<Bookmark> = moshi.adapter(Bookmark::class.java,
      emptySet(), "bookmark")

  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "tags")

  private val nullableChecklistModelAdapter: JsonAdapter<ChecklistModel?> =
      moshi.adapter(ChecklistModel::class.java, emptySet(), "checklist")

  override fun fromJson(reader: JsonReader): GetBookmark {
    var bookmark: Bookmark? = null
    var tags: List<Int>? = null
    var checklist: ChecklistModel? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Nested Bookmark parsing runs inside this loop, so any exception it throws ends the whole
        // GetBookmark read.
        0 -> bookmark = bookmarkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bookmark",
            "template", reader)
        1 -> tags = nullableListOfIntAdapter.fromJson(reader)
        2 -> checklist = nullableChecklistModelAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return GetBookmark(
        bookmark = bookmark ?: throw Util.missingProperty("bookmark", "template", reader),
        tags = tags,
        checklist = checklist
    )
  }

  override fun toJson(writer: JsonWriter, value: GetBookmark?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("template")
    bookmarkAdapter.toJson(writer, value.bookmark)
    writer.name("tag_ids")
    nullableListOfIntAdapter.toJson(writer, value.tags)
    writer.name("checklist")
    nullableChecklistModelAdapter.toJson(writer, value.checklist)
    writer.endObject()
  }

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("GetBookmark").append(')')
  }
}
