package fish.schedule.todo.reminder.widgets.pickers

import android.widget.NumberPicker

object PickerUtils {
    /** The values are picked by scrolling only: the keyboard never opens on the picker's text. */
    fun setUp(picker: NumberPicker) {
        picker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
    }
}
