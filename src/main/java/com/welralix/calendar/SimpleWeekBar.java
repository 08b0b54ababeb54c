/*
 * Shows the row of weekday labels above the calendar and highlights the label of the selected day.
 * The labels are rotated from a string array according to the first day of the week.
 */
package com.welralix.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.haibin.calendarview.WeekBar;

import com.haibin.calendarview.Calendar;

import fish.schedule.todo.reminder.R;

public class SimpleWeekBar extends WeekBar {
    public int selectedIndex;

    public SimpleWeekBar(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.as, this, true);
    }

    @Override
    public void onDateSelected(Calendar calendar, int startIndex, boolean isClick) {
        // mark the label of the selected day
        getChildAt(selectedIndex).setSelected(false);
        // The previously marked label is cleared first. selectedIndex starts at 0, so the first
        // call clears child 0.
        int index = getViewIndexByCalendar(calendar, startIndex);
        getChildAt(index).setSelected(true);
        selectedIndex = index;
    }

    @Override
    public void onWeekStartChange(int weekStart) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tv = ((TextView) getChildAt(i));
            tv.setText(getDayLabel(i, weekStart));
        }
    }

    private String getDayLabel(int index, int weekStart) {
        // The array is read on each call and must hold seven labels, because indices 0 to 6 are
        // used.
        String[] weekLabels = getContext().getResources().getStringArray(R.array.k);
        // With weekStart 1 the labels map directly. With weekStart 2 they shift forward, so index
        // 0 reads label 1 and index 6 wraps to label 0. Any other value shifts the other way, so
        // index 0 reads label 6.
        if (weekStart == 1) return weekLabels[index];
        if (weekStart == 2) return weekLabels[index == 6 ? 0: index +1];
        return weekLabels[index == 0? 6: index -1];
    }
}
