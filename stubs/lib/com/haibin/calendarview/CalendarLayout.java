// Stand-in for the haibin CalendarView library (not served here): the layout around the calendar
// that shrinks it to the selected week and expands it back to the month.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public boolean shrink() {
        return show(true);
    }

    public boolean expand() {
        return show(false);
    }

    private boolean show(boolean week) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CalendarView) {
                ((CalendarView) child).showWeek(week);
                return true;
            }
        }
        return false;
    }
}
