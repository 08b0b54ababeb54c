package fish.schedule.todo.reminder.data.preferences

import fish.schedule.todo.reminder.ReflogApp

/** The app's settings file, with the settings that screens read by name. */
class AppPreferences private constructor(private val store: PreferencesStore) : PreferencesStore by store {
    companion object {
        fun getInstance(): AppPreferences = AppPreferences(PreferencesStoreImpl(ReflogApp.instance))

        fun instance(): AppPreferences = getInstance()
    }

    /** Completed checklist items move below the open ones. */
    var completedItems: Boolean
        get() = getBoolean("checklist_completed_items_last", false)
        set(value) = putBoolean("checklist_completed_items_last", value)

    /** A new task's default reminder, encoded; null for none. */
    var reminder: String?
        get() = getString("task_default_reminder", "").ifEmpty { null }
        set(value) = if (value == null) remove("task_default_reminder") else putString("task_default_reminder", value)

    fun separateCompleted(): Boolean = completedItems

    /** The timeline opens filtered as it was last left. */
    fun isDefaultTimelineFilter(): Boolean = getBoolean("timeline_default_filter", true)
}
