package fish.schedule.todo.reminder.widgets.options

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog

/** A list of options of which one is picked. */
object OptionsDialog {
    /** An option: its id (also its value), its text and an icon. */
    data class ReminderOption(val id: Int, val text: String, @DrawableRes val icon: Int? = null) {
        val value: Int get() = id

        fun id(): Int = id
    }

    object OptionDialog {
        /** Marks the option whose id is currentValue; a tap closes the dialog and reports the option. */
        fun show(
            context: Context,
            title: String,
            options: List<ReminderOption>,
            currentValue: Int?,
            onSelected: (ReminderOption) -> Unit,
        ): AlertDialog = AlertDialog.Builder(context)
            .setTitle(title.takeIf { it.isNotEmpty() })
            .setSingleChoiceItems(options.map { it.text }.toTypedArray(), options.indexOfFirst { it.id == currentValue }) { dialog, which ->
                dialog.dismiss()
                onSelected(options[which])
            }
            .show()
    }
}
