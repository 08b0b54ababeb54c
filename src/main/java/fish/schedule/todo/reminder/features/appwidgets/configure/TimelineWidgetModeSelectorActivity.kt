/*
 * Shows a bottom-sheet list of all widget modes for one widget and saves the one picked.
 * createIntent stores the widget id under the widget_id key, and showModeSelector reads it back.
 * After a selection the mode is written to preferences, the widget is redrawn through
 * LogsWidgetProvider.updateWidget, and the activity finishes. It also finishes on cancel, or when
 * the intent or the id is missing.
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
import fish.schedule.todo.reminder.features.appwidgets.setWidgetMode
import fish.schedule.todo.reminder.features.appwidgets.WidgetMode
import fish.schedule.todo.reminder.features.appwidgets.WidgetModes
import fish.schedule.todo.reminder.features.settings.themes.ThemeApplier
import fish.schedule.todo.reminder.util.parseInt
import fish.schedule.todo.reminder.widgets.options.OptionsDialog.OptionDialog
import fish.schedule.todo.reminder.widgets.options.OptionsDialog.ReminderOption

class TimelineWidgetModeSelectorActivity : BaseActivity() {

  companion object {
    fun createIntent(context: Context, widgetId: Int) =
      Intent(context, TimelineWidgetModeSelectorActivity::class.java)
        .putExtra("widget_id", widgetId)
  }

  private fun showModeSelector(intent: Intent?) {
    if (intent == null) return finishAfterTransition()
    // A missing extra reads as -1 before parseInt. The activity goes on only when parseInt gives a
    // non-null id.
    val widgetId = intent.getIntExtra(
      "widget_id", -1
    ).parseInt()
    if (widgetId == null) {
      finishAfterTransition()
      return
    }

    val preferences = PreferencesStoreImpl.getInstance()
    val current = preferences.getWidgetMode(widgetId)
    // Options are sorted by ascending mode id. The current mode's id is passed to the dialog along
    // with them.
    WidgetMode.values().sortedWith(ModeComparator()).map {
      ReminderOption(it.id(), getString(it.titleRes()))
    }.let {
      OptionDialog.show(
        this, "", it, current.id()
      ) { selected ->
        PreferencesStoreImpl.getInstance().setWidgetMode(widgetId, WidgetModes.fromId(selected.id()))

        // The redraw comes after the preference write because updateWidget reads the mode back
        // from preferences. This way the header and click targets match the new mode.
        LogsWidgetProvider.updateWidget(
          this, widgetId, AppWidgetManager.getInstance(this)
        )
        finishAfterTransition()
      }.setOnCancelListener {
        finishAfterTransition()
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    ThemeApplier.applyTheme(this)
    super.onCreate(savedInstanceState)
    setContentView(R.layout.standalone_activity_to_show_bottom_sheet)

    showModeSelector(intent)
  }

  private class ModeComparator : Comparator<WidgetMode> {
    override fun compare(a: WidgetMode, b: WidgetMode) =
      compareValues(a.id(), b.id())
  }
}
