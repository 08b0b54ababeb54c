/*
 * Reads and writes a TagUpdateRequest as a JSON object whose only recognised key is "tags",
 * handing the array to a List<Tag> adapter built from the supplied Moshi. Reading enforces tags as
 * required: an explicit null or an absent key each end in an exception, so a returned request
 * always holds a list.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import fish.schedule.todo.reminder.core.db.entity.Tag

/**
 * A [com.squareup.moshi.JsonAdapter] for [TagUpdateRequest].
 * @see TagUpdateRequest
 */
@Suppress(
  "DEPRECATION",
  "UNCHECKED_CAST",
  "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
  "RedundantVisibilityModifier",
  "RedundantUnitReturnType",
  "SpellCheckingInspection",
)
public class TagUpdateRequestJsonAdapter(moshi: Moshi) : JsonAdapter<TagUpdateRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("tags")

  private val listOfTagAdapter: JsonAdapter<List<Tag>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(), "tags")

  public override fun fromJson(reader: JsonReader): TagUpdateRequest {
    var tags: List<Tag>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null fails here at once, with unexpectedNull naming both the property and the
        // JSON key; an empty array is accepted and gives an empty list.
        0 -> tags = listOfTagAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("tags", "tags", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Tags can still be null here only when the key never appeared, which missingProperty reports
    // as an error.
    return TagUpdateRequest(
        tags = tags ?: throw Util.missingProperty("tags", "tags", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: TagUpdateRequest?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tags")
    listOfTagAdapter.toJson(writer, value.tags)
    writer.endObject()
  }

  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("TagUpdateRequest").append(')')
    }
}
