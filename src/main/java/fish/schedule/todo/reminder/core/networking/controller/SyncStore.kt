package fish.schedule.todo.reminder.core.networking.controller

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.core.networking.NetworkFailure
import fish.schedule.todo.reminder.core.networking.NetworkResult
import fish.schedule.todo.reminder.data.json.JsonHelper
import kotlinx.coroutines.sync.Mutex

/** A sync request that failed; the workers retry on it. */
class SyncFailure(val failure: NetworkFailure) : Exception(failure.message)

/** The data of a request, or a SyncFailure for its failure. */
fun <T> NetworkResult<T>.orThrow(): T = when (this) {
    is NetworkResult.Success -> data
    is NetworkResult.Failure -> throw SyncFailure(failure)
}

/**
 * The synced tables as the server sees them. Every synced row has id (made on the device that
 * created it), server_id, updated_at and synced_at, and the entities' JSON keys are their column
 * names, so rows go to and from the models through their Moshi adapters. A row is changed when it
 * was never synced or updated after its last sync.
 */
internal object SyncStore {
    /** One sync at a time: a push and a poll must not cross over the same rows. */
    val lock = Mutex()

    const val CHANGED = "(synced_at IS NULL OR updated_at > synced_at)"

    private val db get() = ReflogApp.database.openHelper.writableDatabase

    fun rows(sql: String, vararg args: Any?): List<Map<String, Any?>> =
        db.query(sql, args).use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor else null }.map { row(it) }.toList()
        }

    private fun row(cursor: Cursor): Map<String, Any?> = cursor.columnNames.indices.associate { i ->
        cursor.getColumnName(i) to when (cursor.getType(i)) {
            Cursor.FIELD_TYPE_INTEGER -> cursor.getLong(i)
            Cursor.FIELD_TYPE_FLOAT -> cursor.getDouble(i)
            Cursor.FIELD_TYPE_STRING -> cursor.getString(i)
            else -> null
        }
    }

    fun <T> entities(type: Class<T>, sql: String, vararg args: Any?): List<T> {
        val adapter = JsonHelper.moshi().adapter(type)
        return rows(sql, *args).map { adapter.fromJsonValue(it)!! }
    }

    /** The columns of the entity, from its JSON (renamed where the model names one otherwise). */
    fun <T : Any> values(entity: T, renames: Map<String, String> = emptyMap()): Map<String, Any?> {
        @Suppress("UNCHECKED_CAST")
        val json = JsonHelper.moshi().adapter(entity.javaClass).toJsonValue(entity) as Map<String, Any?>
        return json.mapKeys { (key, _) -> renames[key] ?: key }
    }

    /**
     * The server took the row as of ackUpdatedAt. A row edited since then keeps that edit as
     * unsynced: its synced_at is the version the server has.
     */
    fun acknowledge(table: String, id: String, serverId: Int, ackUpdatedAt: Long, syncedAt: Double) {
        db.execSQL(
            "UPDATE $table SET server_id = ?, synced_at = CASE WHEN updated_at > ? THEN ? ELSE ? END WHERE id = ?",
            arrayOf(serverId, ackUpdatedAt, ackUpdatedAt.toDouble(), syncedAt, id)
        )
    }

    fun localId(table: String, serverId: Int?): String? = serverId?.let {
        rows("SELECT id FROM $table WHERE server_id = ?", it).firstOrNull()?.get("id") as String?
    }

    fun serverIds(sql: String, vararg args: Any?): List<Int> =
        rows(sql, *args).mapNotNull { (it.values.first() as Long?)?.toInt() }

    /**
     * Stores a row from the server. A local row with changes of its own that are newer than the
     * server's version wins and stays unsynced (it is pushed next); else the server's row is
     * taken. False when the local row won.
     */
    fun merge(table: String, values: Map<String, Any?>): Boolean {
        val id = values["id"] as String
        val local = rows("SELECT updated_at, synced_at FROM $table WHERE id = ?", id).firstOrNull()
        if (local != null) {
            val updatedAt = local["updated_at"] as Long
            val syncedAt = (local["synced_at"] as Number?)?.toDouble()
            val remoteUpdatedAt = (values["updated_at"] as Number).toLong()
            if ((syncedAt == null || updatedAt > syncedAt) && updatedAt > remoteUpdatedAt) return false
            db.update(table, SQLiteDatabase.CONFLICT_NONE, contentValues(values), "id = ?", arrayOf(id))
        } else {
            db.insert(table, SQLiteDatabase.CONFLICT_REPLACE, contentValues(values))
        }
        return true
    }

    /** Adds a link row (note_tag, board_list_note...), replacing one with the same key. */
    fun link(table: String, values: Map<String, Any?>) {
        db.insert(table, SQLiteDatabase.CONFLICT_REPLACE, contentValues(values))
    }

    fun execute(sql: String, vararg args: Any?) = db.execSQL(sql, args)

    private fun contentValues(values: Map<String, Any?>) = ContentValues().apply {
        values.forEach { (key, value) ->
            when (value) {
                null -> putNull(key)
                is String -> put(key, value)
                is Boolean -> put(key, if (value) 1 else 0)
                is Double -> put(key, value)
                is Float -> put(key, value)
                is Number -> put(key, value.toLong())
            }
        }
    }
}
