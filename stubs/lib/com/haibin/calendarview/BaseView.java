// Stand-in for the haibin CalendarView library (not served here): what month and week views share,
// the paints and cell sizes their drawing hooks use, and day picking by touch.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseView extends View {
    /**
     * These colours and the 14sp text size stay fixed in this stub, unlike the library, where
     * setting up the view replaces them with the colours and sizes set on the CalendarView.
     */
    protected Paint mCurMonthTextPaint = text(0xFF333333);
    protected Paint mOtherMonthTextPaint = text(0xFFBBBBBB);
    protected Paint mCurMonthLunarTextPaint = text(0xFF666666);
    protected Paint mSchemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSchemeTextPaint = text(0xFF333333);
    protected Paint mSelectTextPaint = text(Color.WHITE);
    protected Paint mCurDayTextPaint = text(0xFF3F7BF6);
    protected int mItemWidth;
    protected int mItemHeight;
    protected int mTextBaseLine;
    CalendarView delegate;
    List<Calendar> items = new ArrayList<>();

    public BaseView(Context context) {
        super(context);
        mSchemePaint.setColor(0xFFFF8A3D);
        mSchemePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mSelectedPaint.setColor(0xFF3F7BF6);
        // The cell height is fixed at 44dp here, unlike the library, which takes it from the
        // CalendarView's item height setting.
        mItemHeight = (int) (44 * getResources().getDisplayMetrics().density);
    }

    private Paint text(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(14 * getContext().getResources().getDisplayMetrics().scaledDensity);
        return p;
    }

    /** Called before each drawing pass. */
    protected void onPreviewHook() {
    }

    void measureItems(int width) {
        mItemWidth = width / 7;
        mTextBaseLine = (int) (mItemHeight / 2 - (mCurMonthTextPaint.ascent() + mCurMonthTextPaint.descent()) / 2);
    }

    boolean hasScheme(Calendar day) {
        return delegate.schemes.containsKey(day.toString());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mItemWidth > 0) {
            int index = (int) (event.getY() / mItemHeight) * 7 + Math.min(6, (int) (event.getX() / mItemWidth));
            if (index >= 0 && index < items.size()) {
                delegate.select(items.get(index), true);
                performClick();
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
