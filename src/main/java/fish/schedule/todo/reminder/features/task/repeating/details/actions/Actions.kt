package fish.schedule.todo.reminder.features.task.repeating.details.actions

import fish.schedule.todo.reminder.features.checklist.ChecklistCreated as CreatedChecklist
import fish.schedule.todo.reminder.features.checklist.ChecklistSnapshot
import fish.schedule.todo.reminder.features.reminders.model.ReminderOffset
import fish.schedule.todo.reminder.features.task.repeating.details.SaveReason
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime

/** The editor opened: today, and the task to edit or the bookmark or note to start from. */
data class Init(val today: LocalDate, val taskId: String?, val bookmarkId: String?, val noteId: String?)

/** The texts typed so far, kept while the editor's view is rebuilt. */
data class Edit(val title: String, val description: String)

data class Save(val title: String, val description: String, val checklist: ChecklistSnapshot?, val reason: SaveReason)

data class SetTime(val time: LocalTime)

/** The task's reminder: before its time or at a time of its day; null for none. */
data class ReminderChanged(val offset: ReminderOffset?)

data class ChecklistCreated(val checklist: CreatedChecklist)

/** The board list the task's instances go to; null for none. */
data class BoardSelected(val listId: String?)

object DeleteConfirmed

object DiscardConfirmed
