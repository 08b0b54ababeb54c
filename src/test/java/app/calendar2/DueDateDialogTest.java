package app.calendar2;

import static com.welralix.activity.Ui.click;
import static com.welralix.activity.Ui.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calendar.Load;

import com.welralix.activity.TaskCreateActivity;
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
        Load.fresh();
        TaskCreateActivity create = Robolectric.buildActivity(TaskCreateActivity.class).setup().get();
        click(create.findViewById(R.id.s9));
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
        layout(choices.getRootView());
        // the custom choice opens the date and time picker
        click(choices.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.k0));
        Dialog picker = ShadowDialog.getLatestDialog();
        DateTimePicker dateTime = picker.findViewById(R.id.e7);
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, 2);
        dateTime.datePicker.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        dateTime.timePicker.setHour(8);
        dateTime.timePicker.setMinute(30);
        click(picker.findViewById(R.id.f1));
        // the custom choice shows the picked time
        layout(choices.getRootView());
        TextView shown = choices.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.ju);
        assertTrue(shown.getText().toString(), shown.getText().toString().endsWith(" 08:30"));
        click(reminders.findViewById(R.id.f1));
        click(dueView.findViewById(R.id.v0));

        ((EditText) create.findViewById(R.id.sb)).setText("renew passport");
        click(create.findViewById(R.id.s8));
        TaskBean saved = Load.fresh().getTaskBeans().get(0);
        when.set(Calendar.HOUR_OF_DAY, 8);
        when.set(Calendar.MINUTE, 30);
        when.set(Calendar.SECOND, 0);
        assertEquals(when.getTimeInMillis() / 1000, saved.getReminderTime() / 1000);
        when.add(Calendar.DAY_OF_MONTH, 1);
        when.set(Calendar.HOUR_OF_DAY, 9);
        when.set(Calendar.MINUTE, 0);
        assertEquals(when.getTimeInMillis() / 1000, saved.getTriggerTime() / 1000);
    }
}
