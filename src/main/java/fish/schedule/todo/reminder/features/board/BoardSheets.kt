/*
 * Builds the board's bottom sheets and alert dialogs: creating a list, picking one, choosing where
 * notes move, confirming archive or delete, and the back-navigation setting. BoardSheets holds the
 * callbacks for its create and upgrade buttons and passes the open sheet along, so the caller can
 * dismiss it. SheetUtils gathers the dialogs, and every list choice in the file goes through its
 * choose function. None of these dialogs writes board data. Only the settings dialog stores
 * anything, and what it stores is its checkbox in preferences.
 */
package fish.schedule.todo.reminder.features.board

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.data.preferences.PreferencesStoreImpl
import toolkit.android.ui.setVisible

/** The sheets that create a list and pick the list shown; locked ones offer the upgrade. */
class BoardSheets(
    private val context: Context,
    private val onRequestAddBoard: (String, String?, BottomSheetDialog) -> Unit,
    private val onRequestUpgrade: (BottomSheetDialog?) -> Unit,
) {
    /**
     * When locked, the upgrade button replaces the create button, so onRequestAddBoard can't be
     * reached from this sheet.
     */
    fun showCreateList(locked: Boolean): BottomSheetDialog {
        val sheet = BottomSheetDialog(context)
        sheet.setContentView(R.layout.board_create_list_sheet_layout)
        // A blank name reaches onRequestAddBoard as an empty string after the trim. This sheet
        // always passes a null colour.
        val name = sheet.findViewById<EditText>(R.id.list_name)!!
        sheet.findViewById<View>(R.id.create_cta)!!.apply {
            setVisible(!locked)
            setOnClickListener { onRequestAddBoard(name.text.toString().trim(), null, sheet) }
        }
        sheet.findViewById<View>(R.id.upgrade_cta)!!.apply {
            setVisible(locked)
            setOnClickListener { onRequestUpgrade(sheet) }
        }
        sheet.show()
        return sheet
    }

    /** onPick hears the list tapped; a locked picker also offers the upgrade. */
    fun showBoardPicker(lists: List<BoardInfo>, selectedId: String?, onPick: (BoardInfo?, BottomSheetDialog) -> Unit, locked: Boolean): BottomSheetDialog {
        val sheet = BottomSheetDialog(context)
        // Reuses the create layout with its name field and create button hidden. What remains is
        // the upgrade button, and only when locked.
        sheet.setContentView(R.layout.board_create_list_sheet_layout)
        sheet.findViewById<View>(R.id.list_name)!!.setVisible(false)
        sheet.findViewById<View>(R.id.create_cta)!!.setVisible(false)
        sheet.findViewById<View>(R.id.upgrade_cta)!!.apply {
            setVisible(locked)
            setOnClickListener { onRequestUpgrade(sheet) }
        }
        // The choice opens as a separate dialog on top of the sheet. onPick also gets the sheet,
        // so the caller can close it after the choice.
        SheetUtils.choose(context, lists, selectedId, null) { onPick(it, sheet) }
        sheet.show()
        return sheet
    }
}

/** The board's dialogs. */
object SheetUtils {
    /** One list out of lists (with "no list" first when noneLabel is given). */
    internal fun choose(context: Context, lists: List<BoardInfo>, selectedId: String?, noneLabel: String?, onSelect: (BoardInfo?) -> Unit): AlertDialog {
        // With noneLabel, the first choice is null. For example, lists A and B with a label give
        // [null, A, B], and tapping index 0 calls onSelect(null).
        val choices: List<BoardInfo?> = (if (noneLabel != null) listOf(null) else emptyList<BoardInfo?>()) + lists
        // indexOfFirst gives -1 when selectedId matches no entry, which leaves nothing checked. A
        // null selectedId checks the "no list" entry when it is present, because its id is also
        // null.
        return AlertDialog.Builder(context)
            .setTitle(R.string.board_pick_list)
            .setSingleChoiceItems(choices.map { it?.name ?: noneLabel }.toTypedArray(), choices.indexOfFirst { it?.id == selectedId }) { dialog, which ->
                dialog.dismiss()
                // The dialog is dismissed first. which indexes choices, the same list the labels
                // were built from, so it picks the entry the user tapped.
                onSelect(choices[which])
            }
            .show()
    }

    /** The board's setting: whether back on one list shows every list again. */
    fun showSettings(context: Context) {
        // Starts from the stored setting. Only OK writes it back; cancelling or dismissing keeps
        // the old value.
        val preferences = PreferencesStoreImpl.getInstance()
        val box = CheckBox(context).apply {
            setText(R.string.board_setting_back_to_all)
            isChecked = preferences.backReturnsToAllLists()
        }
        AlertDialog.Builder(context)
            .setTitle(R.string.board_settings_title)
            .setView(box)
            .setPositiveButton(android.R.string.ok) { _, _ -> preferences.putBoolean("back_returns_to_all_lists", box.isChecked) }
            .show()
    }

    /** onConfirm hears whether the list's notes go too. */
    fun showDeleteListDialog(context: Context, isTopSheet: Boolean, onConfirm: (Boolean) -> Unit) {
        // The box starts unchecked, so a plain confirm keeps the notes and onConfirm gets false.
        val box = CheckBox(context).apply { setText(R.string.board_delete_list_notes) }
        AlertDialog.Builder(context)
            .setTitle(R.string.board_delete_list_title)
            .setView(box)
            .setPositiveButton(R.string.dialog_delete) { _, _ -> onConfirm(box.isChecked) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Cancel does nothing. Only the archive button calls onConfirm, with the same item that was
     * shown.
     */
    fun showArchiveListDialog(context: Context, item: BoardInfo, isTopSheet: Boolean, onConfirm: (BoardInfo) -> Unit) {
        AlertDialog.Builder(context)
            .setTitle(item.name)
            .setMessage(R.string.board_archive_list_message)
            .setPositiveButton(R.string.board_archive_list) { _, _ -> onConfirm(item) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Where every note of a list goes: another list, or out of the board (withNoBoardName). */
    fun showMoveAllSheet(
        context: Context,
        isTopSheet: Boolean,
        lists: List<BoardInfo>,
        withNoBoardName: Boolean,
        allowNewList: Boolean,
        preselectedId: String?,
        onSelect: (BoardInfo?) -> Unit,
    ) {
        // withNoBoardName adds a leading "no list" entry that calls onSelect(null). The list with
        // preselectedId, if it is among lists, starts checked.
        choose(context, lists, preselectedId, if (withNoBoardName) context.getString(R.string.board_no_list) else null, onSelect)
    }

    /** Where one note goes: another list, or out of the board (withNone). */
    fun showMoveNoteSheet(
        context: Context,
        lists: List<BoardInfo>,
        withNone: Boolean,
        allowNewList: Boolean,
        selectedId: String?,
        onRefreshTask: (() -> Unit)?,
        onSelect: (BoardInfo?) -> Unit,
    ) {
        // Works like the move-all sheet: withNone adds the null entry first, and selectedId marks
        // the note's current list.
        choose(context, lists, selectedId, if (withNone) context.getString(R.string.board_no_list) else null, onSelect)
    }
}
