/*
 * Checks how the store treats repeating tasks: each case saves a RepeatCondition, gives a task
 * finish records as comma-joined pairs each ended by #, runs buildItems, and checks the shown
 * date, the finished copies and what a reload through Load.fresh reads back from the database.
 */
package app.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welralix.bean.RepeatCondition;
import com.welralix.bean.TaskBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RepeatRulesTest {

    static TaskBean repeating(SyncHelper store, int type, long trigger, String records) {
        RepeatCondition condition = new RepeatCondition(type);
        condition.save();
        TaskBean task = SyncHelperTest.task("repeat " + type, trigger);
        task.setRepeatCondition(condition);
        task.setFinishTimeList(records);
        store.addTask(task);
        return task;
    }

    /**
     * Rows may hold entries other than tasks, such as header strings; only the TaskBean rows are
     * kept, in their order.
     */
    static List<TaskBean> tasks(List<Object> rows) {
        List<TaskBean> tasks = new ArrayList<>();
        for (Object row : rows) {
            if (row instanceof TaskBean) {
                tasks.add((TaskBean) row);
            }
        }
        return tasks;
    }

    /**
     * Calendar arithmetic, so a month added to 31 January lands on the last day of February, not
     * in March.
     */
    static long plus(long time, int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.add(field, amount);
        return c.getTimeInMillis();
    }

    @Test
    public void afterAFinishTheTaskComesBackOnItsNextDate() throws Exception {
        SyncHelper store = Load.fresh();
        Context context = RuntimeEnvironment.getApplication();
        // Three days back at 09:00, so each next date computed below lies ahead of now.
        long trigger = SyncHelperTest.daysFromToday(-3, 9);
        // weekly: seven days later; monthly: the same day a month later; yearly: a year later
        long[][] cases = {{RepeatCondition.TYPE_WEEKLY, trigger + 7 * 24 * 3600 * 1000L},
                {RepeatCondition.TYPE_MONTHLY, plus(trigger, Calendar.MONTH, 1)},
                {RepeatCondition.TYPE_YEARLY, plus(trigger, Calendar.YEAR, 1)}};
        for (long[] c : cases) {
            // The record starts at the trigger time, so that occurrence counts as finished and the
            // next date is expected.
            TaskBean task = repeating(store, (int) c[0], trigger, trigger + "," + (trigger + 3600000) + "#");
            // the list shows the task on its next date; the finished occurrence goes to the completed ones
            List<TaskBean> rows = tasks(store.buildItems(context, Arrays.asList(task)));
            assertEquals(Arrays.asList(task), rows);
            assertFalse(task.isFinish());
            assertEquals(c[1], task.getRepeatShowTime());
            // The finished occurrence is a repeat copy keeping the old date, while the task itself
            // has moved on.
            TaskBean done = store.getFinishedTasks().get(0);
            assertTrue(done.isRepeatCopy());
            assertEquals(trigger, done.getRepeatShowTime());
            // Load.fresh replaces the singleton, so store is re-pointed at the new instance for
            // the next case; the reload also proves the new date was written.
            assertEquals(c[1], Load.fresh().findTaskById(task.getId()).getRepeatShowTime());
            store = SyncHelper.getInstance();
        }
    }

    @Test
    public void aDailyTaskFinishedTodayWaitsForTomorrow() throws Exception {
        SyncHelper store = Load.fresh();
        Context context = RuntimeEnvironment.getApplication();
        long trigger = SyncHelperTest.daysFromToday(-3, 9);
        // trigger plus three days is today at 09:00; plus two is yesterday at 09:00.
        long today = plus(trigger, Calendar.DAY_OF_MONTH, 3);
        long yesterday = plus(trigger, Calendar.DAY_OF_MONTH, 2);

        // finished yesterday: today it is due again
        TaskBean task = repeating(store, RepeatCondition.TYPE_DAILY, trigger, yesterday + "," + yesterday + "#");
        List<TaskBean> rows = tasks(store.buildItems(context, Arrays.asList(task)));
        assertEquals(Arrays.asList(task), rows);
        assertFalse(task.isFinish());
        // Compared in whole seconds, so a difference below one second is ignored.
        assertEquals(today / 1000, task.getRepeatShowTime() / 1000);
        assertEquals(1, store.getFinishedTasks().size());

        // finished today as well: today's finished occurrence is listed, not the task
        task.setFinishTimeList(task.getFinishTimeList() + today + "," + today + "#");
        // Now two records exist, and the finished count grows from one to two.
        rows = tasks(store.buildItems(context, Arrays.asList(task)));
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).isRepeatCopy() && rows.get(0).isFinish());
        assertEquals(today, rows.get(0).getRepeatShowTime());
        assertEquals(2, store.getFinishedTasks().size());

        // taking today's tick off drops today's record only
        task.setRepeatShowTime(today);
        store.cancelFinishRecord(task);
        assertEquals(yesterday + "," + yesterday + "#", Load.fresh().findTaskById(task.getId()).getFinishTimeList());
    }
}
