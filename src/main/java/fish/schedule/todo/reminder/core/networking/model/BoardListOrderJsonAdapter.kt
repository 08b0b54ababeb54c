/*
 * Maps BoardListOrder to a two-field JSON object through Moshi's primitive int and double
 * adapters, which are looked up once at construction. fromJson accepts the keys in any order,
 * skips unknown ones, and throws if either key is still missing after the object closes. toJson
 * always writes list_id first, then list_order.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BoardListOrderJsonAdapter(moshi: Moshi) : JsonAdapter<BoardListOrder>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("list_id", "list_order")

    /**
     * Int::class.java is the primitive int class, so Moshi's int adapter reads with nextInt and
     * rejects a fractional value such as 2.5 for list_id.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "listId"
    )

    /**
     * Double::class.java is primitive double, so list_order accepts any JSON number, integral or
     * not; for example, 3 reads as 3.0.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(
        Double::class.java,
        emptySet(),
        "order"
    )

    override fun fromJson(reader: JsonReader): BoardListOrder {
        var listId: Int? = null
        var order: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    listId = intAdapter.fromJson(reader)
                    if (listId == null) {
                        throw Util.unexpectedNull("listId", "list_id", reader)
                    }
                }
                1 -> {
                    order = doubleAdapter.fromJson(reader)
                    if (order == null) {
                        throw Util.unexpectedNull("order", "list_order", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"list_order": 1.5, "list_id": 7, "extra": true} builds BoardListOrder(7, 1.5);
        // leaving out list_order throws missingProperty naming order and list_order.
        return BoardListOrder(
            listId = listId ?: throw Util.missingProperty(
                "listId",
                "list_id",
                reader
            ),
            order = order ?: throw Util.missingProperty(
                "order",
                "list_order",
                reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value: BoardListOrder?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("list_id")
        intAdapter.toJson(writer, value.listId)
        writer.name("list_order")
        doubleAdapter.toJson(writer, value.order)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(BoardListOrder)"
}
