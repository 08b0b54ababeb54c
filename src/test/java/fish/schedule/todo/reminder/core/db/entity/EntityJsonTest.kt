/*
 * Checks the Moshi adapters of the entity classes. A full object must survive toJson followed by
 * fromJson, absent optional keys must read as null and unknown keys must be ignored. A value of
 * the wrong type, a missing required key, or null for a required key must throw JsonDataException.
 */
package fish.schedule.todo.reminder.core.db.entity

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class EntityJsonTest {
    private val moshi = Moshi.Builder().build()

    @Test
    fun checklistRoundTripsAndDefaultsOptionalKeys() {
        val adapter = moshi.adapter(Checklist::class.java)
        val checklist = Checklist("c1", 7, "Groceries", 100L, 200L, 150.0, 0)
        assertEquals(checklist, adapter.fromJson(adapter.toJson(checklist)))

        // Keys are snake_case; the extra key is ignored, and serverId and syncedAt are absent, so
        // they read as null.
        val minimal = adapter.fromJson("""{"id":"c2","title":"T","created_at":1,"updated_at":2,"deleted":1,"extra":true}""")!!
        assertNull(minimal.serverId)
        assertNull(minimal.syncedAt)
    }

    @Test
    fun malformedOrMissingRequiredFieldsAreRejected() {
        val adapter = moshi.adapter(Checklist::class.java)
        assertThrows(JsonDataException::class.java) {
            // created_at holds a string where a number is required.
            adapter.fromJson("""{"id":"c","title":"T","created_at":"soon","updated_at":2,"deleted":0}""")
        }
        assertThrows(JsonDataException::class.java) {
            // title is missing.
            adapter.fromJson("""{"id":"c","created_at":1,"updated_at":2,"deleted":0}""")
        }
        val pushed = moshi.adapter(PushedChecklist::class.java)
        assertEquals(PushedChecklist("c", 3, 5L, 6.5), pushed.fromJson("""{"id":"c","server_id":3,"updated_at":5,"synced_at":6.5}"""))
        assertThrows(JsonDataException::class.java) {
            // PushedChecklist requires server_id, so an explicit null is refused, unlike an absent
            // key in Checklist.
            pushed.fromJson("""{"id":"c","server_id":null,"updated_at":5,"synced_at":6.5}""")
        }
    }

    @Test
    fun tagAndNoteReadAndWriteThroughTheirAdapters() {
        val tag = moshi.adapter(Tag::class.java).fromJson("""{"id":"t","name":"work","description":"","created_at":1,"updated_at":2,"is_deleted":0}""")
        // color is absent from the JSON and is expected as null.
        assertEquals(Tag("t", null, "work", "", null, 1, 2, 0), tag)
        val adapter = moshi.adapter(Note::class.java)
        val note = Note("n", 3, "Call", "", 19000L, null, null, 0, 1, 2, null, NOTE_TYPE_TASK, TASK_STATUS_DONE, 1, 0, "rt", 0, 0, 4.5)
        assertEquals(note, adapter.fromJson(adapter.toJson(note)))
    }
}
