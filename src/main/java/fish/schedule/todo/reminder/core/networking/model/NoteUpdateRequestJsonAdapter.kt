/*
 * Converts NoteUpdateRequest to and from JSON with Moshi; the only key is notes, which must be
 * present and non-null, and other keys are skipped.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NoteUpdateRequestJsonAdapter(moshi: Moshi) : JsonAdapter<NoteUpdateRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("notes")
    private val listOfUpdateNoteAdapter: JsonAdapter<List<UpdateNote>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, UpdateNote::class.java), emptySet(), "notes")

    override fun fromJson(reader: JsonReader): NoteUpdateRequest? {
        reader.beginObject()

        // Stays null until the notes key is read, which is how a missing key is detected after the
        // loop.
        var notes: List<UpdateNote>? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName leaves an unmatched name unread, so the name and value are both
                    // skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null here fails at once as an unexpected null.
                0 -> notes = listOfUpdateNoteAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("notes", "notes", reader)
            }
        }
        reader.endObject()
        return NoteUpdateRequest(
            notes = notes ?: throw Util.missingProperty("notes", "notes", reader)
        )
    }

    override fun toJson(writer: JsonWriter, `value`: NoteUpdateRequest?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("notes")
        listOfUpdateNoteAdapter.toJson(writer, value.notes)
        writer.endObject()
    }

    override fun toString(): String {
        // 39 is the label length: 21 + 17 + 1.
        return buildString(39) {
            append("GeneratedJsonAdapter(").append("NoteUpdateRequest").append(')')
        }
    }
}
