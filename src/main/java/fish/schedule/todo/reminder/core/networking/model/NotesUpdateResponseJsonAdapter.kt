/*
 * Converts NotesUpdateResponse to and from JSON with Moshi. fromJson routes notes and errors
 * through the options table to their list adapters and skips any other key. notes must be present
 * and non-null, while errors may be absent or null. toJson always writes both keys.
 */
package fish.schedule.todo.reminder.core.networking.model

import fish.schedule.todo.reminder.core.db.entity.PushedNote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NotesUpdateResponseJsonAdapter(moshi: Moshi) : JsonAdapter<NotesUpdateResponse>() {
    /**
     * Index 0 is notes and 1 is errors, matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("notes", "errors")
    private val listOfPushedNoteAdapter: JsonAdapter<List<PushedNote>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        PushedNote::class.java), emptySet(), "notes")
    private val nullableListOfUpdateErrorAdapter: JsonAdapter<List<UpdateError>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
        UpdateError::class.java), emptySet(), "errors")

    override fun fromJson(reader: JsonReader): NotesUpdateResponse? {
        reader.beginObject()

        var notes: List<PushedNote>? = null
        var errors: List<UpdateError>? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unmatched name stays unread after selectName, so it is skipped along with
                    // its value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> notes = listOfPushedNoteAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("notes", "notes", reader)
                // A JSON null and a missing errors key both leave errors null.
                1 -> errors = nullableListOfUpdateErrorAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return NotesUpdateResponse(
            notes = notes ?: throw Util.missingProperty("notes", "notes", reader),
            errors = errors
        )
    }

    override fun toJson(writer: JsonWriter, `value`: NotesUpdateResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("notes")
        listOfPushedNoteAdapter.toJson(writer, value.notes)
        // errors is written even when null; the writer's serializeNulls setting decides whether it
        // appears.
        writer.name("errors")
        nullableListOfUpdateErrorAdapter.toJson(writer, value.errors)
        writer.endObject()
    }

    override fun toString(): String {
        // 41 is the label length: 21 + 19 + 1.
        return buildString(41) {
            append("GeneratedJsonAdapter(").append("NotesUpdateResponse").append(')')
        }
    }
}
