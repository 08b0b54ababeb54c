package fish.schedule.todo.reminder.features.settings

import androidx.recyclerview.widget.RecyclerView
import fish.schedule.todo.reminder.MainActivity
import fish.schedule.todo.reminder.NotesTesting.find
import fish.schedule.todo.reminder.NotesTesting.shown
import fish.schedule.todo.reminder.NotesTesting.startMain
import fish.schedule.todo.reminder.NotesTesting.waitFor
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.adapter.ItemAdapter
import fish.schedule.todo.reminder.widgets.bottomnavigation.BottomNavigationItemView
import org.robolectric.shadows.ShadowLooper
import toolkit.android.ui.TextSource

/** The settings tab of the notes launcher, and its rows. */
object SettingsTesting {
    fun openSettingsTab(): MainActivity = openTab("settings")

    /** The launcher switched to the tab of key. */
    fun openTab(key: String): MainActivity {
        val activity = startMain()
        val bar = activity.getBottomNavigationBar()
        (0 until bar.childCount).map { bar.getChildAt(it) as BottomNavigationItemView }
            .first { it.item.key() == key }.performClick()
        ShadowLooper.idleMainLooper()
        return activity
    }

    /** Taps the row titled by the string title, of the settings (or the user page's list listId). */
    fun MainActivity.tapRow(title: Int, listId: Int = R.id.recyclerview) {
        val list = shown()!!.find<RecyclerView>(listId)
        val adapter = list.adapter as ItemAdapter
        var position = -1
        // The user page fills its list once it has read its summary.
        waitFor {
            position = adapter.findIndex { ((it as? SettingsItemSmall)?.title as? TextSource.Resource)?.id == title }
            position >= 0
        }
        list.scrollToPosition(position)
        ShadowLooper.idleMainLooper()
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
    }
}
