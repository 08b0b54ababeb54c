package fish.schedule.todo.reminder.features.note.unplanned

import androidx.fragment.app.Fragment
import lib.toolkit.router.Path

/** The notes of a board list without a day (no screen of its own is built into the app). */
class UnplannedNotesPath(val listId: String, val name: String) : Path<Fragment>() {
    override fun key(): String = "unplanned_notes"
}
