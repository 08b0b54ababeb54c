/*
 * Draws one week row for the calendar library's week view: a filled circle for the selected day,
 * an outline circle of the same radius for days with a scheme, and the day number. The hooks get
 * only x, so circles and text are placed vertically within the single row.
 */
package com.welralix.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.WeekView;

import com.haibin.calendarview.Calendar;

/**
 * 周视图
 */
public class SimpleWeekView extends WeekView {

    /**
     * Set in onPreviewHook and read by both circle draws; it stays 0 until that hook has run.
     */
    public int mRadius;

    public SimpleWeekView(Context context) {
        super(context);
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, mRadius, mSelectedPaint);
        return false;
    }

    @Override
    public void onPreviewHook() {
        // Integer division runs first, so for a 100 x 80 cell, 80 / 5 = 16, and times 2 gives a
        // radius of 32 px.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5*2;
        mSchemePaint.setStyle(Paint.Style.STROKE);

    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar day, int x) {
        // Uses the same center and radius as the selection circle, but the paint is in stroke
        // style from onPreviewHook, so it draws a ring.
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, mRadius, mSchemePaint);
    }


    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        final float cy = mTextBaseLine;

        final int cx =  x + (mItemWidth / 2);
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx,cy, mSelectTextPaint);
        } else if (hasScheme) {
            // Today uses the current-day paint; every other scheme day, in or out of the current
            // month, uses the scheme paint.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mSchemeTextPaint : mSchemeTextPaint);

        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mCurMonthTextPaint);

        }
    }

}
