package fish.schedule.todo.reminder.features.settings.backup.entity

/** The kinds of backed-up items: the type each file names, and the version of its schema. */
enum class SyncEntityType(val typeName: String, val version: Int) {
    NOTE("note", 1),
    TAG("tag", 1),
    BOARD_LIST("board_list", 1),
    BOOKMARK("bookmark", 1),
    USER_REMINDER("user_reminder", 1);

    companion object {
        fun of(typeName: String): SyncEntityType? = values().firstOrNull { it.typeName == typeName }
    }
}

/**
 * One backed-up item: its id, its kind and the Drive file it was last written to (syncKey, the
 * file id, at syncedAtMillis). label names its file on Drive.
 */
interface SyncItem {
    val id: String
    val itemType: SyncEntityType
    val hasServerId: Boolean
    val syncKey: String?
    val syncedAtMillis: Long
    val schemaVersion: Int?
    val isDeleted: Boolean
    val label: String

    fun toSyncFile(): SyncFile
}
