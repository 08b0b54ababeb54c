/*
 * Robolectric tests of the task store: how buildSectionItems groups tasks by due date under
 * headers, and that tasks, categories, category sort orders and new category indexes survive a
 * reload through Load.fresh, which re-reads the test's database.
 */
package app.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welralix.bean.TaskBean;
import com.welralix.bean.TaskCategory;

import fish.schedule.todo.reminder.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncHelperTest {

    /**
     * An unsaved task with the given title and trigger time, created now.
     */
    static TaskBean task(String title, long trigger) {
        TaskBean task = new TaskBean();
        task.setTitle(title);
        task.setTriggerTime(trigger);
        task.setCreateTime(System.currentTimeMillis());
        return task;
    }

    /**
     * Hour and minute are set but seconds and milliseconds keep the clock's values:
     * daysFromToday(-1, 9) is yesterday at 09:00 plus the current seconds.
     */
    static long daysFromToday(int days, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void sectionsByDueDate() {
        Context context = RuntimeEnvironment.getApplication();
        TaskBean overdue = task("overdue", daysFromToday(-1, 9));
        // With trigger -1 this task is expected under the second header, after the due ones.
        TaskBean undated = task("undated", -1);
        TaskBean later = task("later", daysFromToday(3, 9));
        // Expected layout: header az, the overdue task, header ay, then undated and later in
        // either order, five rows in all.
        List<Object> rows = SyncHelper.getInstance().buildSectionItems(context,
                Arrays.asList(undated, later, overdue), false, false);
        String today = context.getString(R.string.az);
        String other = context.getString(R.string.ay);
        assertEquals(Arrays.asList(today, overdue, other, undated, later).size(), rows.size());
        assertEquals(today, rows.get(0));
        assertEquals(overdue, rows.get(1));
        assertEquals(other, rows.get(2));
        assertTrue(rows.subList(3, 5).containsAll(Arrays.asList(undated, later)));

        // nothing due: no headers at all
        rows = SyncHelper.getInstance().buildSectionItems(context, Arrays.asList(undated), false, false);
        assertEquals(Arrays.<Object>asList(undated), rows);
    }

    @Test
    public void tasksAndCategoriesComeBackFromTheDatabase() throws Exception {
        SyncHelper store = Load.fresh();
        // a new install gets the four default categories
        assertEquals(4, store.getCategories().size());
        // Index 2 of the default categories is the one used throughout this test.
        TaskCategory work = store.getCategories().get(2);
        TaskBean task = task("call the bank", daysFromToday(0, 12));
        task.setCategory(work);
        store.addTask(task);
        TaskBean gone = task("gone", -1);
        store.addTask(gone);
        // Added and then deleted, so the reload must not bring it back.
        store.deleteTask(gone);

        // A fresh store re-reads the database, so the checks below see only what was persisted.
        store = Load.fresh();
        assertEquals(1, store.getTaskBeans().size());
        TaskBean loaded = store.getTaskBeans().get(0);
        assertEquals("call the bank", loaded.getTitle());
        assertEquals(work.getCategoryName(), loaded.getCategory().getCategoryName());
        // The reload must also rebuild the link from the category to its tasks.
        assertTrue(store.getCategories().get(2).getTaskBeanList().contains(loaded));
    }

    @Test
    public void aDeletedTaskNamedInItsCategorysSortOrderIsLeftOutAfterAReload() throws Exception {
        SyncHelper store = Load.fresh();
        Context context = RuntimeEnvironment.getApplication();
        TaskCategory work = store.getCategories().get(2);
        TaskBean kept = task("kept", -1);
        kept.setCategory(work);
        store.addTask(kept);
        TaskBean gone = task("gone", -1);
        gone.setCategory(work);
        store.addTask(gone);
        // the order a drag in the category writes, then the task is deleted
        work.setSortOrder(kept.getIndex() + ",2#" + gone.getIndex() + ",1#");
        store.updateCategory(work);
        store.deleteTask(gone);

        store = Load.fresh();
        // buildCategoryItems must skip the order entry whose task no longer exists, leaving only
        // kept.
        List<Object> rows = store.buildCategoryItems(context, store.getCategories().get(2));
        assertEquals(1, RepeatRulesTest.tasks(rows).size());
        assertEquals("kept", RepeatRulesTest.tasks(rows).get(0).getTitle());
    }

    @Test
    public void aNewCategoryAfterAReloadGetsAnIndexAboveAllOthers() throws Exception {
        SyncHelper store = Load.fresh();
        // categories made and deleted leave gaps in the ids: the last two get ids 15 and 16
        for (int i = 0; i < 10; i++) {
            TaskCategory scratch = new TaskCategory("scratch");
            store.insertCategory(scratch);
            store.deleteCategory(scratch);
        }
        store.insertCategory(new TaskCategory("home"));
        store.insertCategory(new TaskCategory("gym"));

        // After the reload the store must give the next category an index above every existing
        // one, not reuse a gap.
        store = Load.fresh();
        TaskCategory added = new TaskCategory("garden");
        store.insertCategory(added);
        for (TaskCategory other : store.getCategories()) {
            // other == added skips the new category itself; on failure the message shows both
            // indexes.
            assertTrue(other.getCategoryName() + " has index " + other.getIndex() + ", the new one " + added.getIndex(),
                    other == added || other.getIndex() < added.getIndex());
        }
    }
}
