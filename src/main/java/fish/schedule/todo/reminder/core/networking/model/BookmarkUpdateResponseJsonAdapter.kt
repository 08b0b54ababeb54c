/*
 * Converts BookmarkUpdateResponse to and from JSON using two list adapters that Moshi resolves
 * once when this adapter is built. fromJson collects "templates" and "errors" in any order,
 * ignores other keys and constructs the result only after the closing brace. It fails if
 * "templates" was absent or null.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import fish.schedule.todo.reminder.core.db.entity.PushedBookmark

class BookmarkUpdateResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BookmarkUpdateResponse>() {
  /**
   * Positions 0 and 1 are the indices selectName returns and the when branches test.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("templates", "errors")

  private val listOfPushedBookmarkAdapter: JsonAdapter<List<PushedBookmark>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PushedBookmark::class.java),
      emptySet(), "bookmarks")

  private val nullableListOfUpdateErrorAdapter: JsonAdapter<List<UpdateError>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, UpdateError::class.java),
      emptySet(), "errors")

  override fun fromJson(reader: JsonReader): BookmarkUpdateResponse {
    var bookmarks: List<PushedBookmark>? = null
    var errors: List<UpdateError>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            bookmarks = listOfPushedBookmarkAdapter.fromJson(reader)
            if (bookmarks == null) {
                throw Util.unexpectedNull("bookmarks", "templates", reader)
            }
        }
        // A null or missing "errors" is accepted and stays null in the result.
        1 -> errors = nullableListOfUpdateErrorAdapter.fromJson(reader)
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (bookmarks == null) {
        throw Util.missingProperty("bookmarks", "templates", reader)
    }
    return BookmarkUpdateResponse(
        bookmarks = bookmarks,
        errors = errors
    )
  }

  override fun toJson(writer: JsonWriter, value: BookmarkUpdateResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("templates")
    listOfPushedBookmarkAdapter.toJson(writer, value.bookmarks)
    writer.name("errors")
    // A null errors list is written through the nullable adapter; whether the key then appears
    // depends on the writer's serializeNulls setting.
    nullableListOfUpdateErrorAdapter.toJson(writer, value.errors)
    writer.endObject()
  }

  /**
   * The capacity 44 is 21 characters of prefix, 22 of the class name and 1 closing parenthesis.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("BookmarkUpdateResponse").append(')')
  }
}
