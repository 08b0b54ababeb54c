/*
 * Drives the finished-tasks screen end to end. Of two tasks due today, one is marked finished and
 * saved. Home is then built, and a click in the last row of Home's task list starts the activity
 * that the test builds from the captured intent. The test checks for a day header followed by the
 * finished task's row, then clicks views in that row and reads each effect from a new Load.fresh()
 * store or from the next started intent.
 */
package com.welralix.activity;

import static com.welralix.activity.Ui.click;
import static com.welralix.activity.Ui.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calendar.Load;
import app.calendar.SyncHelper;
import app.calendar2.HomeFragmentTest;
import app.util2.DateUtil;

import com.welralix.bean.TaskBean;
import com.welralix.module.notes.main.MainActivity;

import fish.schedule.todo.reminder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompletedTasksActivityTest {

    @Test
    public void homeFooterListsFinishedTasksByDateToStarOpenAndUnfinish() throws Exception {
        // Both tasks go in through addTask first, so the finished flag reaches the store only
        // through the later updateTask.
        SyncHelper store = Load.fresh();
        TaskBean done = HomeFragmentTest.dueToday("file taxes");
        TaskBean open = HomeFragmentTest.dueToday("book flights");
        store.addTask(done);
        store.addTask(open);
        done.setFinish(true);
        store.updateTask(done);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.idle();
        RecyclerView homeList = main.homeFragment.taskRecycler;
        layout(main.getWindow().getDecorView());
        // The footer is the last adapter position; findViewHolderForAdapterPosition returns null
        // for a position with no bound holder, so every lookup comes after the layout call.
        View footer = homeList.findViewHolderForAdapterPosition(homeList.getAdapter().getItemCount() - 1).itemView;
        click(footer.findViewById(R.id.bk));
        Intent intent = shadowOf(main).getNextStartedActivity();
        CompletedTasksActivity completed = Robolectric.buildActivity(CompletedTasksActivity.class, intent).setup().get();

        RecyclerView list = completed.findViewById(R.id.dt);
        layout(completed.getWindow().getDecorView());
        // The header is expected to show the formatted finish day with its first five characters
        // cut off by substring(5).
        String day = DateUtil.format(done.getFinishTime(), DateUtil.yearMonthDaySlashPattern).substring(5);
        assertEquals(day, ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dv)).getText().toString());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("file taxes", ((TextView) row.findViewById(R.id.t1)).getText().toString());
        // The open task is not listed, so one header and one finished row make the count of two.
        assertEquals(2, list.getAdapter().getItemCount());

        // star it, open it, then take the tick off: the row leaves the list
        click(row.findViewById(R.id.sx));
        // The task is read through a new Load.fresh() store rather than the held done bean, so the
        // check shows the change was written.
        assertTrue(Load.fresh().findTaskById(done.getId()).isPriority());
        click(row.findViewById(R.id.s7));
        Intent detail = shadowOf(completed).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(done.getId(), detail.getLongExtra("task_entry_id", 0));
        click(row.findViewById(R.id.s1));
        // Unfinishing drops the row, so the count falls from two to one.
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(Load.fresh().findTaskById(done.getId()).isFinish());
    }
}
