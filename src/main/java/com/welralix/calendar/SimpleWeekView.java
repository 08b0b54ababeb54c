package com.welralix.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.WeekView;

import e.i.a.b_2;

/**
 * 周视图
 */
public class SimpleWeekView extends WeekView {

    public int mRadius;

    public SimpleWeekView(Context context) {
        super(context);
    }

    @Override
    public boolean a(Canvas canvas, b_2 calendar, int x, boolean hasScheme) {
        canvas.drawCircle(x + t / 2, s / 2, mRadius, l);
        return false;
    }

    @Override
    public void h() {
        // The integer division runs before the multiplication. For min(t, s) = 52 this gives 52 /
        // 5 = 10, then 10 * 2 = 20, not 20.8.
        mRadius = Math.min(t, s) / 5*2;
        k.setStyle(Paint.Style.STROKE);

    }

    @Override
    public void a(Canvas canvas, b_2 day, int x) {
        // This draws the same circle as the selected drawing, at the same centre and mRadius, but
        // with paint k instead of l.
        canvas.drawCircle(x + t / 2, s / 2, mRadius, k);
    }


    @Override
    public void a(Canvas canvas, b_2 calendar, int x, boolean hasScheme, boolean isSelected) {
        // The baseline is u alone with no row offset; only cx changes from one day to the next.
        final float cy = u;

        final int cx =  x + (t / 2);
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.b()), cx,cy, n);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.b()), cx, cy, calendar.m() ? o : calendar.n() ? m : m);

        } else {
            canvas.drawText(String.valueOf(calendar.b()), cx, cy, calendar.m() ? o : calendar.n() ? d : d);

        }
    }

}
