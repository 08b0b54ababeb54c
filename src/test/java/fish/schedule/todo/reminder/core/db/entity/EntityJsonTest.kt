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

        val minimal = adapter.fromJson("""{"id":"c2","title":"T","created_at":1,"updated_at":2,"deleted":1,"extra":true}""")!!
        assertNull(minimal.serverId)
        assertNull(minimal.syncedAt)
    }

    @Test
    fun malformedOrMissingRequiredFieldsAreRejected() {
        val adapter = moshi.adapter(Checklist::class.java)
        assertThrows(JsonDataException::class.java) {
            adapter.fromJson("""{"id":"c","title":"T","created_at":"soon","updated_at":2,"deleted":0}""")
        }
        assertThrows(JsonDataException::class.java) {
            adapter.fromJson("""{"id":"c","created_at":1,"updated_at":2,"deleted":0}""")
        }
        val pushed = moshi.adapter(PushedChecklist::class.java)
        assertEquals(PushedChecklist("c", 3, 5L, 6.5), pushed.fromJson("""{"id":"c","server_id":3,"updated_at":5,"synced_at":6.5}"""))
        assertThrows(JsonDataException::class.java) {
            pushed.fromJson("""{"id":"c","server_id":null,"updated_at":5,"synced_at":6.5}""")
        }
    }
}
