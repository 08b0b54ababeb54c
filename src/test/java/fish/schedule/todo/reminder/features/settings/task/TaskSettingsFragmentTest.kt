/*
 * Tests the task settings screen opened by its deep link. The default reminder is picked from a
 * list dialog and stored in AppPreferences as a string such as BEFORE:15. Picking None clears it
 * to null. The completion sound row shows the choice held in SoundStore and can be set to None.
 * Tapping completed items must turn that preference on. pick finds a dialog row by its label, so
 * the tests name options as the user sees them.
 */
package fish.schedule.todo.reminder.features.settings.task

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import fish.schedule.todo.reminder.NotesTesting.find
import fish.schedule.todo.reminder.NotesTesting.shown
import fish.schedule.todo.reminder.NotesTesting.startMain
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.data.preferences.AppPreferences
import fish.schedule.todo.reminder.data.sound.SoundSetting
import fish.schedule.todo.reminder.data.sound.SoundStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class TaskSettingsFragmentTest {
    private fun open() = startMain(Intent(Intent.ACTION_VIEW, Uri.parse("reflog://task_settings"))).shown()!!

    /**
     * first fails if no item's label matches text.
     */
    private fun pick(text: String) {
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        val index = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == text }
        // The clicked view comes from the adapter for that index. The looper is idled so the
        // screen's update has run before the caller checks it.
        list.performItemClick(list.adapter.getView(index, null, list), index, index.toLong())
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun theDefaultReminderIsChosenStoredAndCleared() {
        val screen = open()
        assertEquals("None", screen.find<TextView>(R.id.reminder_value).text.toString())
        screen.find<View>(R.id.reminder_container).performClick()
        pick("15 minutes before")
        // 15 minutes before is stored as BEFORE:15.
        assertEquals("BEFORE:15", AppPreferences.getInstance().reminder)
        assertEquals("15 minutes before", screen.find<TextView>(R.id.reminder_value).text.toString())

        screen.find<View>(R.id.reminder_container).performClick()
        pick("None")
        // None removes the stored value rather than writing a marker for it.
        assertNull(AppPreferences.getInstance().reminder)
    }

    @Test
    fun completionSoundsAndDoneItemsAreKept() {
        // Set before opening, so the task sound shows Chime while the checklist sound, never set,
        // shows None.
        SoundStore.instance.setSound("task", SoundSetting("Chime", "content://sounds/1"))
        val screen = open()
        assertEquals("Chime", screen.find<TextView>(R.id.sonification_value).text.toString())
        assertEquals("None", screen.find<TextView>(R.id.sonification_value_chk).text.toString())
        screen.find<View>(R.id.sonification_container).performClick()
        pick("None")
        SoundStore.instance.reset()
        assertEquals(SoundSetting.NONE, SoundStore.instance.getSound("task"))

        screen.find<View>(R.id.completed_items).performClick()
        // A single tap on completed_items must leave completedItems true.
        assertTrue(AppPreferences.getInstance().completedItems)
    }
}
