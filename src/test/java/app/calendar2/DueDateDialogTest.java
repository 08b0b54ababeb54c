/*
 * Drives the due-date dialog through its views. On the create screen a custom reminder is picked
 * on the date and time picker and saved. On the detail screen, a kept reminder and the month shown
 * after stepping back are checked. Saved values are read back through Load.fresh.
 */
package app.calendar2;

import static com.welralix.activity.Ui.click;
import static com.welralix.activity.Ui.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calendar.Load;

import com.welralix.activity.TaskCreateActivity;
import com.welralix.activity.TaskDetailActivity;
import com.welralix.bean.TaskBean;
import com.welralix.utils.picker.DateTimePicker;

import fish.schedule.todo.reminder.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DueDateDialogTest {

    @Test
    public void aCustomReminderIsPickedOnTheDateTimePicker() throws Exception {
        // A fresh store first, so the task read back at the end is the one saved here.
        Load.fresh();
        TaskCreateActivity create = Robolectric.buildActivity(TaskCreateActivity.class).setup().get();
        click(create.findViewById(R.id.s9));
        // The dialog is found by its tag once the click has shown it.
        DueDateDialog due = (DueDateDialog) create.getSupportFragmentManager().findFragmentByTag(DueDateDialog.TAG);
        View dueView = due.getView();
        // due in three days at 9:00
        click(dueView.findViewById(R.id.cu));
        click(((RecyclerView) layout(dueView).findViewById(R.id.p0)).getChildAt(1));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.u3));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.fo));
        click(((RecyclerView) layout(dueView).findViewById(R.id.p0)).getChildAt(2));
        Dialog reminders = ShadowDialog.getLatestDialog();
        RecyclerView choices = reminders.findViewById(R.id.fi);
        // layout(...) is run on the dialog's root before rows are fetched by adapter position.
        layout(choices.getRootView());
        // the custom choice opens the date and time picker
        click(choices.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.k0));
        Dialog picker = ShadowDialog.getLatestDialog();
        DateTimePicker dateTime = picker.findViewById(R.id.e7);
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, 2);
        // DatePicker months are 0-based like Calendar.MONTH, so the Calendar fields pass straight
        // through.
        dateTime.datePicker.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        dateTime.timePicker.setHour(8);
        dateTime.timePicker.setMinute(30);
        click(picker.findViewById(R.id.f1));
        // the custom choice shows the picked time
        layout(choices.getRootView());
        TextView shown = choices.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.ju);
        // The assertion message shows the text; the custom row should end with the picked time in
        // 24-hour form.
        assertTrue(shown.getText().toString(), shown.getText().toString().endsWith(" 08:30"));
        click(reminders.findViewById(R.id.f1));
        click(dueView.findViewById(R.id.v0));

        ((EditText) create.findViewById(R.id.sb)).setText("renew passport");
        click(create.findViewById(R.id.s8));
        // Read from a fresh store, so the check sees what reached the database.
        TaskBean saved = Load.fresh().getTaskBeans().get(0);
        // The reminder is two days ahead at 08:30:00; MILLISECOND is left from now, so the times
        // are compared in whole seconds.
        when.set(Calendar.HOUR_OF_DAY, 8);
        when.set(Calendar.MINUTE, 30);
        when.set(Calendar.SECOND, 0);
        assertEquals(when.getTimeInMillis() / 1000, saved.getReminderTime() / 1000);
        // The due time is one day after the reminder, three days ahead, at 09:00.
        when.add(Calendar.DAY_OF_MONTH, 1);
        when.set(Calendar.HOUR_OF_DAY, 9);
        when.set(Calendar.MINUTE, 0);
        assertEquals(when.getTimeInMillis() / 1000, saved.getTriggerTime() / 1000);
    }

    /** The detail screen of a task due on 31 March 2031 at 12:00, its due-date dialog open. */
    private static TaskDetailActivity openDueDate(TaskBean task) throws Exception {
        // set leaves MILLISECOND as it was, so the trigger carries the current milliseconds.
        Calendar due = Calendar.getInstance();
        due.set(2031, Calendar.MARCH, 31, 12, 0, 0);
        task.setTitle("renew passport");
        task.setTriggerTime(due.getTimeInMillis());
        // Added before launch so the activity can find it by the id passed in task_entry_id.
        Load.fresh().addTask(task);
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class,
                new Intent().putExtra("task_entry_id", task.getId())).setup().get();
        click(detail.findViewById(R.id.gd));
        return detail;
    }

    @Test
    public void aCustomReminderStaysWhenItsDialogsAreClosedWithDone() throws Exception {
        TaskBean task = new TaskBean();
        Calendar reminder = Calendar.getInstance();
        // 30 March 2031 at 08:30, the day before the due date.
        reminder.set(2031, Calendar.MARCH, 30, 8, 30, 0);
        task.setReminderType(6);
        task.setReminderTime(reminder.getTimeInMillis());
        TaskDetailActivity detail = openDueDate(task);
        View dueView = ((DueDateDialog) detail.getSupportFragmentManager().findFragmentByTag(DueDateDialog.TAG)).getView();
        click(((RecyclerView) layout(dueView).findViewById(R.id.p0)).getChildAt(2));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.f1));
        click(dueView.findViewById(R.id.v0));
        click(detail.findViewById(R.id.sg));
        // Compared to the millisecond: closing both dialogs and saving must leave the stored
        // reminder untouched.
        assertEquals(reminder.getTimeInMillis(), Load.fresh().findTaskById(task.getId()).getReminderTime());
    }

    @Test
    public void theMonthShownIsThatOfTheLastDayOfAMonthSelected() throws Exception {
        TaskDetailActivity detail = openDueDate(new TaskBean());
        DueDateDialog due = (DueDateDialog) detail.getSupportFragmentManager().findFragmentByTag(DueDateDialog.TAG);
        // a month back from 31 March selects 28 February
        click(due.getView().findViewById(R.id.k9));
        // 2031 is not a leap year, so February ends on the 28th.
        assertEquals(28, due.calendarView.getSelectedCalendar().getDay());
        // The month label is expected in upper case.
        assertEquals("FEBRUARY", ((TextView) due.getView().findViewById(R.id.v3)).getText().toString());
    }
}
