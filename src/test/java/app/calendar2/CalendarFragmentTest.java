/*
 * Opens the main screen with one task due today, switches to the calendar tab, and checks that the
 * month view marks only today and that the task list follows the selected day.
 */
package app.calendar2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.calendar.Load;
import app.calendar.SyncHelper;

import com.haibin.calendarview.CalendarView;
import com.welralix.bean.TaskBean;
import com.welralix.module.notes.main.MainActivity;

import fish.schedule.todo.reminder.R;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {

    @Test
    public void monthMarksTaskDaysAndListsTheChosenDay() throws Exception {
        SyncHelper store = Load.fresh();
        TaskBean task = HomeFragmentTest.dueToday("dentist");
        store.addTask(task);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.todo_tab_calendar).performClick();
        // Running the queued main-looper work lets the tab switch finish before the fragment is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        CalendarFragment calendar = main.calendarFragment;
        assertTrue(calendar.isVisible());

        com.haibin.calendarview.Calendar today = calendar.calendarView.getCurrentCalendar();
        // The marks are read from CalendarView's private schemes map by reflection; exactly one
        // entry, keyed by today's calendar string, is expected.
        Field marks = CalendarView.class.getDeclaredField("schemes");
        marks.setAccessible(true);
        assertEquals(1, ((Map<?, ?>) marks.get(calendar.calendarView)).size());
        assertTrue(((Map<?, ?>) marks.get(calendar.calendarView)).containsKey(today.toString()));
        assertEquals(1, calendar.taskAdapter.getData().size());
        assertEquals("dentist", calendar.taskAdapter.getData().get(0).getTaskBean().getTitle());

        // picking another day shows that day's (no) tasks
        com.haibin.calendarview.Calendar other = calendar.createCalendar(today.getYear(), today.getMonth(),
                today.getDay() == 1 ? 2 : 1, "");
        // other is day 1 of this month, or day 2 when today is the 1st, so it never equals today.
        calendar.onCalendarSelect(other, true);
        assertEquals(0, calendar.taskAdapter.getData().size());
    }
}
