/*
 * Wraps a stored Tag with its sync key, sync time and schema version so it can be handled as a
 * SyncItem and packed into a SyncFile; identity, deletion and server-id checks read through to the
 * wrapped Tag.
 */
package fish.schedule.todo.reminder.features.settings.backup.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import fish.schedule.todo.reminder.core.db.entity.Tag

@JsonClass(generateAdapter = true)
data class TagModel(
    @Json(name = "tag") val tag: Tag,
    @Json(name = "sync_id") val syncId: String?,
    @Json(name = "synced_at") val syncedAt: Long,
    @Json(name = "schema_version") override val schemaVersion: Int?,
) : SyncItem {
    override val hasServerId: Boolean get() = tag.serverId != null

    override val id: String get() = tag.id
    override val syncKey: String? get() = syncId
    override val syncedAtMillis: Long get() = syncedAt
    /**
     * Only the value 1 marks the tag as deleted; 0 or any other number reads as live.
     */
    override val isDeleted: Boolean get() = tag.isDeleted == 1
    override val itemType: SyncEntityType get() = SyncEntityType.TAG
    override val label: String get() = "$id ${itemType.typeName}"

    /**
     * The file's version comes from the TAG item type, not from this model's own schemaVersion,
     * which may be null.
     */
    override fun toSyncFile() = SyncFile(type = itemType.typeName, tag = this, schemaVersion = itemType.version)
}
