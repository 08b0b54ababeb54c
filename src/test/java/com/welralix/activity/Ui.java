package com.welralix.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import fish.schedule.todo.reminder.R;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: taps and layout passes as the screens get them on a device.
 */
public class Ui {
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view; ButterKnife's click guard lets the next tap through once the looper has run. */
    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** Lays out a view tree, so that lists have their rows. */
    public static View layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 480, root.getMeasuredHeight());
        return root;
    }

    /** Types into the sub-task row at position of a task screen's list. */
    public static void typeSubTask(Activity screen, int position, String text) {
        layout(screen.getWindow().getDecorView());
        RecyclerView subTasks = screen.findViewById(R.id.sz);
        ((EditText) subTasks.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.r2)).setText(text);
    }

    /** The content of the popup shown last, laid out. */
    public static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return layout(window.getContentView());
    }
}
