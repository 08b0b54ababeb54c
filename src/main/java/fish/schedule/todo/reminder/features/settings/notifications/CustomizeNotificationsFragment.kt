/*
 * Shows and edits notification preferences for reminders, task reminders and pinned notes, plus
 * the snooze and create-task options. A view model holds NotificationsState, and each loaded state
 * is rendered by rebinding every switch and sound row. Each click dispatches a NotificationsIntent
 * that carries a copy of the channel's settings with one field changed. onResume reads the
 * create-task permission and the system channel list, then dispatches Refresh, and these cached
 * values decide whether the fullscreen and create-task switches can turn on. root and
 * systemDefaultCopy are set before the view model is observed, because rendering reads both.
 */
package fish.schedule.todo.reminder.features.settings.notifications

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.data.sound.SoundStore
import fish.schedule.todo.reminder.features.reminders.BatteryOptimization
import fish.schedule.todo.reminder.util.BatteryUtils
import fish.schedule.todo.reminder.util.DayListFactory
import fish.schedule.todo.reminder.util.DelayedRunner
import fish.schedule.todo.reminder.notifications.ChannelInfo
import fish.schedule.todo.reminder.notifications.NotificationSettings
import fish.schedule.todo.reminder.notifications.isEnabled
import fish.schedule.todo.reminder.widgets.bottomsheet.MaterialBottomSheet
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarHelper
import common.android.util.Debouncer
import toolkit.android.ui.findView
import toolkit.android.ui.setVisible
import common.android.util.setVisibleById

class CustomizeNotificationsFragment : BaseFragment() {
  /**
   * Assigned in onCreateView. Every bind method looks up its views inside it.
   */
  private lateinit var root: ViewGroup
  private lateinit var systemDefaultCopy: String
  private var soundPicker: SoundPicker? = null
  private lateinit var viewModel: BaseViewModel<NotificationsState>
  private lateinit var snackbarDebounce: Debouncer
  /**
   * Stays true until the first onResume reads the real create_task channel state.
   */
  private var createTaskAllowed = true
  /**
   * Keyed by channel key. It is empty until the first onResume, so until then every fullscreen
   * switch renders unchecked.
   */
  private var notificationChannels: Map<String, ChannelInfo> = emptyMap()

  override fun getScreenName() = "customize notifications"

  /**
   * Calls every bind method on each state, which resets checked states and replaces click
   * listeners. Fullscreen switches exist only for reminders and task reminders, not for pinned
   * notes.
   */
  private fun renderState(state: NotificationsState) {
    bindPinnedToggle(R.id.reminder_pinned, R.id.reminder_pinned_info, state.reminder)
    bindPinnedToggle(R.id.task_reminder_pinned, R.id.task_reminder_pinned_info, state.taskReminder)
    bindPinnedToggle(R.id.pin_note_pinned, R.id.pin_note_pinned_info, state.pinNote)

    bindDoneToggle(R.id.reminder_done, state.reminder)
    bindDoneToggle(R.id.task_reminder_done, state.taskReminder)
    bindDoneToggle(R.id.pin_note_done, state.pinNote)

    bindFullscreenToggle(R.id.reminder_fullscreen, state.reminder)
    bindFullscreenToggle(R.id.task_reminder_fullscreen, state.taskReminder)

    bindSoundRow(R.id.reminder_sound_container, R.id.reminder_sound_value, R.id.reminder_sound_info, state.reminder)
    bindSoundRow(R.id.task_reminder_sound_container, R.id.task_reminder_sound_value, R.id.task_reminder_sound_info, state.taskReminder)

    bindSnoozeOption(state.snoozeEnabled)
    bindCreateTaskOption(state.createTaskEnabled)
  }

  override fun getTitle(context: Context) = context.getString(R.string.notification_customization_page_title)

  private fun bindDoneToggle(id: Int, channel: ChannelSettings) {
    root.findViewById<CompoundButton>(id).also { button ->
      button.isChecked = channel.done
      // The listener copies the channel as it was captured at this render. Because each new state
      // rebinds every listener, the copy starts from the latest rendered settings.
      button.setOnClickListener { viewModel.dispatch(NotificationsIntent.ChannelChanged(channel.copy(done = button.isChecked))) }
    }
  }

  private fun bindFullscreenToggle(id: Int, channel: ChannelSettings) {
    // A channel missing from the map counts as disabled. For example, a channel with fullscreen
    // true whose system channel is off shows unchecked. Tapping it resets the switch and opens the
    // blocked sheet instead of dispatching.
    val isEnabled = notificationChannels[channel.key]?.isEnabled() ?: false
    root.findViewById<CompoundButton>(id).also { button ->
      button.isChecked = channel.fullscreen && isEnabled
      button.setOnClickListener {
        if (!isEnabled) {
          button.isChecked = false
          showBlockedSheet(channel.key)
        }else {
          viewModel.dispatch(
            NotificationsIntent.ChannelChanged(
              channel.copy(
                fullscreen = button.isChecked
              )
            )
          )
        }
      }
    }
  }

  private fun bindPinnedToggle(id: Int, infoId: Int, channel: ChannelSettings) {
    root.findViewById<CompoundButton>(id).also { button ->
      button.isChecked = channel.pinned
      button.setOnClickListener { viewModel.dispatch(NotificationsIntent.ChannelChanged(channel.copy(pinned = button.isChecked))) }
    }
    // The info line is shown only while the channel is pinned.
    root.findView<View>(infoId).setVisible(channel.pinned)
  }

  private fun bindCreateTaskOption(createTaskEnabled: Boolean) {
    root.findViewById<CompoundButton>(R.id.create_task_option).apply {
      // Shows checked only when both the saved setting and the system channel allow it.
      isChecked = createTaskEnabled && createTaskAllowed
      setOnClickListener {
        // While the create_task channel is off, a tap opens that channel's settings and dispatches
        // nothing.
        if (createTaskAllowed.not()) {
          DayListFactory.openChannelSettings(requireContext(), "create_task")
        } else {
          viewModel.dispatch(NotificationsIntent.CreateTaskChanged(isChecked))
        }
      }
    }
  }

  private fun bindSnoozeOption(snoozeEnabled: Boolean) {
    root.findViewById<CompoundButton>(R.id.snooze_option).also { button ->
      button.isChecked = snoozeEnabled
      button.setOnClickListener { viewModel.dispatch(NotificationsIntent.SnoozeChanged(button.isChecked)) }
    }
  }

  private fun bindSoundRow(containerId: Int, valueId: Int, infoId: Int, channel: ChannelSettings) {
    root.findView<View>(containerId).apply {
      setOnClickListener {
        // Created on the first tap and reused for later taps until onDestroyView clears it.
        if (soundPicker == null) {
          soundPicker = SoundPicker(requireContext())
        }
        soundPicker?.pickSound(channel) { sound ->
          val updatedChannel = channel.copy(sound = sound)
          viewModel.dispatch(NotificationsIntent.ChannelChanged(updatedChannel))
          // resets the sound store after a short delay
          DelayedRunner.schedule(30) { SoundStore.instance.reset() }
        }
      }
    }
    root.findView<TextView>(valueId).also {
      // Falls back to the localized system-default text when no sound is chosen. The info line
      // shows only when a sound is chosen.
      it.text = channel.sound?.label ?: systemDefaultCopy
      root.setVisibleById(infoId, channel.sound != null)
    }
  }

  override fun onResume() {
    super.onResume()
    // Read again on every resume, so changes made in system settings, for example after
    // openChannelSettings, apply to the render that follows Refresh.
    createTaskAllowed = NotificationSettings.isEnabled(requireContext(), "create_task")
    // associateBy keeps the last channel when two share a key.
    notificationChannels = NotificationSettings.channels(requireContext()).associateBy { it.key }
    viewModel.dispatch(NotificationsIntent.Refresh)

    // The battery optimization row is shown only while BatteryUtils reports that an exemption is
    // needed.
    view?.findViewById<View>(R.id.battery_optimization_container)?.setVisible(BatteryUtils.needsExemption(requireContext()))
  }

  private fun showBlockedSheet(key: String) {
    MaterialBottomSheet.create(requireContext(), R.layout.notification_blocked_content_bottomsheet).apply {
      // The call to action closes the sheet and then opens the system settings for the blocked
      // channel's key.
      findViewById<View>(R.id.settings_cta)?.setOnClickListener {
        dismiss()
        DayListFactory.openChannelSettings(context, key)
      }
      show()
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    ToolbarHelper.setup(this)
    systemDefaultCopy = requireContext().getString(R.string.notification_customization_sound_system_default)
    snackbarDebounce = Debouncer(4000L)
    val factory = CustomizeNotificationsViewModelFactory()
    // The view model is scoped to the fragment, while observation follows viewLifecycleOwner.
    // States that are null or not yet loaded are skipped, so no partial state is ever bound.
    viewModel = ViewModelProvider(this, factory).get(CustomizeNotificationsViewModel::class.java).also { vm ->
      vm.observe(viewLifecycleOwner) { state ->
        if (state != null && state.isLoaded) renderState(state)
      }
    }
    view.findViewById<View>(R.id.battery_optimization_container).setOnClickListener {
      BatteryOptimization.requestExemption(requireContext())
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
      inflater.inflate(R.layout.customize_notifications_layout, container, false).also {
        root = it as ViewGroup
      }

  override fun onDestroyView() {
    super.onDestroyView()
    // Stops any pending debounced work once the view is gone.
    snackbarDebounce.cancel()
    // Releasing the picker makes the next view create a fresh one from its own context.
    soundPicker?.reset()
    soundPicker = null
  }
}
