/*
 * Reads and writes BoardListUpdateRequest as an object holding one array, and each element is
 * handled by the adapter Moshi resolves for List<BoardListModel>. fromJson skips keys it does not
 * know and requires board_lists: it throws unexpectedNull for an explicit null and missingProperty
 * when the key is absent. An empty array is accepted and gives an empty list.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BoardListUpdateRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<BoardListUpdateRequest>() {

    private val options: JsonReader.Options = JsonReader.Options.of("board_lists")

    /**
     * Moshi resolves the element adapter through its registry, so each entry is read by whatever
     * adapter is registered for BoardListModel.
     */
    private val listOfBoardListModelAdapter: JsonAdapter<List<BoardListModel>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                BoardListModel::class.java
            ), emptySet(), "lists"
        )

    override fun fromJson(reader: JsonReader): BoardListUpdateRequest {
        var lists: List<BoardListModel>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    lists = listOfBoardListModelAdapter.fromJson(reader)
                    if (lists == null) {
                        throw Util.unexpectedNull("lists", "board_lists", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return BoardListUpdateRequest(
            lists = lists ?: throw Util.missingProperty("lists", "board_lists", reader)
        )
    }

    /**
     * Output is always a one-key object {"board_lists": [...]}; a null request throws instead of
     * writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value: BoardListUpdateRequest?) {
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("board_lists")
        listOfBoardListModelAdapter.toJson(writer, value.lists)
        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(BoardListUpdateRequest)"
}
