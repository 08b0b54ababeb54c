/*
 * Checks the starred-tasks screen twice on one store. With no tasks, one view is visible and the
 * list is gone. With a plain task, a starred finished task and a starred open task, the list shows
 * only the starred pair, with the open one first.
 */
package com.welralix.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calendar.Load;
import app.calendar.SyncHelper;
import app.calendar2.HomeFragmentTest;

import com.welralix.bean.TaskBean;

import fish.schedule.todo.reminder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StarTaskActivityTest {

    @Test
    public void listsStarredTasksUnfinishedFirst() throws Exception {
        SyncHelper store = Load.fresh();
        // A separate instance is built for the empty case; the second instance, built after the
        // tasks are saved, is the one whose list is checked.
        StarTaskActivity empty = Robolectric.buildActivity(StarTaskActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.qp).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.qn).getVisibility());

        TaskBean plain = HomeFragmentTest.dueToday("plain");
        TaskBean starredDone = HomeFragmentTest.dueToday("starred, done");
        TaskBean starred = HomeFragmentTest.dueToday("starred");
        // Tasks are added in plain, done, open order, so the open starred task at position 0 shows
        // the list is ordered by finish state rather than by insertion.
        for (TaskBean task : new TaskBean[]{plain, starredDone, starred}) {
            store.addTask(task);
        }
        // Priority and finish are changed after addTask, so they reach the store only through
        // updateTask.
        starredDone.setPriority(true);
        starredDone.setFinish(true);
        store.updateTask(starredDone);
        starred.setPriority(true);
        store.updateTask(starred);

        StarTaskActivity stars = Robolectric.buildActivity(StarTaskActivity.class).setup().get();
        RecyclerView list = stars.findViewById(R.id.qn);
        Ui.layout(stars.getWindow().getDecorView());
        assertEquals(View.GONE, stars.findViewById(R.id.qp).getVisibility());
        // two rows and the footer
        assertEquals(3, list.getAdapter().getItemCount());
        // Position 0 is the open starred task and position 1 the finished one; the plain task
        // appears in neither.
        assertEquals("starred", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.t1)).getText().toString());
        assertEquals("starred, done", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.t1)).getText().toString());
    }
}
