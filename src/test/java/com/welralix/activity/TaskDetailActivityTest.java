/*
 * Tests the task detail screen, which every test reaches through openFromHome: it builds
 * MainActivity, finds the task's row in Home's list by its index in taskItems, clicks a view in
 * it, and builds TaskDetailActivity from the started intent. Tests seed the store with tasks due
 * today, some with a daily RepeatCondition from daily. They then edit fields, use the more-menu
 * popup, delete or share. Each outcome is read from a new Load.fresh() store, from Home's lists,
 * or from started intents.
 */
package com.welralix.activity;

import static com.welralix.activity.Ui.click;
import static com.welralix.activity.Ui.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calendar.Load;
import app.calendar.SyncHelper;
import app.calendar2.DueDateDialog;
import app.calendar2.HomeFragment;
import app.calendar2.HomeFragmentTest;

import com.welralix.bean.RepeatCondition;
import com.welralix.bean.SubTask;
import com.welralix.bean.TaskBean;
import com.welralix.bean.TaskCategory;
import com.welralix.module.notes.main.MainActivity;

import fish.schedule.todo.reminder.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TaskDetailActivityTest {

    /** Home with the task on it; a tap on its row opens the detail screen. */
    static TaskDetailActivity openFromHome(TaskBean task) throws Exception {
        // The row's adapter position is taken as the task's index in taskItems. A task missing
        // from Home gives -1, no view holder and a NullPointerException on itemView.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.idle();
        View row = main.homeFragment.taskRecycler
                .findViewHolderForAdapterPosition(main.homeFragment.taskItems.indexOf(task)).itemView;
        click(row.findViewById(R.id.s7));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Checking the id here makes every caller fail early if the wrong row was clicked.
        assertEquals(task.getId(), intent.getLongExtra("task_entry_id", 0));
        return Robolectric.buildActivity(TaskDetailActivity.class, intent).setup().get();
    }

    /**
     * Each call saves a new daily RepeatCondition of its own and attaches it before addTask, so no
     * two tasks made here share a condition object.
     */
    static TaskBean daily(SyncHelper store, String title) {
        TaskBean task = HomeFragmentTest.dueToday(title);
        RepeatCondition daily = new RepeatCondition(RepeatCondition.TYPE_DAILY);
        daily.save();
        task.setRepeatCondition(daily);
        store.addTask(task);
        return task;
    }

    @Test
    public void editsTitleSubTasksCategoryAndDueDate() throws Exception {
        SyncHelper store = Load.fresh();
        TaskBean task = HomeFragmentTest.dueToday("call the bank");
        // Reminder type 3 goes with a reminder time of 10 * 60 * 1000 = 600,000 ms before the
        // trigger; the dialog is later expected to show that same timestamp.
        task.setReminderType(3);
        task.setReminderTime(task.getTriggerTime() - 10 * 60 * 1000);
        store.addTask(task);
        TaskDetailActivity detail = openFromHome(task);
        assertEquals("call the bank", ((EditText) detail.findViewById(R.id.sk)).getText().toString());

        ((EditText) detail.findViewById(R.id.sk)).setText("call the bank at 9");
        click(detail.findViewById(R.id.ba));
        Ui.typeSubTask(detail, 0, "account number");

        click(detail.findViewById(R.id.sj));
        RecyclerView categories = Ui.popup().findViewById(R.id.d1);
        // Position 3 is picked; the label is compared with string resource bw, which the saved
        // category name must match as well.
        click(categories.findViewHolderForAdapterPosition(3).itemView);
        assertEquals(detail.getString(R.string.bw), ((TextView) detail.findViewById(R.id.sh)).getText().toString());

        // the due date moves to tomorrow
        click(detail.findViewById(R.id.gd));
        DueDateDialog due = (DueDateDialog) detail.getSupportFragmentManager().findFragmentByTag(DueDateDialog.TAG);
        // the reminder line shows the task's reminder, 10 minutes before
        assertEquals(task.getReminderTime(), due.reminderOption.getTimestamp());
        click(due.getView().findViewById(R.id.cy));
        click(due.getView().findViewById(R.id.v0));

        // After this click the activity is finishing, and every edit is read back from the store.
        click(detail.findViewById(R.id.sg));
        assertTrue(detail.isFinishing());
        TaskBean saved = Load.fresh().findTaskById(task.getId());
        assertEquals("call the bank at 9", saved.getTitle());
        assertEquals("account number", saved.getSubTaskList().get(0).getSubTaskText());
        assertEquals(detail.getString(R.string.bw), saved.getCategory().getCategoryName());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Calendar due2 = Calendar.getInstance();
        due2.setTimeInMillis(saved.getTriggerTime());
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), due2.get(Calendar.DAY_OF_YEAR));
        // The new due time is expected at 12 o'clock on tomorrow's day of year, with the reminder
        // still 600,000 ms earlier, so moving the date keeps the reminder's offset.
        assertEquals(12, due2.get(Calendar.HOUR_OF_DAY));
        assertEquals(saved.getTriggerTime() - 10 * 60 * 1000, saved.getReminderTime());
    }

    @Test
    public void theCategoryChipsListANewTaskAndAMovedOne() throws Exception {
        SyncHelper store = Load.fresh();
        TaskBean task = HomeFragmentTest.dueToday("pay rent");
        // Index 2 of the store's categories matches the chip index passed to onCategorySelected
        // below.
        task.setCategory(store.getCategories().get(2));
        store.addTask(task);
        HomeFragment home = Robolectric.buildActivity(MainActivity.class).setup().get().homeFragment;
        // Work lists it (an empty category would show its message over the rows shown before)
        home.onCategorySelected(2);
        // The empty layout staying GONE together with the task being present in taskItems shows
        // the chip filter includes it.
        assertEquals(View.GONE, home.emptyLayout.getVisibility());
        assertTrue(home.taskItems.contains(task));

        // move it from Work to Shopping
        TaskDetailActivity detail = openFromHome(task);
        click(detail.findViewById(R.id.sj));
        click(((RecyclerView) Ui.popup().findViewById(R.id.d1)).findViewHolderForAdapterPosition(3).itemView);
        click(detail.findViewById(R.id.sg));
        // The same HomeFragment instance is reselected at index 3 after the detail save, so its
        // list must pick up the moved category without Home being rebuilt.
        home.onCategorySelected(3);
        assertEquals(View.GONE, home.emptyLayout.getVisibility());
        assertTrue(home.taskItems.contains(task));
    }

    @Test
    public void withNoCategoriesTheCategoryPopupsOnlyRowSetsNoCategory() throws Exception {
        SyncHelper store = Load.fresh();
        TaskBean task = HomeFragmentTest.dueToday("read");
        store.addTask(task);
        TaskDetailActivity detail = openFromHome(task);
        // Home lists tasks only under a category, so the categories go once the screen is open
        for (TaskCategory category : new ArrayList<>(store.getCategories())) {
            store.deleteCategory(category);
        }

        click(detail.findViewById(R.id.sj));
        click(((RecyclerView) Ui.popup().findViewById(R.id.d1)).findViewHolderForAdapterPosition(0).itemView);
        // The label shows string ik once the popup's single row is picked.
        assertEquals(detail.getString(R.string.ik), ((TextView) detail.findViewById(R.id.sh)).getText().toString());
    }

    @Test
    public void finishesAndUnfinishesFromTheMoreMenu() throws Exception {
        SyncHelper store = Load.fresh();
        TaskBean task = HomeFragmentTest.dueToday("water the plants");
        store.addTask(task);
        TaskDetailActivity detail = openFromHome(task);

        click(detail.findViewById(R.id.sl));
        TextView finish = Ui.popup().findViewById(R.id.es);
        // The same popup item reads string c8 while the task is open and c9 once it is finished,
        // so its label follows the task's state.
        assertEquals(detail.getString(R.string.c8), finish.getText().toString());
        click(finish);
        assertTrue(Load.fresh().findTaskById(task.getId()).isFinish());
        // Finishing also makes view nk visible on the open screen.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.nk).getVisibility());

        click(detail.findViewById(R.id.sl));
        TextView unfinish = Ui.popup().findViewById(R.id.es);
        assertEquals(detail.getString(R.string.c9), unfinish.getText().toString());
        click(unfinish);
        assertFalse(Load.fresh().findTaskById(task.getId()).isFinish());
    }

    @Test
    public void finishingARepeatingTaskRecordsTheDayAndUnfinishingDropsIt() throws Exception {
        SyncHelper store = Load.fresh();
        TaskBean task = daily(store, "stretch");
        TaskDetailActivity detail = openFromHome(task);
        // The repeat show time is read from the held bean before any click, because the finish
        // record is expected to begin with it.
        long shown = task.getRepeatShowTime();

        click(detail.findViewById(R.id.sl));
        click(Ui.popup().findViewById(R.id.es));
        String records = Load.fresh().findTaskById(task.getId()).getFinishTimeList();
        // The record must be the shown time, a comma, digits and a trailing #; for a shown time of
        // 1000 a match looks like 1000,1234#. The first argument prints the actual string if the
        // check fails.
        assertTrue(records, records.matches(shown + ",\\d+#"));

        click(detail.findViewById(R.id.sl));
        click(Ui.popup().findViewById(R.id.es));
        // Unfinishing clears the record to an empty string rather than leaving a separator behind.
        assertEquals("", Load.fresh().findTaskById(task.getId()).getFinishTimeList());
    }

    @Test
    public void deletingARepeatingTaskAsksFirst() throws Exception {
        SyncHelper store = Load.fresh();
        TaskBean task = daily(store, "gym");
        TaskDetailActivity detail = openFromHome(task);

        click(detail.findViewById(R.id.sl));
        // The delete item alone leaves the screen open; only the confirm click in the dialog that
        // follows finishes it and removes the task.
        click(Ui.popup().findViewById(R.id.er));
        assertFalse(detail.isFinishing());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ei));
        assertTrue(detail.isFinishing());
        assertNull(Load.fresh().findTaskById(task.getId()));
    }

    @Test
    public void sharesTheTaskAsText() throws Exception {
        SyncHelper store = Load.fresh();
        TaskBean task = HomeFragmentTest.dueToday("pack bags");
        ArrayList<SubTask> subTasks = new ArrayList<>();
        SubTask passport = new SubTask("passport");
        // The sub-task is saved before it is attached, like the repeat condition in daily.
        passport.save();
        subTasks.add(passport);
        task.setSubTaskList(subTasks);
        store.addTask(task);
        TaskDetailActivity detail = openFromHome(task);

        click(detail.findViewById(R.id.sl));
        click(Ui.popup().findViewById(R.id.ev));
        // The loop peeks without consuming the intent, waiting up to 100 rounds of 10 ms, so
        // getNextStartedActivity below still finds it.
        for (int i = 0; i < 100 && shadowOf(detail).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            Ui.idle();
        }
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        // The started intent is a chooser wrapping the send intent in EXTRA_INTENT. Its text
        // begins with the title line and gives each sub-task its own line behind a ○ mark.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("pack bags\n"));
        assertTrue(text, text.contains("○passport\n"));
    }
}
