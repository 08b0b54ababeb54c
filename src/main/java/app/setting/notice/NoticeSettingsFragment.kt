/*
 * Connects a reminder settings preference screen to AppPrefs, so each switch, time and phrase the
 * user changes is stored there and shown in the preference summary. onCreate loads the XML, keeps
 * the host SettingNoticeActivity, then bindPreferences reads the stored values and attaches click
 * and change listeners. Clicks on the time and phrase entries open dialogs whose callbacks save
 * the new value and refresh the summary. The shared-preference listener is registered in onResume
 * and removed in onDestroy.
 */
package app.setting.notice

import android.app.TimePickerDialog
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.Preference
import android.preference.PreferenceFragment
import android.preference.SwitchPreference
import android.text.TextUtils
import android.widget.EditText
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import app.util2.AppPrefs
import app.util2.DialogUtil
import com.welralix.module.setting.notice.SettingNoticeActivity
import fish.schedule.todo.reminder.R
import reminder.alarm.AlarmScheduler
import analytics.AnalyticsTracker
import java.text.DecimalFormat

class NoticeSettingsFragment : PreferenceFragment(),
    Preference.OnPreferenceClickListener,
    SharedPreferences.OnSharedPreferenceChangeListener {

    private var activity: SettingNoticeActivity? = null
    /**
     * The "00" pattern pads to two digits, so hour 7 and minute 5 are shown as "07:05".
     */
    private val DECIMAL_TWO: DecimalFormat = DecimalFormat("00")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.addPreferencesFromResource(R.xml.f)
        // The cast throws if the fragment is hosted by any other activity; the time picker later
        // needs this activity's supportFragmentManager.
        this.activity = getActivity() as SettingNoticeActivity
        bindPreferences()
    }

    override fun onDestroy() {
        preferenceScreen.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
        super.onDestroy()
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        when (preference.key) {
            "reminderphrase" -> {
                showReminderPhraseDialog()
            }
            "remindertime" -> {
                AnalyticsTracker.getInstance().logEvent("setting_noti_remindertime_click")
                showTimePickerDialog()
            }
            "todoreminder" -> {}
        }

        // Returning false lets the framework go on with its own handling of the click, such as
        // starting an intent the preference declares.
        return false
    }

    override fun onResume() {
        super.onResume()
        preferenceScreen.sharedPreferences.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        when (key) {
            "is_use_recycle" -> {}
            "theme" -> {}
        }
    }

    private fun bindPreferences() {
        findPreference("todoreminder").onPreferenceClickListener = this
        findPreference("remindertime").onPreferenceClickListener = this
        findPreference("reminderphrase").onPreferenceClickListener = this
        val remindertime = findPreference("remindertime")
        // The summary is only rewritten when the XML gave it one. The hour is read as a string,
        // and an empty hour means no time is set, so a string resource is shown instead. The
        // minute is parsed only when an hour exists.
        if (remindertime.summary != null) {
            val hour = AppPrefs.getReminderHour()
            val minute = AppPrefs.getReminderMinute()
            if (!TextUtils.isEmpty(hour)) {
                remindertime.summary =
                    DECIMAL_TWO.format(
                        hour.toInt()
                    ) + ":" + DECIMAL_TWO.format(minute.toInt())
            } else {
                remindertime.summary = activity?.getString(R.string.e5) ?: ""
            }
        }
        val mReminderSwitch = findPreference("todoreminder") as SwitchPreference
        mReminderSwitch.isChecked = AppPrefs.isReminderEnable()
        mReminderSwitch.onPreferenceChangeListener =
            object : Preference.OnPreferenceChangeListener {
                override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
                    // The new switch state is stored in AppPrefs before AlarmScheduler.start runs,
                    // so the restart happens after the flag has changed.
                    val isChecked = newValue as Boolean
                    mReminderSwitch.isChecked = isChecked
                    AppPrefs.setReminderEnable(isChecked)
                    AlarmScheduler.getInstance().start(activity)
                    if (isChecked) {
                        AnalyticsTracker.getInstance().logEvent("setting_noti_reminder_switchon")
                    } else {
                        AnalyticsTracker.getInstance().logEvent("setting_noti_reminder_switchoff")
                    }
                    // Returning true accepts the change, so the framework also persists the new
                    // checked state.
                    return true
                }
            }
        val bar = findPreference("addnotificationbar") as SwitchPreference
        bar.isChecked = AppPrefs.isResidentBarEnable()
        bar.onPreferenceChangeListener = object : Preference.OnPreferenceChangeListener {
            override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
                val isChecked = newValue as Boolean
                if (isChecked) {
                    AnalyticsTracker.getInstance().logEvent("setting_noti_pinnoti_switchon")
                } else {
                    AnalyticsTracker.getInstance().logEvent("setting_noti_pinnoti_switchoff")
                }
                // Both branches copy isChecked into the switch and AppPrefs.
                // PinReminderNotification.show is then called for either state, after the flag is
                // saved.
                if (!isChecked) {
                    bar.isChecked = false
                    AppPrefs.setResidentBarEnable(false)
                } else {
                    bar.isChecked = true
                    AppPrefs.setResidentBarEnable(true)
                }
                PinReminderNotification.show(getActivity())
                return true
            }
        }
    }

    private fun showReminderPhraseDialog() {
        // Only which == 0 saves the typed phrase; any other button just dismisses the dialog.
        val conf: AppCompatDialog? =
            DialogUtil.createLayoutDialog(
                activity,
                R.layout.bm,
                R.id.fb,
                R.id.fc,
                object : DialogUtil.DialogClickListener() {
                    override fun onButtonClick(dialog: AlertDialog?, which: Int) {
                        if (dialog != null) {
                            if (which == 0) {
                                val editText = dialog.findViewById<EditText?>(R.id.fd)
                                val phrase = editText?.text.toString()
                                AppPrefs.setReminderPhrase(phrase)

                                val findPreference = findPreference("reminderphrase")
                                // An empty phrase is still saved, but it leaves the summary
                                // showing the previous text.
                                if (findPreference.summary != null && !TextUtils.isEmpty(phrase)) {
                                    findPreference.summary = phrase
                                }
                            }
                        }
                        DialogUtil.dismissSafely(activity, dialog)
                    }
                }
            )

        // The field is prefilled with the stored phrase only when createLayoutDialog returns a
        // dialog.
        if (conf != null) {
            val editText = conf.findViewById<EditText?>(R.id.fd)
            editText?.setText(AppPrefs.getReminderPhrase())
        }
    }

    private fun showTimePickerDialog() {
        val fragment = TimePickerFragment()
        // The !! throws if the fragment has no host activity at this point.
        fragment.show(activity!!.supportFragmentManager, "timePicker")
        // The listener is set right after show(); the callback only runs once the user confirms a
        // time.
        fragment.listener = object : TimePickerDialog.OnTimeSetListener {
            override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
                val remindertime = findPreference("remindertime")
                // The time is saved only when the preference has a summary. For example, picking 9
                // and 30 stores those values and shows "09:30".
                if (remindertime.summary != null) {
                    AppPrefs.setReminderTime(hourOfDay, minute)
                    remindertime.summary = DECIMAL_TWO.format(hourOfDay) + ":" + DECIMAL_TWO.format(minute)
                }
            }
        }
    }
}
