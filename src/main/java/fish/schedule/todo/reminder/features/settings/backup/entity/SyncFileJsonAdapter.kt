/*
 * Converts SyncFile to and from JSON; type is required, and the other seven keys are nullable and
 * fall back to the data class defaults when absent. fromJson reads the keys in any order into
 * locals, clearing one bit of mask0 for each key seen. It then calls SyncFile's Kotlin
 * default-argument constructor, found by reflection and cached, passing the values and the mask so
 * that only unseen parameters take their defaults. toJson writes all eight keys in a fixed order,
 * each through an adapter resolved once from the constructor's Moshi.
 */
package fish.schedule.todo.reminder.features.settings.backup.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SyncFileJsonAdapter(moshi: Moshi) : JsonAdapter<SyncFile>() {
    @Volatile
    private var constructorRef: Constructor<SyncFile>? = null

    /**
     * The index of each key here is its branch number in fromJson, and that number is also the bit
     * cleared in mask0.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "note", "tag",
        "board_list", "bookmark", "user_reminder", "checklist", "schema_version")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "type")

    private val nullableNoteModelAdapter: JsonAdapter<NoteModel?> =
        moshi.adapter(NoteModel::class.java, emptySet(), "note")

    private val nullableTagModelAdapter: JsonAdapter<TagModel?> =
        moshi.adapter(TagModel::class.java, emptySet(), "tag")

    private val nullableBoardListModelAdapter: JsonAdapter<BoardListModel?> =
        moshi.adapter(BoardListModel::class.java, emptySet(), "boardList")

    private val nullableBookmarkModelAdapter: JsonAdapter<BookmarkModel?> =
        moshi.adapter(BookmarkModel::class.java, emptySet(), "bookmark")

    private val nullableUserReminderModelAdapter: JsonAdapter<UserReminderModel?> =
        moshi.adapter(UserReminderModel::class.java, emptySet(), "reminder")

    private val nullableChecklistModelAdapter: JsonAdapter<ChecklistModel?> =
        moshi.adapter(ChecklistModel::class.java, emptySet(), "checklist")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "schemaVersion")

    override fun fromJson(reader: JsonReader): SyncFile {
        var type: String? = null
        var note: NoteModel? = null
        var tag: TagModel? = null
        var boardList: BoardListModel? = null
        var bookmark: BookmarkModel? = null
        var reminder: UserReminderModel? = null
        var checklist: ChecklistModel? = null
        var schemaVersion: Int? = null
        // Each property read clears its bit, so the synthetic constructor defaults only the absent ones.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A type key whose value is null fails immediately. A type key that is absent is
                // reported only when the constructor arguments are evaluated.
                0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                        reader)
                1 -> {
                    note = nullableNoteModelAdapter.fromJson(reader)
                    // Bit 1 belongs to note, the second constructor parameter. Bit 0, for type, is
                    // never cleared; type has no default, so the constructor does not consult that
                    // bit.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    tag = nullableTagModelAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    boardList = nullableBoardListModelAdapter.fromJson(reader)
                    // Example: reading only type and board_list leaves mask0 as 0xfffffff7. Note,
                    // tag, bookmark, reminder, checklist and schemaVersion then take their null
                    // defaults, while the boardList that was read is passed through.
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    bookmark = nullableBookmarkModelAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    reminder = nullableUserReminderModelAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    checklist = nullableChecklistModelAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    schemaVersion = nullableIntAdapter.fromJson(reader)
                    // A key present with a JSON null still clears its bit, so null is passed
                    // explicitly. Because every default is null, the result is the same as if the
                    // key were absent.
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The parameter list is SyncFile's eight properties, then the Int bitmask and the
        // default-constructor marker, which matches the shape of Kotlin's synthetic
        // default-argument constructor. If SyncFile's properties change, this list must change
        // with them or the lookup throws NoSuchMethodException.
        val localConstructor: Constructor<SyncFile> = this.constructorRef
            ?: SyncFile::class.java.getDeclaredConstructor(String::class.java, NoteModel::class.java,
                TagModel::class.java, BoardListModel::class.java, BookmarkModel::class.java,
                UserReminderModel::class.java, ChecklistModel::class.java, Int::class.javaObjectType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }

        // type is checked while the arguments are evaluated, so a missing type throws
        // missingProperty before any instance is created. The trailing null fills the marker slot.
        return localConstructor.newInstance(
                type ?: throw Util.missingProperty("type", "type", reader),
                note,
                tag,
                boardList,
                bookmark,
                reminder,
                checklist,
                schemaVersion,
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: SyncFile?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes every key, including null payloads. Nulls are handed to the writer as null, and
        // whether their keys appear depends on serializeNulls.
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("note")
        nullableNoteModelAdapter.toJson(writer, value.note)
        writer.name("tag")
        nullableTagModelAdapter.toJson(writer, value.tag)
        writer.name("board_list")
        nullableBoardListModelAdapter.toJson(writer, value.boardList)
        writer.name("bookmark")
        nullableBookmarkModelAdapter.toJson(writer, value.bookmark)
        writer.name("user_reminder")
        nullableUserReminderModelAdapter.toJson(writer, value.reminder)
        writer.name("checklist")
        nullableChecklistModelAdapter.toJson(writer, value.checklist)
        writer.name("schema_version")
        nullableIntAdapter.toJson(writer, value.schemaVersion)
        writer.endObject()
    }

    /**
     * 30 is exactly the length of GeneratedJsonAdapter(SyncFile).
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("SyncFile").append(')')
    }
}
