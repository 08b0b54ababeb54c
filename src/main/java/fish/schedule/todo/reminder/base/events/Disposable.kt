package fish.schedule.todo.reminder.base.events

/** A subscription that stops when disposed. */
fun interface Disposable {
    fun dispose()
}
