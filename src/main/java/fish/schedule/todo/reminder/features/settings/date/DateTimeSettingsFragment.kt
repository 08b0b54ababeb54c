/*
 * Shows the current first day of the week on a settings screen and lets the user change it.
 * onViewCreated finds the value label, makes its container open an options dialog, and then
 * renders the label. Choosing an option writes that day's number under "week_starts_on" and
 * renders the label again from DateUtils.weekStart.
 */
package fish.schedule.todo.reminder.features.settings.date

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.data.preferences.PreferencesStore
import fish.schedule.todo.reminder.util.DateFormatter
import fish.schedule.todo.reminder.util.DateUtils
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarHelper
import lib.toolkit.router.Path
import fish.schedule.todo.reminder.widgets.options.OptionsDialog
import org.threeten.bp.DayOfWeek

class DateTimeSettingsFragment : BaseFragment() {
  private lateinit var weekStartsOnValue: TextView

  private fun updateWeekStartsText() {
    val start = DateFormatter.instance().format(DateUtils.weekStart(requireContext()))
    weekStartsOnValue.text = start
  }

  private fun showWeekStartsDialog() {
    val formatter = DateFormatter.instance()
    // Only Sunday, Monday and Saturday are offered. Each option id is the ISO day number from
    // DayOfWeek.value, so Saturday gives 6 and Sunday gives 7, and each label is that day
    // formatted by DateFormatter.
    val options = listOf(DayOfWeek.SUNDAY, DayOfWeek.MONDAY, DayOfWeek.SATURDAY).map {
      OptionsDialog.ReminderOption(it.value, formatter.format(it))
    }
    val current = DateUtils.weekStart(requireContext())
    OptionsDialog.OptionDialog.show(
      context = requireContext(),
      title = "",
      options = options,
      currentValue = current.value,
      onSelected = { option ->
        val value = option.id
        if (value in 1..7) {
          // Runs only for ids 1 to 7, the range of valid ISO day numbers. The label is refreshed
          // straight after so it shows the new choice.
          PreferencesStore.edit().putInt("week_starts_on", value)
          updateWeekStartsText()
        }
      }
    )
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    ToolbarHelper.setup(this)

    // Must be assigned before updateWeekStartsText runs, because reading an unset lateinit
    // property throws.
    weekStartsOnValue = view.findViewById(R.id.week_starts_value)
    view.findViewById<View>(R.id.week_starts_container).setOnClickListener {
      showWeekStartsDialog()
    }
    // Renders the label once when the view is created. After that it changes only when an option
    // is picked in the dialog.
    updateWeekStartsText()
  }

  override fun getTitle(context: Context) = context.getString(R.string.date_time_settings_screen_title)

  override fun getScreenName() = "date time settings"

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
    inflater.inflate(R.layout.date_time_settings_screen_layout, container, false)
}

/** The date and time settings. */
class DateSettingsScreen : Path<DateTimeSettingsFragment>() {
    override fun createFragment() = DateTimeSettingsFragment()

    override fun key() = "date_settings"
}
