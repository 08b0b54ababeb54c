/*
 * Shows a reminder as a full-screen view that can appear over the lock screen, built entirely from
 * the launching intent's extras. onCreate applies the theme and layout, then calls
 * setupNotification, and finishes at once if that returns false. setupNotification checks the
 * extras, fills in the three text fields and sets up five option buttons, each visible only when
 * its own condition holds. The dismiss and done options hand the parsed notification data back to
 * NotificationHelper.show through showNotification. Done also waits 100 ms before finishing, using
 * a coroutine scope that onDestroy cancels.
 */
package fish.schedule.todo.reminder.features.reminders.notification

import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import common.android.view.dip2Px
import toolkit.android.ui.setVisible
import fish.schedule.todo.reminder.base.BaseActivity
import fish.schedule.todo.reminder.MainActivity
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.broadcasts.ReminderBroadcasts
import fish.schedule.todo.reminder.features.note.NotePath
import fish.schedule.todo.reminder.features.reminders.snooze.SnoozeController
import fish.schedule.todo.reminder.features.settings.themes.ThemeApplier
import fish.schedule.todo.reminder.util.ContextUtils
import fish.schedule.todo.reminder.util.Logger
import fish.schedule.todo.reminder.notifications.NotificationData
import fish.schedule.todo.reminder.notifications.NotificationHelper
import fish.schedule.todo.reminder.widgets.expandTouchArea
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FullScreenNotificationActivity : BaseActivity() {

  /**
   * Runs on the main thread and is cancelled in onDestroy, so a delayed finish still pending at
   * that point never runs.
   */
  private val scope = MainScope()

  /**
   * Hides the view when the text is blank: an empty summary "" or one made only of spaces leaves
   * no empty row on screen.
   */
  private fun bindText(id: Int, text: String) {
    findViewById<TextView>(id).apply {
      this.text = text
      setVisible(text.isNotBlank())
    }
  }

  /**
   * Returns false when there are no extras, when NotificationHelper.parse rejects them, or when
   * both title and description are blank. Missing string extras default to "", so a missing
   * summary alone is not an error.
   */
  private fun setupNotification(extras: Bundle?): Boolean {

    if (extras == null || NotificationHelper.parse(extras) == null) return false
    val summary = extras.getString("e_summary", "")
    val title = extras.getString("e_title", "")
    val description = extras.getString("e_description", "")
    val tag = extras.getString("e_tag", "")
    val entityId = extras.getString("e_entity_id", "")

    if (title.isBlank() && description.isBlank()) {
      Logger.debug { "title & description are empty." }
      return false
    }

    // The builder's callback finishes this screen only when it is called with false.
    val snoozeController = SnoozeController.SnoozeControllerBuilder(this, extras).build({
      if (!it) finishAfterTransition()
    })
    // The dismiss option shows only when the e_dismiss flag is true, and done only when a reminder
    // broadcast can be found in the extras.
    val dismissed = extras.getBoolean("e_dismiss", false)
    val hasReminder = ReminderBroadcasts.findByReminderBroadcast(extras) != null


    bindText(R.id.item_summary, summary)
    bindText(R.id.item_title, title)
    bindText(R.id.item_desc, description)

    // Shown only for the "task_reminders" tag with a non-blank entity id. This screen finishes
    // before MainActivity is opened on that note.
    setupOption(R.id.option_show_details,
                R.drawable.ic_menu_info_outline_theme_24dp,
                R.string.generic_show_details,
                tag == "task_reminders" &&
                    entityId.isNotBlank()) {
      val intent = MainActivity.createIntent(this, NotePath(noteId = entityId))
      finishAfterTransition()
      startActivity(intent)
    }

    setupOption(R.id.option_snooze,
                R.drawable.ic_bell_sleep_black_18dp,
                R.string.notification_action_snooze,
                snoozeController.isActive()) {
      snoozeController.start()
    }

    setupOption(R.id.option_ok,
                R.drawable.ic_arrow_downward_black_18dp,
                R.string.generic_close,
                true) {
      finishAfterTransition()
    }

    setupOption(R.id.option_dismiss,
                R.drawable.ic_bell_off_black_18dp,
                R.string.notification_action_dismiss,
                dismissed) {
      showNotification(extras)
      finishAfterTransition()
    }

    setupOption(R.id.option_done,
                R.drawable.ic_done_single_white_18dp,
                R.string.note_mark_as_done_cta,
                hasReminder) {
      // The reminder is cleared before the notification data is handed back to NotificationHelper.
      ReminderBroadcasts.clearFromReminderBroadcast(extras)

      showNotification(extras)

      // Finishing waits 100 ms inside scope. If the activity is destroyed first, scope.cancel in
      // onDestroy drops this pending finish.
      scope.launch {
        delay(100)
        finishAfterTransition()
      }
    }


    return true
  }

  /**
   * Visibility follows active, but the text, icon, 20 dp touch margin (converted to pixels) and
   * click listener are set on hidden options too.
   */
  private fun setupOption(optionId: Int,
                          @DrawableRes iconId: Int,
                          @StringRes textId: Int,
                          active: Boolean,
                          doOnClick: () -> Unit) {
    findViewById<TextView>(optionId).let {
      it.setVisible(active)

      it.setText(textId)
      it.setCompoundDrawablesRelativeWithIntrinsicBounds(iconId, 0, 0, 0)
      it.expandTouchArea(it.dip2Px(20))

      it.setOnClickListener { doOnClick() }
    }
  }


  override fun onCreate(savedInstanceState: Bundle?) {
    // The theme is applied before super.onCreate so it takes effect when the layout is inflated.
    ThemeApplier.apply(this)
    super.onCreate(savedInstanceState)
    setContentView(R.layout.full_screen_notification_activity_layout)
    ContextUtils.setup(this)

    // Returns before the lock-screen settings below, so a failed setup never shows or wakes the
    // screen.
    if (!setupNotification(intent.extras)) {
      Logger.debug { "Unable to set up full screen notification." }
      finishAfterTransition()
      return
    }

    /** be visible on device's lock-screen */
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
      setShowWhenLocked(true)
      setTurnScreenOn(true)
    } else {
      window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                          WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                          WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
    }
  }

  override fun onDestroy() {
    scope.cancel()
    super.onDestroy()
  }

  /**
   * If parse returns null, nothing is shown. Otherwise its first three components become the id,
   * key and entity id of the new NotificationData.
   */
  private fun showNotification(bundle: Bundle) {
    NotificationHelper.parse(bundle)?.let { (id, key, entityId) ->
      NotificationHelper.show(this, NotificationData(id, key, entityId))
    }
  }
}
