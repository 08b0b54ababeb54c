package fish.schedule.todo.reminder.features.checklist

import fish.schedule.todo.reminder.core.db.entity.ChecklistMetadata

/** The checklist's progress through pattern, given the completed and the total count ("%d/%d" gives "1/3"). */
fun format(metadata: ChecklistMetadata, pattern: String): String = String.format(pattern, metadata.completed, metadata.total)
