/*
 * Shows and edits the default task settings: the default reminder, whether completed items move to
 * the bottom, and two completion sounds. Each sound row is handled by its own SoundComponent,
 * which is given a getter and setter pair that reads and writes SoundStore under one key. The
 * other settings go through AppPreferences: each edit writes to it and then calls updateViews,
 * which redraws the screen from the stored values. The views and settings are lateinit fields
 * assigned in onViewCreated, so updateViews and the click handlers work only after that call. The
 * sound components are released in onDestroyView.
 */
package fish.schedule.todo.reminder.features.settings.task

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.base.Analytics
import fish.schedule.todo.reminder.data.preferences.PreferencesStore
import fish.schedule.todo.reminder.data.preferences.AppPreferences
import fish.schedule.todo.reminder.premium.trial.FreeTrialComponent
import fish.schedule.todo.reminder.features.purchases.FeatureGuard
import fish.schedule.todo.reminder.features.reminders.ReminderFormatter
import fish.schedule.todo.reminder.features.reminders.model.ReminderOffset
import fish.schedule.todo.reminder.features.reminders.model.ReminderParser
import fish.schedule.todo.reminder.features.reminders.model.ReminderType
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarHelper
import fish.schedule.todo.reminder.widgets.options.OptionsDialog
import fish.schedule.todo.reminder.widgets.options.OptionsDialog.ReminderOption

/**
 * Контроллер экрана настроек задач.
 * */
class TaskSettingsFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated. Both lambdas below read it, so running them before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var settings: AppPreferences

    private lateinit var noneString: String

    private lateinit var completionSoundComponent: SoundComponent
    private lateinit var checklistCompletionSoundComponent: SoundComponent

    /**
     * Redraws the screen from the preferences, so the UI shows what was stored. A null reminder is
     * parsed as an empty string. If parsing gives null, the row shows noneString.
     */
    private val updateViews = {
        val reminder = ReminderParser.parse(settings.reminder ?: "")
        val reminderString = reminder?.let {
            ReminderFormatter.format(it, requireContext(), total = true)
        } ?: noneString
        reminderValue.text = reminderString

        moveToBottomSwitch.isChecked = settings.completedItems
    }

    private lateinit var reminderValue: TextView
    private lateinit var moveToBottomSwitch: SwitchCompat

    /**
     * Ids 1 to 7 map to fixed offsets. The second argument is written as a multiple of 60, e.g. 4
     * * 60 = 240. Id 0 is kept for "none" and is added after sorting, so it appears last.
     */
    private val showReminderPicker = {
        val reminderOffsets = mapOf(
            1 to ReminderOffset(ReminderType.BEFORE, 0),
            2 to ReminderOffset(ReminderType.BEFORE, 15),
            3 to ReminderOffset(ReminderType.BEFORE, 60),
            4 to ReminderOffset(ReminderType.BEFORE, 4 * 60),
            5 to ReminderOffset(ReminderType.ON_THE_DAY, 9 * 60),
            6 to ReminderOffset(ReminderType.ON_THE_DAY, 13 * 60),
            7 to ReminderOffset(ReminderType.ON_THE_DAY, 16 * 60)
        )

        val items = reminderOffsets
            .map { (id, reminder) -> ReminderOption(id, ReminderFormatter.format(reminder, requireContext(), total = true)) }
            .sortedBy { it.id }
            .toMutableList()

        items.add(ReminderOption(0, noneString))


        OptionsDialog.OptionDialog.show(
            requireContext(),
            getString(R.string.task_default_reminder),
            items,
            null
        ) { selected ->
            if (selected.id == 0) {
                // Clears the stored reminder, so updateViews shows noneString.
                settings.reminder = null
            } else {
                // An id missing from the map leaves the stored reminder unchanged.
                reminderOffsets[selected.id]?.let { reminderOffset ->
                    settings.reminder = ReminderFormatter.encode(reminderOffset)
                }
            }
            updateViews()
        }
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.task_settings_screen_title)
    }

    override fun getScreenName(): String {
        return "task default settings"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.task_settings_screen_layout, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FeatureGuard.check(requireContext())
        FreeTrialComponent(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ToolbarHelper.setup(this)
        // Set before the listeners below can fire and before the first updateViews call.
        this.settings = AppPreferences.getInstance()

        this.noneString = requireContext().getString(R.string.generic_none)

        // Each component gets a container id, a value view id, and a getter and setter pair. The
        // task pair goes with the plain ids and the checklist pair with the _chk ids. Mixing them
        // up would save each sound under the other key.
        this.completionSoundComponent = SoundComponent(
            requireContext(),
            view,
            R.id.sonification_container,
            R.id.sonification_value,
            TaskSoundGetter,
            TaskSoundSetter
        )
        this.checklistCompletionSoundComponent = SoundComponent(
            requireContext(),
            view,
            R.id.sonification_container_chk,
            R.id.sonification_value_chk,
            ChecklistSoundGetter,
            ChecklistSoundSetter
        )


        view.findViewById<View>(R.id.reminder_container).setOnClickListener {
            showReminderPicker()
        }
        reminderValue = view.findViewById(R.id.reminder_value)

        moveToBottomSwitch = view.findViewById(R.id.completed_items)
        // Runs after the switch has toggled, so isChecked is the new value. It is saved, tracked,
        // and the switch is then synced again from the stored preference.
        moveToBottomSwitch.setOnClickListener {
            val isChecked = moveToBottomSwitch.isChecked
            settings.completedItems = isChecked
            Analytics.trackCompletedItemsChanged()

            updateViews()
        }

        // Fills the reminder row and the switch once the views and settings exist.
        updateViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both components are created again in the next onViewCreated.
        this.completionSoundComponent.release()
        this.checklistCompletionSoundComponent.release()
    }
}
