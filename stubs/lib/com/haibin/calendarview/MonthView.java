// Stand-in for the haibin CalendarView library (not served here): the month grid. It lays the days of
// the month on show (with the neighbouring days that fill its weeks) in rows of seven and hands each
// cell to the subclass's drawing hooks.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context);
    }

    /** Draws the selection of a day; true asks for its scheme mark too. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
                                       boolean isSelected);

    /** Called before each cell is drawn, with its top-left corner. */
    protected void onLoopStart(int x, int y) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        items = delegate.monthItems();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), items.size() / 7 * mItemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        items = delegate.monthItems();
        measureItems(getWidth());
        onPreviewHook();
        for (int i = 0; i < items.size(); i++) {
            Calendar day = items.get(i);
            int x = i % 7 * mItemWidth;
            int y = i / 7 * mItemHeight;
            onLoopStart(x, y);
            boolean scheme = hasScheme(day);
            boolean selected = day.equals(delegate.getSelectedCalendar());
            if (selected) {
                if (onDrawSelected(canvas, day, x, y, scheme) && scheme) {
                    onDrawScheme(canvas, day, x, y);
                }
            } else if (scheme) {
                onDrawScheme(canvas, day, x, y);
            }
            onDrawText(canvas, day, x, y, scheme, selected);
        }
    }
}
