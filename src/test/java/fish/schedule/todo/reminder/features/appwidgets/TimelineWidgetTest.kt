/*
 * Drives the timeline home-screen widget end to end under Robolectric. Each test places a widget
 * through the shadow `AppWidgetManager`, then configures it either in the settings activity or in
 * the mode selector. It then reads what the widget shows from two places: the widget's header
 * view, and the rows that `TimelineRemoteViewsService`'s factory builds. The factory is created
 * for the same widget id, so it reads that widget's saved settings. Row clicks are simulated by
 * passing fill-in extras to `AppWidgetBroadcastReceiver`. Teardown drops calendar purchases and
 * closes the database.
 */
package fish.schedule.todo.reminder.features.appwidgets

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fish.schedule.todo.reminder.NotesTesting.closeDatabase
import fish.schedule.todo.reminder.NotesTesting.waitFor
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.data.preferences.PreferencesStoreImpl
import fish.schedule.todo.reminder.features.appwidgets.configure.TimelineWidgetConfigureActivity
import fish.schedule.todo.reminder.features.calendar.CalendarTesting.deviceEvent
import fish.schedule.todo.reminder.features.calendar.CalendarTesting.imported
import fish.schedule.todo.reminder.features.calendar.CalendarTesting.unown
import fish.schedule.todo.reminder.features.calendar.widgets.StandaloneCalendarEventInstanceActivity
import fish.schedule.todo.reminder.features.appwidgets.configure.TimelineWidgetConfigurationFragment
import fish.schedule.todo.reminder.features.appwidgets.configure.TimelineWidgetModeSelectorActivity
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.MainActivity
import lib.toolkit.router.BundleHistory
import fish.schedule.todo.reminder.core.db.entity.Reminder
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import fish.schedule.todo.reminder.features.note.Note
import fish.schedule.todo.reminder.features.note.NoteKind
import fish.schedule.todo.reminder.features.note.NoteRepository
import fish.schedule.todo.reminder.features.note.NoteStatus
import fish.schedule.todo.reminder.features.settings.themes.AppTheme
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime

@RunWith(RobolectricTestRunner::class)
class TimelineWidgetTest {
    /**
     * Getters, so each access goes through `RuntimeEnvironment` rather than a value held from
     * construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val manager get() = AppWidgetManager.getInstance(app)

    @After
    fun tearDown() {
        // Clears the in-app purchases that `deviceEvent` grants, then closes the database.
        unown()
        closeDatabase()
    }

    /**
     * Returns the id of a new widget bound to `LogsWidgetProvider` with the base layout; later
     * lookups by this id read its settings.
     */
    private fun placeWidget(): Int = shadowOf(manager).createWidget(LogsWidgetProvider::class.java, R.layout.appwidget_base_layout)

    /** The widget's settings screen, as the widget host opens it. */
    private fun openSettings(widgetId: Int): TimelineWidgetConfigurationFragment {
        // Starts the configure activity with the widget id extra, as a widget host would. The main
        // looper is then idled so the fragment transaction has committed before the fragment is
        // looked up in the container.
        val activity = Robolectric.buildActivity(
            TimelineWidgetConfigureActivity::class.java,
            Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        ).setup().get()
        ShadowLooper.idleMainLooper()
        return activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as TimelineWidgetConfigurationFragment
    }

    private fun pickTheme(screen: TimelineWidgetConfigurationFragment, theme: AppTheme) {
        // The list gets an explicit measure and a 2000×200 layout so it creates child views. The
        // theme row is then found by a title prefix, because a row's text may carry more after the
        // title.
        val themes = screen.requireView().findViewById<RecyclerView>(R.id.themes_recyclerview)
        themes.measure(0, 0)
        themes.layout(0, 0, 2000, 200)
        (0 until themes.childCount).map { themes.getChildAt(it) as TextView }
            .first { it.text.startsWith(app.getString(theme.titleRes)) }.performClick()
    }

    /**
     * Reads a child `TextView`'s text as a plain string.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aConfiguredWidgetShowsItsThemeOpacityDaysAndTimeline() {
        // Three notes: a log today at 7:30, a done task tomorrow at 18:00, and a log 20 days out.
        // Only the first two are expected among the rows, so the far one falls outside the
        // widget's range.
        val today = LocalDate.now()
        runBlocking {
            NoteRepository.save(Note("n1", "Morning run", "5 km", NoteKind.LOG, date = today, time = LocalTime.of(7, 30)))
            NoteRepository.save(Note("n2", "Call mum", "", NoteKind.TASK, NoteStatus.DONE, date = today.plusDays(1), time = LocalTime.of(18, 0)))
            NoteRepository.save(Note("n3", "Far away", "", NoteKind.LOG, date = today.plusDays(20)))
        }
        val widgetId = placeWidget()
        val screen = openSettings(widgetId)
        val activity = screen.requireActivity()
        pickTheme(screen, AppTheme.DARK)
        // The bar is set to 50, which the later check expects as image alpha 127, that is 255 × 50
        // / 100 rounded down.
        screen.requireView().findViewById<SeekBar>(R.id.opacity_seekbar).progress = 50
        // Done must end the configure activity with `RESULT_OK` and the widget id in the result
        // intent, as the app-widget configure contract requires of a host-launched configure
        // activity.
        screen.requireView().findViewById<View>(R.id.done_cta).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(widgetId, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
        assertTrue(activity.isFinishing)

        // This is the view inflated from the widget's last `RemoteViews` update.
        val widget = shadowOf(manager).getViewFor(widgetId)
        assertEquals("Timeline", widget.text(R.id.header_text))
        // Only the presence of an en dash is checked, so the header shows a range without the test
        // fixing its dates.
        assertTrue(widget.text(R.id.date_range).contains("–"))
        assertEquals(127, widget.findViewById<ImageView>(R.id.widget_background).imageAlpha)

        // The factory is asked for the same widget id so it reads this widget's theme.
        // `onDataSetChanged` has to run before `count` and `getViewAt`, because it is where the
        // rows are loaded.
        val factory = Robolectric.buildService(TimelineRemoteViewsService::class.java).create().get()
            .onGetViewFactory(Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId))
        factory.onDataSetChanged()
        // Each `RemoteViews` row is applied into a real view so its texts and colours can be read.
        val rows = (0 until factory.count).map { factory.getViewAt(it).apply(app, FrameLayout(app)) }
        // Day headers come before each day's notes, so "Today" and "Tomorrow" sit between the
        // titles.
        assertEquals(listOf("Today", "Morning run", "Tomorrow", "Call mum"), rows.map { it.text(R.id.title) })
        assertEquals("5 km", rows[1].text(R.id.description))
        // Dark theme: the rows' titles in its primary text colour, the done task's in the secondary one.
        assertEquals(app.getColor(R.color.notes_dark_text_primary), rows[1].findViewById<TextView>(R.id.title).currentTextColor)
        // A done task's title takes the theme's secondary text colour.
        assertEquals(app.getColor(R.color.notes_dark_text_secondary), rows[3].findViewById<TextView>(R.id.title).currentTextColor)
    }

    @Test
    fun aPremiumThemeLocksDoneAndIsNotKeptWithoutTheThemesFeature() {
        // With no purchases owned, a premium theme disables done. Leaving with back still saves
        // the opacity, but the stored theme stays `AppTheme.LIGHT` rather than `MIDNIGHT`.
        val widgetId = placeWidget()
        val screen = openSettings(widgetId)
        pickTheme(screen, AppTheme.MIDNIGHT)
        assertFalse(screen.requireView().findViewById<View>(R.id.done_cta).isEnabled)
        // Back saves the rest, as done would.
        screen.requireView().findViewById<SeekBar>(R.id.opacity_seekbar).progress = 80
        val activity = screen.requireActivity()
        activity.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
        assertEquals(80, PreferencesStoreImpl(app).getWidgetOpacity(widgetId))
        assertEquals(AppTheme.LIGHT, PreferencesStoreImpl(app).getWidgetTheme(widgetId))
    }

    @Test
    fun theModeChosenFromTheWidgetListsRemindersAlone() {
        // A log note and a reminder are both stored, so the reminders mode is shown to leave the
        // note out.
        val now = System.currentTimeMillis()
        runBlocking {
            NoteRepository.save(Note("n1", "Morning run", "", NoteKind.LOG, date = LocalDate.now(), time = LocalTime.of(7, 30)))
            ReflogApp.database.reminderDao.insert(
                Reminder("r1", null, "Water the plants", "", "daily", now, null, 36000, "", 1, now, now, 0, 0)
            )
        }
        val widgetId = placeWidget()
        val activity = Robolectric.buildActivity(
            TimelineWidgetModeSelectorActivity::class.java, TimelineWidgetModeSelectorActivity.createIntent(app, widgetId)
        ).setup().get()
        // The mode selector shows an `AlertDialog` list. Position 1 is clicked with the view its
        // adapter makes for that position, and the header then reads "Reminders".
        val choices = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        choices.performItemClick(choices.adapter.getView(1, null, choices), 1, 1L)
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)

        assertEquals("Reminders", shadowOf(manager).getViewFor(widgetId).text(R.id.header_text))
        val factory = Robolectric.buildService(TimelineRemoteViewsService::class.java).create().get()
            .onGetViewFactory(Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId))
        factory.onDataSetChanged()
        val titles = (0 until factory.count).map { factory.getViewAt(it).apply(app, FrameLayout(app)).text(R.id.title) }
        // Only the first two rows are checked, since more may follow; the log note must appear in
        // none of them.
        assertEquals(listOf("Today", "Water the plants"), titles.take(2))
        assertFalse("Morning run" in titles)
    }

    @Test
    fun aRowsClickOpensItsNote() {
        // The fill-in extras are the ones a row adds to the collection's click template. The
        // receiver should start `MainActivity` with a `bundled_history` whose single path is
        // "note", with `note_id` "n1".
        AppWidgetBroadcastReceiver().onReceive(app, Intent().putExtras(WidgetIntents.openNoteFillIn("n1")))
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        val path = BundleHistory(opened.getBundleExtra("bundled_history")).paths().single()
        assertEquals("note" to "n1", path.key() to path.args()!!.getString("note_id"))

    }

    @Test
    fun anImportedEventIsARowThatOpensItsSheet() {
        // Imports one device event at 10:00 today and keeps its instance id for the click check.
        deviceEvent("Standup", LocalDate.now().atTime(10, 0))
        val id = imported().id
        // The factory is built without configuring the widget, so an unconfigured widget also
        // lists the imported event under "Today".
        val factory = Robolectric.buildService(TimelineRemoteViewsService::class.java).create().get()
            .onGetViewFactory(Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, placeWidget()))
        factory.onDataSetChanged()
        assertEquals(listOf("Today", "Standup"), (0 until factory.count).map { factory.getViewAt(it).apply(app, FrameLayout(app)).text(R.id.title) })

        // The event's fill-in opens the standalone instance activity with the same instance id as
        // its extra.
        AppWidgetBroadcastReceiver().onReceive(app, Intent().putExtras(WidgetIntents.openEventFillIn(id)))
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(StandaloneCalendarEventInstanceActivity::class.java.name, opened.component!!.className)
        assertEquals(id, opened.getLongExtra("calendar_event_instance_id", 0))
    }
}
