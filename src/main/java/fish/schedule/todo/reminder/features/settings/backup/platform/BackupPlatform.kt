package fish.schedule.todo.reminder.features.settings.backup.platform

/** Where a backup goes. workTag names its periodic work (the unique name and a tag). */
enum class BackupPlatform(private val key: String) {
    GOOGLE_DRIVE("google_drive");

    fun key(): String = key

    fun workTag(): String = "backup_$key"
}

/** Why a backup run failed. TASKITO_LOGIN: the user is signed in to the app's own account, which syncs the data. */
enum class BackupError {
    LOGIN,
    CALL_ERROR,
    NETWORK_ERROR,
    AUTH_ERROR,
    FILE_ID_INVALID,
    JSON_ERROR,
    TASKITO_LOGIN,
}

/** The outcome of a backup step: success, or its error. */
class BackupResult private constructor(val error: BackupError?) {
    val isSuccess: Boolean get() = error == null

    companion object {
        val success = BackupResult(null)

        fun failure(error: BackupError) = BackupResult(error)
    }
}
