/*
 * Shows one calendar event instance in a sheet over an otherwise bare activity. The instance id
 * comes from the launching intent. The instance is then loaded from CalendarEventRepository in a
 * coroutine, and the result is handed to EventDialogFactory together with a
 * CalendarEventPresenter. Closing the sheet finishes the activity, and destroying the activity
 * cancels loading and closes the sheet.
 */
package fish.schedule.todo.reminder.features.calendar.widgets

import android.content.Intent
import android.os.Bundle
import fish.schedule.todo.reminder.base.BaseActivity
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.core.db.data.CalendarEventRepository
import fish.schedule.todo.reminder.core.db.DatabaseProvider
import fish.schedule.todo.reminder.features.calendar.sync.CalendarEventPresenter
import fish.schedule.todo.reminder.features.settings.themes.ThemeApplier
import fish.schedule.todo.reminder.features.timeline.widget.EventDialogFactory
import fish.schedule.todo.reminder.util.nullable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class StandaloneCalendarEventInstanceActivity : BaseActivity() {

    /**
     * Kept so onDestroy can stop a load that is still running.
     */
    private var loadJob: Job? = null
    /**
     * Set only once the sheet is shown, and it stays null if loading ends early.
     */
    private var dismissSheet: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeApplier.apply(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.standalone_activity_to_show_bottom_sheet)
        setupEvent(intent)
    }

    override fun onDestroy() {
        // Cancelling first stops a pending load from showing a sheet for an activity that is going
        // away.
        loadJob?.cancel()
        loadJob = null
        dismissSheet?.invoke()
        dismissSheet = null
        super.onDestroy()
    }

    private fun setupEvent(intent: Intent?) {
        // A missing extra reads as 0 before going through nullable(). Whenever the id ends up
        // null, the activity closes without loading anything.
        val id = intent?.getLongExtra("calendar_event_instance_id", 0)?.nullable()
        if (id == null) {
            finishAfterTransition()
            return
        }

        with(CalendarEventRepository.getInstance()) {
            // Runs on the main thread so the sheet can be built and shown directly once the lookup
            // returns.
            loadJob = GlobalScope.launch(Dispatchers.Main) {

                val model = getEventInstance(id)

                if (model == null) {
                    finishAfterTransition()
                    return@launch
                }

                val presenter = CalendarEventPresenter(
                    repository = this@with,
                    db = DatabaseProvider.get()
                )

                val sheet = EventDialogFactory.create(
                    context = this@StandaloneCalendarEventInstanceActivity,
                    event = model,
                    eventPresenter = presenter
                )
                // Closing the sheet also closes this activity.
                sheet.setOnDismissListener {
                    finishAfterTransition()
                }

                // The listener is removed before dismissing, so tearing down from onDestroy does
                // not call finishAfterTransition a second time.
                dismissSheet = { sheet.setOnDismissListener(null); sheet.dismiss() }
                sheet.show()
            }
        }
    }
}
