/*
 * Converts CreateRepeatingTaskResponse to and from JSON. fromJson matches each key against the
 * options table and hands the value to that property's delegate adapter. It then calls the
 * response constructor directly, since no property has a default. Only repeating_task is required;
 * the four lists may be null or absent. toJson writes all five keys in a fixed order.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import fish.schedule.todo.reminder.core.db.entity.Tag

class CreateRepeatingTaskResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CreateRepeatingTaskResponse>() {
    /**
     * Indices in this list are the branch numbers in fromJson, so both must keep the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("repeating_task",
        "created_instances", "deleted_instance_ids", "tags", "board_lists")

    private val getRepeatingTaskAdapter: JsonAdapter<GetRepeatingTask> =
        moshi.adapter(GetRepeatingTask::class.java, emptySet(), "task")

    private val nullableListOfGetNoteAdapter: JsonAdapter<List<GetNote>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, GetNote::class.java),
        emptySet(), "notes")

    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
        emptySet(), "deletedInstanceIds")

    private val nullableListOfTagAdapter: JsonAdapter<List<Tag>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java),
        emptySet(), "tags")

    private val nullableListOfNBoardListAdapter: JsonAdapter<List<NBoardList>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, NBoardList::class.java),
        emptySet(), "lists")

    /**
     * Unknown keys are skipped, and a repeated key keeps its last value. An explicit null for
     * repeating_task fails at once as an unexpected null; a missing repeating_task fails as a
     * missing property after the object is closed.
     */
    override fun fromJson(reader: JsonReader): CreateRepeatingTaskResponse? {
        var task: GetRepeatingTask? = null
        var notes: List<GetNote>? = null
        var deletedInstanceIds: List<Int>? = null
        var tags: List<Tag>? = null
        var lists: List<NBoardList>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    task = getRepeatingTaskAdapter.fromJson(reader)
                    if (task == null) {
                        throw Util.unexpectedNull("task", "repeating_task", reader)
                    }
                }
                // A null or absent list key leaves its property null, while an empty JSON array
                // gives an empty list, so the two cases stay distinct.
                1 -> notes = nullableListOfGetNoteAdapter.fromJson(reader)
                2 -> deletedInstanceIds = nullableListOfIntAdapter.fromJson(reader)
                3 -> tags = nullableListOfTagAdapter.fromJson(reader)
                4 -> lists = nullableListOfNBoardListAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        return CreateRepeatingTaskResponse(
            task = task ?: throw Util.missingProperty("task", "repeating_task", reader),
            notes = notes,
            deletedInstanceIds = deletedInstanceIds,
            tags = tags,
            lists = lists
        )

    }

    /**
     * Uses the same key names fromJson reads. Null lists are passed to their delegates, and
     * whether they appear as JSON null depends on the writer's null setting. A null response is
     * rejected.
     */
    override fun toJson(writer: JsonWriter, value: CreateRepeatingTaskResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("repeating_task")
        getRepeatingTaskAdapter.toJson(writer, value.task)
        writer.name("created_instances")
        nullableListOfGetNoteAdapter.toJson(writer, value.notes)
        writer.name("deleted_instance_ids")
        nullableListOfIntAdapter.toJson(writer, value.deletedInstanceIds)
        writer.name("tags")
        nullableListOfTagAdapter.toJson(writer, value.tags)
        writer.name("board_lists")
        nullableListOfNBoardListAdapter.toJson(writer, value.lists)
        writer.endObject()
    }

    /**
     * Capacity 49 is the exact length of the result: 21 for the prefix, 27 for the class name and
     * 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("CreateRepeatingTaskResponse").append(')')
    }
}
