/*
 * Shows a bottom-sheet menu of actions for one widget and runs the one picked. The menu always
 * offers settings (id 1) and reload (id 3). It adds scroll to today (id 2) only when the widget is
 * in TIMELINE mode. Whatever is chosen, the widget is then redrawn and the activity finishes.
 * Cancelling only finishes it.
 */
package fish.schedule.todo.reminder.features.appwidgets.configure

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import fish.schedule.todo.reminder.base.BaseActivity
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.data.preferences.PreferencesStoreImpl
import fish.schedule.todo.reminder.features.appwidgets.LogsWidgetProvider
import fish.schedule.todo.reminder.features.appwidgets.getWidgetMode
import fish.schedule.todo.reminder.features.appwidgets.WidgetIntents
import fish.schedule.todo.reminder.features.appwidgets.WidgetMode
import fish.schedule.todo.reminder.features.settings.themes.ThemeApplier
import fish.schedule.todo.reminder.util.parseInt
import fish.schedule.todo.reminder.widgets.options.OptionsDialog.OptionDialog
import fish.schedule.todo.reminder.widgets.options.OptionsDialog.ReminderOption

class TimelineWidgetOptionsSelectorActivity : BaseActivity() {

  companion object {
    fun createIntent(context: Context, widgetId: Int) =
      Intent(context, TimelineWidgetOptionsSelectorActivity::class.java)
        .putExtra("widget_id", widgetId)
  }

  private fun showOptionsSelector(intent: Intent?) {
    if (intent == null) return finishAfterTransition()
    // The widget_id key matches createIntent, and -1 is read when the extra is absent. A null from
    // parseInt ends the activity.
    val widgetId = intent.getIntExtra(
      "widget_id", -1
    ).parseInt()
    if (widgetId == null) {
      finishAfterTransition()
      return
    }

    val preferences = PreferencesStoreImpl.getInstance()
    val currentMode = preferences.getWidgetMode(widgetId)

    val options = mutableListOf(
      ReminderOption(1, getString(R.string.widget_settings),
        R.drawable.ic_settings_black_24dp)
    )
    // Example: in any mode other than TIMELINE the list holds only ids 1 and 3, so case 2 below
    // cannot be chosen.
    if (currentMode == WidgetMode.TIMELINE) {
      options.add(
        ReminderOption(2, getString(R.string.scroll_to_today), R.drawable.ic_today_black_24dp)
      )
    }
    options.add(
      ReminderOption(3, getString(R.string.generic_reload),
        R.drawable.ic_menu_refresh_theme_24dp)
    )

    // Null is passed where the mode selector passes the current mode's id.
    OptionDialog.show(
        this, "", options, null
      ) { option: ReminderOption ->
        when (option.id()) {
          1 -> {
            // TimelineWidgetConfigureActivity reads this id from EXTRA_APPWIDGET_ID and finishes
            // at once without a valid one.
            val settingsIntent =
              Intent(this, TimelineWidgetConfigureActivity::class.java).putExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId
              )
            startActivity(settingsIntent)
          }
          2 -> {
            // The scroll request leaves this activity as a broadcast, built by WidgetIntents for
            // this widget id.
            val intent = WidgetIntents.createScrollToTodayIntent(this, widgetId)
            sendBroadcast(intent)
          }
          3 -> {
            LogsWidgetProvider.updateWidget(
              this, widgetId, AppWidgetManager.getInstance(this)
            )
          }
        }

        // This runs after every option's own action, just before the activity closes.
        LogsWidgetProvider.updateWidget(
          this, widgetId, AppWidgetManager.getInstance(this)
        )
        finishAfterTransition()
      }.setOnCancelListener {
        finishAfterTransition()
      }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    ThemeApplier.applyTheme(this)
    super.onCreate(savedInstanceState)
    setContentView(R.layout.standalone_activity_to_show_bottom_sheet)

    showOptionsSelector(intent)
  }
}
