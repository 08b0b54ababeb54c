/*
 * Stores the timeline's display settings in the preferences store, one key per field, with a
 * separate set of keys for each widget. load reads every field with the constructor default as
 * fallback, so a missing key gives the default, and save writes the fields back under the same
 * names. The two must stay in step: a field added to one needs the same name in the other.
 */
package fish.schedule.todo.reminder.features.timeline

import fish.schedule.todo.reminder.data.preferences.PreferencesStore
import fish.schedule.todo.reminder.data.preferences.PreferencesStoreImpl
import fish.schedule.todo.reminder.features.timeline.configuration.TimelineSortOption

/**
 * What the timeline (or a timeline widget) shows. Day counts: 0 never, -1 always, else that many
 * days from today on.
 */
data class TimelineSettings(
    val tags: Boolean = true,
    val timestamp: Boolean = true,
    val description: Boolean = true,
    val checklist: Boolean = true,
    val completedChecklist: Boolean = true,
    val notes: Boolean = true,
    val tasks: Boolean = true,
    val emptyDates: Boolean = false,
    val cards: Boolean = false,
    val calendarColor: Boolean = true,
    val calendarDays: Int = 7,
    val reminderDays: Int = 7,
    val repeatingTasksDays: Int = 7,
    val dateDesc: Boolean = false,
    val sortOption: TimelineSortOption = TimelineSortOption.TIMESTAMP_ASC,
) {
    /** Display choices of the timeline screen that live outside these settings. */
    data class Config(val displayLocation: Boolean, val defaultTimelineFilter: Boolean)

    companion object {
        /**
         * A default instance, the source of every fallback in load.
         */
        private val defaults = TimelineSettings()

        /**
         * For example key("tags", null) is "timeline_tags" and key("tags", 5) is
         * "timeline_tags_w5", so a widget's keys never collide with the screen's.
         */
        private fun key(name: String, widgetId: Int?) = "timeline_$name" + (widgetId?.let { "_w$it" } ?: "")

        /** The timeline's settings, or a widget's when widgetId is given. */
        fun load(widgetId: Int? = null, store: PreferencesStore = PreferencesStoreImpl.getInstance()): TimelineSettings {
            // The local helpers bind widgetId, so every field of one call reads from the same key
            // set.
            fun flag(name: String, default: Boolean) = store.getBoolean(key(name, widgetId), default)
            fun days(name: String, default: Int) = store.getInt(key(name, widgetId), default)
            // sortOption is stored as its enum ordinal. An ordinal outside the enum's range falls
            // back to the default, TIMESTAMP_ASC, and reordering TimelineSortOption would change
            // what stored values mean.
            return TimelineSettings(
                tags = flag("tags", defaults.tags),
                timestamp = flag("timestamp", defaults.timestamp),
                description = flag("description", defaults.description),
                checklist = flag("checklist", defaults.checklist),
                completedChecklist = flag("completed_checklist", defaults.completedChecklist),
                notes = flag("notes", defaults.notes),
                tasks = flag("tasks", defaults.tasks),
                emptyDates = flag("empty_dates", defaults.emptyDates),
                cards = flag("cards", defaults.cards),
                calendarColor = flag("calendar_color", defaults.calendarColor),
                calendarDays = days("calendar_days", defaults.calendarDays),
                reminderDays = days("reminder_days", defaults.reminderDays),
                repeatingTasksDays = days("repeating_tasks_days", defaults.repeatingTasksDays),
                dateDesc = flag("date_desc", defaults.dateDesc),
                sortOption = TimelineSortOption.values()
                    .getOrElse(days("sort_option", defaults.sortOption.ordinal)) { defaults.sortOption },
            )
        }

        /**
         * Writes each field separately, under the names load reads; the sort option goes through
         * putInt as its ordinal.
         */
        fun save(settings: TimelineSettings, widgetId: Int? = null, store: PreferencesStore = PreferencesStoreImpl.getInstance()) {
            fun flag(name: String, value: Boolean) = store.putBoolean(key(name, widgetId), value)
            fun days(name: String, value: Int) = store.putInt(key(name, widgetId), value)
            flag("tags", settings.tags)
            flag("timestamp", settings.timestamp)
            flag("description", settings.description)
            flag("checklist", settings.checklist)
            flag("completed_checklist", settings.completedChecklist)
            flag("notes", settings.notes)
            flag("tasks", settings.tasks)
            flag("empty_dates", settings.emptyDates)
            flag("cards", settings.cards)
            flag("calendar_color", settings.calendarColor)
            // Day counts are written as given, including 0 and -1.
            days("calendar_days", settings.calendarDays)
            days("reminder_days", settings.reminderDays)
            days("repeating_tasks_days", settings.repeatingTasksDays)
            flag("date_desc", settings.dateDesc)
            days("sort_option", settings.sortOption.ordinal)
        }
    }
}
