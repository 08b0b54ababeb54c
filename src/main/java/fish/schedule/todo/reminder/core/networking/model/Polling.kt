package fish.schedule.todo.reminder.core.networking.model

/** What a poll of the server reported changed since the last one. */
class Polling(private val notes: PolledItems?) {
    fun notes(): PolledItems? = notes

    fun isEmpty(): Boolean = notes?.items().isNullOrEmpty()
}

/** The changed items of one kind. */
class PolledItems(private val items: List<PolledId>) {
    fun items(): List<PolledId> = items
}
