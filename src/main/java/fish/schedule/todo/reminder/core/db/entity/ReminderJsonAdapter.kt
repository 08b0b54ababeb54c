/*
 * Converts a Reminder to and from a JSON object whose snake_case keys are matched by their
 * position in a fixed options list. fromJson collects each known key into a local variable and
 * skips unknown keys. It then builds the Reminder through a reflected constructor that also takes
 * a bitmask saying which defaulted parameters were actually read. toJson writes all seventeen keys
 * in the same order. Both directions share the per-type adapters taken from the given Moshi at
 * construction, and the reflected constructor is cached after the first decode.
 */
package fish.schedule.todo.reminder.core.db.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ReminderJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Reminder>() {
    /**
     * selectName returns a key's index in this list, so this order fixes the numbers of the when
     * branches in fromJson: alarm_time is index 7 and fills secondsOfDay. Inserting a key here
     * shifts every later branch.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "server_id", "title", "description", "repeat_mode",
            "start_timestamp", "end_timestamp", "alarm_time", "metadata", "enabled",
            "created_at", "updated_at", "done_note", "is_deleted", "show_timeline",
            "skip_sync", "synced_at")

    /**
     * Each adapter serves every field of its Kotlin type. The plain adapters feed non-null fields,
     * whose branches throw on a JSON null, while the nullable ones accept null.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "serverId")
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "startTimestamp")
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "endTimestamp")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "secondsOfDay")
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "syncedAt")

    @Volatile
    private var constructorRef: Constructor<Reminder>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "Reminder" + ")"

    override fun fromJson(reader: JsonReader): Reminder {
        var id: String? = null
        var serverId: Int? = null
        var title: String? = null
        var description: String? = null
        var mode: String? = null
        var startTimestamp: Long? = null
        var endTimestamp: Long? = null
        var secondsOfDay: Int? = null
        var metadata: String? = null
        var enabled: Int? = null
        var createdAt: Long? = null
        var updatedAt: Long? = null
        var createNoteWhenDone: Int? = null
        var isDeleted: Int? = null
        // These two start at 0 only so that a non-null Int can be passed when the key is absent;
        // their mask bits then stay set, so the constructor ignores this 0 and applies its own
        // default.
        var showInTimeline: Int? = 0
        var skipSync: Int? = 0
        var syncedAt: Double? = null
        // A cleared bit tells the synthetic constructor that the parameter was read;
        // parameters whose bit stays set get their default value.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // Each branch only overwrites its local, so a repeated key keeps its last value; -1
            // means a name not in options, and both the name and its value are skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A required field throws at once on an explicit JSON null, while an absent key is
                // only caught after the loop by missingProperty.
                0 -> id =
                    stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)

                1 -> {
                    serverId = nullableIntAdapter.fromJson(reader)
                    // Clears bit 1, the position of serverId among the constructor parameters, so
                    // a present key overrides the default even when its value is null.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> title =
                    stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("title", "title", reader)

                3 -> description =
                    stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("description", "description", reader)

                4 -> mode =
                    stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("mode", "repeat_mode", reader)

                5 -> startTimestamp =
                    longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("startTimestamp", "start_timestamp", reader)

                // No mask bit here, so an absent key and an explicit null both pass null.
                6 -> endTimestamp = nullableLongAdapter.fromJson(reader)
                7 -> secondsOfDay =
                    intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("secondsOfDay", "alarm_time", reader)

                8 -> metadata =
                    stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("metadata", "metadata", reader)

                9 -> enabled =
                    intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("enabled", "enabled", reader)

                10 -> createdAt =
                    longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("createdAt", "created_at", reader)

                11 -> updatedAt =
                    longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("updatedAt", "updated_at", reader)

                12 -> createNoteWhenDone =
                    intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("createNoteWhenDone", "done_note", reader)

                13 -> isDeleted =
                    intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isDeleted", "is_deleted", reader)

                14 -> {
                        showInTimeline =
                            intAdapter.fromJson(reader)
                                ?: throw Util.unexpectedNull("showInTimeline", "show_timeline", reader)
                        // Bit 14 matches the fifteenth parameter, showInTimeline; likewise bit 15
                        // below is skipSync and bit 16 is syncedAt. For example, reading only
                        // show_timeline leaves mask0 at 0xffffbfff.
                        mask0 = mask0 and 0xffffbfff.toInt()
                    }

                15 -> {
                        skipSync =
                            intAdapter.fromJson(reader)
                                ?: throw Util.unexpectedNull("skipSync", "skip_sync", reader)
                        mask0 = mask0 and 0xffff7fff.toInt()
                    }

                16 -> {
                        syncedAt = nullableDoubleAdapter.fromJson(reader)
                        mask0 = mask0 and 0xfffeffff.toInt()
                    }
            }
        }
        reader.endObject()

        // Reading the volatile field once into a local keeps the null check and the call below on
        // the same value.
        var localConstructor = constructorRef
        if (localConstructor == null) {
            // This parameter list must match Reminder's defaulted constructor exactly: the
            // seventeen field types, then an Int for the mask, then the marker. Boxed types stand
            // for nullable parameters and primitive types for non-null ones.
            localConstructor =
                Reminder::class.java.getDeclaredConstructor(
                    String::class.java,
                    Int::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Long::class.java,
                    Long::class.javaObjectType,
                    Int::class.java,
                    String::class.java,
                    Int::class.java,
                    Long::class.java,
                    Long::class.java,
                    Int::class.java,
                    Int::class.java,
                    Int::class.java,
                    Int::class.java,
                    Double::class.javaObjectType,
                    Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
            constructorRef = localConstructor
        }

        // A required value missing from the JSON throws here, naming both the Kotlin property and
        // the JSON key; the final null fills the marker slot.
        val result =
            localConstructor.newInstance(
                id
                    ?: throw Util.missingProperty("id", "id", reader),
                serverId,
                title
                    ?: throw Util.missingProperty("title", "title", reader),
                description
                    ?: throw Util.missingProperty("description", "description", reader),
                mode
                    ?: throw Util.missingProperty("mode", "repeat_mode", reader),
                startTimestamp
                    ?: throw Util.missingProperty("startTimestamp", "start_timestamp", reader),
                endTimestamp,
                secondsOfDay
                    ?: throw Util.missingProperty("secondsOfDay", "alarm_time", reader),
                metadata
                    ?: throw Util.missingProperty("metadata", "metadata", reader),
                enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
                createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader),
                updatedAt ?: throw Util.missingProperty("updatedAt", "updated_at", reader),
                createNoteWhenDone
                    ?: throw Util.missingProperty("createNoteWhenDone", "done_note", reader),
                isDeleted
                    ?: throw Util.missingProperty("isDeleted", "is_deleted", reader),
                showInTimeline,
                skipSync,
                syncedAt,
                mask0,
                null
            )
        return result
    }

    /**
     * Keys follow the options order, with no mask involved. A null Reminder throws instead of
     * writing JSON null, while nullable fields go through the nullable adapters.
     */
    override fun toJson(writer: JsonWriter, value: Reminder?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()

        writer.name("id")
        stringAdapter.toJson(writer, value.id)

        writer.name("server_id")
        nullableIntAdapter.toJson(writer, value.serverId)

        writer.name("title")
        stringAdapter.toJson(writer, value.title)

        writer.name("description")
        stringAdapter.toJson(writer, value.description)

        writer.name("repeat_mode")
        stringAdapter.toJson(writer, value.mode)

        writer.name("start_timestamp")
        longAdapter.toJson(writer, value.startTimestamp)

        writer.name("end_timestamp")
        nullableLongAdapter.toJson(writer, value.endTimestamp)

        writer.name("alarm_time")
        intAdapter.toJson(writer, value.secondsOfDay)

        writer.name("metadata")
        stringAdapter.toJson(writer, value.metadata)

        writer.name("enabled")
        intAdapter.toJson(writer, value.enabled)

        writer.name("created_at")
        longAdapter.toJson(writer, value.createdAt)

        writer.name("updated_at")
        longAdapter.toJson(writer, value.updatedAt)

        writer.name("done_note")
        intAdapter.toJson(writer, value.createNoteWhenDone)

        writer.name("is_deleted")
        intAdapter.toJson(writer, value.isDeleted)

        writer.name("show_timeline")
        intAdapter.toJson(writer, value.showInTimeline)

        writer.name("skip_sync")
        intAdapter.toJson(writer, value.skipSync)

        writer.name("synced_at")
        nullableDoubleAdapter.toJson(writer, value.syncedAt)

        writer.endObject()
    }
}
