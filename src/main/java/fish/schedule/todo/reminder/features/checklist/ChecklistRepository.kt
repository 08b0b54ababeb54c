/*
 * Converts checklist rows to screen items and writes screen snapshots back. save builds item rows
 * in snapshot order and keeps server and sync fields from the rows already stored. Items dropped
 * from the snapshot are written again flagged deleted rather than removed. saveForNote also links
 * the checklist to its note.
 */
package fish.schedule.todo.reminder.features.checklist

import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.core.db.entity.Checklist
import fish.schedule.todo.reminder.core.db.entity.NoteChecklist
import fish.schedule.todo.reminder.util.toDateTime
import java.util.UUID
import fish.schedule.todo.reminder.core.db.entity.ChecklistItem as ItemEntity

/** Checklists in the database; a removed item is flagged deleted, so sync can still send it. */
object ChecklistRepository {
    private val db get() = ReflogApp.database

    fun newId(): String = UUID.randomUUID().toString()

    suspend fun items(checklistId: String): List<ChecklistItem> = db.checklistDao.getItems(checklistId).map {
        // Status 1 means done, and the stored order is passed through unchanged.
        ChecklistItem(it.id, it.title, it.status == 1, it.completedAt?.toDateTime(), it.order)
    }

    /** The note's checklist, or an empty one. */
    suspend fun noteChecklist(noteId: String): ChecklistData =
        db.checklistDao.getNoteChecklist(noteId)?.let { ChecklistData(it.id, items(it.id)) } ?: ChecklistData()

    /** Writes the checklist and its items in their order; items no longer in it are flagged deleted. */
    suspend fun save(snapshot: ChecklistSnapshot): String? {
        // A checklist without an id is not written, and null tells the caller so.
        val id = snapshot.checklist.id ?: return null
        val now = System.currentTimeMillis()
        val oldItems = db.checklistDao.getItems(id).associateBy { it.id }
        db.checklistDao.insert(Checklist(id, null, snapshot.title.orEmpty(), now, now, null, 0))
        // order is the item's index in the snapshot. serverId, createdAt and syncedAt come from
        // the stored row with the same id. A done item without a completion time gets now.
        val kept = snapshot.checklist.items.mapIndexed { index, item ->
            val old = oldItems[item.id]
            ItemEntity(
                id = item.id, serverId = old?.serverId, listId = id, title = item.title,
                status = if (item.isDone) 1 else 0, createdAt = old?.createdAt ?: now, updatedAt = now,
                completedAt = if (item.isDone) item.completedAt?.toInstant()?.toEpochMilli() ?: now else null,
                order = index, deleted = 0, syncedAt = old?.syncedAt,
            )
        }
        // With stored A, B, C and a snapshot of A, C, B is written again with deleted = 1 and
        // updatedAt = now.
        val removed = oldItems.values.filter { old -> kept.none { it.id == old.id } }.map { it.copy(deleted = 1, updatedAt = now) }
        db.checklistDao.insertItems(kept + removed)
        return id
    }

    suspend fun saveForNote(noteId: String, snapshot: ChecklistSnapshot) {
        // The note is linked only when save wrote something.
        val id = save(snapshot) ?: return
        db.noteDao.insertChecklist(NoteChecklist(id, noteId))
    }
}
