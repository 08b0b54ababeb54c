package fish.schedule.todo.reminder.features.note.unplanned

import android.os.Bundle
import androidx.fragment.app.Fragment
import lib.toolkit.router.Path

/** The notes without a day: of one board list (listId, its name), or of all with none. */
class UnplannedNotesPath(val listId: String? = null, val name: String? = null) : Path<Fragment>() {
    override fun createFragment(): Fragment = UnplannedNotesFragment()

    override fun key(): String = "unplanned_notes"

    override fun args(): Bundle = Bundle().apply {
        putString("list_id", listId)
        putString("name", name)
    }
}
