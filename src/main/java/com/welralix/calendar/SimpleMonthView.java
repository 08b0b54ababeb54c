package com.welralix.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.MonthView;

import e.c.a.a.a_2;
import e.i.a.b_2;

import fish.schedule.todo.reminder.R;

public class SimpleMonthView extends MonthView {

    public SimpleMonthView(Context context) {
        super(context);

        a_2.a(2.0F);
        a_2.a(4.0F);
        a_2.a(10.0F);
    }

    @Override
    public boolean a(Canvas canvas, b_2 calendar, int x, int y, boolean hasScheme) {
        // The circle is centred half of t right of x and half of s below y. Its radius is half of
        // the df dimension, so df sets the circle's diameter.
        canvas.drawCircle(x + t / 2, y + s / 2, getResources().getDimensionPixelSize(R.dimen.df) / 2, l);
        return false;
    }

    @Override
    public void i() {
        int radius = Math.min(t, s) / 5;
        k.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void a(Canvas canvas, b_2 day, int x, int y) {
        int mDotDiameter = getResources().getDimensionPixelSize(R.dimen.dl);
       // The dot's centre sits one diameter above y + s and its radius is half a diameter, so a
       // half-diameter gap is left below it. For example, with s = 60 and dl = 8, the centre is at
       // y + 52 and the bottom edge at y + 56.
       canvas.drawCircle(
               x + t / 2,
               y + s - mDotDiameter,
                mDotDiameter / 2,
               k
           );
    }


    @Override
    public void a(Canvas canvas, b_2 calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // Every day's number shares the baseline y + u and is centred horizontally on x + t / 2.
        final float cy = y + u;
        int cx = x + t / 2;
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.b()), cx, cy, n);
        } else if (hasScheme) {
            // calendar.m() is tested first, so paint o wins over the n() choice whenever both
            // hold.
            canvas.drawText(String.valueOf(calendar.b()), cx, cy, calendar.m() ? o : calendar.n() ? m : this.f);

        } else
            canvas.drawText(String.valueOf(calendar.b()), cx, cy, calendar.m() ? o : calendar.n() ? d : e_4);

    }

    @Override
    public void b(int layout, int mWeek) {
    }
}
