package fish.schedule.todo.reminder.features.user

/** The row that asks a signed-out user to sign up and sync. */
object SyncStatus {
    val idle: SyncStatus get() = this
}
