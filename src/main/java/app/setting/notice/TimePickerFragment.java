package app.setting.notice;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import app.util2.AppPrefs;

/**
 * The time dialog of the notice settings: opens on the daily reminder's time (06:00 when none is
 * set) and hands the chosen time to its listener.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    public TimePickerDialog.OnTimeSetListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String hour = AppPrefs.getReminderHour();
        String minute = AppPrefs.getReminderMinute();
        boolean set = !TextUtils.isEmpty(hour) && !TextUtils.isEmpty(minute);
        return new TimePickerDialog(getActivity(), this, set ? Integer.parseInt(hour) : 6,
                set ? Integer.parseInt(minute) : 0, DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (listener != null) {
            listener.onTimeSet(view, hourOfDay, minute);
        }
    }
}
