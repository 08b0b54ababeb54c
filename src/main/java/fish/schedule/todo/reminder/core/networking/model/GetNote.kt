/*
 * Carries one note read from JSON: a required Note with nullable tag ids, reminders, checklist and
 * board list order; reminders also fulfil the ReminderHolder contract.
 */
package fish.schedule.todo.reminder.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import fish.schedule.todo.reminder.core.db.entity.Note

@JsonClass(generateAdapter = true)
data class GetNote(
    @Json(name = "note") val note: Note,
    @Json(name = "tag_ids") val tags: List<Int>?,
    @Json(name = "reminders") override val reminders: List<NoteReminder>?,
    @Json(name = "checklist") val checklist: ChecklistModel?,
    @Json(name = "board_list") val list: BoardListOrder?
) : ReminderHolder
