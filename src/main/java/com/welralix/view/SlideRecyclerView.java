/*
 * Lets rows of a RecyclerView be dragged left over a button menu, and tracks the one row left open
 * in openRow. onInterceptTouchEvent records the down point and the touched row, and shuts any
 * other open row. It takes over the gesture once a horizontal move passes the touch slop.
 * onTouchEvent then moves the row's content and, on release, snaps it open or shut.
 * onChildAttachedToWindow resets recycled rows and wires their two buttons to the listener by
 * adapter position. The static isSliding flag is shared by every instance.
 */
package com.welralix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fish.schedule.todo.reminder.R;

/**
 * A list whose task rows slide to the left to show their buttons, reschedule and delete. A row
 * that has them is a frame with the buttons underneath (R.id.todo_slide_menu) and its content on
 * top; the content moves with the finger and stays open or shut on release.
 */
public class SlideRecyclerView extends RecyclerView {
    /** True while a row is being slid, so a drag of the list does not start with it. */
    public static boolean isSliding;
    /**
     * May stay null; the buttons then only shut the open row.
     */
    public TaskSlidePositionListener listener;
    /**
     * The row last released open, or null. A down on any other row slides it shut.
     */
    public View openRow;
    public View touchedRow;
    public float downX;
    public float downY;
    /**
     * The content's translation at the down, so a drag on an open row starts from minus the menu
     * width instead of 0.
     */
    public float startShift;

    public interface TaskSlidePositionListener {
        void onReschedule(int position);

        void onDelete(int position);

        void onDataChanged();
    }

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTaskSlidePositionListener(TaskSlidePositionListener listener) {
        this.listener = listener;
    }

    /**
     * The last child of a row with two or more children, drawn over the others. It is null for a
     * plain row, which the touch code then leaves alone.
     */
    public static View content(View row) {
        return row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1
                ? ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1) : null;
    }

    /**
     * Gives 0 when the row has no menu or the menu is not laid out yet, which keeps
     * onInterceptTouchEvent from starting a slide.
     */
    public static int menuWidth(View row) {
        View menu = row.findViewById(R.id.todo_slide_menu);
        return menu == null ? 0 : menu.getWidth();
    }

    public void closeOpenRow() {
        if (openRow != null && content(openRow) != null) {
            content(openRow).animate().translationX(0).setDuration(150).start();
        }
        openRow = null;
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        // A recycled row may come back still shifted, so its content is put back in place.
        if (content(child) != null) {
            content(child).setTranslationX(0);
        }
        View reschedule = child.findViewById(R.id.todo_slide_reschedule);
        View delete = child.findViewById(R.id.todo_slide_delete);
        if (reschedule == null || delete == null) {
            return;
        }
        final View row = child;
        reschedule.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeOpenRow();
                // The position is looked up at click time because the row may have moved.
                // NO_POSITION means the row is no longer bound, and the click is then dropped.
                if (listener != null && getChildAdapterPosition(row) != NO_POSITION) {
                    listener.onReschedule(getChildAdapterPosition(row));
                }
            }
        });
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeOpenRow();
                if (listener != null && getChildAdapterPosition(row) != NO_POSITION) {
                    listener.onDelete(getChildAdapterPosition(row));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            touchedRow = findChildViewUnder(e.getX(), e.getY());
            if (openRow != null && openRow != touchedRow) {
                closeOpenRow();
            }
            startShift = touchedRow != null && content(touchedRow) != null ? content(touchedRow).getTranslationX() : 0;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && touchedRow != null
                && menuWidth(touchedRow) > 0) {
            float dx = e.getX() - downX;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // Takes over only a move that passes the slop, is more sideways than vertical, and is
            // either leftward or starts from an open row. With slop 24, dx -30 and dy 10 starts a
            // slide, while dx 30 on a shut row does not.
            if (Math.abs(dx) > slop && Math.abs(dx) > Math.abs(e.getY() - downY) && (dx < 0 || startShift < 0)) {
                isSliding = true;
                return true;
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!isSliding || touchedRow == null || content(touchedRow) == null) {
            return super.onTouchEvent(e);
        }
        View content = content(touchedRow);
        int width = menuWidth(touchedRow);
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Clamps the shift to [-width, 0]. With width 200 and startShift -200, a finger moving
            // 50 right leaves the content at -150.
            content.setTranslationX(Math.max(-width, Math.min(0, startShift + e.getX() - downX)));
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // Past half the menu the row opens: at width 200, -120 snaps to -200 and -80 snaps
            // back to 0.
            boolean open = content.getTranslationX() < -width / 2f;
            content.animate().translationX(open ? -width : 0).setDuration(150).start();
            openRow = open ? touchedRow : null;
            isSliding = false;
        }
        // Every event of a slide is consumed, so the list does not scroll under it.
        return true;
    }
}
