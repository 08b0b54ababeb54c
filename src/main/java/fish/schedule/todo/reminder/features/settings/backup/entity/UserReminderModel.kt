/*
 * Wraps a stored Reminder with a list of tag strings, its sync key, sync time and schema version
 * so it can be handled as a SyncItem and packed into a SyncFile; identity, deletion and server-id
 * checks read through to the wrapped Reminder.
 */
package fish.schedule.todo.reminder.features.settings.backup.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import fish.schedule.todo.reminder.core.db.entity.Reminder

@JsonClass(generateAdapter = true)
data class UserReminderModel(
    @Json(name = "reminder") val reminder: Reminder,
    @Json(name = "tags") val tags: List<String>?,
    @Json(name = "sync_id") val syncId: String?,
    @Json(name = "synced_at") val syncedAt: Long,
    @Json(name = "schema_version") override val schemaVersion: Int?
) : SyncItem {
    override val hasServerId: Boolean get() = reminder.serverId != null

    override val id: String get() = reminder.id
    override val syncKey: String? get() = syncId
    override val syncedAtMillis: Long get() = syncedAt
    /**
     * Only the value 1 marks the reminder as deleted; 0 or any other number reads as live.
     */
    override val isDeleted: Boolean get() = reminder.isDeleted == 1
    override val itemType: SyncEntityType get() = SyncEntityType.USER_REMINDER
    override val label: String get() = "$id ${itemType.typeName}"

    /**
     * The whole model, tags included, goes into the reminder slot, and the version is taken from
     * USER_REMINDER rather than from schemaVersion.
     */
    override fun toSyncFile() = SyncFile(type = itemType.typeName, reminder = this, schemaVersion = itemType.version)
}
