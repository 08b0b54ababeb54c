/*
 * Converts an UpdateBookmark to and from a JSON object with the keys "template", "tag_ids" and
 * "checklist_id", each handled by an adapter taken from the supplied Moshi. The Kotlin property
 * names differ from the JSON keys: bookmark is read from "template" and tags from "tag_ids", and
 * the error calls pass both names. Only template is required; tag_ids and checklist_id stay null
 * when absent or null.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import fish.schedule.todo.reminder.core.db.entity.Bookmark

/**
 * A [com.squareup.moshi.JsonAdapter] for [UpdateBookmark].
 * @see UpdateBookmark
 */
@Suppress(
  "DEPRECATION",
  "UNCHECKED_CAST",
  "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
  "RedundantVisibilityModifier",
  "RedundantUnitReturnType",
  "SpellCheckingInspection",
)
public class UpdateBookmarkJsonAdapter(moshi: Moshi) : JsonAdapter<UpdateBookmark>() {
  /**
   * Option indexes follow this order, so 0 is template, 1 tag_ids and 2 checklist_id in the when
   * below; reordering these names requires reordering the branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("template", "tag_ids",
      "checklist_id")

  private val bookmarkAdapter: JsonAdapter<Bookmark> = moshi.adapter(Bookmark::class.java,
      emptySet(), "bookmark")

  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "tags")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "checklistId")

  public override fun fromJson(reader: JsonReader): UpdateBookmark {
    var bookmark: Bookmark? = null
    var tags: List<Int>? = null
    var checklistId: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for template fails here; a template key that never appears fails after the
        // loop instead.
        0 -> bookmark = bookmarkAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("bookmark", "template", reader)
        1 -> tags = nullableListOfIntAdapter.fromJson(reader)
        2 -> checklistId = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UpdateBookmark(
        bookmark = bookmark ?: throw Util.missingProperty("bookmark", "template", reader),
        tags = tags,
        checklistId = checklistId
    )
  }

  public override fun toJson(writer: JsonWriter, value: UpdateBookmark?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("template")
    bookmarkAdapter.toJson(writer, value.bookmark)
    writer.name("tag_ids")
    // Nullable fields are written through adapters that emit JSON null for a null value, so
    // whether tag_ids or checklist_id appear in the output depends on the writer's serializeNulls
    // setting.
    nullableListOfIntAdapter.toJson(writer, value.tags)
    writer.name("checklist_id")
    nullableIntAdapter.toJson(writer, value.checklistId)
    writer.endObject()
  }

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("UpdateBookmark").append(')')
    }
}
