// Stand-in for the haibin CalendarView library (not served here): the row of weekday names above
// the grid. A subclass fills it with its labels.
package com.haibin.calendarview;

import android.content.Context;
import android.widget.LinearLayout;

public class WeekBar extends LinearLayout {

    public WeekBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /** A day was selected. weekStart is 1 (Sunday), 2 (Monday) or 7 (Saturday). */
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
    }

    protected void onWeekStartChange(int weekStart) {
    }

    /** The position of the day's weekday in a bar that begins on weekStart. */
    protected int getViewIndexByCalendar(Calendar calendar, int weekStart) {
        int dayOfWeek = calendar.toJava().get(java.util.Calendar.DAY_OF_WEEK) - 1;
        return (dayOfWeek - (weekStart - 1) + 7) % 7;
    }
}
