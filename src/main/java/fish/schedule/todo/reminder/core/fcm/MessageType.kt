package fish.schedule.todo.reminder.core.fcm

/** The kinds of push the server sends, named by a push's "type" field. */
enum class MessageType {
    /** Something changed on the server: poll now. */
    SYNC_TRIGGER
}

/** The type named by raw, or null for a type this app does not know. */
fun parseMessageType(raw: String): MessageType? = MessageType.values().firstOrNull { it.name.equals(raw, ignoreCase = true) }
