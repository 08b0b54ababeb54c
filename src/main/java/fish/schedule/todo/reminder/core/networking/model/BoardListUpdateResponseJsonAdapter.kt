/*
 * Converts BoardListUpdateResponse to and from JSON, decoding board_lists into PushedBoardList
 * objects through Moshi's adapter for that type and errors into a nullable List<UpdateError>.
 * Parsing walks the object once and skips unknown keys. It then requires board_lists but leaves
 * errors null when that key is absent or null. Unlike the get-response adapter, this one keys the
 * error list as "errors".
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import fish.schedule.todo.reminder.core.db.entity.PushedBoardList

class BoardListUpdateResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<BoardListUpdateResponse>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("board_lists", "errors")

    private val listOfPushedBoardListAdapter: JsonAdapter<List<PushedBoardList>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                PushedBoardList::class.java
            ), emptySet(), "lists"
        )

    private val nullableListOfUpdateErrorAdapter: JsonAdapter<List<UpdateError>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                UpdateError::class.java
            ), emptySet(), "errors"
        )

    override fun fromJson(reader: JsonReader): BoardListUpdateResponse {
        var lists: List<PushedBoardList>? = null
        var errors: List<UpdateError>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    lists = listOfPushedBoardListAdapter.fromJson(reader)
                    if (lists == null) {
                        throw Util.unexpectedNull("lists", "board_lists", reader)
                    }
                }
                // An explicit "errors": null and a missing key both leave errors null, so callers
                // cannot tell the two apart.
                1 -> errors =
                    nullableListOfUpdateErrorAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"board_lists": [], "errors": [{...}]} yields empty lists plus one UpdateError,
        // while {"errors": []} throws missingProperty for lists.
        return BoardListUpdateResponse(
            lists = lists ?: throw Util.missingProperty("lists", "board_lists", reader),
            errors = errors
        )
    }

    /**
     * Writes board_lists and then errors; a null errors list is passed to the writer, whose null
     * handling decides whether the key is written.
     */
    override fun toJson(writer: JsonWriter, value: BoardListUpdateResponse?) {
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("board_lists")
        listOfPushedBoardListAdapter.toJson(writer, value.lists)
        writer.name("errors")
        nullableListOfUpdateErrorAdapter.toJson(writer, value.errors)
        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(BoardListUpdateResponse)"
}
