/*
 * Stacks a date spinner over a 24-hour time spinner, both starting at the current moment. A change
 * in either calls changed, which rebuilds a Calendar from both and passes it to the listener
 * twice: as separate fields and as the Calendar.
 */
package com.welralix.utils.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import fish.schedule.todo.reminder.R;

import java.util.Calendar;

/**
 * A date and a time of day picked together; each change is reported with the whole date and time.
 */
public class DateTimePicker extends LinearLayout {
    public final DatePicker datePicker;
    public final TimePicker timePicker;
    public OnChangedListener listener;

    public interface OnChangedListener {
        /** month is 0-11; isDayTime is 1 before noon, 0 after. */
        void onDateTimeChanged(DateTimePicker picker, int year, int month, int dayOfMonth, int hourOfDay, int minute,
                               int isDayTime);

        void onDateChanged(DateTimePicker picker, Calendar calendar);
    }

    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        datePicker = new DatePicker(context, null, 0, R.style.todo_date_spinner);
        timePicker = new TimePicker(context, null, 0, R.style.todo_time_spinner);
        // The time wheel is 24-hour whatever the device setting.
        timePicker.setIs24HourView(true);
        addView(datePicker);
        addView(timePicker);
        Calendar now = Calendar.getInstance();
        // Opens on today's date and reports each date change.
        datePicker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        changed();
                    }
                });
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hour, int minute) {
                changed();
            }
        });
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Dates before millis cannot be picked.
     */
    public void setMinDate(long millis) {
        datePicker.setMinDate(millis);
    }

    public Calendar getCalendar() {
        Calendar c = Calendar.getInstance();
        // DatePicker months are 0-based like Calendar's, so they pass through unchanged; seconds
        // are set to zero.
        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getHour(),
                timePicker.getMinute(), 0);
        return c;
    }

    public void changed() {
        // Without a listener a change does nothing.
        if (listener != null) {
            Calendar c = getCalendar();
            listener.onDateTimeChanged(this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                    c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.AM_PM) == Calendar.AM ? 1 : 0);
            // Both callbacks run on every change, date or time, in this order.
            listener.onDateChanged(this, c);
        }
    }
}
