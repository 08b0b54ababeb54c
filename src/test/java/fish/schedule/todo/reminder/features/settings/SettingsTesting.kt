package fish.schedule.todo.reminder.features.settings

import androidx.recyclerview.widget.RecyclerView
import fish.schedule.todo.reminder.MainActivity
import fish.schedule.todo.reminder.NotesTesting.find
import fish.schedule.todo.reminder.NotesTesting.shown
import fish.schedule.todo.reminder.NotesTesting.startMain
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.adapter.ItemAdapter
import fish.schedule.todo.reminder.widgets.bottomnavigation.BottomNavigationItemView
import org.robolectric.shadows.ShadowLooper
import toolkit.android.ui.TextSource

/** The settings tab of the notes launcher, and its rows. */
object SettingsTesting {
    fun openSettingsTab(): MainActivity {
        val activity = startMain()
        val bar = activity.getBottomNavigationBar()
        (0 until bar.childCount).map { bar.getChildAt(it) as BottomNavigationItemView }
            .first { it.item.key() == "settings" }.performClick()
        ShadowLooper.idleMainLooper()
        return activity
    }

    /** Taps the settings row titled by the string title. */
    fun MainActivity.tapRow(title: Int) {
        val list = (shown() as SettingsFragment).find<RecyclerView>(R.id.recyclerview)
        val adapter = list.adapter as ItemAdapter
        val position = (0 until adapter.itemCount).first {
            ((adapter.getItem(it) as? SettingsItemSmall)?.title as? TextSource.Resource)?.id == title
        }
        list.scrollToPosition(position)
        ShadowLooper.idleMainLooper()
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
    }
}
