/*
 * Follows a rightward finger move over a view and draws a line across its middle as far as the
 * finger has gone. On release it reports to the listener. A move past 60% of the measured title is
 * a finish or a finish toggle; a barely moved finger is a tap. setTask loads the title, text size
 * and state and clears any drawn slide.
 */
package com.welralix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.welralix.bean.TaskBean;

/**
 * Lies over a task's title. A tap opens the task; a swipe to the right strikes the title through
 * as the finger moves and, once past most of the title, finishes the task (or, for a finished
 * task, takes the finish back).
 */
public class SlideView extends View {
    public TaskBean task;
    public boolean finished;
    public String title = "";
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public OnSlideTaskFinishListener listener;
    public float downX;
    public float downY;
    /**
     * How far right of the down point the finger is, never negative; also the length of the drawn
     * line.
     */
    public float slide;

    public interface OnSlideTaskFinishListener {
        void onSlideFinish(boolean isFinish, TaskBean taskData);

        void onFinishToggle(TaskBean taskData);

        void onTaskClick(TaskBean taskData);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF9E9E9E);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setTask(TaskBean task, boolean finished, String title, float textSize) {
        this.task = task;
        this.finished = finished;
        this.title = title;
        paint.setTextSize(textSize);
        slide = 0;
        invalidate();
    }

    public void setOnSlideTaskFinishListener(OnSlideTaskFinishListener listener) {
        this.listener = listener;
    }

    /**
     * The measured title text, capped at the view's width, so a long title never needs a longer
     * swipe than the view allows.
     */
    public float titleWidth() {
        return Math.min(getWidth(), paint.measureText(title));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                slide = 0;
                // Taking the down is what makes the view receive the moves and the up.
                return true;
            case MotionEvent.ACTION_MOVE:
                slide = Math.max(0, event.getX() - downX);
                if (slide > slop) {
                    // Past the slop, ancestors stop intercepting, so the list neither scrolls nor
                    // starts its own row slide during the swipe.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Total movement on both axes, used only to tell a tap from a drag.
                float moved = Math.abs(event.getX() - downX) + Math.abs(event.getY() - downY);
                // A 200-pixel title needs slide above 120 and above the slop.
                boolean across = slide > titleWidth() * 0.6f && slide > slop;
                slide = 0;
                invalidate();
                if (listener != null && task != null) {
                    // A finished task's swipe goes to onFinishToggle, and an unfinished one's goes
                    // to onSlideFinish(true, task).
                    if (across && finished) {
                        listener.onFinishToggle(task);
                    } else if (across) {
                        listener.onSlideFinish(true, task);
                    } else if (moved < slop) {
                        performClick();
                        listener.onTaskClick(task);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                slide = 0;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (slide > 0) {
            float y = getHeight() / 2f;
            canvas.drawLine(0, y, Math.min(slide, titleWidth()), y, paint);
        }
    }
}
