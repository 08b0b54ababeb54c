package fish.schedule.todo.reminder.features.checklist

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.google.android.material.bottomsheet.BottomSheetDialog
import fish.schedule.todo.reminder.R

/** What the edit sheet was asked to do besides saving the title. */
enum class EditSheetAction {
    MARK_AS_DONE,
    MARK_AS_INCOMPLETE,
    DELETE,
}

/** The sheets that add and edit checklist items. */
class ChecklistBottomSheetHelper(private val context: Context) {
    /**
     * Adds items one after another: onSubmit hears the text and whether the sheet is closing
     * (Done); when it takes the text, the field is cleared for the next item.
     */
    fun showAdd(onSubmit: (String, Boolean) -> Boolean): BottomSheetDialog {
        val sheet = BottomSheetDialog(context)
        sheet.setContentView(R.layout.checklist_add_sheet_layout)
        val input = sheet.findViewById<EditText>(R.id.item_title)!!
        sheet.findViewById<Button>(R.id.add_cta)!!.setOnClickListener {
            if (onSubmit(input.text.toString(), false)) input.setText("")
        }
        sheet.findViewById<Button>(R.id.done_cta)!!.setOnClickListener {
            if (input.text.isNotBlank()) onSubmit(input.text.toString(), true)
            sheet.dismiss()
        }
        sheet.show()
        return sheet
    }

    /** onDone hears the edited text, the action picked (null for a plain save) and the sheet. */
    fun showEdit(title: String, isDone: Boolean, onDone: (String, EditSheetAction?, BottomSheetDialog) -> Unit) {
        val sheet = BottomSheetDialog(context)
        sheet.setContentView(R.layout.checklist_edit_sheet_layout)
        val input = sheet.findViewById<EditText>(R.id.item_title)!!
        input.setText(title)
        sheet.findViewById<Button>(R.id.status_cta)!!.apply {
            setText(if (isDone) R.string.checklist_mark_incomplete else R.string.checklist_mark_done)
            setOnClickListener {
                onDone(input.text.toString(), if (isDone) EditSheetAction.MARK_AS_INCOMPLETE else EditSheetAction.MARK_AS_DONE, sheet)
            }
        }
        sheet.findViewById<View>(R.id.delete_cta)!!.setOnClickListener { onDone(input.text.toString(), EditSheetAction.DELETE, sheet) }
        sheet.findViewById<View>(R.id.save_cta)!!.setOnClickListener { onDone(input.text.toString(), null, sheet) }
        sheet.show()
    }
}
