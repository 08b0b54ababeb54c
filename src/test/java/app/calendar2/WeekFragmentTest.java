package app.calendar2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.calendar.Load;
import app.calendar.SyncHelper;

import com.welralix.bean.TaskBean;
import com.welralix.module.notes.main.MainActivity;

import fish.schedule.todo.reminder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeekFragmentTest {

    @Test
    public void weekShowsFinishedPerDayNextDaysAndTheAccount() throws Exception {
        SyncHelper store = Load.fresh();
        TaskBean done = HomeFragmentTest.dueToday("done today");
        done.setFinish(true);
        store.addTask(done);
        TaskBean soon = HomeFragmentTest.dueToday("in three days");
        soon.setTriggerTime(soon.getTriggerTime() + 3 * 86400000L);
        store.addTask(soon);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.todo_tab_week).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WeekFragment week = main.weekFragment;
        assertTrue(week.isVisible());
        assertEquals("1", week.tvFinishCount.getText().toString());
        assertEquals("1", week.tvUnfinishedCount.getText().toString());
        assertEquals(7, week.barChart.values.size());
        assertEquals(1, week.barChart.values.stream().mapToInt(Integer::intValue).sum());
        assertEquals(1, week.nextSevenDaysTaskAdapter.tasks.size());
        assertEquals("in three days", week.nextSevenDaysTaskAdapter.tasks.get(0).getTitle());
        // signed out: the sign-in prompt
        assertEquals(main.getString(R.string.b8), week.tvDaysUsed.getText().toString());
    }
}
