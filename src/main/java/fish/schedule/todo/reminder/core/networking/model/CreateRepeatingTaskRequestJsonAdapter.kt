/*
 * Converts CreateRepeatingTaskRequest to and from JSON with Moshi. The constructor fetches one
 * delegate adapter per property type from the given Moshi instance. fromJson matches each key
 * against the options table and hands the value to that property's delegate, then builds the
 * request through a reflected constructor that honours the default for instances. toJson writes
 * all ten keys in a fixed order. Four properties are required: an explicit null for one of them
 * fails as an unexpected null, and a missing key fails as a missing property.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import fish.schedule.todo.reminder.core.db.entity.RepeatingTask
import fish.schedule.todo.reminder.core.db.entity.RepeatingTaskInstance
import fish.schedule.todo.reminder.core.db.entity.Tag
import java.lang.reflect.Constructor

class CreateRepeatingTaskRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CreateRepeatingTaskRequest>() {
    /**
     * Handle to the default-arguments constructor, looked up by reflection on the first fromJson
     * call and reused after that. Volatile makes a handle stored by one thread visible to the
     * others; two threads racing on the first call each do the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<CreateRepeatingTaskRequest>? = null

    /**
     * selectName returns the index of the matched key in this list, so this order must match the
     * numbered branches in fromJson. Reordering either side sends values to the wrong property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("repeating_task",
        "tags_to_create", "checklist_to_create", "board_list_to_create", "tag_ids",
        "checklist_id", "reminder_pattern", "board_list", "skip_instant_generation",
        "instance_mappings")

    /**
     * Each delegate is resolved once, here at construction; the last argument is the Kotlin
     * property name, used when reporting a failed adapter lookup.
     */
    private val repeatingTaskAdapter: JsonAdapter<RepeatingTask> =
        moshi.adapter(RepeatingTask::class.java, emptySet(), "task")

    private val listOfTagAdapter: JsonAdapter<List<Tag>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java),
        emptySet(), "tagsToCreate")

    private val nullableUpdateChecklistAdapter: JsonAdapter<UpdateChecklist?> =
        moshi.adapter(UpdateChecklist::class.java, emptySet(), "checklistToCreate")

    private val nullableBoardListModelAdapter: JsonAdapter<BoardListModel?> =
        moshi.adapter(BoardListModel::class.java, emptySet(), "boardListToCreate")

    /**
     * Int::class.javaObjectType gives java.lang.Integer, because list elements are boxed and a
     * primitive int cannot be a type argument.
     */
    private val listOfIntAdapter: JsonAdapter<List<Int>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "tagIds")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "checklistId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "reminder")

    private val nullableRepeatingTaskBoardListAdapter: JsonAdapter<RepeatingTaskBoardList?> =
        moshi.adapter(RepeatingTaskBoardList::class.java, emptySet(), "boardList")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "skipInstantGeneration")

    private val nullableListOfRepeatingTaskInstanceAdapter: JsonAdapter<List<RepeatingTaskInstance>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, RepeatingTaskInstance::class.java),
        emptySet(), "instances")

    /**
     * Reads one JSON object whose keys may come in any order; a repeated key overwrites the value
     * read earlier. Every local starts as null, so after the loop a required field that is still
     * null is known to be absent.
     */
    override fun fromJson(reader: JsonReader): CreateRepeatingTaskRequest? {
        var repeatingTask: RepeatingTask? = null
        var tagsToCreate: List<Tag>? = null
        var checklistToCreate: UpdateChecklist? = null
        var boardListToCreate: BoardListModel? = null
        var tagIds: List<Int>? = null
        var checklistId: Int? = null
        var reminder: String? = null
        var boardList: RepeatingTaskBoardList? = null
        var skipInstantGeneration: Boolean? = null
        var instances: List<RepeatingTaskInstance>? = null
        // Bit mask for the constructor's defaults: a set bit n tells it to use the default for
        // parameter n. Starting at -1 sets every bit, but only bit 9 (0x200, the tenth parameter,
        // instances) has a default, so the other bits have no effect.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their whole value, so extra fields in
                    // the JSON do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    repeatingTask = repeatingTaskAdapter.fromJson(reader)
                    // An explicit JSON null for a non-null property fails here, naming both the
                    // Kotlin and the JSON name. An absent key is caught later as a missing
                    // property.
                    if (repeatingTask == null) {
                        throw Util.unexpectedNull("task", "repeating_task", reader)
                    }
                }
                1 -> {
                    tagsToCreate = listOfTagAdapter.fromJson(reader)
                    if (tagsToCreate == null) {
                        throw Util.unexpectedNull("tagsToCreate", "tags_to_create", reader)
                    }
                }
                // Nullable properties treat an explicit null and an absent key the same way: both
                // leave the local null.
                2 -> checklistToCreate = nullableUpdateChecklistAdapter.fromJson(reader)
                3 -> boardListToCreate = nullableBoardListModelAdapter.fromJson(reader)
                4 -> {
                    tagIds = listOfIntAdapter.fromJson(reader)
                    if (tagIds == null) {
                        throw Util.unexpectedNull("tagIds", "tag_ids", reader)
                    }
                }
                5 -> checklistId = nullableIntAdapter.fromJson(reader)
                6 -> reminder = nullableStringAdapter.fromJson(reader)
                7 -> boardList = nullableRepeatingTaskBoardListAdapter.fromJson(reader)
                8 -> {
                    skipInstantGeneration = booleanAdapter.fromJson(reader)
                    if (skipInstantGeneration == null) {
                        throw Util.unexpectedNull("skipInstantGeneration",
                            "skip_instant_generation", reader)
                    }
                }
                // Example: when the key is present, -1 and 0xfffffdff gives 0xfffffdff, with bit 9
                // (512) cleared, so the value read is passed through even if it is null. When the
                // key is absent the mask stays -1 and the constructor uses the declared default.
                9 -> {
                    instances = nullableListOfRepeatingTaskInstanceAdapter.fromJson(reader)
                    // Clear the default bit of "instances" so the synthetic constructor keeps the read value
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
            }
        }
        reader.endObject()

        // The parameter types list the ten properties in order, then the int mask and the marker
        // type. If a property is added, removed or reordered, this lookup throws
        // NoSuchMethodException at runtime.
        val localConstructor: Constructor<CreateRepeatingTaskRequest> = this.constructorRef
            ?: CreateRepeatingTaskRequest::class.java.getDeclaredConstructor(RepeatingTask::class.java,
                List::class.java, UpdateChecklist::class.java, BoardListModel::class.java, List::class.java,
                Int::class.javaObjectType, String::class.java, RepeatingTaskBoardList::class.java,
                Boolean::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Required values are checked in argument order, so with several keys missing the error
        // names the first absent one among task, tagsToCreate, tagIds and skipInstantGeneration.
        // The trailing null fills the marker slot.
        return localConstructor.newInstance(
            repeatingTask ?: throw Util.missingProperty("task", "repeating_task", reader),
            tagsToCreate ?: throw Util.missingProperty("tagsToCreate", "tags_to_create", reader),
            checklistToCreate,
            boardListToCreate,
            tagIds ?: throw Util.missingProperty("tagIds", "tag_ids", reader),
            checklistId,
            reminder,
            boardList,
            skipInstantGeneration ?: throw Util.missingProperty("skipInstantGeneration",
                "skip_instant_generation", reader),
            instances,
            mask0,
            null
        )
    }

    /**
     * Writes all ten keys in declaration order, using the same names fromJson reads. Whether keys
     * with null values appear in the output depends on the writer's serializeNulls setting. A null
     * request is rejected rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value: CreateRepeatingTaskRequest?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("repeating_task")
        repeatingTaskAdapter.toJson(writer, value.task)
        writer.name("tags_to_create")
        listOfTagAdapter.toJson(writer, value.tagsToCreate)
        writer.name("checklist_to_create")
        nullableUpdateChecklistAdapter.toJson(writer, value.checklistToCreate)
        writer.name("board_list_to_create")
        nullableBoardListModelAdapter.toJson(writer, value.boardListToCreate)
        writer.name("tag_ids")
        listOfIntAdapter.toJson(writer, value.tagIds)
        writer.name("checklist_id")
        nullableIntAdapter.toJson(writer, value.checklistId)
        writer.name("reminder_pattern")
        nullableStringAdapter.toJson(writer, value.reminder)
        writer.name("board_list")
        nullableRepeatingTaskBoardListAdapter.toJson(writer, value.boardList)
        writer.name("skip_instant_generation")
        booleanAdapter.toJson(writer, value.skipInstantGeneration)
        writer.name("instance_mappings")
        nullableListOfRepeatingTaskInstanceAdapter.toJson(writer, value.instances)
        writer.endObject()
    }

    /**
     * Capacity 48 is the exact length of the result: 21 characters for the prefix, 26 for the
     * class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("CreateRepeatingTaskRequest").append(')')
    }
}
