/*
 * Maps a TagUpdateResponse to and from a JSON object with the keys "tags" and "errors", each
 * passed to its own list adapter from the supplied Moshi. The two fields are treated differently:
 * tags must be present and non-null, while errors may be missing or null and then stays null. Keys
 * may arrive in any order when reading; writing always emits tags first, then errors.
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
 * A [com.squareup.moshi.JsonAdapter] for [TagUpdateResponse].
 * @see TagUpdateResponse
 */
@Suppress(
  "DEPRECATION",
  "UNCHECKED_CAST",
  "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
  "RedundantVisibilityModifier",
  "RedundantUnitReturnType",
  "SpellCheckingInspection",
)
public class TagUpdateResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TagUpdateResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("tags", "errors")

  private val listOfTagAdapter: JsonAdapter<List<Tag>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(), "tags")

  private val nullableListOfUpdateErrorAdapter: JsonAdapter<List<UpdateError>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, UpdateError::class.java),
      emptySet(), "errors")

  public override fun fromJson(reader: JsonReader): TagUpdateResponse {
    var tags: List<Tag>? = null
    var errors: List<UpdateError>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for tags throws immediately; an absent tags key is only caught after
        // the loop, at the constructor call.
        0 -> tags = listOfTagAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("tags", "tags", reader)
        // No null check here: a JSON null and an absent key both leave errors as null.
        1 -> errors = nullableListOfUpdateErrorAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TagUpdateResponse(
        tags = tags ?: throw Util.missingProperty("tags", "tags", reader),
        errors = errors
    )
  }

  public override fun toJson(writer: JsonWriter, value: TagUpdateResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tags")
    listOfTagAdapter.toJson(writer, value.tags)
    writer.name("errors")
    // A null errors list goes out as JSON null; the writer's serializeNulls setting decides
    // whether the "errors" pair is kept or dropped.
    nullableListOfUpdateErrorAdapter.toJson(writer, value.errors)
    writer.endObject()
  }

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("TagUpdateResponse").append(')')
    }
}
