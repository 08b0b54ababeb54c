/*
 * Checks the cold-start path on an empty store. The splash screen, given three seconds of
 * main-looper time, starts MainActivity and finishes. MainActivity, built from that intent, then
 * shows its Home fragment with four category chips, no task rows and the empty-state view visible.
 */
package com.welralix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.calendar.Load;
import app.calendar2.HomeFragment;

import com.welralix.module.notes.main.MainActivity;

import fish.schedule.todo.reminder.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void startEndsOnAnEmptyHome() throws Exception {
        // Only the side effect of this call is used; the later check of zero task items depends on
        // it leaving no tasks.
        Load.fresh();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idleFor moves the looper clock ahead three seconds and runs every message that falls due
        // in that span, so a delayed hand-off fires without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Idling after setup lets posted work run before the fragment and its lists are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = main.homeFragment;
        assertTrue(home.isVisible());
        // the four default categories as chips, no task rows, and the empty hint
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.d2)).getAdapter().getItemCount());
        assertEquals(0, home.taskItems.size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.sp).getVisibility());
    }
}
