// Stand-in for the haibin CalendarView library (not served here): a month calendar made of a
// weekday bar, a month grid and a week row. The layout names the classes that draw them with the
// attributes month_view, week_view and week_bar_view. It keeps the month on show, the selected day,
// the first day of the week and the days that carry a mark, and tells its listeners of changes.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends LinearLayout {
    Map<String, Calendar> schemes = new HashMap<>();
    private Map<String, Calendar> userSchemes = new HashMap<>();
    private int weekStart = 1;
    private int shownYear;
    private int shownMonth;
    private Calendar selected;
    private final WeekBar weekBar;
    private final MonthView monthView;
    private final WeekView weekView;
    private OnCalendarSelectListener selectListener;
    private OnYearChangeListener yearListener;
    private OnMonthChangeListener monthListener;

    /**
     * No range is kept here, so onCalendarOutOfRange is never called; the library calls it for a
     * picked day outside the range set on the view.
     */
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        /** isClick is true when the user picked the day. */
        void onCalendarSelect(Calendar calendar, boolean isClick);

        /** A day was tapped; onCalendarSelect follows. */
        void onCalendarClick(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        selected = getCurrentCalendar();
        shownYear = selected.getYear();
        shownMonth = selected.getMonth();
        // An attribute that is left out gives no view here, so that part is neither shown nor
        // drawn; the library falls back to its default month view, week view and week bar instead.
        weekBar = create(context, attribute(attrs, "week_bar_view"), WeekBar.class);
        monthView = create(context, attribute(attrs, "month_view"), MonthView.class);
        weekView = create(context, attribute(attrs, "week_view"), WeekView.class);
        if (weekBar != null) {
            addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            weekBar.onWeekStartChange(weekStart);
            weekBar.onDateSelected(selected, weekStart, false);
        }
        // There is one month grid and no paging, so a swipe does not change the month here; the
        // months change only through the scroll methods or a tap on a neighbouring month's day,
        // unlike the library's paged month view.
        if (monthView != null) {
            monthView.delegate = this;
            addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (weekView != null) {
            weekView.delegate = this;
            weekView.setVisibility(GONE);
            addView(weekView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private static String attribute(AttributeSet attrs, String name) {
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                return attrs.getAttributeValue(i);
            }
        }
        return null;
    }

    private static <T> T create(Context context, String className, Class<T> type) {
        if (className == null) {
            return null;
        }
        try {
            return type.cast(Class.forName(className).getConstructor(Context.class).newInstance(context));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(className, e);
        }
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    /** Today. */
    public Calendar getCurrentCalendar() {
        return Calendar.of(java.util.Calendar.getInstance());
    }

    public int getCurYear() {
        return getCurrentCalendar().getYear();
    }

    public int getCurMonth() {
        return getCurrentCalendar().getMonth();
    }

    public int getCurDay() {
        return getCurrentCalendar().getDay();
    }

    public void setWeekStarWithSun() {
        setWeekStart(1);
    }

    public void setWeekStarWithMon() {
        setWeekStart(2);
    }

    public void setWeekStarWithSat() {
        setWeekStart(7);
    }

    private void setWeekStart(int start) {
        weekStart = start;
        if (weekBar != null) {
            weekBar.onWeekStartChange(start);
            weekBar.onDateSelected(selected, start, false);
        }
        refresh();
    }

    /** Marks the days whose yyyyMMdd keys the map holds. */
    public void setSchemeDate(Map<String, Calendar> map) {
        userSchemes = new HashMap<>(map);
        schemes = userSchemes;
        refresh();
    }

    /**
     * Marks the days on which a task repeating from the given day falls, within the weeks on show:
     * repeatType 1 every day, 2 every week, 3 every month, 4 every year; 0 takes the marks away.
     */
    public void setRepeatScheme(int repeatType, Calendar start) {
        if (repeatType <= 0 || start == null) {
            schemes = userSchemes;
        } else {
            schemes = new HashMap<>();
            java.util.Calendar first = start.toJava();
            for (Calendar day : monthItems()) {
                java.util.Calendar c = day.toJava();
                boolean on = !c.before(first) && (repeatType == 1
                        || repeatType == 2 && c.get(java.util.Calendar.DAY_OF_WEEK) == first.get(java.util.Calendar.DAY_OF_WEEK)
                        || repeatType == 3 && day.getDay() == start.getDay()
                        || repeatType == 4 && day.getDay() == start.getDay() && day.getMonth() == start.getMonth());
                if (on) {
                    schemes.put(day.toString(), day);
                }
            }
        }
        refresh();
    }

    public void scrollToCurrent() {
        select(getCurrentCalendar(), false);
    }

    public void scrollToNext() {
        scrollMonths(1);
    }

    public void scrollToPre() {
        scrollMonths(-1);
    }

    /** month is 1-12. */
    public void scrollToCalendar(int year, int month, int day) {
        Calendar target = new Calendar();
        target.setYear(year);
        target.setMonth(month);
        target.setDay(day);
        select(Calendar.of(target.toJava()), false);
    }

    private void scrollMonths(int step) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(shownYear, shownMonth - 1, 1);
        c.add(java.util.Calendar.MONTH, step);
        c.set(java.util.Calendar.DAY_OF_MONTH, Math.min(selected.getDay(), c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)));
        select(Calendar.of(c), false);
    }

    void select(Calendar day, boolean isClick) {
        selected = day;
        int oldYear = shownYear;
        boolean monthChanged = day.getYear() != shownYear || day.getMonth() != shownMonth;
        shownYear = day.getYear();
        shownMonth = day.getMonth();
        selected.currentMonth = true;
        if (weekBar != null) {
            weekBar.onDateSelected(day, weekStart, isClick);
        }
        requestLayout();
        refresh();
        if (monthChanged && monthListener != null) {
            monthListener.onMonthChange(shownYear, shownMonth);
        }
        if (oldYear != shownYear && yearListener != null) {
            yearListener.onYearChange(shownYear);
        }
        if (selectListener != null) {
            if (isClick) {
                selectListener.onCalendarClick(day, true);
            }
            selectListener.onCalendarSelect(day, isClick);
        }
    }

    void showWeek(boolean week) {
        if (monthView != null && weekView != null) {
            monthView.setVisibility(week ? GONE : VISIBLE);
            weekView.setVisibility(week ? VISIBLE : GONE);
        }
    }

    private void refresh() {
        for (View v : new View[]{monthView, weekView}) {
            if (v != null) {
                v.invalidate();
            }
        }
    }

    /** The days of the month on show, from the start of its first week to the end of its last. */
    List<Calendar> monthItems() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(shownYear, shownMonth - 1, 1);
        int lead = (c.get(java.util.Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
        int cells = (lead + c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH) + 6) / 7 * 7;
        c.add(java.util.Calendar.DAY_OF_MONTH, -lead);
        List<Calendar> days = new ArrayList<>();
        for (int i = 0; i < cells; i++) {
            Calendar day = Calendar.of(c);
            day.currentMonth = day.getMonth() == shownMonth;
            days.add(day);
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /** The seven days of the selected day's week. */
    List<Calendar> weekItems() {
        java.util.Calendar c = selected.toJava();
        c.add(java.util.Calendar.DAY_OF_MONTH, -((c.get(java.util.Calendar.DAY_OF_WEEK) - weekStart + 7) % 7));
        List<Calendar> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            days.add(Calendar.of(c));
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }
}
