package fish.schedule.todo.reminder.widgets.pickers

import android.app.TimePickerDialog
import android.content.Context
import android.text.format.DateFormat
import org.threeten.bp.LocalTime

/** The system's time picker, starting at time; onPicked hears the hour and minute chosen. */
object TimePicker {
    fun show(context: Context, time: LocalTime, onPicked: (Int, Int) -> Unit): TimePickerDialog {
        val dialog = TimePickerDialog(context, { _, hour, minute -> onPicked(hour, minute) }, time.hour, time.minute,
            DateFormat.is24HourFormat(context))
        dialog.show()
        return dialog
    }
}
