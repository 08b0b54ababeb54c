/*
 * Drives the main screen's home list under Robolectric. Each test seeds the task store through
 * Load.fresh, builds MainActivity and drains the main looper so the list is bound. It then acts on
 * rows, the undo bar or the drag callback, and checks both the visible list and the stored tasks.
 * dueToday and rowOf are public so other test classes build tasks and find rows the same way.
 * swipeCallback reads the ItemTouchHelper's private callback by reflection, so drags can be driven
 * without touch events. Rows exist only after the looper is idled, and stored results are read
 * only after the delays the screen waits for.
 */
package app.calendar2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.calendar.Load;
import app.calendar.SyncHelper;
import app.task.swipe.TaskSwipeCallback;

import com.welralix.activity.TaskCreateActivity;
import com.welralix.bean.TaskBean;
import com.welralix.module.notes.main.MainActivity;

import fish.schedule.todo.reminder.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Builds an unsaved task whose trigger time is noon of the current day, keeping the minutes,
     * seconds and milliseconds of now. Setting only the hour keeps the date unchanged, so the task
     * lands on today whatever time the test runs.
     */
    public static TaskBean dueToday(String title) {
        TaskBean task = new TaskBean();
        task.setTitle(title);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 12);
        task.setTriggerTime(c.getTimeInMillis());
        return task;
    }

    /**
     * Finds the row bound to a task by its position in home.taskItems; indexOf compares with
     * equals. For a task not in the list, or a row that is not laid out,
     * findViewHolderForAdapterPosition gives null and reading itemView throws a
     * NullPointerException.
     */
    public static View rowOf(HomeFragment home, TaskBean task) {
        int position = home.taskItems.indexOf(task);
        return home.taskRecycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The drag and swipe callback of home's task list, as its ItemTouchHelper holds it. */
    private static TaskSwipeCallback swipeCallback(HomeFragment home) throws Exception {
        // Assumes the ItemTouchHelper is the first item decoration on the recycler; any decoration
        // added before it makes this cast fail.
        ItemTouchHelper helper = (ItemTouchHelper) home.taskRecycler.getItemDecorationAt(0);
        // mCallback is private in ItemTouchHelper, so it is read by reflection, and the field name
        // must match the library's.
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        return (TaskSwipeCallback) field.get(helper);
    }

    @Test
    public void tasksFromTheStoreShowAndCanBeFinishedAndDeletedWithUndo() throws Exception {
        // The tasks are added before the activity is built, so they are already in the store when
        // the list is first loaded.
        SyncHelper store = Load.fresh();
        TaskBean milk = dueToday("buy milk");
        TaskBean call = dueToday("call mum");
        store.addTask(milk);
        store.addTask(call);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Running the queued main-looper work lets the list load and lay out its rows before rowOf
        // looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = main.homeFragment;
        assertTrue(home.taskItems.contains(milk));
        assertEquals(View.GONE, main.findViewById(R.id.sp).getVisibility());
        assertEquals("buy milk", ((TextView) rowOf(home, milk).findViewById(R.id.t1)).getText().toString());

        // the check box finishes the task
        rowOf(home, milk).findViewById(R.id.s1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The finish is checked in the store, not just on screen.
        assertTrue(store.findTaskById(milk.getId()).isFinish());

        // the row's delete button takes the task off the list; undo puts it back
        rowOf(home, call).findViewById(R.id.todo_slide_delete).performClick();
        // taskItems loses the task at once; the stored task is checked as gone only further down,
        // after the bar's time has run out.
        assertFalse(home.taskItems.contains(call));
        assertEquals(View.VISIBLE, home.undoBar.getVisibility());
        home.undoButton.performClick();
        assertTrue(home.taskItems.contains(call));

        // without undo the task is deleted for good once the bar has faded
        shadowOf(Looper.getMainLooper()).idle();
        rowOf(home, call).findViewById(R.id.todo_slide_delete).performClick();
        // Advancing the looper clock by three seconds lets the bar time out and any work posted
        // with a delay up to then run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Exactly one stored task matches status = 1, and a fresh store no longer finds call,
        // which shows the deletion reached the database.
        assertEquals(1, LitePal.where("status = 1").find(TaskBean.class).size());
        assertEquals(null, Load.fresh().findTaskById(call.getId()));
    }

    @Test
    public void dragReordersUnfinishedTasksAndKeepsTheOrder() throws Exception {
        SyncHelper store = Load.fresh();
        // two tasks without a due time (ordered by creation time whatever the time of day), added a minute apart
        TaskBean first = new TaskBean();
        first.setTitle("first");
        TaskBean second = new TaskBean();
        second.setTitle("second");
        TaskBean finished = dueToday("finished");
        finished.setFinish(true);
        store.addTask(first);
        store.addTask(second);
        store.addTask(finished);
        // Backdating first by 60 * 1000 ms, one minute, after both were stored makes it the older
        // task. save writes the new creation time back so the list reads it on load.
        first.setCreateTime(second.getCreateTime() - 60 * 1000);
        first.save();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = main.homeFragment;

        TaskSwipeCallback callback = swipeCallback(home);
        // finished rows cannot be dragged
        RecyclerView.ViewHolder finishedRow = home.taskRecycler.findViewHolderForAdapterPosition(home.taskItems.indexOf(finished));
        // Zero movement flags means neither drag nor swipe is allowed for a finished row.
        assertEquals(0, callback.getMovementFlags(home.taskRecycler, finishedRow));

        // the newer task comes first; drag the older one above it
        int from = home.taskItems.indexOf(first);
        int to = home.taskItems.indexOf(second);
        // The newer task sits above the older one. For example, with second at 0 and first at 1,
        // the call below moves first from 1 to 0.
        assertTrue(to < from);
        // onItemMove is called directly, bypassing touch handling, and moves first to the position
        // second held.
        callback.moveListener.onItemMove(from, to);
        assertEquals(to, home.taskItems.indexOf(first));
        // the order is written when another category is picked: the top row gets the highest index
        home.onCategorySelected(1);
        // Both sort indices are read from the store, so the assertion shows the order was written,
        // not only moved in memory.
        assertTrue(store.findTaskById(first.getId()).getSortIndex() > store.findTaskById(second.getId()).getSortIndex());
    }

    @Test
    public void deletingTwoTasksWithinTheUndoTimeDeletesBoth() throws Exception {
        SyncHelper store = Load.fresh();
        TaskBean milk = dueToday("buy milk");
        TaskBean call = dueToday("call mum");
        store.addTask(milk);
        store.addTask(call);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = main.homeFragment;

        rowOf(home, milk).findViewById(R.id.todo_slide_delete).performClick();
        // Idling between the two deletes rebinds the list so the second row can be found; both
        // deletes still fall within one three-second wait.
        shadowOf(Looper.getMainLooper()).idle();
        rowOf(home, call).findViewById(R.id.todo_slide_delete).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Two tasks must match status = 1: a second delete during the undo time must not drop the
        // first one still pending.
        assertEquals(2, LitePal.where("status = 1").find(TaskBean.class).size());
        store = Load.fresh();
        assertEquals(null, store.findTaskById(milk.getId()));
        assertEquals(null, store.findTaskById(call.getId()));
    }

    @Test
    public void theGuideTextOfAnEmptyListOpensTaskCreation() throws Exception {
        // No tasks are added, so the home list starts empty and the guide text is shown.
        Load.fresh();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.homeFragment.emptyActionText.getVisibility());
        main.homeFragment.emptyActionText.performClick();
        // The creation screen is started for a result, so it is read from the started-for-result
        // queue. A null here means nothing was launched that way.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("nothing started", started);
        assertEquals(TaskCreateActivity.class.getName(), started.intent.getComponent().getClassName());
    }

    @Test
    public void afterADragTheMovedRowsCheckBoxFinishesItsOwnTask() throws Exception {
        SyncHelper store = Load.fresh();
        TaskBean first = new TaskBean();
        first.setTitle("first");
        TaskBean second = new TaskBean();
        second.setTitle("second");
        store.addTask(first);
        store.addTask(second);
        first.setCreateTime(second.getCreateTime() - 60 * 1000);
        first.save();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = main.homeFragment;

        // drag the older task above the newer one, then tick it
        View moved = rowOf(home, first);
        swipeCallback(home).moveListener.onItemMove(home.taskItems.indexOf(first), home.taskItems.indexOf(second));
        shadowOf(Looper.getMainLooper()).idle();
        moved.findViewById(R.id.s1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the other task was finished", store.findTaskById(second.getId()).isFinish());
        assertTrue(store.findTaskById(first.getId()).isFinish());
    }

    @Test
    public void plusOpensTaskCreation() throws Exception {
        Load.fresh();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ka).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(TaskCreateActivity.class.getName(), intent.getComponent().getClassName());
        // The intent the main screen sent is fed into a real TaskCreateActivity, to check the
        // screen can start from it and set up its input.
        TaskCreateActivity create = Robolectric.buildActivity(TaskCreateActivity.class, intent).setup().get();
        assertNotNull(create.mTaskCreateInput);
    }

    /**
     * Counts the fragments of the given type held by the activity's support FragmentManager,
     * including ones restored after recreation.
     */
    private static long pages(MainActivity main, Class<? extends Fragment> type) {
        return main.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).count();
    }

    @Test
    public void aRecreatedMainScreenKeepsOneHomeAndOneCalendarPage() throws Exception {
        Load.fresh();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate destroys and rebuilds the activity with its saved state. The count of 1 checks
        // that the restored home page is used rather than a second one being added.
        controller.recreate();
        MainActivity main = controller.get();
        assertEquals(1, pages(main, HomeFragment.class));
        // The homeFragment field must point at the fragment the manager holds, not at a separate
        // unattached one.
        assertTrue(main.getSupportFragmentManager().getFragments().contains(main.homeFragment));

        main.findViewById(R.id.todo_tab_calendar).performClick();
        // Recreating after the calendar tab was opened, then opening it again, checks that the
        // restored calendar page is reused in the same way.
        controller.recreate();
        main = controller.get();
        main.findViewById(R.id.todo_tab_calendar).performClick();
        assertEquals(1, pages(main, CalendarFragment.class));
    }
}
