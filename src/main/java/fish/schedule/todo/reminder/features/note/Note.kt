package fish.schedule.todo.reminder.features.note

import fish.schedule.todo.reminder.core.db.entity.ChecklistMetadata
import fish.schedule.todo.reminder.core.db.entity.MiniTag
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime

/** A note is a LOG; a TASK can be done. */
enum class NoteKind {
    LOG,
    TASK,
}

enum class NoteStatus {
    PENDING,
    DONE,
}

/** Who wrote a note: the user, or the app from a repeating task. */
enum class Origin {
    USER,
    REPEATING_TASK,
}

/**
 * A note or task as the screens show it: its day and time (none for a draft of the board), tags,
 * checklist progress and board list.
 */
data class Note(
    val id: String,
    val title: String,
    val description: String,
    val kind: NoteKind,
    val status: NoteStatus = NoteStatus.PENDING,
    val date: LocalDate? = null,
    val time: LocalTime? = null,
    val priority: Int = 0,
    val tags: List<MiniTag> = emptyList(),
    val checklist: ChecklistMetadata? = null,
    val boardListId: String? = null,
    /** The note's place in its board list (a drag sets it). */
    val listOrder: Float = 0f,
    val origin: Origin = Origin.USER,
    val createdAt: Long = 0L,
    val updatedAt: Long = 0L,
) {
    val isDone: Boolean get() = status == NoteStatus.DONE

    /** The moment the note is placed at: its time of day, or the start of its day. */
    val dateTime: LocalDateTime? get() = date?.atTime(time ?: LocalTime.MIDNIGHT)
}

object NoteUtils {
    fun toggledStatus(status: NoteStatus): NoteStatus =
        if (status == NoteStatus.DONE) NoteStatus.PENDING else NoteStatus.DONE
}
