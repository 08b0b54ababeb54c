/*
 * The bulk actions a selection can offer, each with the string resource that BulkSelectionUI puts
 * on its button; the constant's name becomes the button's tag.
 */
package fish.schedule.todo.reminder.widgets.selection

import androidx.annotation.StringRes
import fish.schedule.todo.reminder.R

/** What can be done to the selected notes at once. */
enum class SelectionAction(@StringRes val title: Int) {
    CHANGE_DATE(R.string.bulk_action_change_date),
    MOVE_BOARD(R.string.bulk_action_move_board),
    DELETE(R.string.bulk_action_delete),
    CHANGE_PRIORITY(R.string.bulk_action_change_priority),
    MARK_AS_DONE(R.string.bulk_action_mark_done),
    CHANGE_TO_TASK(R.string.bulk_action_to_task),
    CHANGE_TO_NOTE(R.string.bulk_action_to_note),
}
