package fish.schedule.todo.reminder.features.checklist

import fish.schedule.todo.reminder.base.events.TransientEvent
import org.threeten.bp.ZonedDateTime

/** One line of a checklist. */
data class ChecklistItem(
    val id: String,
    val title: String,
    val isDone: Boolean = false,
    val completedAt: ZonedDateTime? = null,
    val order: Int = 0,
)

/** A checklist: its id once it exists, and its items in order. */
data class ChecklistData(val id: String? = null, val items: List<ChecklistItem> = emptyList())

data class ChecklistState(val title: String? = null, val checklist: ChecklistData = ChecklistData(), val isReady: Boolean = false) {
    val isEmpty: Boolean get() = checklist.items.isEmpty()
}

/** What a screen saves: the checklist's title and items as they are now. */
data class ChecklistSnapshot(val title: String?, val checklist: ChecklistData)

/** A checklist came into being (its first item was added); the screen links it to its note. */
data class ChecklistCreated(val checklistId: String)

sealed class ChecklistAction {
    object Opened : ChecklistAction()

    /** The screen's own items and their checklist's id, from source ("note", "bookmark", ...). */
    data class Load(val items: List<ChecklistItem>, val source: String, val id: String?) : ChecklistAction()

    data class Add(val title: String) : ChecklistAction()

    data class Delete(val item: ChecklistItem) : ChecklistAction()

    object HeaderClicked : ChecklistAction()

    /** changeType: "status" or "title". */
    data class ItemUpdated(val item: ChecklistItem, val changeType: String) : ChecklistAction()

    data class Reordered(val items: List<ChecklistItem>) : ChecklistAction()

    data class TitleUpdated(val title: String?, val source: String) : ChecklistAction()
}

sealed class ChecklistEvent : TransientEvent {
    data class Created(val result: ChecklistCreated) : ChecklistEvent()
}

/** How done a checklist is, e.g. "1/3" with format "%d/%d". */
fun fish.schedule.todo.reminder.core.db.entity.ChecklistMetadata.formatProgress(format: String): String =
    String.format(format, completed, total)
