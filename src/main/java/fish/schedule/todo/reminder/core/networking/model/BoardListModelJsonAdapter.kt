/*
 * Serializes BoardListModel as a single-key object and hands the nested board list to Moshi's
 * NBoardList adapter. Reading requires board_list to be present and non-null: an explicit null
 * fails with unexpectedNull, and a key that never appears fails with missingProperty after
 * endObject. All other keys are skipped.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BoardListModelJsonAdapter(moshi: Moshi) : JsonAdapter<BoardListModel>() {

    private val options: JsonReader.Options = JsonReader.Options.of("board_list")

    private val nBoardListAdapter: JsonAdapter<NBoardList> =
        moshi.adapter(NBoardList::class.java, emptySet(), "list")

    override fun fromJson(reader: JsonReader): BoardListModel {
        var list: NBoardList? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    list = nBoardListAdapter.fromJson(reader)
                    if (list == null) {
                        throw Util.unexpectedNull("list", "board_list", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"board_list": {...}, "x": 1} yields the model with x ignored, while {} reaches
        // here with list still null and throws.
        return BoardListModel(
            list = list ?: throw Util.missingProperty("list", "board_list", reader)
        )
    }

    /**
     * Throws on a null model instead of writing JSON null; callers that need null output wrap the
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: BoardListModel?) {
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("board_list")
        nBoardListAdapter.toJson(writer, value.list)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(BoardListModel)"
}
