/*
 * Builds the bottom sheet for one calendar event instance. create fills the title, the time text
 * and the description at once. A main-thread coroutine then asks the CalendarEventPresenter for
 * the calendar name and the done state, and wires the done button; a tap on it calls setDone with
 * the opposite state and dismisses the sheet. timeOf turns the instance's epoch-millisecond start
 * and end into text in the device's time zone.
 */
package fish.schedule.todo.reminder.features.timeline.widget

import android.content.Context
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.core.db.entity.CalendarEventInstanceEntity
import fish.schedule.todo.reminder.core.db.entity.isAllDay
import fish.schedule.todo.reminder.features.calendar.sync.CalendarEventPresenter
import fish.schedule.todo.reminder.util.DateFormatter
import fish.schedule.todo.reminder.widgets.bottomsheet.MaterialBottomSheet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import toolkit.android.ui.setVisible

/**
 * The sheet of an imported calendar event instance: its title, time, calendar and description,
 * and a button that marks it done (or not done again) and closes the sheet.
 */
object EventDialogFactory {
    fun create(context: Context, event: CalendarEventInstanceEntity, eventPresenter: CalendarEventPresenter): BottomSheetDialog {
        val sheet = MaterialBottomSheet.create(context, R.layout.calendar_event_sheet_layout)
        sheet.findViewById<TextView>(R.id.title)!!.text = event.title
        sheet.findViewById<TextView>(R.id.time)!!.text = timeOf(event, DateFormatter.getInstance(context))
        sheet.findViewById<TextView>(R.id.description)!!.apply {
            text = event.description
            setVisible(event.description.isNotBlank())
        }
        GlobalScope.launch(Dispatchers.Main) {
            // A null calendar name leaves the field empty.
            sheet.findViewById<TextView>(R.id.calendar)!!.text = eventPresenter.calendarName(event).orEmpty()
            val done = eventPresenter.isDone(event)
            sheet.findViewById<TextView>(R.id.done_cta)!!.apply {
                setText(if (done) R.string.calendar_event_mark_not_done else R.string.calendar_event_mark_done)
                // The button is enabled only here, after done has been read, so its label and the
                // value it will set agree.
                isEnabled = true
                setOnClickListener {
                    // Disabling it on the tap stops a second tap from sending another setDone
                    // before the sheet closes.
                    isEnabled = false
                    GlobalScope.launch(Dispatchers.Main) {
                        // done was read when the sheet opened, so the tap always sets its
                        // opposite.
                        eventPresenter.setDone(event, !done)
                        sheet.dismiss()
                    }
                }
            }
        }
        return sheet
    }

    /** "date time – time" (the end's date too when it is another day); all-day ones by their dates alone. */
    private fun timeOf(event: CalendarEventInstanceEntity, formatter: DateFormatter): String {
        val zone = ZoneId.systemDefault()
        val start = Instant.ofEpochMilli(event.startTime).atZone(zone)
        val end = Instant.ofEpochMilli(event.endTime).atZone(zone)
        if (event.isAllDay()) {
            // All-day ends count as exclusive. An event from the 3rd to midnight of the 4th has
            // last equal to the 3rd and shows one date; one from the 3rd to the 6th shows the 3rd
            // – 5th.
            val last = end.toLocalDate().minusDays(1L)
            val first = formatter.formatDate(start.toLocalDate())
            return if (last == start.toLocalDate()) first else "$first – ${formatter.formatDate(last)}"
        }
        // The end's date is added only when it falls on another day. A 9:00 to 17:00 event on one
        // date gives date, start time, dash, end time; an event running past midnight puts the
        // next date before the end time.
        val endDate = if (end.toLocalDate() == start.toLocalDate()) "" else formatter.formatDate(end.toLocalDate()) + " "
        return formatter.formatDate(start.toLocalDate()) + " " + formatter.formatTime(start.toLocalTime()) +
            " – " + endDate + formatter.formatTime(end.toLocalTime())
    }
}
