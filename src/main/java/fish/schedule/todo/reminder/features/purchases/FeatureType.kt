package fish.schedule.todo.reminder.features.purchases

import androidx.annotation.StringRes
import fish.schedule.todo.reminder.R

/**
 * The premium features. Each is unlocked by its own add-on (sku) or by the bundle or the
 * subscription, which unlock all of them.
 */
enum class FeatureType(val sku: String, @StringRes val titleRes: Int, @StringRes val descriptionRes: Int) {
    REMINDERS("addon_reminders", R.string.generic_reminders_title, R.string.task_reminder_add_on_dialog_content),
    ORGANIZER("addon_organizer", R.string.board_list_screen_name, R.string.board_list_add_on_dialog_content),
    REPEATING_TASKS("addon_repeating_tasks", R.string.repeating_tasks, R.string.repeating_task_add_on_dialog_content),
    CALENDAR("addon_calendar", R.string.calendar_sync_screen_name, R.string.calendar_add_on_dialog_content),
    THEMES("addon_themes", R.string.generic_themes_title, R.string.themes_add_on_dialog_content);

    companion object {
        /** The in-app product that unlocks every feature. */
        const val BUNDLE_SKU = "premium_bundle"

        /** The subscription that unlocks every feature while it runs. */
        const val SUBSCRIPTION_SKU = "premium_yearly"

        fun forSku(sku: String): FeatureType? = values().firstOrNull { it.sku == sku }
    }
}
