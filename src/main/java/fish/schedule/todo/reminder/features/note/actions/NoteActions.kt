package fish.schedule.todo.reminder.features.note.actions

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.format.DateFormat
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.Analytics
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.util.SnackbarUtils
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime

/** Picks a day, then a time of day, for a note. */
object ScheduleDialog {
    fun show(fragment: Fragment, date: LocalDate?, time: LocalTime?, onPicked: (LocalDate, LocalTime?) -> Unit) {
        val context = fragment.requireContext()
        val day = date ?: LocalDate.now()
        DatePickerDialog(context, { _, year, month, dayOfMonth ->
            val picked = LocalDate.of(year, month + 1, dayOfMonth)
            val at = time ?: LocalTime.of(9, 0)
            TimePickerDialog(context, { _, hour, minute -> onPicked(picked, LocalTime.of(hour, minute)) },
                at.hour, at.minute, DateFormat.is24HourFormat(context)).show()
        }, day.year, day.monthValue - 1, day.dayOfMonth).show()
    }
}

/**
 * Swiping a row one way (direction: ItemTouchHelper.START or END) runs the action set with
 * setAction; onSwiped hears the row's position, the action id and the row's note id (its tag).
 */
class SwipeHelper(
    private val context: Context,
    private val direction: Int,
    private val onSwiped: (Int, String, String) -> Unit,
) : ItemTouchHelper.SimpleCallback(0, direction) {
    private var actionId: String = ""
    private var icon: Int = 0
    private var label: Int = 0
    private var enabled = true
    private val paint = Paint().apply { color = ContextCompat.getColor(context, R.color.notes_selected) }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.notes_text_primary)
        textSize = 14 * context.resources.displayMetrics.scaledDensity
    }

    fun setAction(id: String, @DrawableRes icon: Int, @StringRes label: Int) {
        actionId = id
        this.icon = icon
        this.label = label
    }

    fun setSwipeEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun isItemViewSwipeEnabled(): Boolean = enabled

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        onSwiped(viewHolder.bindingAdapterPosition, actionId, viewHolder.itemView.tag as? String ?: return)
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        val row = viewHolder.itemView
        if (dX != 0f) {
            val left = if (dX > 0) row.left.toFloat() else row.right + dX
            c.drawRect(left, row.top.toFloat(), left + Math.abs(dX), row.bottom.toFloat(), paint)
            if (label != 0) {
                val text = context.getString(label)
                val x = if (dX > 0) row.left + 48f else row.right - 48f - textPaint.measureText(text)
                c.drawText(text, x, (row.top + row.bottom) / 2f, textPaint)
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}

/** What happened to a note in its editor, told to the screen it was opened from. */
object NoteActionResults {
    /** The result bus event: a note was deleted, with its title. */
    const val NOTE_DELETED = "note_deleted"

    /** While fragment's view is there, a note deleted in its editor is told in a snackbar. */
    fun register(fragment: BaseFragment) {
        val analytics = Analytics.instance
        fragment.addSubscription(analytics.subscribe(NOTE_DELETED) { value ->
            analytics.unsubscribe(NOTE_DELETED)
            fragment.view?.let { SnackbarUtils.show(it, fragment.getString(R.string.note_deleted_message, value.toString())) }
        })
    }
}
