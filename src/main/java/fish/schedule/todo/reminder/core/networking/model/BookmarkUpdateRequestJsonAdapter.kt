/*
 * Converts BookmarkUpdateRequest to and from a one-key JSON object whose "templates" value goes
 * through a list adapter for UpdateBookmark obtained from Moshi. fromJson accepts keys in any
 * order, discards unknown ones and requires "templates" to be present and non-null.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BookmarkUpdateRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BookmarkUpdateRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("templates")

  private val listOfUpdateBookmarkAdapter: JsonAdapter<List<UpdateBookmark>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, UpdateBookmark::class.java),
      emptySet(), "bookmarks")

  override fun fromJson(reader: JsonReader): BookmarkUpdateRequest {
    var bookmarks: List<UpdateBookmark>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            bookmarks = listOfUpdateBookmarkAdapter.fromJson(reader)
            // A null list and an absent key fail with different errors: unexpectedNull here,
            // missingProperty after the loop.
            if (bookmarks == null) {
                throw Util.unexpectedNull("bookmarks", "templates", reader)
            }
        }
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
    return BookmarkUpdateRequest(
        bookmarks = bookmarks
    )
  }

  override fun toJson(writer: JsonWriter, value: BookmarkUpdateRequest?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("templates")
    listOfUpdateBookmarkAdapter.toJson(writer, value.bookmarks)
    writer.endObject()
  }

  /**
   * The capacity 43 is 21 characters for "GeneratedJsonAdapter(", 21 for the class name and 1 for
   * ")".
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("BookmarkUpdateRequest").append(')')
  }
}
