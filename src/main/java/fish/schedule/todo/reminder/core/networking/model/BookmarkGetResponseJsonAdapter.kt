/*
 * Reads and writes BookmarkGetResponse as a JSON object, handing each list to an element adapter
 * that Moshi resolves once at construction. fromJson matches keys by index against options, fills
 * local variables, skips unknown keys and builds the object only after the closing brace. Key
 * order therefore does not matter, and a repeated key keeps its last value. toJson writes the four
 * keys in a fixed order through the same adapters.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import fish.schedule.todo.reminder.core.db.entity.Tag

class BookmarkGetResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BookmarkGetResponse>() {
  /**
   * The index order here must match the when branches in fromJson: "templates" is 0, "tags" 1,
   * "errors" 2, "deleted_ids" 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("templates", "tags", "errors",
      "deleted_ids")

  private val listOfGetBookmarkAdapter: JsonAdapter<List<GetBookmark>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, GetBookmark::class.java),
      emptySet(), "bookmarks")

  private val nullableListOfTagAdapter: JsonAdapter<List<Tag>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(),
      "tags")

  private val nullableListOfUpdateErrorAdapter: JsonAdapter<List<UpdateError>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, UpdateError::class.java),
      emptySet(), "errors")

  /**
   * javaObjectType gives java.lang.Integer, because list elements are boxed and a primitive int
   * cannot be a type argument.
   */
  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "deletedIds")

  override fun fromJson(reader: JsonReader): BookmarkGetResponse {
    var bookmarks: List<GetBookmark>? = null
    var tags: List<Tag>? = null
    var errors: List<UpdateError>? = null
    var deletedIds: List<Int>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            bookmarks = listOfGetBookmarkAdapter.fromJson(reader)
            // An explicit JSON null for "templates" fails here, while the other three keys accept
            // null and leave their property null.
            if (bookmarks == null) {
                throw Util.unexpectedNull("bookmarks", "templates", reader)
            }
        }
        1 -> tags = nullableListOfTagAdapter.fromJson(reader)
        2 -> errors = nullableListOfUpdateErrorAdapter.fromJson(reader)
        3 -> deletedIds = nullableListOfIntAdapter.fromJson(reader)
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reached when "templates" never appeared; a missing nullable key just leaves its variable
    // null.
    if (bookmarks == null) {
        throw Util.missingProperty("bookmarks", "templates", reader)
    }
    return BookmarkGetResponse(
        bookmarks = bookmarks,
        tags = tags,
        errors = errors,
        deletedIds = deletedIds
    )
  }

  override fun toJson(writer: JsonWriter, value: BookmarkGetResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("templates")
    listOfGetBookmarkAdapter.toJson(writer, value.bookmarks)
    writer.name("tags")
    nullableListOfTagAdapter.toJson(writer, value.tags)
    writer.name("errors")
    nullableListOfUpdateErrorAdapter.toJson(writer, value.errors)
    writer.name("deleted_ids")
    nullableListOfIntAdapter.toJson(writer, value.deletedIds)
    writer.endObject()
  }

  /**
   * 41 is the exact length: 21 for "GeneratedJsonAdapter(", 19 for the class name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("BookmarkGetResponse").append(')')
  }
}
