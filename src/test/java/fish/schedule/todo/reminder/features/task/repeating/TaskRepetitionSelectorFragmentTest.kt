/*
 * Tests TaskRepetitionSelectorFragment after the router pushes it over the timeline. The
 * fragment's result is caught through an Analytics subscription on "task_repetition_mode", which
 * stores it in chosen. Done with a valid rule publishes the result and leaves the screen. A weekly
 * rule with no days publishes nothing and keeps the screen.
 */
package fish.schedule.todo.reminder.features.task.repeating

import android.view.View
import android.widget.RadioGroup
import fish.schedule.todo.reminder.NotesTesting.find
import fish.schedule.todo.reminder.NotesTesting.shown
import fish.schedule.todo.reminder.NotesTesting.startMain
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.Analytics
import fish.schedule.todo.reminder.features.reminders.RepetitionRule
import fish.schedule.todo.reminder.features.reminders.RepetitionType
import fish.schedule.todo.reminder.features.reminders.repetition.RepetitionState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

@RunWith(RobolectricTestRunner::class)
class TaskRepetitionSelectorFragmentTest {
    /**
     * Stays null until the selector publishes. JUnit makes a new instance per test, so every test
     * starts from null.
     */
    private var chosen: RepetitionState? = null

    private fun open(type: RepetitionType, days: List<Int>) = startMain().also {
        // Analytics.instance outlives each test, so the listener is cleared and set again to write
        // into this test's chosen.
        Analytics.instance.unsubscribe("task_repetition_mode")
        Analytics.instance.subscribe("task_repetition_mode") { value -> chosen = value as RepetitionState }
        // The rule is built from the given day flags, and today is passed along with it.
        it.getRouter().push("timeline", TaskRepetitionSelectorPath(RepetitionRule(days), type, LocalDate.now(), null), true)
        // Idling lets the push commit, so shown returns the selector.
        ShadowLooper.idleMainLooper()
    }

    private fun choose(screen: androidx.fragment.app.Fragment, type: RepetitionType) {
        val types = screen.find<RadioGroup>(R.id.repetition_types)
        // Each radio button carries its RepetitionType as its tag. first throws if none does.
        types.check((0 until types.childCount).map { types.getChildAt(it) }.first { it.tag == type }.id)
    }

    @Test
    fun theChosenRuleGoesBackToTheTaskEditor() {
        val activity = open(RepetitionType.WEEKLY, listOf(1, 0, 0, 0, 0, 0, 0))
        val screen = activity.shown()!!
        assertTrue(screen is TaskRepetitionSelectorFragment)
        choose(screen, RepetitionType.MONTHLY)
        // The weekday row is hidden once monthly is chosen.
        assertEquals(View.GONE, screen.find<View>(R.id.repetition_days).visibility)
        screen.find<View>(R.id.done_cta).performClick()
        ShadowLooper.idleMainLooper()

        val state = chosen!!
        assertEquals(RepetitionType.MONTHLY, state.type)
        // The monthly rule takes its day of month from the date passed in, which is today.
        assertEquals(LocalDate.now().dayOfMonth, state.rule.dayOfMonth)
        assertEquals(ZoneId.systemDefault().id, state.rule.ends)
        // Done pops the selector once the rule is taken.
        assertTrue(activity.shown() !is TaskRepetitionSelectorFragment)
    }

    @Test
    fun aWeekWithoutDaysIsNotTaken() {
        val activity = open(RepetitionType.WEEKLY, List(7) { 0 })
        activity.shown()!!.find<View>(R.id.done_cta).performClick()
        ShadowLooper.idleMainLooper()
        // A weekly rule with every day off publishes nothing, and the selector stays shown.
        assertNull(chosen)
        assertTrue(activity.shown() is TaskRepetitionSelectorFragment)
    }
}
