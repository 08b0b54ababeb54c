/*
 * Converts NoteGetResponse to and from JSON with Moshi. The constructor resolves one delegate
 * adapter per field. fromJson walks the object's keys, routes each through the options table to
 * its delegate, then checks that notes was seen and builds the response. toJson writes every key
 * in a fixed order.
 */
package fish.schedule.todo.reminder.core.networking.model

import fish.schedule.todo.reminder.core.db.entity.Tag

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NoteGetResponseJsonAdapter(moshi: Moshi) : JsonAdapter<NoteGetResponse>() {
    /**
     * Key order here fixes the indexes that selectName returns in fromJson: notes is 0 and
     * response_metadata is 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("notes", "tags", "board_lists", "errors", "deleted_ids",
        "response_metadata")

    private val listOfGetNoteAdapter: JsonAdapter<List<GetNote>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        GetNote::class.java), emptySet(), "notes")

    private val nullableListOfTagAdapter: JsonAdapter<List<Tag>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
        Tag::class.java), emptySet(), "tags")

    /**
     * The last argument is only the property name used in error messages, hence lists rather than
     * the JSON key board_lists.
     */
    private val nullableListOfNBoardListAdapter: JsonAdapter<List<NBoardList>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
        NBoardList::class.java), emptySet(), "lists")

    private val nullableListOfUpdateErrorAdapter: JsonAdapter<List<UpdateError>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
        UpdateError::class.java), emptySet(), "errors")

    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "deletedIds")

    private val nullableGetResponseMetadataAdapter: JsonAdapter<GetResponseMetadata?> = moshi.adapter(GetResponseMetadata::class.java, emptySet(), "metadata")

    
    override fun fromJson(reader: JsonReader): NoteGetResponse? {
        reader.beginObject()

        // A repeated key overwrites the earlier value.
        var notes: List<GetNote>? = null
        var tags: List<Tag>? = null
        var lists: List<NBoardList>? = null
        var errors: List<UpdateError>? = null
        var deletedIds: List<Int>? = null
        var metadata: GetResponseMetadata? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName does not consume an unmatched name, so both the name and its
                    // value must be skipped to keep the reader in step.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for notes fails here, while an absent key fails later
                    // as a missing property.
                    notes = listOfGetNoteAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("notes", "notes", reader)
                }
                // For the optional fields, a JSON null and a missing key both leave null.
                1 -> tags = nullableListOfTagAdapter.fromJson(reader)
                2 -> lists = nullableListOfNBoardListAdapter.fromJson(reader)
                3 -> errors = nullableListOfUpdateErrorAdapter.fromJson(reader)
                4 -> deletedIds = nullableListOfIntAdapter.fromJson(reader)
                5 -> metadata = nullableGetResponseMetadataAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return NoteGetResponse(
            notes = notes ?: throw Util.missingProperty("notes", "notes", reader),
            tags = tags,
            lists = lists,
            errors = errors,
            deletedIds = deletedIds,
            metadata = metadata
        )
    }

    override fun toJson(writer: JsonWriter, `value`: NoteGetResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is emitted even when its value is null; whether nulls reach the output depends
        // on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("notes")
        listOfGetNoteAdapter.toJson(writer, value.notes)
        writer.name("tags")
        nullableListOfTagAdapter.toJson(writer, value.tags)
        writer.name("board_lists")
        nullableListOfNBoardListAdapter.toJson(writer, value.lists)
        writer.name("errors")
        nullableListOfUpdateErrorAdapter.toJson(writer, value.errors)
        writer.name("deleted_ids")
        nullableListOfIntAdapter.toJson(writer, value.deletedIds)
        writer.name("response_metadata")
        nullableGetResponseMetadataAdapter.toJson(writer, value.metadata)
        writer.endObject()
    }

    override fun toString(): String {
        // 37 is the exact label length: 21 + 15 + 1 characters.
        return buildString(37) {
            append("GeneratedJsonAdapter(").append("NoteGetResponse").append(')')
        }
    }
}
