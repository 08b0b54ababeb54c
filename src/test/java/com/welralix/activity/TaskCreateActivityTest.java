/*
 * Exercises the task creation screen from several entry points and checks what reaches the store.
 * Each test starts from Load.fresh() and drives views by id: the title field, sub-task rows, the
 * category popup, and the DueDateDialog fragment with its nested dialogs. Results are read back
 * through a new Load.fresh() store. The cases covered are a refused empty title, a full task with
 * a sub-task, category, due time, reminder and repeat, an empty category list, two saves sharing
 * one chosen repeat, a day preset from the calendar tab, and a category created in the popup.
 */
package com.welralix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.welralix.activity.Ui.click;
import static com.welralix.activity.Ui.layout;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.calendar.Load;
import app.calendar.SyncHelper;
import app.calendar2.DueDateDialog;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaskCreateActivityTest {

    @Test
    public void plusCreatesATaskWithSubTaskCategoryAndDueDate() throws Exception {
        SyncHelper store = Load.fresh();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.ka));
        // Home starts the screen for a result, so the intent is taken from the for-result record.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        TaskCreateActivity create = Robolectric.buildActivity(TaskCreateActivity.class, intent).setup().get();

        // an empty title is refused with a toast
        click(create.findViewById(R.id.s8));
        assertEquals(create.getString(R.string.io), ShadowToast.getTextOfLatestToast());
        // The refused attempt saves nothing: the store still holds no tasks.
        assertEquals(0, store.getTaskBeans().size());

        ((EditText) create.findViewById(R.id.sb)).setText("pay rent");
        click(create.findViewById(R.id.sc));
        Ui.typeSubTask(create, 0, "bank app");

        // the category popup: pick "Work"
        click(create.findViewById(R.id.sa));
        RecyclerView categories = Ui.popup().findViewById(R.id.d1);
        // Position 2 is picked, and the label is compared with string resource bv instead of a
        // literal, so the check does not depend on the locale.
        click(categories.findViewHolderForAdapterPosition(2).itemView);
        assertEquals(create.getString(R.string.bv), ((android.widget.TextView) create.findViewById(R.id.s_)).getText().toString());

        // due date: tomorrow at 9:00, repeating daily
        click(create.findViewById(R.id.s9));
        // The due-date dialog is a fragment, found by its tag in the screen's support fragment
        // manager.
        DueDateDialog due = (DueDateDialog) create.getSupportFragmentManager().findFragmentByTag(DueDateDialog.TAG);
        View dueView = due.getView();
        click(dueView.findViewById(R.id.cy));
        RecyclerView options = dueView.findViewById(R.id.p0);
        layout(dueView);
        // RecyclerView.getChildAt returns null until children are laid out, which is why dueView
        // goes through layout before each option is clicked, including after each nested dialog
        // closes.
        click(options.getChildAt(1));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.u3));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.fo));
        // reminder 10 minutes before
        layout(dueView);
        click(options.getChildAt(2));
        // The reminder choices are a list inside the latest dialog; position 3 is the one that,
        // according to the assertion below, sets the reminder 600 seconds before the due time.
        RecyclerView reminders = ShadowDialog.getLatestDialog().findViewById(R.id.fi);
        layout(reminders.getRootView());
        click(reminders.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.k0));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.f1));
        // repeat every day
        layout(dueView);
        click(options.getChildAt(3));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.oe));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.fk));
        click(dueView.findViewById(R.id.v0));

        click(create.findViewById(R.id.s8));
        assertEquals(1, store.getTaskBeans().size());
        // Home may update after the save, so the loop sleeps 10 ms and idles up to 100 times,
        // about one second, until Home holds at least two items.
        for (int i = 0; i < 100 && main.homeFragment.taskItems.size() < 2; i++) {
            Thread.sleep(10);
            Ui.idle();
        }
        assertTrue(main.homeFragment.taskItems.contains(store.getTaskBeans().get(0)));
        // Values are read from a new Load.fresh() store, so they come from what was written, not
        // from the beans the screen holds.
        TaskBean saved = Load.fresh().getTaskBeans().get(0);
        assertEquals("pay rent", saved.getTitle());
        Calendar tomorrow9 = Calendar.getInstance();
        tomorrow9.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow9.set(Calendar.HOUR_OF_DAY, 9);
        tomorrow9.set(Calendar.MINUTE, 0);
        tomorrow9.set(Calendar.SECOND, 0);
        // Times are compared in whole seconds after dividing by 1000, because the expected
        // calendar has its seconds zeroed but still carries the milliseconds of now.
        assertEquals(tomorrow9.getTimeInMillis() / 1000, saved.getTriggerTime() / 1000);
        assertNotNull(saved.getCategory());
        assertEquals(create.getString(R.string.bv), saved.getCategory().getCategoryName());
        // The reminder is expected at trigger seconds minus 600, which is the ten-minute lead
        // picked in the dialog.
        assertEquals(tomorrow9.getTimeInMillis() / 1000 - 600, saved.getReminderTime() / 1000);
        // The repeat picked in the dialog is expected to be stored with type 1.
        assertEquals(1, saved.getRepeatCondition().getRepeatType());
        assertEquals(1, saved.getSubTaskList().size());
        assertEquals("bank app", saved.getSubTaskList().get(0).getSubTaskText());
        // the inputs are cleared for the next task, and Home lists the new one
        assertEquals("", ((EditText) create.findViewById(R.id.sb)).getText().toString());

    }

    @Test
    public void withNoCategoriesTheCategoryPopupsOnlyRowSetsNoCategory() throws Exception {
        SyncHelper store = Load.fresh();
        // The loop iterates over a copy, so deleteCategory cannot change the list being walked
        // even if getCategories returns the store's own list.
        for (TaskCategory category : new ArrayList<>(store.getCategories())) {
            store.deleteCategory(category);
        }
        TaskCreateActivity create = Robolectric.buildActivity(TaskCreateActivity.class).setup().get();
        click(create.findViewById(R.id.sa));
        // With every category deleted, position 0 is the popup's only row, and picking it sets the
        // label to string ik.
        click(((RecyclerView) Ui.popup().findViewById(R.id.d1)).findViewHolderForAdapterPosition(0).itemView);
        assertEquals(create.getString(R.string.ik), ((android.widget.TextView) create.findViewById(R.id.s_)).getText().toString());
    }

    @Test
    public void eachTaskSavedFromTheScreenKeepsItsOwnRepeat() throws Exception {
        Load.fresh();
        TaskCreateActivity create = Robolectric.buildActivity(TaskCreateActivity.class).setup().get();
        click(create.findViewById(R.id.s9));
        View dueView = create.getSupportFragmentManager().findFragmentByTag(DueDateDialog.TAG).getView();
        click(dueView.findViewById(R.id.cy));
        // Child 3 of the options opens the repeat dialog. The repeat chosen here applies to both
        // saves below.
        click(((RecyclerView) layout(dueView).findViewById(R.id.p0)).getChildAt(3));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.oe));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.fk));
        click(dueView.findViewById(R.id.v0));
        ((EditText) create.findViewById(R.id.sb)).setText("gym");
        // The screen stays open after a save, so the same instance takes the second title without
        // picking the due date again.
        click(create.findViewById(R.id.s8));
        ((EditText) create.findViewById(R.id.sb)).setText("dentist");
        click(create.findViewById(R.id.s8));

        // in the order saved
        long gym = SyncHelper.getInstance().getTaskBeans().get(0).getId();
        // Both ids come from SyncHelper.getInstance() before Load.fresh() runs again, so the
        // indexes follow save order.
        long dentist = SyncHelper.getInstance().getTaskBeans().get(1).getId();
        SyncHelper store = Load.fresh();
        assertEquals(1, store.findTaskById(gym).getRepeatCondition().getRepeatType());
        // Different repeat condition ids show that the second task got its own stored condition
        // instead of sharing the first one's record.
        assertNotEquals(store.findTaskById(gym).getRepeatCondition().getId(), store.findTaskById(dentist).getRepeatCondition().getId());
    }

    @Test
    public void calendarPlusPresetsTheChosenDay() throws Exception {
        Load.fresh();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.todo_tab_calendar));
        com.haibin.calendarview.Calendar today = main.calendarFragment.calendarView.getCurrentCalendar();
        // Day 1 is chosen unless today is the 1st, in which case day 2 is chosen, so the preset
        // day always differs from today within the current month.
        com.haibin.calendarview.Calendar day = main.calendarFragment.createCalendar(today.getYear(), today.getMonth(),
                today.getDay() == 1 ? 2 : 1, "");
        main.calendarFragment.calendarView.scrollToCalendar(day.getYear(), day.getMonth(), day.getDay());
        // The plus view is looked up in the calendar fragment's own view, because ka also appears
        // in the activity's hierarchy for Home.
        click(main.calendarFragment.getView().findViewById(R.id.ka));
        Intent intent = shadowOf(main).getNextStartedActivity();
        TaskCreateActivity create = Robolectric.buildActivity(TaskCreateActivity.class, intent).setup().get();
        ((EditText) create.findViewById(R.id.sb)).setText("dentist");
        click(create.findViewById(R.id.s8));
        ((EditText) create.findViewById(R.id.sb)).setText("pharmacy");
        click(create.findViewById(R.id.s8));

        java.util.List<TaskBean> tasks = Load.fresh().getTaskBeans();
        assertEquals(2, tasks.size());
        // Both saves must keep the preset day and the only-day flag, which shows the preset
        // survives the first save.
        for (TaskBean task : tasks) {
            Calendar due = Calendar.getInstance();
            due.setTimeInMillis(task.getTriggerTime());
            assertEquals(day.getDay(), due.get(Calendar.DAY_OF_MONTH));
            assertTrue(task.isOnlyDay());
        }
    }

    @Test
    public void theCategoryPopupMakesANewCategory() throws Exception {
        Load.fresh();
        TaskCreateActivity create = Robolectric.buildActivity(TaskCreateActivity.class).setup().get();
        click(create.findViewById(R.id.sa));
        RecyclerView categories = Ui.popup().findViewById(R.id.d1);
        // The last adapter position of the popup list is the row that opens the dialog for naming
        // a new category.
        click(categories.findViewHolderForAdapterPosition(categories.getAdapter().getItemCount() - 1).itemView);
        android.app.Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.fd)).setText("Garden");
        // Once the name dialog is confirmed, the new name shows on the label at once, and later on
        // the saved task.
        click(name.findViewById(R.id.fc));
        assertEquals("Garden", ((android.widget.TextView) create.findViewById(R.id.s_)).getText().toString());

        ((EditText) create.findViewById(R.id.sb)).setText("mow the lawn");
        click(create.findViewById(R.id.s8));
        assertEquals("Garden", Load.fresh().getTaskBeans().get(0).getCategory().getCategoryName());
    }
}
