/*
 * Reads and writes BoardListGetResponse as a JSON object, passing each field to a Moshi adapter
 * resolved once in the constructor for List<NBoardList>, List<UpdateError> and List<Int>. fromJson
 * gathers fields into nullable locals in any key order, and a repeated key overwrites the earlier
 * value. It builds the response only after the object closes. board_lists and deleted_ids are
 * required: an explicit null fails at once through unexpectedNull, and an absent key fails after
 * endObject through missingProperty. The error key may be absent or null.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BoardListGetResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<BoardListGetResponse>() {

    /**
     * Option positions 0, 1 and 2 map to the when branches in fromJson, so reordering these names
     * means reordering the branches too.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("board_lists", "error", "deleted_ids")

    private val listOfNBoardListAdapter: JsonAdapter<List<NBoardList>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                NBoardList::class.java
            ), emptySet(), "lists"
        )

    private val nullableListOfUpdateErrorAdapter: JsonAdapter<List<UpdateError>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                UpdateError::class.java
            ), emptySet(), "errors"
        )

    /**
     * Type arguments of a parameterized type cannot be primitive, hence the boxed
     * Int::class.javaObjectType.
     */
    private val listOfIntAdapter: JsonAdapter<List<Int>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Int::class.javaObjectType
            ), emptySet(), "deletedIds"
        )

    override fun fromJson(reader: JsonReader): BoardListGetResponse {
        var lists: List<NBoardList>? = null
        var errors: List<UpdateError>? = null
        var deletedIds: List<Int>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    lists = listOfNBoardListAdapter.fromJson(reader)
                    if (lists == null) {
                        throw Util.unexpectedNull("lists", "board_lists", reader)
                    }
                }
                1 -> errors = nullableListOfUpdateErrorAdapter.fromJson(reader)
                2 -> {
                    deletedIds = listOfIntAdapter.fromJson(reader)
                    if (deletedIds == null) {
                        throw Util.unexpectedNull(
                            "deletedIds",
                            "deleted_ids",
                            reader
                        )
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"board_lists": [], "deleted_ids": [4]} gives empty lists, errors null and
        // deletedIds [4]; leaving out deleted_ids throws missingProperty here instead.
        return BoardListGetResponse(
            lists = lists ?: throw Util.missingProperty("lists", "board_lists", reader),
            errors = errors,
            deletedIds = deletedIds
                ?: throw Util.missingProperty(
                    "deletedIds",
                    "deleted_ids",
                    reader
                )
        )
    }

    /**
     * Writes all three keys in a fixed order; a null errors list is passed to the writer, whose
     * null setting decides whether the "error" key appears.
     */
    override fun toJson(writer: JsonWriter, value: BoardListGetResponse?) {
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("board_lists")
        listOfNBoardListAdapter.toJson(writer, value.lists)
        writer.name("error")
        nullableListOfUpdateErrorAdapter.toJson(writer, value.errors)
        writer.name("deleted_ids")
        listOfIntAdapter.toJson(writer, value.deletedIds)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(BoardListGetResponse)"
}
