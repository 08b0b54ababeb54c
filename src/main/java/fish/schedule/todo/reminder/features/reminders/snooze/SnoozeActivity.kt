/*
 * Hosts one SnoozeController at a time, built from the intent extras. A new intent replaces the
 * current controller, and the activity finishes when the controller's callback fires or when it is
 * not active after start.
 */
package fish.schedule.todo.reminder.features.reminders.snooze

import android.content.Context
import android.content.Intent
import android.os.Bundle
import fish.schedule.todo.reminder.base.BaseActivity
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.features.settings.themes.ThemeApplier
import fish.schedule.todo.reminder.notifications.SnoozeItem

/**
 * Hosts a [SnoozeController] built from the intent extras
 * and finishes once it closes or doesn't show
 */
class SnoozeActivity : BaseActivity() {

  /**
   * Holds the current controller. It is released on pause and before being replaced by a new
   * intent.
   */
  private var snoozeHelper: SnoozeController? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    ThemeApplier.apply(this)
    super.onCreate(savedInstanceState)

    setContentView(R.layout.standalone_activity_to_show_bottom_sheet)

    handleIntent(intent)
  }

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    handleIntent(intent)
  }

  /**
   * Releasing here means a paused activity does not keep its controller in use. Resuming does not
   * build a new one, because only a new intent does that.
   */
  override fun onPause() {
    super.onPause()
    snoozeHelper?.release()
  }

  private fun handleIntent(intent: Intent?) {
    /** release the previous controller */
    snoozeHelper?.release()

    // A null intent gives null extras, which are passed to the builder as they are.
    snoozeHelper = SnoozeController.SnoozeControllerBuilder(this, intent?.extras)
        .build {
          finishAfterTransition()
        }

    snoozeHelper?.start()

    /** in case bottom-sheet doesn't show */
    if (snoozeHelper?.isActive() != true) {
      finishAfterTransition()
    }
  }

  companion object IntentFactory {
    fun createIntent(context: Context, item: SnoozeItem): Intent {
      return Intent(context, SnoozeActivity::class.java).apply {
        putItemExtras(this, item)
      }
    }

    /**
     * Writes the four SnoozeItem fields under their own keys. handleIntent hands these extras to
     * SnoozeControllerBuilder.
     */
    fun putItemExtras(intent: Intent, item: SnoozeItem) {
      intent.putExtra("snooze_reminder_id", item.reminderId)
      intent.putExtra("snooze_reminder_key", item.reminderKey)
      intent.putExtra("snooze_entity_id", item.entityId)
      intent.putExtra("snooze_entity_type", item.entityType)
    }
  }
}
