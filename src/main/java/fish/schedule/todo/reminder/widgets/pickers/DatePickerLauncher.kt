package fish.schedule.todo.reminder.widgets.pickers

import android.app.DatePickerDialog
import androidx.fragment.app.Fragment
import org.threeten.bp.LocalDate

/** The system's date picker over a screen, starting at date; onPicked hears the date chosen. */
object DatePickerLauncher {
    fun show(fragment: Fragment, date: LocalDate, onPicked: (LocalDate) -> Unit): DatePickerDialog {
        val dialog = DatePickerDialog(fragment.requireContext(), { _, year, month, day -> onPicked(LocalDate.of(year, month + 1, day)) },
            date.year, date.monthValue - 1, date.dayOfMonth)
        dialog.show()
        return dialog
    }
}
