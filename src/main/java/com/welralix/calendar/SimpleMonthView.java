/*
 * Draws each day cell of the calendar library's month grid: a filled circle behind the selected
 * day, a small ring near the bottom of days with a scheme, and the day number in a paint chosen by
 * the day's state. Each draw hook gets the cell's top-left x and y, and centers come from adding
 * half of mItemWidth and mItemHeight.
 */
package com.welralix.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.MonthView;

import com.blankj.utilcode.util.ConvertUtils;
import com.haibin.calendarview.Calendar;

import fish.schedule.todo.reminder.R;

public class SimpleMonthView extends MonthView {

    public SimpleMonthView(Context context) {
        super(context);

        ConvertUtils.dp2px(2.0F);
        ConvertUtils.dp2px(4.0F);
        ConvertUtils.dp2px(10.0F);
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // The circle's diameter is the dimension resource R.dimen.df, and it is centered in the
        // cell, so a 100 x 80 px cell at x=0, y=0 is centered at (50, 40).
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, getResources().getDimensionPixelSize(R.dimen.df) / 2, mSelectedPaint);
        return false;
    }

    @Override
    public void onPreviewHook() {
        int radius = Math.min(mItemWidth, mItemHeight) / 5;
        // The scheme paint is set to outline only here, so the mark drawn in onDrawScheme is a
        // ring and not a filled dot.
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar day, int x, int y) {
        // The ring's center sits one full diameter above the cell bottom, so with a 10 px diameter
        // and an 80 px cell it lands at y+70, leaving a 5 px gap below its edge.
        int mDotDiameter = getResources().getDimensionPixelSize(R.dimen.dl);
       canvas.drawCircle(
               x + mItemWidth / 2,
               y + mItemHeight - mDotDiameter,
                mDotDiameter / 2,
               mSchemePaint
           );
    }


    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // mTextBaseLine is the baseline within a cell, so adding y moves the text into this row;
        // cx centers it horizontally.
        final float cy = y + mTextBaseLine;
        int cx = x + mItemWidth / 2;
        // Selection styling takes precedence over both scheme and today styling.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, mSelectTextPaint);
        } else if (hasScheme) {
            // calendar.isCurrentDay() is tested first, so paint o wins over the n() choice whenever both
            // hold.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mSchemeTextPaint : this.mCurMonthLunarTextPaint);

        } else
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);

    }

    @Override
    public void onLoopStart(int layout, int mWeek) {
    }
}
