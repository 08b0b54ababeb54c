package fish.schedule.todo.reminder.features.reminders

import fish.schedule.todo.reminder.core.db.entity.Reminder
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId

/** A reminder as the screens show it: its row, with its time, repetition and zone read out. */
data class Reminder2(val entity: Reminder) {
    val id: String get() = entity.id
    val title: String get() = entity.title
    val description: String get() = entity.description
    val time: LocalTime get() = LocalTime.ofSecondOfDay(entity.secondsOfDay.toLong())
    val type: RepetitionType get() = RepetitionType.from(entity.mode)
    val rule: RepetitionRule get() = RepetitionRule.decode(entity.metadata)
    val enabled: Boolean get() = entity.enabled == 1

    /** The zone the reminder was set in (the device's when it has none). */
    val zone: ZoneId get() = rule.ends?.let { ZoneId.of(it) } ?: ZoneId.systemDefault()
}
