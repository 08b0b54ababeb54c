/*
 * Converts NoteModel to and from a JSON object with eight keys. Each value is handled by an
 * adapter obtained once from the constructor's Moshi instance. fromJson accepts the keys in any
 * order, keeping each in a nullable local, then checks that note, tags and synced_at were seen
 * before building the model. Checklist, single_reminder, board_list, sync_id and schema_version
 * may be missing and then stay null. The nested checklist is read and written through Moshi's
 * adapter for ChecklistModel.
 */
package fish.schedule.todo.reminder.features.settings.backup.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import fish.schedule.todo.reminder.core.db.entity.Note
import fish.schedule.todo.reminder.core.db.entity.SingleReminder
import fish.schedule.todo.reminder.features.note.NoteBoardList

class NoteModelJsonAdapter(moshi: Moshi) : JsonAdapter<NoteModel>() {
    /**
     * Positions in this list are the branch numbers in fromJson, so adding or reordering a key
     * means updating both together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("note", "tags", "checklist",
        "single_reminder", "board_list", "sync_id", "synced_at", "schema_version")

    private val noteAdapter: JsonAdapter<Note> = moshi.adapter(Note::class.java, emptySet(), "note")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
        "tags")

    /**
     * The result is stored as it comes back, with no null check, which lets checklist, reminder,
     * list, syncId and schemaVersion be null in the model.
     */
    private val nullableChecklistModelAdapter: JsonAdapter<ChecklistModel?> =
        moshi.adapter(ChecklistModel::class.java, emptySet(), "checklist")

    private val nullableSingleReminderAdapter: JsonAdapter<SingleReminder?> =
        moshi.adapter(SingleReminder::class.java, emptySet(), "reminder")

    private val nullableNoteBoardListAdapter: JsonAdapter<NoteBoardList?> =
        moshi.adapter(NoteBoardList::class.java, emptySet(), "list")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "syncId")

    /**
     * synced_at is the only required field that is a plain value rather than an object or list.
     * Its errors name both the property syncedAt and the key synced_at.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "syncedAt")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "schemaVersion")

    override fun fromJson(reader: JsonReader): NoteModel {
        // Every local starts as null so the end of fromJson can tell a required key that never
        // appeared from one that was read.
        var note: Note? = null
        var tags: List<String>? = null
        var checklist: ChecklistModel? = null
        var reminder: SingleReminder? = null
        var list: NoteBoardList? = null
        var syncId: String? = null
        var syncedAt: Long? = null
        var schemaVersion: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A required key written as null fails at once with unexpectedNull, which names
                // both the field and its JSON key.
                0 -> note = noteAdapter.fromJson(reader) ?: throw Util.unexpectedNull("note", "note",
                        reader)
                1 -> tags = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tags",
                        "tags", reader)
                2 -> checklist = nullableChecklistModelAdapter.fromJson(reader)
                3 -> reminder = nullableSingleReminderAdapter.fromJson(reader)
                4 -> list = nullableNoteBoardListAdapter.fromJson(reader)
                5 -> syncId = nullableStringAdapter.fromJson(reader)
                6 -> syncedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("syncedAt",
                        "synced_at", reader)
                7 -> schemaVersion = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value leaves the reader on the next key, so
                    // unknown keys are ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: input with note and tags but no synced_at throws missingProperty for syncedAt
        // here, even though every optional field may be absent.
        return NoteModel(
                note = note ?: throw Util.missingProperty("note", "note", reader),
                tags = tags ?: throw Util.missingProperty("tags", "tags", reader),
                checklist = checklist,
                reminder = reminder,
                list = list,
                syncId = syncId,
                syncedAt = syncedAt ?: throw Util.missingProperty("syncedAt", "synced_at", reader),
                schemaVersion = schemaVersion
        )
    }

    /**
     * Writes all eight keys in the order of the options list. Null optional values are handed to
     * the writer as null, and whether their keys appear then depends on serializeNulls.
     */
    override fun toJson(writer: JsonWriter, value: NoteModel?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("note")
        noteAdapter.toJson(writer, value.note)
        writer.name("tags")
        listOfStringAdapter.toJson(writer, value.tags)
        writer.name("checklist")
        nullableChecklistModelAdapter.toJson(writer, value.checklist)
        writer.name("single_reminder")
        nullableSingleReminderAdapter.toJson(writer, value.reminder)
        writer.name("board_list")
        nullableNoteBoardListAdapter.toJson(writer, value.list)
        writer.name("sync_id")
        nullableStringAdapter.toJson(writer, value.syncId)
        writer.name("synced_at")
        longAdapter.toJson(writer, value.syncedAt)
        writer.name("schema_version")
        nullableIntAdapter.toJson(writer, value.schemaVersion)
        writer.endObject()
    }

    /**
     * 31 is exactly the length of GeneratedJsonAdapter(NoteModel).
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("NoteModel").append(')')
    }
}
